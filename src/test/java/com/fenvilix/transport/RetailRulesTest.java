/*
 * These tests check the rules behind the shop jobs: shelf requests, POS checkout, saving carts,
 * reservation expiry and break protection, using the account, shelf and uuid helpers from
 * ShopJobsTest. send reads the token and revision from the client's open shop or POS menu and
 * sends a RetailRequest as that screen would. It then waits and renders the screen, so its
 * returned text shows the server's reply. Sequences default to revision + 1, and passing the
 * current revision instead replays a stale request. stocked places and fills a shelf directly on
 * the block entity, bypassing requests.
 */
package com.fenvilix.transport;

import static com.fenvilix.transport.ShopJobsTest.account;
import static com.fenvilix.transport.ShopJobsTest.shelf;
import static com.fenvilix.transport.ShopJobsTest.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The rules the shop jobs rest on: shelf requests, checkout, cart storage and expiry, protection. */
class RetailRulesTest {
    /**
     * The dimension id given to cart lines that tests build by hand.
     */
    static final class_2960 OVERWORLD = new class_2960("overworld");

    /** Sends a request from the open shop or POS screen as the screen does (next sequence unless told), and shows the screen. */
    static String send(Sessions s, RetailRequest.Action action, int slot, int amount, int source, long... sequence) {
        // The client's open menu must be a shelf or POS handler, otherwise the cast in the next
        // lines throws.
        class_1703 menu = s.host.client().field_1724.field_7512;
        UUID token = menu instanceof ShopShelfScreenHandler h ? h.token : ((PosRegisterScreenHandler) menu).token;
        long revision = menu instanceof ShopShelfScreenHandler h ? h.revision : ((PosRegisterScreenHandler) menu).revision;
        class_2540 buf = PacketByteBufs.create();
        // The menu's sync id, token and sequence tie the request to this open screen.
        new RetailRequest(menu.field_7763, token, sequence.length > 0 ? sequence[0] : revision + 1, action, slot, amount, source).write(buf);
        ClientPlayNetworking.send(RetailRequest.ID, buf);
        return s.run("wait 0", "screen");
    }

    /** Places a shelf owned by the named player with one stocked, priced slot. */
    static ShopChestBlockEntity stocked(Sessions s, int x, String owner, String item, int count, int price) {
        // A null owner leaves the shelf unowned.
        s.run("place fenvilix_transport:shop_chest " + x + " 64 0 north");
        ShopChestBlockEntity shelf = shelf(s, x, 64, 0);
        shelf.setOwnerUuid(owner == null ? null : uuid(owner));
        shelf.method_5447(0, new class_1799(class_7923.field_41178.method_10223(new class_2960(item)), count));
        shelf.setSlotPrice(0, price);
        return shelf;
    }

    /**
     * The server-side cart of whichever player the session is acting as.
     */
    static PlayerCartData cart(Sessions s) { return ShoppingCartManager.getCart(s.host.player()); }

