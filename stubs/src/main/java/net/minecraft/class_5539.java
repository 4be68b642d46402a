// Stand-in for Minecraft 1.20.1's HeightLimitView (class_5539), written from the mod's calls.
package net.minecraft;

public interface class_5539 {
    int getBottomY();
    int method_31600();

    default boolean method_31606(class_2338 pos) { return pos.method_10264() < getBottomY() || pos.method_10264() >= method_31600(); }
}
