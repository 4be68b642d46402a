package com.fenvilix.transport;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;

/**
 * Server receiver for Seven Bank ATM button presses; ATMButtonPacket's disconnect hook already
 * closes this menu's session.
 */
public class SevenAtmButtonPacket {
    /**
     * Must equal the id the client sends on, or presses are never received.
     */
    public static final class_2960 ID = new class_2960("fenvilix_transport", "seven_atm_button_v2");

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ID, (server, player, handler, buf, sender) -> {
            // Read here, not inside server.execute, because the buffer is released once this
            // receiver returns.
            BankWire.Request request = BankWire.Request.read(buf);
            // Dispatched as a 7 BANK request, so only an open SevenAtmScreenHandler acts on it.
            server.execute(() -> request.dispatch(player, true));
        });
    }
}
