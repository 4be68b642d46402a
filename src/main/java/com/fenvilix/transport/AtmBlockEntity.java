/*
 * Bank machine block entity that picks a BankProfile from the block it belongs to and returns
 * BankOpening's menu factory for it.
 */
package com.fenvilix.transport;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class AtmBlockEntity extends class_2586 {
    public AtmBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.ATM_BLOCK_ENTITY, pos, state);
    }

    public ExtendedScreenHandlerFactory opening() {
        // The 711 check runs after this choice and overrides it, so any block other than SMBC or
        // 711 falls back to MUFG.
        BankProfile profile = method_11010().method_27852(ModBlocks.BANK_MACHINE_SMBC)
                ? BankProfile.SMBC
                : BankProfile.MUFG;
        if (method_11010().method_27852(ModBlocks.BANK_MACHINE_711)) profile = BankProfile.SEVEN;
        return BankOpening.factory(profile);
    }
}
