/*
 * Wire format and routing for bank traffic. Request is the client-to-server message: varint menu
 * id, session token, revision, action, slot, card (at most 64 chars), target (at most 16 chars)
 * and amount, and read and write must keep that order. send pushes the account snapshot back on
 * SYNC, and BankClientSync reads it.
 */
package com.fenvilix.transport;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class BankWire {
    public static final class_2960 SYNC = new class_2960("fenvilix_transport", "bank_sync_v2");

    /**
     * An action of BankSession.SYNC (-1) asks only for a fresh sync.
     */
    public record Request(int menu, UUID session, long revision, int action, int slot, String card, String target, int amount) {
        public static Request read(class_2540 buf) {
            return new Request(buf.method_10816(), buf.method_10790(), buf.readLong(), buf.readInt(), buf.readInt(),
                    buf.method_10800(64), buf.method_10800(16), buf.readInt());
        }

        public void write(class_2540 buf) {
            buf.method_10804(menu); buf.method_10797(session); buf.writeLong(revision); buf.writeInt(action); buf.writeInt(slot);
            buf.method_10788(card, 64); buf.method_10788(target, 16); buf.writeInt(amount);
        }

        public void dispatch(class_3222 player, boolean seven) {
            // A request for a menu that is no longer open is dropped before any handler sees it.
            if (player.field_7512.field_7763 != menu) return;
            // The seven flag, not only the menu type, picks the handler, so a request for one kind
            // of terminal is ignored by the other.
            if (seven && player.field_7512 instanceof SevenAtmScreenHandler s) s.handle(player, session, revision, action, slot, card, target, amount);
            if (!seven && player.field_7512 instanceof AtmScreenHandler a) a.handle(player, session, revision, action, slot, card, target, amount);
        }
    }

    public static void send(class_3222 player, class_1703 menu, BankSession session, class_2487 data) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        // The revision written is the session's current value, which is already past any request
        // accept has just taken.
        buf.method_10804(menu.field_7763); buf.method_10797(session.token); buf.writeLong(session.revision); buf.method_10794(data);
        ServerPlayNetworking.send(player, SYNC, buf);
    }
}
