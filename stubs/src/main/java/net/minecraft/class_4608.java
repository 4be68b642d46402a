// Stand-in for Minecraft 1.20.1's OverlayTexture (class_4608), written from the mod's calls.
package net.minecraft;

public final class class_4608 {
    public static final int field_21444 = 655360;

    private class_4608() {}
}
