/*
 * Drives the shop blocks end to end. Each test builds a fresh Sessions host and feeds it every
 * line of a session script from the test resources. It then checks the captured output text, and
 * after that the world state the run left behind. The static helpers read that same host: shelf
 * fetches the block entity at a position, uuid rebuilds a player's id from a name, and account
 * fetches or creates that player's bank record. Tests that give a player cards or a balance do it
 * through account before running the script.
 */
package com.fenvilix.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2338;

/** One test a shop job: each runs its session file as the players would and reads what came back. */
class ShopJobsTest {
    /**
     * Splits on "\n" alone, so a script saved with CRLF endings would keep a trailing "\r" on
     * every line handed to the host. An empty last piece from a final newline is dropped by split,
     * so it never reaches the host as a blank command.
     */
    static String[] session(String name) throws IOException {
        try (InputStream in = ShopJobsTest.class.getResourceAsStream("/sessions/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n");
        }
    }

    /**
     * The cast fails if another kind of block entity sits at the position. An empty position gives
     * null, which only fails later, when a method is called on it.
     */
    static ShopChestBlockEntity shelf(Sessions s, int x, int y, int z) {
        return (ShopChestBlockEntity) s.host.world().method_8321(new class_2338(x, y, z));
    }

    /**
     * Builds the name-based UUID of "OfflinePlayer:" plus the name, the scheme offline-mode
     * players get. The owner assertion compares it with the id the shelf stored, so it passes only
     * if the host's players carry ids made this way.
     */
    static UUID uuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    /**
     * Creates the account when none exists yet, which lets a test set a player's cards and balance
     * before the session runs.
     */
    static BankServerData.Account account(Sessions s, String name) { return BankServerData.get(s.host.world()).getOrCreateAccount(uuid(name)); }

    @Test
    void displaysTakeTheirSecondBlockAndActThroughIt() throws IOException {
        Sessions s = new Sessions();
        String out = s.run(session("shop-displays.txt"));
        assertTrue(out.matches("(?s).*4, 65, 0: Block\\{fenvilix_transport:upright_fridge}\\[display_variant=\\d,facing=south,extension=true].*"), out);
        // The fridge at 4, 64, 0 takes 4, 65, 0 above it, while the freezer at 7, 64, 0 takes 6,
        // 64, 0 beside it. The drops at the block centres 4.5 and 7.5 and the air left at both
        // main positions below bear this out. For display_variant any single digit is accepted,
        // since (?s) lets the pattern match across the whole multi-line output.
        assertTrue(out.matches("(?s).*6, 64, 0: Block\\{fenvilix_transport:island_freezer}\\[display_variant=\\d,facing=south,extension=true].*"), out);
        assertTrue(out.contains("cannot place fenvilix_transport:upright_fridge at 2, 63, 0"), out);
        assertTrue(out.contains("cannot place fenvilix_transport:island_freezer at 5, 65, 0"), out);
        assertTrue(out.contains("Player opened ショップ管理") && out.contains("Player opened ショップ (fenvilix_transport:shop_shelf_screen)"), out);
        assertTrue(out.contains("[drop] fenvilix_transport:upright_fridge x1 at 4.5 64.5 0.5"), out);
        assertTrue(out.contains("[drop] fenvilix_transport:island_freezer x1 at 7.5 64.5 0.5"), out);
        assertTrue(out.contains("4, 64, 0: Block{minecraft:air}") && out.contains("7, 64, 0: Block{minecraft:air}"), out);
        assertTrue(out.contains("placed Block{fenvilix_transport:bakery_display}") && out.contains("placed Block{fenvilix_transport:cake_display}"), out);
    }

    @Test
    void ownerRegistersPricesRestocksTakesBackAndNamesGoods() throws IOException {
        Sessions s = new Sessions();
        String out = s.run(session("shop-owner.txt"));
        assertTrue(out.contains("価格は0〜2,000,000円で指定してください") && out.contains("価格を保存しました"), out);
        assertTrue(out.contains("Sweet and crisp, picked this week.") && out.contains("商品名と説明を保存しました"), out);
        assertTrue(out.contains("10 個をインベントリから補充しました") && out.contains("10 個を取り出しました"), out);
        assertTrue(out.contains("Bob [action bar] このショップを管理する権限がありません"), out);
        ShopChestBlockEntity shelf = shelf(s, 0, 64, 0);
        assertEquals(uuid("Player"), shelf.getOwnerUuid());
        assertEquals(150, shelf.getSlotPrice(0));
        assertEquals(40, shelf.method_5438(0).method_7947());
        assertEquals("Fuji apple", shelf.getDisplayName(0));
        assertTrue(shelf.method_5438(1).method_7960());
        assertTrue(out.contains("slot 0: minecraft:bread x10"), out);
    }

    @Test
    void customerAddsToCartAndAsksForRestockOnce() throws IOException {
        Sessions s = new Sessions();
        String out = s.run(session("shop-customer.txt"));
        assertTrue(out.contains("カートに追加しました。5分間お取り置きします"), out);
        // Counts occurrences as pieces minus one. The -1 limit keeps trailing empty pieces, so a
        // match at the very end still counts: "aXbX" split on X gives "a", "b", "" and so 2.
        assertEquals(1, out.split("Player \\[chat] \\[Shop] 「item.minecraft.bread」の在庫がなくなっています。", -1).length - 1, out);
        assertTrue(out.contains("入荷リクエストを送信しました") && out.contains("送信済み、または在庫が回復しています（5分に1回）"), out);
        assertTrue(out.contains("この商品は売り切れです"), out);
        assertTrue(out.contains("×4") && out.contains("¥600"), out);
        assertEquals(36, shelf(s, 0, 64, 0).method_5438(0).method_7947());
        assertEquals(5, shelf(s, 0, 64, 0).method_5438(2).method_7947());
    }

