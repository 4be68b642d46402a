// Stand-in for Minecraft 1.20.1's SoundCategory (class_3419), written from the mod's calls.
package net.minecraft;

/**
 * Only this one constant here, while the real enum also holds the other sound categories.
 */
public enum class_3419 { field_15245 }
