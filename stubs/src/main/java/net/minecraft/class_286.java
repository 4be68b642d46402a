// Stand-in for Minecraft 1.20.1's BufferRenderer (class_286): nothing rasterises, so a built buffer is dropped.
package net.minecraft;

public final class class_286 {
    private class_286() {}

    public static void method_43433(class_287.class_7433 buffer) {}
}
