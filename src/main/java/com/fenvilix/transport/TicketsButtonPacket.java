package com.fenvilix.transport;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;

/**
 * Server receiver for the ticket machine's buttons; TicketsMachineScreen sends only the button id.
 */
public class TicketsButtonPacket {
    public static final class_2960 ID = new class_2960("fenvilix_transport", "tickets_button");

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ID, (server, player, handler, buf, sender) -> {
            // Read here, not inside server.execute, because the buffer is released once this
            // receiver returns; the id goes to whichever ticket machine menu is open.
            int id = buf.readInt();
            server.execute(() -> { if (player.field_7512 instanceof TicketsMachineScreenHandler menu) menu.method_7604(player, id); });
        });
    }
}
