// Stand-in for Minecraft 1.20.1's BlockRotation (class_2470), written from the mod's calls.
package net.minecraft;

public enum class_2470 {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public class_2350 method_10503(class_2350 dir) {
        if (dir.offsetY() != 0) return dir;
        return switch (this) { case CLOCKWISE_90 -> dir.method_10170(); case CLOCKWISE_180 -> dir.method_10153(); case COUNTERCLOCKWISE_90 -> dir.method_10160(); default -> dir; };
    }
}