    @Test
    void shelfRequestsFollowOwnershipRangesStockAndSequence() {
        Sessions s = new Sessions();
        // Bob opens the shelf without sneaking; his bind and add leave the shelf unowned.
        s.run("place fenvilix_transport:shop_chest 0 64 0 north", "player Bob", "select 5", "use 0 64 0");
        ShopChestBlockEntity shelf = shelf(s, 0, 64, 0);
        send(s, RetailRequest.Action.BIND, 0, 0, 0);
        send(s, RetailRequest.Action.ADD, 0, 1, -1);
        assertNull(shelf.getOwnerUuid());
        // Player, holding apples and sneaking, opens the same shelf, and this bind succeeds.
        s.run("close", "player Player", "give minecraft:apple 64", "select 5", "sneak on", "use 0 64 0");
        assertTrue(send(s, RetailRequest.Action.BIND, 0, 0, 0).contains("ショップを登録しました"));
        send(s, RetailRequest.Action.RESTOCK, 0, 64, 0);
        send(s, RetailRequest.Action.PRICE, 0, 100, -1);
        // Sending the current revision instead of revision + 1 is a replay, so the price of 7 is
        // ignored and 100 stays.
        long revision = ((ShopShelfScreenHandler) s.host.player().field_7512).revision;
        send(s, RetailRequest.Action.PRICE, 0, 7, -1, revision);
        assertEquals(100, shelf.getSlotPrice(0));
        assertEquals(64, shelf.method_5438(0).method_7947());
        // Thirty-six stacks of bread fill the inventory, so taking stock back is refused and the
        // shelf keeps 64.
        for (int i = 0; i < 36; i++) s.run("give minecraft:bread 64");
        assertTrue(send(s, RetailRequest.Action.TAKE, 0, 10, -1).contains("インベントリに空きがありません"));
        assertEquals(64, shelf.method_5438(0).method_7947());

        // As a non-owner Bob cannot price or take, and adds of 65 (more than the 64 stocked) and 0
        // change nothing.
        s.run("close", "player Bob", "use 0 64 0");
        send(s, RetailRequest.Action.PRICE, 0, 1, -1);
        send(s, RetailRequest.Action.TAKE, 0, 10, -1);
        send(s, RetailRequest.Action.ADD, 0, 65, -1);
        send(s, RetailRequest.Action.ADD, 0, 0, -1);
        assertEquals(100, shelf.getSlotPrice(0));
        assertEquals(64, shelf.method_5438(0).method_7947());
        // Adding 10 leaves 54, and a further 60 is more than the stock.
        send(s, RetailRequest.Action.ADD, 0, 10, -1);
        assertTrue(send(s, RetailRequest.Action.ADD, 0, 60, -1).contains("在庫が不足しています"));
        assertEquals(54, shelf.method_5438(0).method_7947());
        // Sixty-three more lines at other positions bring the cart to 64 lines, and the next add
        // is refused with a request to check out first.
        for (int i = 1; i < 64; i++) cart(s).addReservedItem(OVERWORLD, new class_2338(i, 0, 0), 0, shelf.getListing(0), 1, 100, uuid("Player"));
        assertTrue(send(s, RetailRequest.Action.ADD, 0, 1, -1).contains("先にPOSでお会計してください"));
        assertEquals(54, shelf.method_5438(0).method_7947());
        assertEquals(10, cart(s).getItems().get(0).quantity);
    }

    @Test
    void checkoutRefusesBeforeMoneyMovesAndRoundsTaxUp() {
        Sessions s = new Sessions();
        // Two shelves with different owners, both priced at 35.
        ShopChestBlockEntity apples = stocked(s, 0, "Player", "apple", 64, 35), bread = stocked(s, 1, "Carol", "bread", 64, 35);
        s.run("place fenvilix_transport:pos_register 3 64 0 north", "player Bob", "select 5", "use 3 64 0");
        // Checking out an empty cart is refused.
        assertTrue(send(s, RetailRequest.Action.CHECKOUT_CASH, 0, 0, -1).contains("カートは空です。"));
        s.run("close", "use 0 64 0");
        send(s, RetailRequest.Action.ADD, 0, 2, -1);
        s.run("close", "use 1 64 0");
        send(s, RetailRequest.Action.ADD, 0, 1, -1);
        // Bob carries one 100-yen coin, which is less than the 116 total.
        s.run("close", "give fenvilix_transport:100yen", "use 3 64 0");
        // 2 x 35 + 35 = 105: tax 10.5 rounds up to 11, 116 in all
        assertTrue(s.run("wait 1000", "screen").contains("消費税10%  ¥11"));
        // Changing the bread shelf's owner makes it differ from the owner recorded on the cart
        // line, so checkout is refused.
        bread.setOwnerUuid(uuid("Dave"));
        assertTrue(send(s, RetailRequest.Action.CHECKOUT_CASH, 0, 0, -1).contains("商品の販売元を確認できません。"));
        bread.setOwnerUuid(uuid("Carol"));
        // Carol's sales account is 10 below the int maximum, so adding her 35 + 4 share would
        // overflow and checkout is refused.
        account(s, "Carol").balance = Integer.MAX_VALUE - 10;
        assertTrue(send(s, RetailRequest.Action.CHECKOUT_CASH, 0, 0, -1).contains("売上口座の上限を超えるため、お会計できません"));
        // After both refusals nothing has moved: the coin, the three reserved items, both
        // balances, and the 62 apples on the shelf.
        assertTrue(s.run("inv").contains("slot 0: fenvilix_transport:100yen x1"));
        assertEquals(3, cart(s).getItems().stream().mapToInt(i -> i.quantity).sum());
        assertEquals(List.of(0, Integer.MAX_VALUE - 10), List.of(account(s, "Player").balance, account(s, "Carol").balance));
        assertEquals(62, apples.method_5438(0).method_7947());
    }

