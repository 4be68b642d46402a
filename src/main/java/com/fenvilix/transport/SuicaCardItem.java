/*
 * Builds a fare card's tooltip from its stack NBT and creates new card numbers. method_7851 picks
 * one of three views. A bound card (isBound) whose ownerUUID differs from the viewer's UUID shows
 * only a refusal notice and the owner name. A bound card seen by its owner shows design, number,
 * name, balance, pass status and, on demand, recent history. Any other stack, including one with
 * no NBT, gets the unregistered view. Number and balance are read through SuicaData so older key
 * names still display, and a premium gate status line follows whichever view ran.
 */
package com.fenvilix.transport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

public class SuicaCardItem extends class_1792 {

    public SuicaCardItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // The held stack goes back with its NBT untouched, and world.method_8608() is passed as
        // the second argument to method_29237.
        class_1799 stack = user.method_5998(hand);
        return class_1271.method_29237(stack, world.method_8608());
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        class_2487 nbt = stack.method_7969();
        class_310 mc = class_310.method_1551();
        // When field_1724 is null this stays empty, and the owner check below then lets the full
        // owner view through.
        String currentUuid = mc.field_1724 != null ? mc.field_1724.method_5667().toString() : "";

        // ==========================================
        // 状態1：登録済み（カードの記名を行ったSuica）
        // ==========================================
        if (nbt != null && nbt.method_10577("isBound")) {
            // Missing string keys read as empty, so a bound card with no ownerUUID counts as
            // foreign to any viewer who has a UUID.
            String ownerUuid = nbt.method_10558("ownerUUID");
            String ownerName = nbt.method_10558("ownerName");
            // Going through SuicaData means a card that only has the older suica_number or
            // suica_balance keys still shows its number and balance.
            String cardNo = SuicaData.number(nbt);
            int balance = SuicaData.balance(nbt);

            // 他の利用者に登録されたカードは詳細を表示しない
            if (!currentUuid.isEmpty() && !currentUuid.equals(ownerUuid)) {
                tooltip.add(class_2561.method_43470("JR EAST").method_27694(s -> s.method_10982(true).method_36139(0x008B57)));
                tooltip.add(class_2561.method_43473());
                tooltip.add(class_2561.method_43470("本人確認に失敗しました").method_27694(s -> s.method_10982(true).method_36139(0xC62828)));
                tooltip.add(class_2561.method_43470("このSuicaは他の利用者に登録されています。").method_27694(s -> s.method_36139(0x888888)));
                tooltip.add(class_2561.method_43470("ご本人様以外はご利用いただけません。").method_27694(s -> s.method_36139(0x888888)));
                tooltip.add(class_2561.method_43473());
                tooltip.add(class_2561.method_43470("登録名").method_27694(s -> s.method_36139(0x9E9E9E)).method_10852(class_2561.method_43470("　" + ownerName).method_27694(s -> s.method_36139(0xFFFFFF))));
            } else {
                tooltip.add(class_2561.method_43470("JR EAST").method_27694(s -> s.method_10982(true).method_36139(0x008B57)));
                tooltip.add(class_2561.method_43470("Suica").method_27694(s -> s.method_36139(0xBDBDBD)));
                
                // Fallback order is cardDesignName, then cardDesign, then the fixed
                // unregistered-card label.
                String designName = nbt.method_10558("cardDesignName");
                if (designName.isEmpty()) designName = nbt.method_10558("cardDesign");
                if (designName.isEmpty()) designName = "無記名Suica";
                tooltip.add(class_2561.method_43470("カードデザイン　" + designName).method_27694(s -> s.method_36139(0x58A6FF)));
                tooltip.add(class_2561.method_43473());

                tooltip.add(class_2561.method_43470("カード番号").method_27694(s -> s.method_36139(0x9E9E9E)));
                tooltip.add(class_2561.method_43470("JE_" + cardNo).method_27694(s -> s.method_36139(0xFFFFFF)));
                tooltip.add(class_2561.method_43473());

                tooltip.add(class_2561.method_43470("カード名義").method_27694(s -> s.method_36139(0x9E9E9E)));
                tooltip.add(class_2561.method_43470(ownerName + " 様").method_27694(s -> s.method_10982(true).method_36139(0xFFFFFF)));
                
                // This runs whenever the key exists, so a card with only cardDesign set shows that
                // value both in the heading line above and on this line.
                if (nbt.method_10545("cardDesign")) {
                    tooltip.add(class_2561.method_43470("デザイン").method_27694(s -> s.method_36139(0x9E9E9E)).method_10852(
                            class_2561.method_43470("　" + nbt.method_10558("cardDesign")).method_27694(s -> s.method_36139(0xFFFFFF))
                    ));
                }

                tooltip.add(class_2561.method_43473());
                tooltip.add(class_2561.method_43470("残高").method_27694(s -> s.method_36139(0x9E9E9E)).method_10852(
                        class_2561.method_43470("　" + balance + " 円").method_27694(s -> s.method_10982(true).method_36139(0x2E7D32))
                ));

                // --- 定期券の状態表示 ---
                if (nbt.method_10577("hasTransitPass")) {
                    // A missing key reads as 0, and an expiry of 0 never counts as expired, so
                    // such a pass shows as valid.
                    long expire = nbt.method_10537("transitPassExpire");
                    // Any type other than the two student values, including a missing one, is
                    // labelled as a commuter pass.
                    String typeStr = switch (nbt.method_10558("transitPassType")) {
                        case "student" -> "通学定期券";
                        case "student_child" -> "こども通学定期券";
                        default -> "通勤定期券";
                    };
                    // The pass counts as expired from the exact expiry millisecond onward, because
                    // the comparison is >=.
                    String validStr = (expire > 0 && System.currentTimeMillis() >= expire) ? "期限切れ" : "有効";
                    tooltip.add(class_2561.method_43473());
                    tooltip.add(class_2561.method_43470("乗車資格").method_27694(s -> s.method_36139(0x9E9E9E)).method_10852(
                            class_2561.method_43470("　" + typeStr + " / " + validStr)
                                    .method_27694(s -> s.method_10982(true).method_36139(validStr.equals("有効") ? 0x2E7D32 : 0xC62828))));
                }

                // Details appear only while class_437.method_25442() is true; otherwise the else
                // branch shows the hint to hold Shift.
                if (class_437.method_25442()) {
                    tooltip.add(class_2561.method_43473());
                    tooltip.add(class_2561.method_43470("最近の利用履歴").method_27694(s -> s.method_10982(true).method_36139(0x1565C0)));
                    // Type 9 is the NBT list tag and type 8 the string tag, matching how
                    // SuicaData.history stores its entries.
                    if (nbt.method_10573("historyLog", 9)) {
                        class_2499 historyList = nbt.method_10554("historyLog", 8);
                        // History is appended at the end, so the loop shows the newest entries in
                        // stored order: with 5 entries showCount is 3 and i runs 2, 3, 4.
                        int showCount = Math.min(historyList.size(), 3);
                        for (int i = historyList.size() - showCount; i < historyList.size(); i++) {
                            tooltip.add(class_2561.method_43470("・ " + historyList.method_10608(i)).method_27692(class_124.field_1080));
                        }
                    } else {
                        tooltip.add(class_2561.method_43470("利用履歴はありません。").method_27694(s -> s.method_36139(0x888888)));
                    }
                    tooltip.add(class_2561.method_43473());
                    tooltip.add(class_2561.method_43470("本人限定・譲渡禁止").method_27694(s -> s.method_10978(true).method_36139(0x777777)));
                    tooltip.add(class_2561.method_43470("Fenvilix Transport").method_27694(s -> s.method_36139(0x777777)));
                } else {
                    tooltip.add(class_2561.method_43473());
                    tooltip.add(class_2561.method_43470("Shiftキーで詳細情報を表示").method_27694(s -> s.method_10978(true).method_36139(0x777777)));
                }
            }
        } 
        // ==========================================
        // 状態2：未登録（新品・発行直後のSuica）
        // ==========================================
        else {
            // This view also covers a stack with no NBT at all, so every read below guards against
            // null.
            tooltip.add(class_2561.method_43470("JR EAST").method_27694(s -> s.method_10982(true).method_36139(0x008B57)));
            tooltip.add(class_2561.method_43470("Suica").method_27694(s -> s.method_36139(0xBDBDBD)));
            
            String designName = nbt != null ? nbt.method_10558("cardDesignName") : "";
            if (designName.isEmpty()) designName = "無記名Suica";
            tooltip.add(class_2561.method_43470("カードデザイン　" + designName).method_27694(s -> s.method_36139(0x58A6FF)));
            tooltip.add(class_2561.method_43473());

            tooltip.add(class_2561.method_43470("カード種別").method_27694(s -> s.method_36139(0x9E9E9E)).method_10852(
                    class_2561.method_43470("　無記名Suica").method_27694(s -> s.method_36139(0xFFFFFF))
            ));

            // With no NBT the card shows a balance of 0 and the not-issued label instead of a
            // number.
            int balance = nbt != null ? SuicaData.balance(nbt) : 0;
            String cardNo = nbt != null ? SuicaData.number(nbt) : "";

            tooltip.add(class_2561.method_43470("カード番号").method_27694(s -> s.method_36139(0x9E9E9E)).method_10852(
                    class_2561.method_43470("　" + (cardNo.isEmpty() ? "未発行" : "JE_" + cardNo)).method_27694(s -> s.method_36139(0xFFFFFF))
            ));

            tooltip.add(class_2561.method_43470("残高").method_27694(s -> s.method_36139(0x9E9E9E)).method_10852(
                    class_2561.method_43470("　" + balance + " 円").method_27694(s -> s.method_10982(true).method_36139(0x2E7D32))
            ));

            tooltip.add(class_2561.method_43473());
            tooltip.add(class_2561.method_43470("このカードはまだ登録されていません。").method_27694(s -> s.method_36139(0xFF9800)));
            tooltip.add(class_2561.method_43470("券売機で記名登録を行ってください。").method_27694(s -> s.method_36139(0x888888)));
        }

        // This check sits outside both branches, so the gate status also shows on cards owned by
        // someone else.
        if (nbt != null && nbt.method_10545("premiumGateZone")) {
            tooltip.add(class_2561.method_43470("改札状態　" + PremiumGateJourney.status(nbt))
                    .method_27692(class_124.field_1060));
        }
        // The base class lines are added last, after all the custom ones.
        super.method_7851(stack, world, tooltip, context);
    }


    /**
     * The result is always 12 digits: six from the yyMMdd date in the default time zone, then a
     * random number from 100000 to 999999.
     */
    public static String generateCardNumber() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String dateStr = sdf.format(new Date());
        int randomNum = 100000 + new Random().nextInt(900000);
        return dateStr + randomNum;
    }
}
