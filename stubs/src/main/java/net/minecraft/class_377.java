// Stand-in for Minecraft 1.20.1's FontStorage (class_377): a named font; glyphs are not loaded, every character is the same width.
package net.minecraft;

public class class_377 {
    private final class_2960 id;

    public class_377(class_2960 id) { this.id = id; }

    public class_2960 getId() { return id; }
}
