/*
 * Receives bank terminal requests on channel ID and closes terminal sessions when a player
 * disconnects. Each packet is decoded on the network thread and then dispatched on the server
 * thread. The false flag passed to dispatch means only an AtmScreenHandler menu acts on these
 * requests.
 */
package com.fenvilix.transport;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;

public class ATMButtonPacket {
    public static final class_2960 ID = new class_2960("fenvilix_transport", "atm_button_v2");

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ID, (server, player, handler, buf, sender) -> {
            BankWire.Request request = BankWire.Request.read(buf);
            server.execute(() -> request.dispatch(player, false));
        });

        // Closing the session here makes every later accept or active check on it fail.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (handler.field_14140.field_7512 instanceof AtmScreenHandler atm) {
                atm.session.close();
            }
            if (handler.field_14140.field_7512 instanceof SevenAtmScreenHandler seven) {
                seven.session.close();
            }
        });
    }
}
