// Stand-in for Minecraft 1.20.1's SlotActionType (class_1713), written from the mod's calls.
package net.minecraft;

/** PICKUP (a click), QUICK_MOVE (a shift-click), SWAP (a number key over a slot: the button is the hotbar slot). */
public enum class_1713 { field_7790, field_7794, field_7791 }
