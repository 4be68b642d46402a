// Stand-in for Minecraft 1.20.1's AbstractBlock (class_4970), written from the mod's calls.
package net.minecraft;

import java.util.Map;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) { this.settings = settings; }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.fullCube(); }

    /**
     * Minecraft gives an empty collision shape to blocks set without collision; this stub has no
     * such setting and always uses the outline shape.
     */
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return method_9530(state, world, pos, context); }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) { return class_1269.field_5811; }

    /** The old state is gone from the world; a block entity left behind by another block is removed. */
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (!state.method_27852(newState.method_26204())) world.removeBlockEntity(pos);
    }

    /** A neighbour changed; the state to keep (unchanged here). */
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) { return state; }

    public class_2680 method_9598(class_2680 state, class_2470 rotation) { return state; }
    public class_2680 method_9569(class_2680 state, class_2415 mirror) { return state; }
    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {}
    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    public static class class_2251 {
        boolean opaque = true;

        /** Settings copied from the given block's settings. */
        public static class_2251 method_9630(class_4970 block) {
            class_2251 copy = new class_2251();
            copy.opaque = block.settings.opaque;
            return copy;
        }

        public class_2251 method_22488() { opaque = false; return this; }
    }

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) { super(block, values); }

        public class_2248 method_26204() { return owner; }
        public boolean method_27852(class_2248 block) { return owner == block; }
        /** Only air gives way to a placed block. */
        public boolean method_26166(class_1750 context) { return owner == class_2246.field_10124; }
        public class_2680 method_26186(class_2470 rotation) { return owner.method_9598((class_2680) this, rotation); }
    }
}
