// Stand-in for Minecraft 1.20.1's Inventory (class_1263), written from the mod's calls.
package net.minecraft;

public interface class_1263 {
    void method_5448();
    int method_5439();
    boolean method_5442();
    class_1799 method_5438(int slot);
    class_1799 method_5434(int slot, int amount);
    class_1799 method_5441(int slot);
    void method_5447(int slot, class_1799 stack);
    void method_5431();
    boolean method_5443(class_1657 player);

    default void method_5435(class_1657 player) {}
    default void method_5432(class_1657 player) {}
    default boolean method_5437(int slot, class_1799 stack) { return true; }

    default int method_18861(class_1792 item) {
        int total = 0;
        for (int i = 0; i < method_5439(); i++) if (method_5438(i).method_31574(item)) total += method_5438(i).method_7947();
        return total;
    }

    /** True while the block entity is still in its world and the player is within 8 blocks of it. */
    static boolean method_49105(class_2586 blockEntity, class_1657 player) {
        class_2338 pos = blockEntity.method_11016();
        return blockEntity.method_10997() != null && blockEntity.method_10997().method_8321(pos) == blockEntity
                && player.method_5649(pos.method_10263() + .5, pos.method_10264() + .5, pos.method_10260() + .5) <= 64;
    }
}
