// Stand-in for Minecraft 1.20.1's FontStorage (class_377): a font; glyphs are not loaded, every character is the same width.
package net.minecraft;

public class class_377 {}
