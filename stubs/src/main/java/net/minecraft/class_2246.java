// Stand-in for Minecraft 1.20.1's Blocks (class_2246): air and the vanilla blocks the mod names (the mod copies settings from some and checks others).
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(new class_4970.class_2251().method_22488()) {
        @Override public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1073(); }
    });
    public static final class_2248 field_10085 = register("iron_block", new class_2248(new class_4970.class_2251()));
    public static final class_2248 field_10034 = register("chest", new class_2248(new class_4970.class_2251()));
    public static final class_2248 field_10161 = register("oak_planks", new class_2248(new class_4970.class_2251()));
    /**
     * Both beds are plain blocks in this stub, with no facing or part properties, unlike
     * Minecraft, where they are bed blocks.
     */
    public static final class_2248 field_10561 = register("red_bed", new class_2248(new class_4970.class_2251()));
    public static final class_2248 field_10019 = register("purple_bed", new class_2248(new class_4970.class_2251()));
    public static final class_2248 field_10121 = register("oak_sign", new class_2248(new class_4970.class_2251().method_22488()));
    public static final class_2248 field_10187 = register("oak_wall_sign", new class_2248(new class_4970.class_2251().method_22488()));

    private class_2246() {}

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, new class_2960(id), block);
    }
}
