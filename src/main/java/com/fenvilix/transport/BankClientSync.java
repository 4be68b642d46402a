/*
 * Client side of the sync channel: it applies account data sent by the server to whichever bank
 * menu is open.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_2487;

public final class BankClientSync {
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(BankWire.SYNC, (client, handler, buf, sender) -> {
            // The read order must match BankWire.send: varint menu id, token, revision, then the
            // compound.
            int id = buf.method_10816();
            UUID token = buf.method_10790();
            long revision = buf.readLong();
            class_2487 data = buf.method_10798();
            client.execute(() -> {
                // A packet meant for a menu that has since closed or changed is dropped by
                // comparing container ids.
                if (client.field_1724 == null || data == null || client.field_1724.field_7512.field_7763 != id) return;
                class_1703 menu = client.field_1724.field_7512;
                BankSession session = menu instanceof AtmScreenHandler a ? a.session : menu instanceof SevenAtmScreenHandler s ? s.session : null;
                // A lower revision is stale and is ignored. An equal one is applied again, so the
                // latest snapshot can be re-sent safely.
                if (session == null || !session.token.equals(token) || revision < session.revision) return;
                session.revision = revision;
                if (menu instanceof AtmScreenHandler a) a.apply(data);
                if (menu instanceof SevenAtmScreenHandler s) s.apply(data);
                // The screen is told only after the menu's data has been replaced.
                if (client.field_1755 instanceof BankTerminalScreen<?> screen) screen.synced();
            });
        });
    }
}
