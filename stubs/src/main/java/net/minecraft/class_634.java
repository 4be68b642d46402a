// Stand-in for Minecraft 1.20.1's ClientPlayNetworkHandler: the client's end of one player's connection.
// While another player is the one at the client, what arrives waits here until this player is switched back to.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class class_634 {
    private final class_3244 server;
    private final class_746 player;
    private final Queue<Runnable> waiting = new ArrayDeque<>();
    /** The screen this player has open at the client. */
    class_437 screen;

    public class_634(class_3244 server, class_746 player) {
        this.server = server;
        this.player = player;
        server.connect(this);
    }

    public class_746 getPlayer() { return player; }
    public class_3222 getServerPlayer() { return server.field_14140; }

    private boolean active() { return class_310.method_1551().getConnection() == this; }

    /** Runs what the server sent now if this player is at the client, else when they are next. */
    public void deliver(Runnable arrival) {
        if (active()) arrival.run(); else waiting.add(arrival);
    }

    public void flushWaiting() {
        for (Runnable r; (r = waiting.poll()) != null; ) r.run();
    }

    void receive(class_2960 channel, class_2540 buf) {
        ClientPlayNetworking.PlayChannelHandler handler = ClientPlayNetworking.receiver(channel);
        if (handler != null) handler.receive(class_310.method_1551(), this, buf, (id, b) -> sendPacket(id, b));
    }

    /** A packet to the server: its bytes are copied into a fresh buffer for the server's receiver. */
    public void sendPacket(class_2960 channel, class_2540 buf) { server.receive(channel, class_2540.copyOf(buf)); }

    /** The server opened a screen: the client's handler is made from the opening data and its screen shown. */
    void openScreen(class_1703 serverHandler, class_2561 title, class_2540 data) {
        class_3917<?> type = serverHandler.getType();
        class_1703 handler = type instanceof net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType<?> extended
                ? extended.create(serverHandler.field_7763, player.method_31548(), data)
                : type.create(serverHandler.field_7763, player.method_31548());
        player.field_7512 = handler;
        serverHandler.setClientCopy(handler);
        serverHandler.method_7623();
        class_310.method_1551().setScreen(class_3929.create(type, handler, player.method_31548(), title));
    }

    /** The client closed its screen: the server is told. */
    void closeScreenOnServer(int syncId) {
        class_3222 p = server.field_14140;
        if (p.field_7512.field_7763 == syncId) p.onHandledScreenClosed();
    }

    void closeScreenFromServer() {
        player.closeScreen();
        if (class_310.method_1551().field_1755 instanceof class_465<?>) class_310.method_1551().setScreen(null);
    }

    /** A click on a slot of the open screen, done on the server's handler and sent back. */
    public void clickSlot(int syncId, int slot, int button, class_1713 action) {
        class_3222 p = server.field_14140;
        if (p.field_7512.field_7763 != syncId) return;
        p.field_7512.method_7593(slot, button, action, p);
        p.field_7512.method_7623();
    }

}
