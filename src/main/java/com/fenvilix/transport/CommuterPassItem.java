/*
 * Item for ride passes whose tooltip is built entirely from the stack's tag: a numeric type, an
 * optional display label, an expiry time, remaining uses and an in-station flag. Using the item
 * changes nothing; it only returns the held stack through method_29237 with world.method_8608().
 * Stacks without a type tag show a single unconfigured line.
 */
package com.fenvilix.transport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public class CommuterPassItem extends class_1792 {

    public CommuterPassItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 itemStack = user.method_5998(hand);
        return class_1271.method_29237(itemStack, world.method_8608());
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        class_2487 nbt = stack.method_7969();
        
        // This header line is added first for every stack, configured or not.
        tooltip.add(class_2561.method_43470("JR EAST").method_27694(style -> style.method_10982(true).method_36139(0x008B57)));

        // Without a tag or a "type" key, only the unconfigured line follows and super is not
        // called.
        if (nbt != null && nbt.method_10545("type")) {
            int type = nbt.method_10550("type");
            
            // A displayType string replaces the built-in label for every type, and for type 2 it
            // also hides the remaining-uses line; an unknown type with no displayType shows no
            // label.
            if (nbt.method_10545("displayType")) {
                String dt = nbt.method_10558("displayType");
                tooltip.add(class_2561.method_43470(dt).method_27694(style -> style.method_10982(true).method_36139(0x86B49A)));
            } else {
                if (type == 1) {
                    tooltip.add(class_2561.method_43470("1日フリーパス (全線乗り放題)").method_27694(style -> style.method_10982(true).method_36139(0xFFD700)));
                } else if (type == 2) {
                    tooltip.add(class_2561.method_43470("10回回数券 (全線共通)").method_27694(style -> style.method_10982(true).method_36139(0x3498DB)));
                    int uses = nbt.method_10550("remainingUses");
                    // remainingUses is read without a presence check; the colour switches on
                    // whether it is above zero.
                    tooltip.add(class_2561.method_43470("残回数: " + uses + " 回").method_27694(style -> style.method_36139(uses > 0 ? 0x2ECC71 : 0xE74C3C)));
                } else if (type == 3) {
                    tooltip.add(class_2561.method_43470("通勤定期券 (7日間全線)").method_27694(style -> style.method_10982(true).method_36139(0x9B59B6)));
                } else if (type == 4) {
                    tooltip.add(class_2561.method_43470("通勤定期券 (30日間全線)").method_27694(style -> style.method_10982(true).method_36139(0xE67E22)));
                }
            }
            // Empty lines separate the label block, the validity block and the usage hint.
            tooltip.add(class_2561.method_43473());

            // Type 2 never shows an expiry, even if the tag has one. For other types, validity
            // compares the current wall-clock time in milliseconds with expireTimestamp.
            if (type != 2 && nbt.method_10545("expireTimestamp")) {
                long expire = nbt.method_10537("expireTimestamp");
                boolean isValid = System.currentTimeMillis() < expire;
                
                // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
                // thread-safe; the date is shown in the JVM's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                String dateStr = sdf.format(new Date(expire));
                
                tooltip.add(class_2561.method_43470("有効期限: " + dateStr).method_27694(style -> style.method_36139(isValid ? 0x2ECC71 : 0xE74C3C)));
                tooltip.add(class_2561.method_43470(isValid ? "ステータス: 有効" : "ステータス: 期限切れ").method_27694(style -> style.method_36139(isValid ? 0x2ECC71 : 0xE74C3C)));
            }

            // inStation is read without a presence check and picks both the status text and its
            // colour.
            boolean inStation = nbt.method_10577("inStation");
            tooltip.add(class_2561.method_43470("改札状態: " + (inStation ? "入区中" : "未入区")).method_27694(style -> style.method_36139(inStation ? 0x2E7D32 : 0x7F8C8D)));
            
            tooltip.add(class_2561.method_43473());
            tooltip.add(class_2561.method_43470("自動改札機にタッチしてご利用ください。").method_27694(style -> style.method_36139(0xAAAAAA)));
            // super only adds its lines for configured passes.
            super.method_7851(stack, world, tooltip, context);
        } else {
            tooltip.add(class_2561.method_43470("企画乗車券 (未設定)").method_27694(style -> style.method_36139(0x888888)));
        }
    }
}
