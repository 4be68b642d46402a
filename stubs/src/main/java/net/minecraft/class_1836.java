// Stand-in for Minecraft 1.20.1's TooltipContext (class_1836): the context a tooltip is built in.
package net.minecraft;

public interface class_1836 {
    class_1836 BASIC = new class_1836() {};
}
