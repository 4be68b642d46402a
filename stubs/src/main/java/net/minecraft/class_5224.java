// Stand-in for Minecraft 1.20.1's CharacterVisitor (class_5224), written from the mod's calls.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    boolean accept(int index, class_2583 style, int codePoint);
}
