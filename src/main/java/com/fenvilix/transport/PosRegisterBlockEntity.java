/*
 * Holds the register's owner and opens the checkout menu for a player. The owner persists in NBT
 * under OwnerUuid and is cleared on load when that key is absent. Each opening creates a fresh
 * token and sends it with the block position to the client. The menus on both sides therefore
 * share the token that request checks compare against.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

public class PosRegisterBlockEntity extends class_2586 {
    private UUID ownerUuid;
    public PosRegisterBlockEntity(class_2338 pos, class_2680 state) { super(ModBlockEntities.POS_REGISTER_BLOCK_ENTITY, pos, state); }
    public UUID getOwnerUuid() { return ownerUuid; }
    /**
     * Marks the entity dirty so the new owner is written on the next save.
     */
    public void setOwnerUuid(UUID id) { this.ownerUuid = id; method_5431(); }
    public void openCheckoutInterface(class_3222 player) {
        // A new random token per opening means requests tied to an earlier opening of the screen
        // cannot match this menu.
        UUID token = UUID.randomUUID();
        // The cart is synced before the screen opens, so the first frame can draw current
        // contents.
        ShoppingCartManager.sync(player);
        player.method_17355(new ExtendedScreenHandlerFactory() {
            @Override public class_2561 method_5476() { return class_2561.method_43470("お会計 / POS"); }
            @Override public class_1703 createMenu(int id, class_1661 inv, class_1657 p) { return new PosRegisterScreenHandler(id, inv, PosRegisterBlockEntity.this.field_11867, token); }
            @Override public void writeScreenOpeningData(class_3222 player, class_2540 buf) { buf.method_10807(PosRegisterBlockEntity.this.field_11867); buf.method_10797(token); }
        });
    }
    @Override public void method_11014(class_2487 nbt) { super.method_11014(nbt); ownerUuid = nbt.method_25928("OwnerUuid") ? nbt.method_25926("OwnerUuid") : null; }
    @Override protected void method_11007(class_2487 nbt) { super.method_11007(nbt); if (ownerUuid != null) nbt.method_25927("OwnerUuid", ownerUuid); }
}
