// Stand-in for Minecraft 1.20.1's ClientPlayerEntity (class_746): the client's copy of a player, with its own handler copy.
package net.minecraft;

public class class_746 extends class_1657 {
    private class_634 connection;

    public class_746(class_638 world, String name) { super(world, name); }

    public void setConnection(class_634 connection) { this.connection = connection; }

    /** Chat reaches the client as the server's message; here it is shown as it is. */
    @Override public void method_7353(class_2561 message, boolean actionBar) {
        class_310.method_1551().print((actionBar ? "[client action bar] " : "[client chat] ") + message.getString());
    }

    /** Closes the open screen's handler and tells the server. */
    public void closeHandledScreen() {
        int syncId = field_7512.field_7763;
        closeScreen();
        connection.closeScreenOnServer(syncId);
    }

    public void closeScreen() {
        if (field_7512 != field_7498) field_7512.method_7595(this);
        field_7512 = field_7498;
    }
}
