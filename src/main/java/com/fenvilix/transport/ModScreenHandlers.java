/*
 * Defines the screen handler types for the mod's menus and registers them in
 * class_7923.field_41187 under fenvilix_transport ids. Each ExtendedScreenHandlerType holds a
 * factory that rebuilds the handler from the sync id, the class_1661 and the extra class_2540
 * buffer that the opening side wrote. Each factory must therefore read values in the same order
 * and of the same types as they were written.
 */
package com.fenvilix.transport;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1661;
import net.minecraft.class_2378;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

public class ModScreenHandlers {
    /**
     * Reads only one value, method_10790, so the matching writer must put exactly that value in
     * the buffer.
     */
    public static final class_3917<SuicaMachineScreenHandler> SUICA_MACHINE_SCREEN_HANDLER =
            new ExtendedScreenHandlerType<>((syncId, inventory, buf) ->
                    new SuicaMachineScreenHandler(syncId, inventory, buf.method_10790()));

    /**
     * Reads the BankProfile enum before method_10790. Swapping that order on either side would
     * misread both values.
     */
    public static final class_3917<AtmScreenHandler> ATM_SCREEN_HANDLER =
            new ExtendedScreenHandlerType<>((syncId, inventory, buf) ->
                    new AtmScreenHandler(syncId, inventory, buf.method_10818(BankProfile.class), buf.method_10790()));

    // The bank profile is read only to consume it from the buffer
    private static SevenAtmScreenHandler readSeven(int id, class_1661 inv, class_2540 buf) {
        buf.method_10818(BankProfile.class);
        return new SevenAtmScreenHandler(id, inv, buf.method_10790());
    }

    public static final class_3917<SevenAtmScreenHandler> SEVEN_ATM_SCREEN_HANDLER =
            new ExtendedScreenHandlerType<>(ModScreenHandlers::readSeven);

    /**
     * The constructor reference requires ShopShelfScreenHandler to have a constructor taking the
     * sync id, class_1661 and class_2540. That constructor does its own buffer reading.
     */
    public static final class_3917<ShopShelfScreenHandler> SHOP_SHELF_SCREEN_HANDLER =
            new ExtendedScreenHandlerType<>(ShopShelfScreenHandler::new);

    public static final class_3917<PosRegisterScreenHandler> POS_REGISTER_SCREEN_HANDLER =
            new ExtendedScreenHandlerType<>((syncId, inv, buf) -> new PosRegisterScreenHandler(syncId, inv, buf));

    public static final class_3917<GateSettingsScreenHandler> GATE_SETTINGS_SCREEN_HANDLER =
            new ExtendedScreenHandlerType<>((syncId, inv, buf) -> new GateSettingsScreenHandler(syncId, inv, buf));

    // Reads the block position the ticket machine block entity writes.
    public static final class_3917<TicketsMachineScreenHandler> TICKETS_MACHINE_SCREEN_HANDLER =
            new ExtendedScreenHandlerType<>(TicketsMachineScreenHandler::new);

    /**
     * The types are created at class load but enter the registry only when this runs. The id paths
     * are set here independently of the field names, for example shop_shelf_screen and
     * pos_register_menu.
     */
    public static void registerScreenHandlers() {
        class_2378.method_10230(class_7923.field_41187, new class_2960("fenvilix_transport", "suica_machine"), SUICA_MACHINE_SCREEN_HANDLER);
        class_2378.method_10230(class_7923.field_41187, new class_2960("fenvilix_transport", "atm_screen_handler"), ATM_SCREEN_HANDLER);
        class_2378.method_10230(class_7923.field_41187, new class_2960("fenvilix_transport", "seven_atm_screen_handler"), SEVEN_ATM_SCREEN_HANDLER);
        class_2378.method_10230(class_7923.field_41187, new class_2960("fenvilix_transport", "shop_shelf_screen"), SHOP_SHELF_SCREEN_HANDLER);
        class_2378.method_10230(class_7923.field_41187, new class_2960("fenvilix_transport", "pos_register_menu"), POS_REGISTER_SCREEN_HANDLER);
        class_2378.method_10230(class_7923.field_41187, new class_2960("fenvilix_transport", "gate_settings"), GATE_SETTINGS_SCREEN_HANDLER);
        class_2378.method_10230(class_7923.field_41187, new class_2960("fenvilix_transport", "tickets_machine"), TICKETS_MACHINE_SCREEN_HANDLER);
    }
}
