// Stand-in for Minecraft 1.20.1's Formatting (class_124), written from the mod's calls: the colours it names.
package net.minecraft;

public enum class_124 {
    field_1060(0x55FF55), field_1061(0xFF5555), field_1063(0x555555), field_1080(0xAAAAAA);

    final int color;

    class_124(int color) { this.color = color; }
}
