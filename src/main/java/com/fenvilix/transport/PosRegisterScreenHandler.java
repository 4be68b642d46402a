/*
 * Slotless register menu that the server uses to gate requests. A request is accepted only while
 * the menu is usable, is the player's current menu and carries the token of this opening. Its
 * sequence number must also be exactly one past the last accepted one, which is then stored. With
 * revision at 3, only 4 is accepted, so repeated or skipped numbers are rejected.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public class PosRegisterScreenHandler extends class_1703 {
    public final UUID token; public long revision; private final class_1657 owner; private final class_2338 pos; private boolean closed;
    /**
     * Without opening data, the position falls back to the player's own block position, or the
     * origin when the inventory has no player.
     */
    public PosRegisterScreenHandler(int syncId, class_1661 inv) { this(syncId, inv, inv.field_7546 == null ? class_2338.field_10980 : inv.field_7546.method_24515(), UUID.randomUUID()); }
    public PosRegisterScreenHandler(int syncId, class_1661 inv, class_2338 pos, UUID token) { super(ModScreenHandlers.POS_REGISTER_SCREEN_HANDLER, syncId); this.owner = inv.field_7546; this.pos = pos; this.token = token; }
    public PosRegisterScreenHandler(int syncId, class_1661 inv, class_2540 buf) { this(syncId, inv, buf.method_10811(), buf.method_10790()); }
    public boolean accept(class_1657 player, UUID token, long seq) { if (!method_7597(player) || player.field_7512 != this || !this.token.equals(token) || seq != revision + 1) return false; revision = seq; return true; }
    /**
     * A squared distance of at most 64 means within 8 blocks of the block's centre.
     */
    @Override public boolean method_7597(class_1657 player) { return !closed && player == owner && player.method_5649(pos.method_10263()+.5, pos.method_10264()+.5, pos.method_10260()+.5) <= 64 && player.method_37908().method_8321(pos) instanceof PosRegisterBlockEntity; }
    /**
     * Shift-clicking moves nothing, since the menu has no slots.
     */
    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    /**
     * Setting closed makes every later usability check fail, so requests after closing are
     * refused.
     */
    @Override public void method_7595(class_1657 player) { closed = true; super.method_7595(player); }
}
