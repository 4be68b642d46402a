/*
 * Places a directional ATM block whose use opens the bank terminal from its block entity.
 */
package com.fenvilix.transport;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class SevenAtmBlock extends DirectionalMachineBlock implements class_2343{public SevenAtmBlock(class_4970.class_2251 settings){super(settings);}
/**
 * Only the server opens the screen, and only when the entity at pos is the ATM entity. The result
 * is success on the client and consume on the server.
 */
@Override public class_1269 method_9534(class_2680 state,class_1937 world,class_2338 pos,class_1657 player,class_1268 hand,class_3965 hit){if(!world.field_9236){class_2586 blockEntity=world.method_8321(pos);if(blockEntity instanceof SevenAtmBlockEntity atm)((class_3222)player).method_17355(atm.opening());}return class_1269.method_29236(world.field_9236);}
@Nullable @Override public class_2586 method_10123(class_2338 pos,class_2680 state){return new SevenAtmBlockEntity(pos,state);}}
