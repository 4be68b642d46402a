/*
 * Defines a ticket item whose use only reports success and whose tooltip shows the ticket kind,
 * fare and gate status. The kind comes from the displayType tag, or, when that is absent, from
 * which ticket item the stack is. The status text comes from PremiumGateJourney.status, and its
 * colour comes from the inStation flag.
 */
package com.fenvilix.transport;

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
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class TicketItem extends class_1792 {

    public TicketItem(class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Returns the held stack unchanged; the second argument is whether the world is
        // client-side.
        return class_1271.method_29237(stack, world.method_8608());
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 type) {
        class_2487 nbt = stack.method_7969();
        tooltip.add(class_2561.method_43470("JR EAST").method_27694(style -> style.method_10982(true).method_36139(0x8B57)));
        // Missing NBT and a missing displayType key both lead to the fallback below, which picks
        // by item the shinkansen express label, the limited express label, or the ordinary
        // magnetic ticket label.
        String rawName = nbt != null ? nbt.method_10558("displayType") : "";
        if (rawName.isEmpty()) {
            rawName = stack.method_31574(ModItems.SHINKANSEN_TICKET) ? "新幹線特急券" : stack.method_31574(ModItems.LIMITED_EXPRESS_TICKET) ? "特急券" : "普通乗車券 (磁気きっぷ)";
        }
        tooltip.add(class_2561.method_43470(rawName).method_27694(style -> style.method_36139(0xBDBDBD)));
        tooltip.add(class_2561.method_43473());
        class_5250 costLine = class_2561.method_43470("区間運賃").method_27694(style -> style.method_36139(0x9E9E9E));
        // The fare is shown as the price integer plus 円 only when the key exists, so a stored 0
        // still shows as 0 円; otherwise the unset label appears.
        String cost = nbt != null && nbt.method_10545("price") ? nbt.method_10550("price") + " 円" : "未設定";
        costLine.method_10852(class_2561.method_43470("　" + cost).method_27694(style -> style.method_10982(true).method_36139(0xFFFFFF)));
        tooltip.add(costLine);
        class_5250 statusLine = class_2561.method_43470("改札狀態").method_27694(style -> style.method_36139(0x9E9E9E));
        // inStation only picks the status colour; the text comes from PremiumGateJourney.status,
        // which receives the compound even when it is null.
        boolean isInStation = nbt != null && nbt.method_10577("inStation");
        String status = "　" + PremiumGateJourney.status(nbt);
        statusLine.method_10852(class_2561.method_43470(status).method_27694(style -> style.method_36139(isInStation ? 0x2E7D32 : 0xE64A19)));
        tooltip.add(statusLine);
        tooltip.add(class_2561.method_43473());
        // Fixed notes: the ticket is valid once on the day of travel, and it is collected at final
        // exit but not at transfer gates.
        tooltip.add(class_2561.method_43470("本券は乗車当日１回限り有効です。").method_27694(style -> style.method_36139(0xFF9800)));
        tooltip.add(class_2561.method_43470("最終出場時に回収されます。乗換改札では回収しません。").method_27694(style -> style.method_36139(0x888888)));

        super.method_7851(stack, world, tooltip, type);
    }
}