    @Test
    void cartsSaveAndLoadTheirLinesAndSkipBrokenOnes() {
        CartReservationData data = new CartReservationData();
        PlayerCartData bob = data.getOrCreate(uuid("Bob"));
        // Bob's first line has a display label; the second has quantity 2 and price 99 from
        // Carol's shelf.
        bob.addReservedItem(OVERWORLD, new class_2338(4, 64, -2), 3, new class_1799(class_7923.field_41178.method_10223(new class_2960("apple")), 5), 5, 150, uuid("Player"), "Fuji apple");
        bob.addReservedItem(OVERWORLD, new class_2338(5, 64, 0), 0, new class_1799(class_7923.field_41178.method_10223(new class_2960("bread")), 1), 2, 99, uuid("Carol"));
        // Starting at 1000 sets the expiry to 1000 + RESERVATION_MILLIS, and that value is saved.
        bob.startReservation(1000L);
        // Carol's empty cart is not written, so only one cart is saved.
        data.getOrCreate(uuid("Carol"));
        class_2487 saved = data.method_75(new class_2487());
        class_2499 carts = saved.method_10554("Carts", 10);
        assertEquals(1, carts.size());
        class_2499 lines = carts.method_10602(0).method_10562("Cart").method_10554("Items", 10);
        // The second line is tampered to quantity -5 and price -1, which load as 1 and 0.
        lines.method_10602(1).method_10569("Quantity", -5);
        lines.method_10602(1).method_10569("Price", -1);
        // A copy of the first line without its Owner key is appended, and loading drops it, which
        // leaves 2 lines.
        class_2487 ownerless = lines.method_10602(0).method_10553();
        ownerless.method_10551("Owner");
        lines.add(ownerless);

        CartReservationData loaded = CartReservationData.load(saved);
        assertEquals(1, loaded.carts().size());
        PlayerCartData cart = loaded.carts().get(uuid("Bob"));
        assertEquals(1000L + PlayerCartData.RESERVATION_MILLIS, cart.getExpiresAtMillis());
        assertEquals(2, cart.getItems().size());
        PlayerCartData.CartItem first = cart.getItems().get(0), second = cart.getItems().get(1);
        // The stored stack loads with count 1 while the line's quantity stays 5.
        assertEquals(List.of(OVERWORLD, new class_2338(4, 64, -2), 3, 5, 150, uuid("Player"), "Fuji apple", 1),
                List.of(first.dimensionId, first.shelfPos, first.slotIndex, first.quantity, first.unitPrice, first.ownerUuid, first.displayLabel(), first.itemStack.method_7947()));
        assertEquals("minecraft:apple", String.valueOf(class_7923.field_41178.getId(first.itemStack.method_7909())));
        assertEquals(List.of(1, 0, uuid("Carol")), List.of(second.quantity, second.unitPrice, second.ownerUuid));
    }

