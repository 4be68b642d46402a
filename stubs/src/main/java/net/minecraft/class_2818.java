// Stand-in for Minecraft 1.20.1's WorldChunk (class_2818): loading one is a no-op here, every chunk is present.
package net.minecraft;

public final class class_2818 {
    public static final class_2818 LOADED = new class_2818();

    private class_2818() {}
}
