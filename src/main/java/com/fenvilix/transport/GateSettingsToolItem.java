/*
 * An item with stack size 1 that, when used on an entrance or exit gate by a player passing the
 * method_5715 check, opens a gate settings session on the server with a new random token.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class GateSettingsToolItem extends class_1792
{
    public GateSettingsToolItem(class_1792.class_1793 settings){super(settings.method_7889(1));}
    @Override public class_1269 method_7884(class_1838 context)
    {
        // Returns class_1269.field_5811 without acting when there is no player or the check fails.
        class_1937 level=context.method_8045(); if(context.method_8036()==null||!context.method_8036().method_5715()) return class_1269.field_5811;
        if(!(level.method_8320(context.method_8037()).method_26204() instanceof EntranceGateBlock)&&!(level.method_8320(context.method_8037()).method_26204() instanceof ExitGateBlock)) return class_1269.field_5811;
        // The client opens nothing; the menu comes from the server.
        if(level.field_9236) return class_1269.field_5812;
        if(context.method_8036() instanceof class_3222 player)
        {
            // A fresh token on each use ties requests to this opening only.
            UUID token=UUID.randomUUID(); class_2338 pos=context.method_8037().method_10062();
            // Writes the position and then the token, the order the handler's buffer constructor
            // reads them, so both sides share the same token.
            player.method_17355(new ExtendedScreenHandlerFactory(){public class_2561 method_5476(){return class_2561.method_43470("改札機設定");}public class_1703 createMenu(int id,class_1661 inv,class_1657 p){return new GateSettingsScreenHandler(id,inv,pos,token);}public void writeScreenOpeningData(class_3222 p,class_2540 b){b.method_10807(pos);b.method_10797(token);}});
        }
        return class_1269.field_21466;
    }
}