    @Test
    void posShowsTaxRemovesALineAndTakesCashWithChange() throws IOException {
        Sessions s = new Sessions();
        String out = s.run(session("pos-checkout.txt"));
        assertTrue(out.contains("¥987") && out.contains("消費税10%  ¥90"), out);
        assertTrue(out.contains("消費税10%  ¥60") && out.contains("ご本人の有効なキャッシュカードが必要です"), out);
        assertTrue(out.contains("現金が不足しています。"), out);
        assertTrue(out.contains("お会計が完了しました。合計 660 円です。"), out);
        assertTrue(out.contains("slot 0: fenvilix_transport:10yen x4") && out.contains("slot 2: minecraft:apple x4"), out);
        assertEquals(5, shelf(s, 0, 64, 0).method_5438(1).method_7947());
        // The buyer paid 660 in cash but the owner is credited 600, because 600 plus 10% tax is
        // 660.
        assertEquals(600, account(s, "Player").balance);
    }

    @Test
    void posTakesTheBuyersRegisteredBankCard() throws IOException {
        Sessions s = new Sessions();
        BankServerData.Account bob = account(s, "Bob");
        bob.registeredCards.add("1111-2222-3333-4444");
        bob.balance = 600;
        String out = s.run(session("pos-bank-card.txt"));
        assertTrue(out.contains("銀行口座の残高が不足しています。"), out);
        assertTrue(out.contains("お会計が完了しました。合計 495 円です。"), out);
        // Bob's 600 less the 495 total leaves 105. The owner gets 450, and 450 plus 10% is 495, so
        // here too only the pre-tax amount is credited.
        assertEquals(105, bob.balance);
        assertEquals(450, account(s, "Player").balance);
    }

    @Test
    void cartShowsOnTheHudAndSurvivesRestart() throws IOException {
        Sessions s = new Sessions();
        String out = s.run(session("cart-reservation.txt"));
        // Everything after the echoed restart command. If the script never restarts, indexOf gives
        // -1 and substring throws, failing the test.
        String afterRestart = out.substring(out.indexOf("> restart"));
        assertTrue(afterRestart.contains("StockCount_0:38"), out);
        assertTrue(afterRestart.contains("×2   ¥150") && afterRestart.contains("消費税10%  ¥30"), out);
        // Accepts a remaining hold shown anywhere from 04:00 to 05:59, so the check tolerates time
        // passing during the run.
        assertTrue(out.matches("(?s).*取置 0[45]:[0-5]\\d / POSでお会計.*"), out);
        assertEquals(2, ShoppingCartManager.getCart(s.host.player()).getItems().get(0).quantity);
    }

    @Test
    void shopchestSellsWithinEightBlocks() throws IOException {
        Sessions s = new Sessions();
        String out = s.run(session("shopchest-command.txt"));
        // The host echoes each command on its own "> " line, so this checks that both price
        // commands ran back to back, right before the switch to Bob.
        assertTrue(out.contains("> /shopchest set_price 100\n> /shopchest confirm_price\n> player Bob"), out);
        assertTrue(out.contains("Bob [chat] お支払い方法を選んでください: /shopchest transact 0 64 0 3 cash"), out);
        assertTrue(out.contains("Bob [chat] 残高が不足しています。") && out.contains("在庫が不足しています。"), out);
        assertTrue(out.contains("お支払い方法は cash または bank です。") && out.contains("ご本人の有効なキャッシュカードが必要です"), out);
        // Exactly two purchase attempts must be refused for distance.
        assertEquals(2, out.split("自動販売機から離れすぎているため、取引できません。", -1).length - 1, out);
        assertTrue(out.contains("x3 をお買い上げいただきました。合計 450 円です。") && out.contains("x1 をお買い上げいただきました。合計 150 円です。"), out);
        assertTrue(out.contains("slot 2: minecraft:apple x4"), out);
        // The two cash sales, 450 and 150, add up to the 600 credited.
        assertEquals(600, account(s, "Player").balance);
        BankServerData.Account bob = account(s, "Bob");
        bob.registeredCards.add("1111-2222-3333-4444");
        bob.balance = 200;
        // run resets the buffer, so out now holds only the output of these three commands. Bob's
        // 200 less the 150 sale leaves 50.
        out = s.run("give fenvilix_transport:visa_card", "nbt 3 cardNo 1111-2222-3333-4444", "/shopchest transact 0 64 0 1 bank");
        assertTrue(out.contains("x1 をお買い上げいただきました。合計 150 円です。"), out);
        assertEquals(50, bob.balance);
        assertEquals(35, shelf(s, 0, 64, 0).method_5438(0).method_7947());
    }

    @Test
    void shopsAreProtectedAndTheOwnersBreakReturnsStockAndCarts() throws IOException {
        Sessions s = new Sessions();
        String out = s.run(session("shop-breaking.txt"));
        // Counts the refusal message immediately followed by the cancellation line, so each of the
        // three refusals must be paired with a cancelled break.
        assertEquals(3, out.split("Bob \\[action bar] このショップは他のプレイヤーが管理しています\nbreak cancelled", -1).length - 1, out);
        assertTrue(out.contains("Bob [action bar] この貨架の看板を破壊する権限がありません。\nbreak cancelled"), out);
        assertTrue(out.contains("broke Block{minecraft:oak_wall_sign} at 0, 64, 1"), out);
        assertTrue(out.contains("0, 65, 0: Block{minecraft:air}") && out.contains("slot 0: minecraft:apple x40"), out);
        assertTrue(out.contains("消費税10%  ¥0"), out);
        assertTrue(ShoppingCartManager.getCart(s.host.player()).getItems().isEmpty());
    }
}
