/*
 * Serves the two register requests on the server: removing one cart line and paying for the whole
 * cart. Checkout runs every check before any money moves. It requires the player's open register
 * menu to still be valid, then an unexpired and non-empty cart, then that each line's shelf is
 * still held by that line's seller. It also requires that the taxed total and each seller's new
 * balance fit in an int. Only then does it charge the bank account or take cash, credit the
 * sellers, hand over the goods, clear the cart, save both stores and sync the client.
 */
package com.fenvilix.transport;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * 会計画面からの要求のサーバー側処理。
 */
public final class PosButtonPacket {
    /**
     * Request identifiers for the checkout and remove-line actions, in the same namespace as the
     * payment-result packet.
     */
    public static final class_2960 CHECKOUT_ID = new class_2960("fenvilix_transport", "pos_checkout");
    public static final class_2960 REMOVE_ITEM_ID = new class_2960("fenvilix_transport", "pos_remove_item");
    /**
     * Tax rate in percent; the register screen computes the tax it shows with the same rate, while
     * its label spells out 10%.
     */
    public static final int TAX_PERCENT = 10;

    private PosButtonPacket() {}

    /** 登録処理は何も行わない。 */
    public static void register() {}

    /**
     * An out-of-range index is ignored silently. The line leaves the cart only when it goes back
     * to its shelf. The cart is saved and synced either way, so the client view is refreshed even
     * after a failure.
     */
    public static void remove(class_3222 player, int index) {
        PlayerCartData cart = ShoppingCartManager.getCart(player);
        if (index < 0 || index >= cart.getItems().size()) return;

        if (ShoppingCartManager.returnItemToShelf(player.field_13995, cart.getItems().get(index))) {
            cart.removeItem(index);
        } else {
            ShoppingCartManager.sendActionResult(player, false, "元の商品棚を確認できません");
        }
        ShoppingCartManager.markDirty(player.field_13995);
        ShoppingCartManager.sync(player);
    }

