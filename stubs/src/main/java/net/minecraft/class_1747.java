// Stand-in for Minecraft 1.20.1's BlockItem (class_1747), written from the mod's calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1747 extends class_1792 {
    private static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        BLOCK_ITEMS.put(block, this);
    }

    static class_1792 itemOf(class_2248 block) { return BLOCK_ITEMS.getOrDefault(block, class_1802.AIR); }

    @Override public class_1269 method_7884(class_1838 context) { return place(new class_1750(context)); }

    public class_1269 place(class_1750 context) {
        class_2680 state = place(block, context);
        if (state == null) return class_1269.FAIL;
        if (context.method_8036() == null || !context.method_8036().method_7337()) context.getStack().method_7934(1);
        return class_1269.method_29236(context.method_8045().field_9236);
    }

    /** Sets the block's placement state at the context's position and lets the block finish its placement; null when refused. */
    public static class_2680 place(class_2248 block, class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (!world.method_8320(pos).method_26166(context)) return null;
        class_2680 state = block.method_9605(context);
        // Unlike the real BlockItem, the state is set without checking that it can stand there or
        // is clear of entities, and no place sound plays.
        if (state == null || !world.method_8652(pos, state, 11)) return null;
        block.method_9567(world, pos, state, context.method_8036(), context.getStack());
        return state;
    }
}
