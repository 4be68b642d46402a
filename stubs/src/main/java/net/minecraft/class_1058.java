// Stand-in for Minecraft 1.20.1's Sprite (class_1058): one texture filling the atlas, so frame coordinates are plain fractions.
package net.minecraft;

public class class_1058 {
    public float method_4580(double u) { return (float) (u / 16); }
    public float method_4570(double v) { return (float) (v / 16); }
}
