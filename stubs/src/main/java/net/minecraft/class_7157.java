// Stand-in for Minecraft 1.20.1's CommandRegistryAccess (class_7157): nothing the mod's commands look up.
package net.minecraft;

public class class_7157 {}
