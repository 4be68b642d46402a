// Stand-in for Minecraft 1.20.1's SlotActionType (class_1713), written from the mod's calls.
package net.minecraft;

public enum class_1713 { PICKUP, QUICK_MOVE }
