// Stand-in for Minecraft 1.20.1's ServerPlayerEntity (class_3222): a player on the server, with chat and screen opening.
package net.minecraft;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3244 networkHandler = new class_3244(this);
    private int syncIdCounter;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, name);
        this.field_13995 = server;
    }

    public class_3218 method_51469() { return (class_3218) world; }

    /**
     * Only prints the text, while the real ServerPlayerEntity sends it to the player's client as a
     * chat or action bar message.
     */
    @Override public void method_7353(class_2561 message, boolean actionBar) {
        field_13995.print(getNameString() + (actionBar ? " [action bar] " : " [chat] ") + message.getString());
    }

    /** Opens the factory's screen: the server handler, then the client's copy and screen, built from the opening data. */
    @Override public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != field_7498) closeHandledScreen();
        syncIdCounter = syncIdCounter % 100 + 1;
        class_1703 handler = factory.createMenu(syncIdCounter, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        class_2540 buf = PacketByteBufs.create();
        if (factory instanceof ExtendedScreenHandlerFactory extended) extended.writeScreenOpeningData(this, buf);
        field_7512 = handler;
        class_2561 title = factory.method_5476();
        field_13995.print("[screen] " + getNameString() + " opened " + title.getString() + " (" + class_7923.field_41187.getId(handler.getType()) + ")");
        class_634 client = networkHandler.getClient();
        class_2540 data = class_2540.copyOf(buf);
        if (client != null) client.deliver(() -> client.openScreen(handler, title, data));
        handler.method_7623();
        return OptionalInt.of(syncIdCounter);
    }

    /** The server closes the open screen and tells the client. */
    public void closeHandledScreen() {
        onHandledScreenClosed();
        class_634 client = networkHandler.getClient();
        if (client != null) client.deliver(client::closeScreenFromServer);
    }

    /** The open handler closes and the player's own handler is current again. */
    public void onHandledScreenClosed() {
        class_1703 closed = field_7512;
        if (closed == field_7498) return;
        closed.method_7595(this);
        field_7512 = field_7498;
        field_13995.print("[screen] " + getNameString() + " closed");
    }

    /** Each tick: the open handler sends its updates, and a handler the player may no longer use closes. */
    public void tickScreenHandler() {
        field_7512.method_7623();
        if (field_7512 != field_7498 && !field_7512.method_7597(this)) closeHandledScreen();
    }
}
