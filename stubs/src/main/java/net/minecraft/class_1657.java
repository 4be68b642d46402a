// Stand-in for Minecraft 1.20.1's PlayerEntity (class_1657), written from the mod's calls.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    public final class_1723 field_7498;
    public class_1703 field_7512;

    protected class_1657(class_1937 world, String name) {
        // The UUID comes from the name alone, as offline servers derive it; Minecraft takes it
        // from the game profile.
        super(world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        this.name = name;
        field_7498 = new class_1723(inventory);
        field_7512 = field_7498;
    }

    public String getNameString() { return name; }
    @Override public class_2561 method_5477() { return class_2561.method_43470(name); }

    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    public boolean method_7337() { return abilities.field_7477; }

    @Override public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.MAIN_HAND ? inventory.getMainHandStack() : inventory.method_5438(class_1661.OFF_HAND_SLOT);
    }

    /** Shows a message in chat, or above the hotbar when actionBar is set. */
    public abstract void method_7353(class_2561 message, boolean actionBar);

    @Override public void method_43496(class_2561 message) { method_7353(message, false); }

    /** Only the server opens screens. */
    public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }

    /** Throws the stack into the world in front of the player. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960() || !(world instanceof class_3218 server)) return null;
        return server.spawnItem(getX(), getY() + 1.5, getZ(), stack);
    }
}
