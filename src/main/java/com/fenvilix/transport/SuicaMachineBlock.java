/*
 * Directional ticket machine block that opens its screen handler on the server when used. Each use
 * makes a fresh random session UUID. That UUID is given to the server-side
 * SuicaMachineScreenHandler and also written into the opening data, so both sides hold the same
 * value. SuicaSyncPacket later drops snapshots whose session does not match. The field_11177
 * property is registered in method_9515, set by default in the constructor and set from the
 * placement context in method_9605.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public class SuicaMachineBlock extends class_2383 {
    public SuicaMachineBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state fixes field_11177 to field_11043, so the property always has a value
        // before placement overrides it.
        this.method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // On the client side nothing opens; only the server branch creates the menu.
        if (world.field_9236) {
            return class_1269.field_5812;
        } else if (player instanceof class_3222 serverPlayer) {
            // A new UUID per interaction keeps snapshots from an earlier opening of the same
            // machine from matching this menu.
            UUID session = UUID.randomUUID();
            ExtendedScreenHandlerFactory factory = new ExtendedScreenHandlerFactory() {
                @Override public class_2561 method_5476() { return class_2561.method_43470("JR東日本 | 自動券売機"); }
                @Override public class_1703 createMenu(int id, class_1661 inventory, class_1657 p) { return new SuicaMachineScreenHandler(id, inventory, session); }
                // The same session is written here, so the client-side handler can compare
                // incoming sync packets against it.
                @Override public void writeScreenOpeningData(class_3222 p, class_2540 buf) { buf.method_10797(session); }
            };
            serverPlayer.method_17355(factory);
        }
        // A server-side user that is not a class_3222 gets this result too, but no screen opens
        // for it.
        return class_1269.field_21466;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Placement sets field_11177 to the reverse (method_10153) of context.method_8042().
        return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }
}
