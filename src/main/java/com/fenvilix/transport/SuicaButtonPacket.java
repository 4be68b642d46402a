package com.fenvilix.transport;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;

public final class SuicaButtonPacket {
    /**
     * Must equal the id the client sends on.
     */
    public static final class_2960 ID = new class_2960("fenvilix_transport", "suica_button_v2");

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ID, (server, player, handler, buf, sender) -> {
            // Read in the order SuicaMachineScreen.request writes.
            int menu = buf.method_10816(); UUID session = buf.method_10790(); long revision = buf.readLong();
            // An unknown action name makes valueOf throw here, before anything is queued on the
            // server thread; strings are capped at 32 and 128 chars.
            SuicaFlow.Action action = SuicaFlow.Action.valueOf(buf.method_10800(32)); int value = buf.readInt(); String text = buf.method_10800(128);
            // Applied on the server thread, only to the ticket machine menu the packet was sent for.
            server.execute(() -> { if (player.field_7512 instanceof SuicaMachineScreenHandler h && h.field_7763 == menu) h.handle(session, revision, action, value, text); });
        });
    }
}
