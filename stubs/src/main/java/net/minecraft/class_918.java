// Stand-in for Minecraft 1.20.1's ItemRenderer (class_918): rendering is a plain stand-in, so nothing is drawn.
package net.minecraft;

public class class_918 {
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int seed) {}
}
