// Stand-in for Minecraft 1.20.1's Registries (class_7923), written from the mod's calls.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>("block", "minecraft:air");
    public static final class_7922<class_1792> field_41178 = new class_7922<>("item", "minecraft:air");
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>("block_entity_type");
    public static final class_2378<class_3917<?>> field_41187 = new class_2378<>("screen_handler");
    public static final class_2378<class_1761> field_44687 = new class_2378<>("item_group");
    public static final class_2378<class_3414> field_41172 = new class_2378<>("sound_event");

    private class_7923() {}

    static {
        // The vanilla blocks and items the mod names are registered with the registries.
        class_2246.field_10124.toString();
        class_1802.field_8407.toString();
    }
}
