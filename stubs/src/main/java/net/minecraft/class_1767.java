// Stand-in for Minecraft 1.20.1's DyeColor (class_1767), written from the mod's calls: the two colours it names.
package net.minecraft;

public enum class_1767 { field_7942, field_7945 }
