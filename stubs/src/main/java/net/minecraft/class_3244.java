// Stand-in for Minecraft 1.20.1's ServerPlayNetworkHandler (class_3244): the server's end of a player's connection.
package net.minecraft;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class class_3244 {
    public final class_3222 field_14140;
    private class_634 client;

    public class_3244(class_3222 player) { this.field_14140 = player; }

    public class_634 getClient() { return client; }
    public void connect(class_634 client) { this.client = client; }

    /** A packet to the client: its bytes are copied into a fresh buffer for the client's receiver. */
    public void sendPacket(class_2960 channel, class_2540 buf) {
        class_2540 copy = class_2540.copyOf(buf);
        if (client != null) client.deliver(() -> client.receive(channel, copy));
    }

    /** A packet from the client, handed to the server receiver for its channel. */
    public void receive(class_2960 channel, class_2540 buf) {
        ServerPlayNetworking.PlayChannelHandler handler = ServerPlayNetworking.receiver(channel);
        if (handler != null) handler.receive(field_14140.field_13995, field_14140, this, buf, (id, b) -> sendPacket(id, b));
        else field_14140.field_13995.print("[network] no server receiver for " + channel);
    }
}
