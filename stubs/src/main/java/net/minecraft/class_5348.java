// Stand-in for Minecraft 1.20.1's StringVisitable (class_5348), written from the mod's calls.
package net.minecraft;

public interface class_5348 {
    String getString();
}
