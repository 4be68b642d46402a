// Stand-in for Minecraft 1.20.1's BufferBuilder (class_287): takes vertices and drops them.
package net.minecraft;

public class class_287 implements class_4588 {
    public void method_1328(class_293.class_5596 mode, class_293 format) {}

    public class_7433 method_1326() { return new class_7433(); }

    public static final class class_7433 {}
}
