// Stand-in for Minecraft 1.20.1's InventoryChangedListener (class_1265), written from the mod's calls.
package net.minecraft;

public interface class_1265 {
    void onInventoryChanged(class_1263 inventory);
}
