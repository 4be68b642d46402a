package com.fenvilix.transport;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2586;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FenvilixTransport implements ModInitializer {
	// This logger is used to write text to the console and the log file.
	// It is considered best practice to use your mod id as the logger's name.
	// That way, it's clear which mod wrote info, warnings, and errors.

	public static final String MOD_ID = "fenvilix_transport";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Core Registrations
		ModBlockEntities.register();
		ModBlocks.registerModBlocks(); // This registers all blocks
		ModItems.registerModItems(); // This registers all items
		ModSounds.registerSounds(); // This registers all sound events

		// Screen Handlers and Networking
		ModScreenHandlers.registerScreenHandlers();
		GateSettingsButtonPacket.register();
		ATMButtonPacket.register();
		SuicaButtonPacket.register();
		SevenAtmButtonPacket.register();
		PosButtonPacket.register();
		ShelfPacketHandler.register();
		TicketsButtonPacket.register();
		ShopChestCommand.register();

		// Other Initialization

		// Initialize the EconomyManager instance on startup
		EconomyManager.getInstance();

		// Release expired shopping carts every server tick and sync carts to joining players.
		ServerTickEvents.END_SERVER_TICK.register((ShoppingCartManager::releaseExpiredCarts));
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> ShoppingCartManager.sync(handler.field_14140));
		PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> {
            // For a large display, protection checks the block entity at its root position instead
            // of the broken part.
            if (state.method_26204() instanceof LargeShopDisplayBlock display) be = level.method_8321(display.rootPos(pos, state));
			if (!level.method_8608()) {
				// This runs on the server for every player, including creative. A denied break
				// stops here before a shelf is reclaimed.
				if (!ShopProtection.canBreak(player, be)) { ShopProtection.deny(player, "このショップは他のプレイヤーが管理しています"); return false; }
				if (be instanceof ShopChestBlockEntity shelf) ShopProtection.reclaim(player, shelf);
			}
			// This second check skips creative players. It blocks breaking another owner's shop,
			// and shops with no owner can be broken.
			if (!level.method_8608() && !player.method_7337()) {
				if (be instanceof ShopChestBlockEntity shop && (shop.getOwnerUuid() != null && !player.method_5667().equals(shop.getOwnerUuid()))) {
					player.method_7353(class_2561.method_43470("このショップは他のプレイヤーが管理しています").method_27692(class_124.field_1061), true);
					return false;
				}
					// Blocks of these kinds next to a shop owned by another player cannot be broken.
					if (state.method_27852(class_2246.field_10187) || state.method_27852(class_2246.field_10121)) {
						for (class_2350 dir : class_2350.values()) {
							class_2586 neighbor = level.method_8321(pos.method_10093(dir));
							if (neighbor instanceof ShopChestBlockEntity neighborShop) {
								if (neighborShop.getOwnerUuid() != null && !player.method_5667().equals(neighborShop.getOwnerUuid())) {
									player.method_7353(class_2561.method_43470("この貨架の看板を破壊する権限がありません。").method_27692(class_124.field_1061), true);
									return false;
								}
							}
						}
					}
			}
			// Returning true lets the break go ahead; false cancels it.
			return true;
		});

		LOGGER.info("Fenvilix Transport initialized successfully.");
	}

}
