// Stand-in for Minecraft 1.20.1's Properties (class_2741), written from the mod's calls.
package net.minecraft;

public final class class_2741 {
    public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);

    private class_2741() {}
}