    public static void processCheckout(class_3222 player, String paymentMethod) {
        // The open menu must be a register handler that is not closed, belongs to this player and
        // is within 8 blocks of a register block; otherwise nothing is sent back.
        if (!(player.field_7512 instanceof PosRegisterScreenHandler menu) || !menu.method_7597(player)) {
            return;
        }

        PlayerCartData cart = ShoppingCartManager.getCart(player);
        // Expiry is checked first, so an expired cart is released even if its lines would also
        // fail the later checks.
        if (cart.isExpired(System.currentTimeMillis())) {
            ShoppingCartManager.releaseCart(player);
            ShoppingCartManager.sendPaymentResult(player, false,
                    "５分間のお取り置き期限が切れました。商品は商品棚へ戻されました。");
            return;
        }
        if (cart.getItems().isEmpty()) {
            ShoppingCartManager.sendPaymentResult(player, false, "カートは空です。商品を選んでからお会計してください。");
            return;
        }

        // A single bad line rejects the whole checkout: a missing dimension, a shelf that is gone
        // or now has another owner, or a quantity or price of zero or less.
        for (PlayerCartData.CartItem item : cart.getItems()) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, item.dimensionId);
            class_3218 source = player.field_13995.method_3847(key);
            // 商品棚のチャンクを読み込んでからブロックエンティティを確認する
            if (source != null) source.method_8500(item.shelfPos);
            if (source == null
                    || !(source.method_8321(item.shelfPos) instanceof ShopChestBlockEntity shelf)
                    || !item.ownerUuid.equals(shelf.getOwnerUuid())
                    || item.quantity <= 0
                    || item.unitPrice <= 0) {
                ShoppingCartManager.sendPaymentResult(player, false,
                        "商品の販売元を確認できません。元の商品棚をご確認ください。");
                return;
            }
        }

        long subtotal = 0L;
        for (PlayerCartData.CartItem item : cart.getItems()) {
            subtotal += (long) item.unitPrice * item.quantity;
        }
        // Tax is rounded up to a whole yen. For example, a subtotal of 125 gives (1250 + 99) / 100
        // = 13, so the total is 138, while a subtotal of 120 gives exactly 12.
        long tax = (subtotal * TAX_PERCENT + 99L) / 100L;
        long total = subtotal + tax;
        // The total is capped because both bank balances and cash amounts are ints; this also
        // makes the later (int) casts exact.
        if (total > Integer.MAX_VALUE) {
            ShoppingCartManager.sendPaymentResult(player, false, "お会計金額が上限を超えています。");
            return;
        }

        class_3218 bankLevel = player.field_13995.method_30002();
        BankServerData bank = BankServerData.get(bankLevel);
        BankServerData.Account customer = bank.getOrCreateAccount(player.method_5667());

        // Sellers get only their line totals and never the tax. Lines are summed per seller first,
        // so two lines from one seller cannot together push that account past the cap unnoticed.
        Map<UUID, Long> credits = new HashMap<>();
        for (PlayerCartData.CartItem item : cart.getItems()) {
            credits.merge(item.ownerUuid, (long) item.unitPrice * item.quantity, Long::sum);
        }
        for (Map.Entry<UUID, Long> credit : credits.entrySet()) {
            if (bank.getOrCreateAccount(credit.getKey()).balance + credit.getValue() > Integer.MAX_VALUE) {
                ShoppingCartManager.sendPaymentResult(player, false,
                        "売上口座の上限を超えるため、お会計できません");
                return;
            }
        }

        boolean paid;
        // The method name is compared case-insensitively; any value other than bank or cash
        // returns without sending a result.
        if ("bank".equalsIgnoreCase(paymentMethod)) {
            if (!hasValidCard(player, customer)) {
                ShoppingCartManager.sendPaymentResult(player, false, "ご本人の有効なキャッシュカードが必要です");
                return;
            }
            paid = customer.balance >= total;
            if (paid) {
                customer.balance -= (int) total;
                customer.addHistory("POS決済: -" + total + "円");
            }
        } else if ("cash".equalsIgnoreCase(paymentMethod)) {
            // Whether the cash was taken comes only from the returned flag.
            paid = CashPayment.take(player, (int) total);
        } else {
            return;
        }

        if (!paid) {
            String message = "cash".equalsIgnoreCase(paymentMethod)
                    ? "現金が不足しています。所持品または財布の日本円をご確認ください。"
                    : "銀行口座の残高が不足しています。カードまたは口座残高をご確認ください。";
            ShoppingCartManager.sendPaymentResult(player, false, message);
            return;
        }

        // Iterates a copy because the cart is cleared afterwards. Each line's stack is copied, set
        // to the bought quantity and split into full stacks, so 100 items with a stack limit of 64
        // are given as 64 and then 36.
        for (PlayerCartData.CartItem item : cart.copyItems()) {
            credit(bank, item.ownerUuid, (long) item.unitPrice * item.quantity);

            class_1799 delivery = item.itemStack.method_7972();
            delivery.method_7939(item.quantity);
            while (!delivery.method_7960()) {
                BankSession.give(player, delivery.method_7971(delivery.method_7914()));
            }
        }

        // Clearing, saving the cart store, saving the bank data and syncing happen only after
        // payment succeeds.
        cart.clear();
        ShoppingCartManager.markDirty(player.field_13995);
        bank.method_80();
        ShoppingCartManager.sync(player);
        ShoppingCartManager.sendPaymentResult(player, true,
                "お会計が完了しました。合計 " + total + " 円です。ありがとうございました。");
    }

    /**
     * Scans every slot and keeps going after a match. A card counts if its number is registered to
     * this account and its ownerUUID tag, when present, names this player; a card with no
     * ownerUUID tag is accepted.
     */
    static boolean hasValidCard(class_3222 player, BankServerData.Account customer) {
        boolean validCard = false;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 card = player.method_31548().method_5438(i);
            class_2487 tag = card.method_7969();
            if (card.method_7909() instanceof VisaCardItem
                    && tag != null
                    && customer.registeredCards.contains(tag.method_10558("cardNo"))
                    && (!tag.method_10545("ownerUUID")
                    || tag.method_10558("ownerUUID").equals(player.method_5667().toString()))) {
                validCard = true;
            }
        }
        return validCard;
    }

    /** Credits a seller's account with a sale, capped at the int maximum. */
    static void credit(BankServerData bank, UUID seller, long lineTotal) {
        BankServerData.Account owner = bank.getOrCreateAccount(seller);
        // Clamping before toIntExact keeps the conversion from throwing, and the history entry
        // records the full line total even when the balance was capped.
        owner.balance = Math.toIntExact(Math.min(Integer.MAX_VALUE, owner.balance + lineTotal));
        owner.addHistory("商品売上: +" + lineTotal + "円");
    }
}
