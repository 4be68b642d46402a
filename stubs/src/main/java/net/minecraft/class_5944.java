// Stand-in for Minecraft 1.20.1's ShaderProgram (class_5944): no shaders run here.
package net.minecraft;

public class class_5944 {}
