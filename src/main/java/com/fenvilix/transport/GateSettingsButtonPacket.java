/*
 * Registers the server receiver for gate settings button presses and passes each press to the
 * player's open settings menu.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;

public final class GateSettingsButtonPacket {
    public static final class_2960 ID = new class_2960("fenvilix_transport", "gate_settings_v2");

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ID, (server, player, handler, buf, sender) -> {
            // Fields are read as menu id, UUID token, sequence, action and enabled, so the sender
            // must write them in this order.
            int menu = buf.method_10816(); UUID token = buf.method_10790(); long seq = buf.readLong();
            int action = buf.method_10816(); boolean enabled = buf.readBoolean();
            // Runs on the server thread and forwards only if the open handler is a gate settings
            // menu whose sync id matches, so presses from a closed or replaced menu are dropped.
            server.execute(() -> { if (player.field_7512 instanceof GateSettingsScreenHandler h && h.field_7763 == menu) h.request(player, token, seq, action, enabled); });
        });
    }
}
