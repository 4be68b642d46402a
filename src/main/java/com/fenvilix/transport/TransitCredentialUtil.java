/*
 * Reads credential facts from stacks and NBT: the gate permission a ticket carries, whether a
 * transit pass is still valid, and whether a card is bound to a given player.
 */
package com.fenvilix.transport;

import net.minecraft.class_1799;
import net.minecraft.class_2487;

public final class TransitCredentialUtil {
    public static final String TICKET_TYPE = "ticketType";
    public static final String ORDINARY = "ordinary";
    public static final String LIMITED_EXPRESS = "limited_express";
    public static final String SHINKANSEN = "shinkansen";

    private TransitCredentialUtil() {
    }

    public static int ticketFlag(class_1799 stack) {
        // Item identity takes priority over the ticketType tag. The tag is read through the
        // get-or-create NBT accessor, so a plain stack gains a compound here. Any other tag value,
        // including a missing one, gives the ordinary-ticket flag.
        if (stack.method_31574(ModItems.SHINKANSEN_TICKET)) return GateConfig.ALLOW_SHINKANSEN;
        if (stack.method_31574(ModItems.LIMITED_EXPRESS_TICKET)) return GateConfig.ALLOW_LIMITED_EXPRESS;
        class_2487 nbt = stack.method_7948();
        String type = nbt.method_10558(TICKET_TYPE);
        if (SHINKANSEN.equals(type)) return GateConfig.ALLOW_SHINKANSEN;
        if (LIMITED_EXPRESS.equals(type)) return GateConfig.ALLOW_LIMITED_EXPRESS;
        return GateConfig.ALLOW_ORDINARY_TICKET;
    }

    public static boolean hasActiveSuicaPass(class_2487 nbt) {
        if (!nbt.method_10577("hasTransitPass")) return false;
        long expiresAt = nbt.method_10537("transitPassExpire");
        // A stored expiry of 0 or less means the pass never expires. Otherwise it stays active
        // until the wall clock reaches the expiry: an expiry of 1000 is active at 999 ms and
        // expired at 1000.
        return expiresAt <= 0 || System.currentTimeMillis() < expiresAt;
    }

    public static boolean hasMatchingOwner(class_2487 nbt, String playerUuid) {
        // playerUuid must be non-null; the isBound flag is checked before the stored owner.
        return nbt.method_10577("isBound") && playerUuid.equals(nbt.method_10558("ownerUUID"));
    }
}
