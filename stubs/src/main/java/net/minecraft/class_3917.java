// Stand-in for Minecraft 1.20.1's ScreenHandlerType (class_3917), written from the mod's calls.
package net.minecraft;

public class class_3917<T extends class_1703> {
    public static final class_3917<class_1716> GENERIC_3X3 = class_2378.method_10230(class_7923.field_41187, new class_2960("generic_3x3"), new class_3917<>(class_1716::new));

    private final Factory<T> factory;

    public class_3917(Factory<T> factory) { this.factory = factory; }

    /** The client's copy of a handler, made when the server opens the screen. */
    public T create(int syncId, class_1661 playerInventory) { return factory.create(syncId, playerInventory); }

    @FunctionalInterface
    public interface Factory<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
