/*
 * Defines a debit card item that checks ownership on use and shows masked card details in its
 * tooltip. On the server, use reads cardNo and ownerUUID from the stack and refuses anyone but the
 * stored owner. It then looks the number up in the player's BankServerData account and reports the
 * outcome in chat behind a shared coloured prefix. The tooltip shows details only while Shift is
 * held and passes the stored number through maskCardNumber, whose dash-separated format matches
 * what generateCardNumber produces.
 */
package com.fenvilix.transport;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3218;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public class VisaCardItem extends class_1792 {

    public VisaCardItem(class_1793 settings) {
        super(settings);
    }

    /**
     * Builds four groups, each from 1000 to 9999 because the bound 9000 yields 0 to 8999, joined
     * by dashes. Results look like 1234-5678-9012-3456 and always have 19 characters.
     */
    public static String generateCardNumber() {
        // A new random source is made on every call.
        class_5819 random = class_5819.method_43047();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int group = random.method_43048(9000) + 1000;
            sb.append(group);
            if (i < 3) {
                sb.append("-");
            }
        }
        return sb.toString();
    }

    /**
     * Returns a new mutable text each time, so each message can append its own body without
     * changing another message.
     */
    private static class_5250 getKibPrefix() {
        class_5250 prefix = class_2561.method_43470("");
        prefix.method_10852(class_2561.method_43470("● ").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x1D4F91)))); // Blue
        prefix.method_10852(class_2561.method_43470("● ").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xF58220)))); // Orange
        prefix.method_10852(class_2561.method_43470("● ").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xEE1C25)))); // Red
        prefix.method_10852(class_2561.method_43470("KIB ｜ ").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x7F8C8D)))); // Grey
        return prefix;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);

        // Everything below runs on the server only, which is also what makes the cast to the
        // server world valid.
        if (!world.method_8608()) {
            class_2487 nbt = stack.method_7969();

            // Both tags must be present; a stack without NBT counts as unregistered and gets the
            // message telling the player to activate the card at an ATM.
            if (nbt == null || !nbt.method_10545("cardNo") || !nbt.method_10545("ownerUUID")) {
                class_5250 unreg = getKibPrefix();
                unreg.method_10852(class_2561.method_43470("未登録のカードです。ATMでアクティベートを行ってください。").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xEE1C25))));
                user.method_43496(unreg);
            } else {
                String cardNo = nbt.method_10558("cardNo");
                String ownerUuid = nbt.method_10558("ownerUUID");

                // The stored owner is compared with the user's UUID as a string. A mismatch sends
                // the denial message and returns a fail result, skipping the bank lookup.
                if (!user.method_5667().toString().equals(ownerUuid)) {
                    class_5250 fail = getKibPrefix();
                    fail.method_10852(class_2561.method_43470("本人確認に失敗しました。アクセスを拒否します。").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xEE1C25))));
                    user.method_43496(fail);
                    return class_1271.method_22431(stack);
                }

                BankServerData db = BankServerData.get((class_3218) world);
                // Because of getOrCreateAccount, a player with no account yet gets one here, and
                // its card list then decides the outcome.
                BankServerData.Account dbAcc = db.getOrCreateAccount(user.method_5667());

                // A card is valid only if its number is in the owner's own registered list. A
                // number stored on the item but absent from that list gets the contact-the-bank
                // message.
                if (dbAcc.registeredCards.contains(cardNo)) {
                    class_5250 success = getKibPrefix();
                    success.method_10852(class_2561.method_43470("カード認証完了 ─ お取引を開始できます。").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x00843D))));
                    user.method_43496(success);
                } else {
                    class_5250 invalid = getKibPrefix();
                    invalid.method_10852(class_2561.method_43470("無効なカードです。銀行窓口でお問い合わせください。").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xF58220))));
                    user.method_43496(invalid);
                }
            }
        }
        // Every path except the owner mismatch ends here with a success result for the held stack.
        return class_1271.method_29237(stack, world.method_8608());
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 type) {
        class_2487 nbt = stack.method_7969();

        tooltip.add(class_2561.method_43470("\u25c6 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u25c6").method_27692(class_124.field_1063));
        class_5250 bankTitle = class_2561.method_43470("  ");
        bankTitle.method_10852(class_2561.method_43470("● ").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x1D4F91))));
        bankTitle.method_10852(class_2561.method_43470("FENVILIX INTERNATIONAL BANK").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x1D4F91)).method_10982(true)));
        tooltip.add(bankTitle);
        tooltip.add(class_2561.method_43470("  Premium VISA Debit Card").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xD4AF37)).method_10978(true)));
        tooltip.add(class_2561.method_43473());

        // Card details appear only while Shift is held; otherwise a single hint line replaces
        // them.
        if (class_437.method_25442()) {
            // Here cardNo alone marks the card active, without the ownerUUID or bank checks that
            // use performs.
            if (nbt != null && nbt.method_10545("cardNo")) {
                tooltip.add(class_2561.method_43470("  Status ─ ").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xAAAAAA))).method_10852(class_2561.method_43470("● ACTIVE").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x00843D)).method_10982(true))));
                tooltip.add(class_2561.method_43473());
                tooltip.add(class_2561.method_43470("  Card Number").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xAAAAAA))));

                String raw = nbt.method_10558("cardNo");
                String masked = maskCardNumber(raw);
                tooltip.add(class_2561.method_43470("  " + masked).method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFFFFF)).method_10982(true)));

                // The holder line is optional and appears only when ownerName is stored.
                if (nbt.method_10545("ownerName")) {
                    tooltip.add(class_2561.method_43473());
                    tooltip.add(class_2561.method_43470("  Card Holder").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xAAAAAA))));
                    tooltip.add(class_2561.method_43470("  " + nbt.method_10558("ownerName")).method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFFFFFF))));
                }
            } else {
                tooltip.add(class_2561.method_43470("  カード未発行").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xEE1C25)).method_10982(true)));
                tooltip.add(class_2561.method_43470("  ATMで初期登録を行ってください。").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x7F8C8D))));
            }
        } else {
            tooltip.add(class_2561.method_43470("  [ Shift ] 詳細情報の表示").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0x7F8C8D)).method_10978(true)));
        }

        tooltip.add(class_2561.method_43470("\u25c6 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u2014 \u25c6").method_27692(class_124.field_1063));
        super.method_7851(stack, world, tooltip, type);
    }

    /**
     * Keeps only the first and last dash-separated groups, so 1234-5678-9012-3456 becomes 1234 -
     * **** - **** - 3456. Any other number of groups returns the raw text unmasked, and null or
     * empty input gives a fixed placeholder.
     */
    private String maskCardNumber(String raw) {
        if (raw == null || raw.isEmpty()) return "0000 - **** - **** - 0000";
        String[] parts = raw.split("-");
        if (parts.length == 4) {
            return parts[0] + " - **** - **** - " + parts[3];
        }
        return raw;
    }
}
