/*
 * Creates the items and creative tabs declared here and registers them through
 * class_2378.method_10230, all as static field initializers, so registration runs once, top to
 * bottom, when the class is first initialized. Custom item classes, plain class_1792 instances and
 * class_1747 or class_1748 wrappers around ModBlocks fields go into the class_7923.field_41178
 * registry. The four FabricItemGroup tabs go into class_7923.field_44687. Each tab's icon supplier
 * and entries callback are lambdas, so the fields they name are read when the lambdas are invoked,
 * not when the tab is built.
 */
package com.fenvilix.transport;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1747;
import net.minecraft.class_1748;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Nothing is registered until the class is first touched; calling the empty registerModItems is
 * enough to trigger that. Block-backed entries read ModBlocks fields eagerly, which makes Java
 * initialize ModBlocks first if it has not been already, so those fields must already hold their
 * blocks at that point.
 */
public class ModItems {
    // Transport Items
    public static final class_1792 SUICA_CARD = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "suica_card"), new SuicaCardItem(new class_1792.class_1793().method_7889(1)));
    /**
     * TICKET, LIMITED_EXPRESS_TICKET and SHINKANSEN_TICKET are three separate TicketItem instances
     * with identical settings. Code that tells them apart has only the registered object or its id
     * to go on.
     */
    public static final class_1792 TICKET = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "ticket"), new TicketItem(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 LIMITED_EXPRESS_TICKET = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "limited_express_ticket"), new TicketItem(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 SHINKANSEN_TICKET = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "shinkansen_ticket"), new TicketItem(new class_1792.class_1793().method_7889(1)));

    /**
     * COMMUTER_PASS has its own class, CommuterPassItem, and is listed in the transport tab rather
     * than with the bank entries.
     */
    public static final class_1792 COMMUTER_PASS = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "commuter_pass"), new CommuterPassItem(new class_1792.class_1793().method_7889(1)));
    /**
     * VISA_CARD is declared among the transport entries, but only the bank tab lists it.
     */
    public static final class_1792 VISA_CARD = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "visa_card"), new VisaCardItem(new class_1792.class_1793().method_7889(1)));
    /**
     * WALLET is the last entry of the bank tab, added after the yen items.
     */
    public static final class_1792 WALLET = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "wallet"), new WalletItem(new class_1792.class_1793().method_7889(1)));

    // Custom Currency Items
    public static final class_1792 YEN_1 = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "1yen"), new class_1792(new class_1792.class_1793()));
    /**
     * The yen entries are built directly from class_1792 with default settings. Nothing in this
     * file ties a denomination to a number; the id path is the only difference between them.
     */
    public static final class_1792 YEN_10 = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "10yen"), new class_1792(new class_1792.class_1793()));
    public static final class_1792 YEN_50 = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "50yen"), new class_1792(new class_1792.class_1793()));
    public static final class_1792 YEN_100 = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "100yen"), new class_1792(new class_1792.class_1793()));
    public static final class_1792 YEN_500 = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "500yen"), new class_1792(new class_1792.class_1793()));
    public static final class_1792 YEN_1000 = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "1000yen"), new class_1792(new class_1792.class_1793()));
    public static final class_1792 YEN_5000 = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "5000yen"), new class_1792(new class_1792.class_1793()));
    public static final class_1792 YEN_10000 = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "10000yen"), new class_1792(new class_1792.class_1793()));

    // Machines & Gates
    public static final class_1792 ENTRANCE_GATE_ITEM = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "entrance_gate"), new class_1747(ModBlocks.ENTRANCE_GATE, new class_1792.class_1793()));
    /**
     * Gate and machine entries wrap a ModBlocks field in class_1747. That field is read while this
     * initializer runs rather than inside a lambda, so it must not still be null.
     */
    public static final class_1792 EXIT_GATE_ITEM = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "exit_gate"), new class_1747(ModBlocks.EXIT_GATE, new class_1792.class_1793()));
    /**
     * GATE_SETTINGS_TOOL uses the custom GateSettingsToolItem with default settings; unlike the
     * cards, its settings get no method_7889 call.
     */
    public static final class_1792 GATE_SETTINGS_TOOL = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "gate_settings_tool"), new GateSettingsToolItem(new class_1792.class_1793()));
    public static final class_1792 SUICA_MACHINE = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "suica_machine"), new class_1747(ModBlocks.SUICA_MACHINE, new class_1792.class_1793()));
    /**
     * The two bank machine entries differ only in the ModBlocks field they wrap and their id path.
     */
    public static final class_1792 BANK_MACHINE_MUFG = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "bank_machine_mufg"), new class_1747(ModBlocks.BANK_MACHINE_MUFG, new class_1792.class_1793()));
    public static final class_1792 BANK_MACHINE_SMBC = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "bank_machine_smbc"), new class_1747(ModBlocks.BANK_MACHINE_SMBC, new class_1792.class_1793()));
    /**
     * TRANSPORT_ICON and BANK_ICON are plain entries that no tab here lists. They serve as the
     * icon stacks built by the transport and bank tab suppliers.
     */
    public static final class_1792 TRANSPORT_ICON = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "transport_icon"), new class_1792(new class_1792.class_1793()));
    public static final class_1792 BANK_ICON = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "bank_icon"), new class_1792(new class_1792.class_1793()));
    // Convenience store blocks
    public static final class_1792 BANK_MACHINE_711_ITEM = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "bank_machine_711"), new class_1747(ModBlocks.BANK_MACHINE_711, new class_1792.class_1793()));
    /**
     * Convenience-store entries follow the same class_1747 pattern. Their field names end in _ITEM
     * while their id paths do not, so the registered id differs from the field name.
     */
    public static final class_1792 SHOP_CHEST_ITEM = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "shop_chest"), new class_1747(ModBlocks.SHOP_CHEST, new class_1792.class_1793()));
    public static final class_1792 BAKERY_DISPLAY_ITEM = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "bakery_display"), new class_1747(ModBlocks.BAKERY_DISPLAY, new class_1792.class_1793()));
    public static final class_1792 CAKE_DISPLAY_ITEM = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "cake_display"), new class_1747(ModBlocks.CAKE_DISPLAY, new class_1792.class_1793()));
    public static final class_1792 UPRIGHT_FRIDGE_ITEM = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "upright_fridge"), new class_1747(ModBlocks.UPRIGHT_FRIDGE, new class_1792.class_1793()));
    public static final class_1792 ISLAND_FREEZER_ITEM = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "island_freezer"), new class_1747(ModBlocks.ISLAND_FREEZER, new class_1792.class_1793()));
    public static final class_1792 POS_REGISTER_ITEM = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "pos_register"), new class_1747(ModBlocks.POS_REGISTER, new class_1792.class_1793()));

    // Furniture Items
    public static final class_1792 COZY_BED = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "cozy_bed"), new class_1748(ModBlocks.COZY_BED, new class_1792.class_1793().method_7889(1)));
    /**
     * Both beds are wrapped in class_1748 instead of class_1747 and get method_7889(1) on their
     * settings. They are the only entries of the furniture tab, and COZY_BED also provides its
     * icon.
     */
    public static final class_1792 LAVENDER_BED = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "lavender_bed"), new class_1748(ModBlocks.LAVENDER_BED, new class_1792.class_1793().method_7889(1)));

    // Creative Tab
    public static final class_1761 FURNITURE_TAB = class_2378.method_10230(class_7923.field_44687,
            new class_2960("fenvilix_transport", "furniture_tab"),
            FabricItemGroup.builder()
                    .method_47321(class_2561.method_43471("itemGroup.fenvilix_transport.furniture_tab"))
                    .method_47320(() -> new class_1799(ModItems.COZY_BED))
                    .method_47317((context, entries) -> {
                        // Entries appear in the tab in the order they are added here, so COZY_BED
                        // shows before LAVENDER_BED.
                        entries.method_45421(COZY_BED);
                        entries.method_45421(LAVENDER_BED);
                    })
                    .method_47324());

    // Suica Gate Posts
    public static final class_1792 SUICA_ENTRY_POST = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "suica_entry_post"), new class_1747(ModBlocks.SUICA_ENTRY_POST, new class_1792.class_1793()));
    /**
     * The post entries are declared after FURNITURE_TAB but before TRANSPORT_TAB, which lists
     * them. Because the entries lambda reads fields lazily, their place among the fields does not
     * change the tab.
     */
    public static final class_1792 SUICA_EXIT_POST = class_2378.method_10230(class_7923.field_41178,
            new class_2960("fenvilix_transport", "suica_exit_post"), new class_1747(ModBlocks.SUICA_EXIT_POST, new class_1792.class_1793()));

    /**
     * TRANSPORT_TAB takes its icon from TRANSPORT_ICON, which it does not list, so the icon entry
     * stays out of the tab's contents.
     */
    public static final class_1761 TRANSPORT_TAB = class_2378.method_10230(class_7923.field_44687,
            new class_2960("fenvilix_transport", "transport_tab"),
            FabricItemGroup.builder()
                    .method_47321(class_2561.method_43471("itemGroup.fenvilix_transport.transport_tab"))
                    .method_47320(() -> new class_1799(ModItems.TRANSPORT_ICON))
                    .method_47317((displayContext, entries) -> {
                        // The four ticket and card entries open the list in this order.
                        entries.method_45421(SUICA_CARD);
                        entries.method_45421(TICKET);
                        entries.method_45421(LIMITED_EXPRESS_TICKET);
                        entries.method_45421(SHINKANSEN_TICKET);

                        // The blank line above only groups the source. The tab gets one continuous
                        // list, with the pass, machine, gates, posts and tool following the four
                        // entries above.
                        entries.method_45421(COMMUTER_PASS);
                        entries.method_45421(SUICA_MACHINE);
                        entries.method_45421(ENTRANCE_GATE_ITEM);
                        entries.method_45421(EXIT_GATE_ITEM);
                        entries.method_45421(SUICA_ENTRY_POST);
                        entries.method_45421(SUICA_EXIT_POST);
                        // The settings tool is added last, so it sits at the end of the transport
                        // tab.
                        entries.method_45421(GATE_SETTINGS_TOOL);
                    })
                    .method_47324());

    /**
     * CONVENIENCE_TAB takes its icon from BANK_MACHINE_711_ITEM, which is also its first entry.
     * The transport and bank tabs, by contrast, use icon entries that they do not list.
     */
    public static final class_1761 CONVENIENCE_TAB = class_2378.method_10230(class_7923.field_44687,
            new class_2960("fenvilix_transport", "convenience_tab"),
            FabricItemGroup.builder()
                    .method_47321(class_2561.method_43471("itemGroup.fenvilix_transport.convenience_tab"))
                    .method_47320(() -> new class_1799(ModItems.BANK_MACHINE_711_ITEM))
                    .method_47317((displayContext, entries) -> {
                        entries.method_45421(BANK_MACHINE_711_ITEM);
                        entries.method_45421(SHOP_CHEST_ITEM);
                        entries.method_45421(BAKERY_DISPLAY_ITEM);
                        entries.method_45421(CAKE_DISPLAY_ITEM);
                        entries.method_45421(UPRIGHT_FRIDGE_ITEM);
                        entries.method_45421(ISLAND_FREEZER_ITEM);
                        entries.method_45421(POS_REGISTER_ITEM);
                    })
                    .method_47324());

    /**
     * BANK_TAB lists the visa card and the two bank machines, then the yen entries and the wallet.
     * Its icon is BANK_ICON, which it does not list.
     */
    public static final class_1761 BANK_TAB = class_2378.method_10230(class_7923.field_44687,
            new class_2960("fenvilix_transport", "bank_tab"),
            FabricItemGroup.builder()
                    .method_47321(class_2561.method_43471("itemGroup.fenvilix_transport.bank_tab"))
                    .method_47320(() -> new class_1799(ModItems.BANK_ICON))
                    .method_47317((displayContext, entries) -> {
                        entries.method_45421(VISA_CARD);
                        entries.method_45421(BANK_MACHINE_MUFG);
                        entries.method_45421(BANK_MACHINE_SMBC);
                        // The yen entries are added in ascending order of the number in their id
                        // path, and that is the order they show in the tab.
                        entries.method_45421(YEN_1);
                        entries.method_45421(YEN_10);
                        entries.method_45421(YEN_50);
                        entries.method_45421(YEN_100);
                        entries.method_45421(YEN_500);
                        entries.method_45421(YEN_1000);
                        entries.method_45421(YEN_5000);
                        entries.method_45421(YEN_10000);
                        entries.method_45421(WALLET);
                    })
                    .method_47324());

    /**
     * Empty: calling it forces class initialization, which runs every registration above. A later
     * call does nothing more, since a class is initialized only once.
     */
    public static void registerModItems() {
    }
}
