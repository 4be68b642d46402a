// Stand-in for Minecraft 1.20.1's Items (class_1802): the vanilla items the mod names, plus a few goods to stock shops with.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 AIR = register("air", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8407 = register("paper", new class_1792(new class_1792.class_1793()));

    static {
        // Only these items exist, unlike Minecraft's full list.
        for (String id : new String[]{"apple", "bread", "cookie", "diamond", "emerald"})
            register(id, new class_1792(new class_1792.class_1793()));
    }

    private class_1802() {}

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(id), item);
    }
}