    @Test
    void expiredCartsGoBackToTheirShelves() {
        Sessions s = new Sessions();
        ShopChestBlockEntity apples = stocked(s, 0, "Player", "apple", 64, 100), bread = stocked(s, 1, "Carol", "bread", 64, 100);
        s.run("place fenvilix_transport:pos_register 3 64 0 north", "player Bob", "select 5", "use 0 64 0");
        // Bob reserves 3 apples.
        send(s, RetailRequest.Action.ADD, 0, 3, -1);
        PlayerCartData cart = cart(s);
        // Moving the expiry into the past makes the next add first return the 3 and then reserve 1
        // with a fresh expiry about five minutes ahead.
        cart.replaceWith(cart.copyItems(), System.currentTimeMillis() - 1);
        send(s, RetailRequest.Action.ADD, 0, 1, -1);
        assertEquals(63, apples.method_5438(0).method_7947());
        assertEquals(1, cart.getItems().get(0).quantity);
        assertTrue(cart.getExpiresAtMillis() > System.currentTimeMillis() + 299_000);
        s.run("close", "use 1 64 0");
        send(s, RetailRequest.Action.ADD, 0, 2, -1);
        s.run("close");
        // After the cart expires again and bread's owner changes, a tick returns the apples but
        // keeps the bread line, whose shelf owner no longer matches.
        cart.replaceWith(cart.copyItems(), System.currentTimeMillis() - 1);
        bread.setOwnerUuid(uuid("Dave"));
        s.run("tick");
        assertEquals(64, apples.method_5438(0).method_7947());
        assertEquals(62, bread.method_5438(0).method_7947());
        assertEquals(1, cart.getItems().size());
        s.run("use 3 64 0");
        // Checkout of the stale line reports the expired reservation.
        assertTrue(send(s, RetailRequest.Action.CHECKOUT_CASH, 0, 0, -1).contains("５分間のお取り置き期限が切れました。"));
        // With the owner restored, the next tick returns the bread, empties the cart with expiry
        // 0, and clears the client copy as well.
        bread.setOwnerUuid(uuid("Carol"));
        s.run("tick");
        assertEquals(64, bread.method_5438(0).method_7947());
        assertTrue(cart.getItems().isEmpty() && cart.getExpiresAtMillis() == 0);
        assertTrue(ClientCartHolder.getCart().getItems().isEmpty());
    }

    @Test
    void protectionLetsOwnersCreativeAndUnownedThroughAndDropsWhatDoesNotFit() {
        Sessions s = new Sessions();
        ShopChestBlockEntity owned = stocked(s, 0, "Player", "apple", 64, 100), unowned = stocked(s, 4, null, "apple", 1, 100);
        s.run("place fenvilix_transport:pos_register 2 64 0 north", "place minecraft:oak_wall_sign 0 64 1", "place minecraft:oak_wall_sign 4 64 1",
                "place minecraft:oak_wall_sign 0 64 -1", "player Bob");
        class_3222 bob = s.host.player();
        class_2586 register = s.host.world().method_8321(new class_2338(2, 64, 0));
        // Bob may not break the owned shelf or the register, nor manage the shelf.
        assertFalse(ShopProtection.canBreak(bob, owned) || ShopProtection.canBreak(bob, register) || ShopProtection.canManage(bob, owned));
        // An unowned shelf may be broken by anyone but managed by no one.
        assertTrue(ShopProtection.canBreak(bob, unowned) && !ShopProtection.canManage(bob, unowned));
        assertTrue(s.run("break 4 64 1", "break 4 64 0").contains("broke Block{fenvilix_transport:shop_chest}"));
        // Creative mode lets Bob break and manage anything here.
        s.run("creative on");
        assertTrue(ShopProtection.canBreak(bob, owned) && ShopProtection.canManage(bob, owned) && ShopProtection.canBreak(bob, register));
        s.run("creative off", "player Player");
        // The owner may break a sign placed beside their shelf.
        assertTrue(s.run("break 0 64 -1").contains("broke Block{minecraft:oak_wall_sign}"));
        // With the inventory full, breaking the shelf drops its 64 apples at the block's center.
        for (int i = 0; i < 36; i++) s.run("give minecraft:bread 64");
        String out = s.run("break 0 64 0");
        assertTrue(out.contains("[drop] minecraft:apple x64 at 0.5 64.5 0.5") && out.contains("broke Block{fenvilix_transport:shop_chest}"), out);
    }
}
