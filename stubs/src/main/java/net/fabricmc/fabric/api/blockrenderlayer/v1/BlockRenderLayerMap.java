// Stand-in for Fabric API's BlockRenderLayerMap: accepts the layer each block draws in; nothing draws here, so none is kept.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import net.minecraft.class_1921;
import net.minecraft.class_2248;

public final class BlockRenderLayerMap {
    public static final BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap();

    private BlockRenderLayerMap() {}

    public void putBlocks(class_1921 layer, class_2248... blocks) {}
}
