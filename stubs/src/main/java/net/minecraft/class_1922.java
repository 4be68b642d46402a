// Stand-in for Minecraft 1.20.1's BlockView (class_1922), written from the mod's calls.
package net.minecraft;

public interface class_1922 {
    int getBottomY();
    int method_31600();
    default boolean method_31606(class_2338 pos) { return pos.method_10264() < getBottomY() || pos.method_10264() >= method_31600(); }
    class_2680 method_8320(class_2338 pos);
    class_2586 method_8321(class_2338 pos);
}
