// Stand-in for Minecraft 1.20.1's RegistryKeys (class_7924), written from the mod's calls.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.root(new class_2960("dimension"));

    private class_7924() {}
}
