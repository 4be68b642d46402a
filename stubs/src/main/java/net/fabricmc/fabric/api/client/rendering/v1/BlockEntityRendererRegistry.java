// Stand-in for Fabric API's BlockEntityRendererRegistry: accepts a renderer factory for a block entity type; nothing draws here, so none is kept.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_5614;

public final class BlockEntityRendererRegistry {
    private BlockEntityRendererRegistry() {}

    public static <E extends class_2586> void register(class_2591<E> type, class_5614<? super E> factory) {}
}
