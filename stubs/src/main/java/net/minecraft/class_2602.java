// Stand-in for Minecraft 1.20.1's ClientPlayPacketListener (class_2602), written from the mod's calls.
package net.minecraft;

/**
 * Empty here; the game's listener has one handler per packet.
 */
public interface class_2602 {}
