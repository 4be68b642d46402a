// Stand-in for Minecraft 1.20.1's ShapeContext (class_3726), written from the mod's calls.
package net.minecraft;

public interface class_3726 {
    class_3726 ABSENT = new class_3726() {};

    static class_3726 absent() { return ABSENT; }
}
