// Stand-in for Minecraft 1.20.1's Clearable (class_3829), written from the mod's calls.
package net.minecraft;

public interface class_3829 {
    void method_5448();
}
