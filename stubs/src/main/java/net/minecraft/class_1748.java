// Stand-in for Minecraft 1.20.1's BedItem (class_1748), written from the mod's calls.
package net.minecraft;

public class class_1748 extends class_1747 {
    public class_1748(class_2248 block, class_1792.class_1793 settings) { super(block, settings); }
}
