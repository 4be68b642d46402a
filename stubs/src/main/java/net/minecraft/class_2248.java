// Stand-in for Minecraft 1.20.1's Block (class_2248), written from the mod's calls.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        field_10647 = builder.build(class_2680::new);
        defaultState = field_10647.method_11664();
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {}

    protected final void method_9590(class_2680 state) { defaultState = state; }
    public final class_2680 method_9564() { return defaultState; }

    public class_2680 method_9605(class_1750 context) { return method_9564(); }

    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {}

    /** The player is breaking the block, before it goes. */
    public void method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {}

    /** An entity landed on the block: it stops falling. */
    public void method_9502(class_1922 world, class_1297 entity) {
        class_243 v = entity.method_18798();
        entity.method_18800(v.field_1352, 0, v.field_1350);
    }

    /** A shape from pixel coordinates (0-16). */
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_259.method_1081(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** The item registered as this block's block item, or air. */
    @Override public class_1792 asItem() { return class_1747.itemOf(this); }

    @Override public String toString() { return "Block{" + class_7923.field_41175.getId(this) + "}"; }
}
