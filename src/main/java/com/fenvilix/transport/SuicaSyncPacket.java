/*
 * Sends a ticket machine snapshot from server to client and applies it to the matching open menu.
 * sendSync writes menu id, session, revision and NBT in that order, and the receiver must read
 * them in the same order. The receiver decodes on the network thread and then moves to the client
 * thread before touching menu or screen state.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Server-to-client snapshot sync for the ticket machine screen.
 */
public final class SuicaSyncPacket {
    public static final class_2960 SYNC_ID = new class_2960("fenvilix_transport", "suica_info_sync_v2");

    public static void sendSync(class_3222 player, SuicaMachineScreenHandler menu, class_2487 snapshot) {
        class_2540 buf = PacketByteBufs.create();
        // The menu id lets the client reject packets meant for a menu that has since been closed
        // or replaced.
        buf.method_10804(menu.field_7763);
        buf.method_10797(menu.session);
        buf.writeLong(menu.revision);
        buf.method_10794(snapshot);
        ServerPlayNetworking.send(player, SYNC_ID, buf);
    }

    public static void registerClientReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(SYNC_ID, (client, handler, buf, sender) -> {
            int menuId = buf.method_10816();
            UUID session = buf.method_10790();
            long revision = buf.readLong();
            class_2487 snapshot = buf.method_10798();
            // A null tag or leftover bytes means the packet does not match the expected layout, so
            // it is dropped before any state changes.
            if (snapshot == null || buf.isReadable()) return;
            client.execute(() -> {
                // The player may have closed or switched menus between send and arrival, so the
                // current menu is checked again on the client thread.
                if (client.field_1724 == null || !(client.field_1724.field_7512 instanceof SuicaMachineScreenHandler menu) || menu.field_7763 != menuId) return;
                // Ignore snapshots from another session or older than the applied one
                if (!session.equals(menu.session) || revision < menu.revision) return;
                // An equal revision still passes the check above, so a resent snapshot is applied
                // again rather than ignored.
                menu.session = session;
                menu.revision = revision;
                menu.applySnapshot(snapshot);
                // The screen is notified only after applySnapshot, so it sees the updated menu
                // state.
                if (client.field_1755 instanceof SuicaMachineScreen screen) screen.synced();
            });
        });
    }
}
