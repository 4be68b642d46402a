/*
 * Holds no state of its own and supplies a bank screen factory fixed to the SEVEN profile when the
 * block is used.
 */
package com.fenvilix.transport;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class SevenAtmBlockEntity extends class_2586{public SevenAtmBlockEntity(class_2338 pos,class_2680 state){super(ModBlockEntities.SEVEN_ATM_BLOCK_ENTITY,pos,state);}public ExtendedScreenHandlerFactory opening(){return BankOpening.factory(BankProfile.SEVEN);}}
