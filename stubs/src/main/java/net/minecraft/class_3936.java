// Stand-in for Minecraft 1.20.1's ScreenHandlerProvider (class_3936): a screen shown over a handler.
package net.minecraft;

public interface class_3936<T extends class_1703> {}
