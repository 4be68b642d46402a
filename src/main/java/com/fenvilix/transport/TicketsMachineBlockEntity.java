/*
 * Block entity behind the ticket machine that acts as its screen factory. It supplies the title,
 * builds the server-side handler and writes its block position for the client.
 */
package com.fenvilix.transport;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public class TicketsMachineBlockEntity extends class_2586 implements ExtendedScreenHandlerFactory {

    public TicketsMachineBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.TICKETS_MACHINE_BLOCK_ENTITY, pos, state);
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43470("JR東日本 | 自動券売機");
    }

    @Nullable
    @Override
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        // The handler gets no position here; the position reaches the client only through
        // writeScreenOpeningData.
        return new TicketsMachineScreenHandler(syncId, playerInventory);
    }

    @Override
    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
        buf.method_10807(this.field_11867); // GUIオープン用のブロック座標同期
    }
}
