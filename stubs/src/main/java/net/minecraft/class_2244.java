// Stand-in for Minecraft 1.20.1's BedBlock (class_2244): a foot and a head half, the head on the facing side; no sleeping.
package net.minecraft;

public abstract class class_2244 extends class_2383 implements class_2343 {
    public static final class_2754<class_2742> field_9967 = class_2754.method_11850("part", class_2742.class);

    public class_2244(class_1767 color, class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_9967, class_2742.FOOT));
    }

    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11177, field_9967); }

    /** Faces the way the player looks, with room for the head in front. */
    @Override public class_2680 method_9605(class_1750 context) {
        class_2350 facing = context.method_8042();
        class_2338 head = context.method_8037().method_10093(facing);
        return context.method_8045().method_8320(head).method_26166(context) ? method_9564().method_11657(field_11177, facing) : null;
    }

    @Override public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        world.method_8652(pos.method_10093(state.method_11654(field_11177)), state.method_11657(field_9967, class_2742.field_12560), 3);
    }

    /** A half whose partner is gone turns to air. */
    @Override public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighbor, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        class_2350 facing = state.method_11654(field_11177);
        class_2350 towardPartner = state.method_11654(field_9967) == class_2742.FOOT ? facing : facing.method_10153();
        if (direction == towardPartner)
            return neighbor.method_27852(this) && neighbor.method_11654(field_9967) != state.method_11654(field_9967) ? state : class_2246.field_10124.method_9564();
        return super.method_9559(state, direction, neighbor, world, pos, neighborPos);
    }

    /** A falling entity bounces back up at half its speed. */
    @Override public void method_9502(class_1922 world, class_1297 entity) {
        class_243 v = entity.method_18798();
        // Bounces at half speed here; Minecraft's bed uses 0.66, scaled by 0.8 for non-living
        // entities.
        if (entity.method_21750() || v.field_1351 >= 0) super.method_9502(world, entity);
        else entity.method_18800(v.field_1352, -v.field_1351 * 0.5, v.field_1350);
    }
}
