// Stand-in for Minecraft 1.20.1's SpriteAtlasTexture (class_1059), written from the mod's calls.
package net.minecraft;

public class class_1059 {
    public static final class_2960 field_5275 = new class_2960("textures/atlas/blocks.png");
}
