/*
 * Holds the block-entity types, each registered in the same registry under a fenvilix_transport id
 * and bound to the blocks allowed to carry it, plus an extended screen-handler type for the shop
 * shelf. Registration runs in the static initializers when the class is first loaded. Because the
 * builders read ModBlocks fields, loading this class also loads ModBlocks and registers its
 * blocks. SHOP_CHEST_BLOCK_ENTITY is shared by all five shop displays, but the extension half of
 * the two large displays creates no block entity.
 */
package com.fenvilix.transport;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

public class ModBlockEntities {
	/**
	 * The entrance and exit gates share this one type, so both create a GateBlockEntity, and the
	 * single client renderer registered for it draws both.
	 */
	public static final class_2591<GateBlockEntity> GATE_BLOCK_ENTITY = class_2378.method_10230(
			class_7923.field_41181,
			new class_2960("fenvilix_transport", "gate"),
			class_2591.class_2592.method_20528(GateBlockEntity::new,
					ModBlocks.ENTRANCE_GATE,
					ModBlocks.EXIT_GATE).method_11034(null)
	);

	// ATM の BE
	public static final class_2591<AtmBlockEntity> ATM_BLOCK_ENTITY = class_2378.method_10230(
			class_7923.field_41181,
			new class_2960("fenvilix_transport", "atm_block_entity"),
			class_2591.class_2592.method_20528(AtmBlockEntity::new,
					ModBlocks.BANK_MACHINE_MUFG,
					ModBlocks.BANK_MACHINE_SMBC).method_11034(null));

	/**
	 * This type builds a different entity class from the one the other two bank machines use, so
	 * it needs its own registration; only BANK_MACHINE_711 may carry it.
	 */
	public static final class_2591<SevenAtmBlockEntity> SEVEN_ATM_BLOCK_ENTITY = class_2378.method_10230(
			class_7923.field_41181,
			new class_2960("fenvilix_transport", "seven_atm_block_entity"),
			class_2591.class_2592.method_20528(SevenAtmBlockEntity::new,
					ModBlocks.BANK_MACHINE_711).method_11034(null));

	// 商品棚のスクリーンハンドラ（拡張バッファ付き）
	public static final class_3917<ShopShelfScreenHandler> SHOP_SHELF_SCREEN_HANDLER =
			new ExtendedScreenHandlerType<>(ShopShelfScreenHandler::new);

	// 棚/陳列ブロック共通の BlockEntity
	public static final class_2591<ShopChestBlockEntity> SHOP_CHEST_BLOCK_ENTITY = class_2378.method_10230(
			class_7923.field_41181,
			new class_2960("fenvilix_transport", "shop_chest_block_entity"),
			class_2591.class_2592.method_20528(ShopChestBlockEntity::new,
					ModBlocks.SHOP_CHEST, ModBlocks.BAKERY_DISPLAY,
					ModBlocks.CAKE_DISPLAY, ModBlocks.UPRIGHT_FRIDGE,
					ModBlocks.ISLAND_FREEZER).method_11034(null));

	// POSレジの BE
	public static final class_2591<PosRegisterBlockEntity> POS_REGISTER_BLOCK_ENTITY = class_2378.method_10230(
			class_7923.field_41181,
			new class_2960("fenvilix_transport", "pos_register_block_entity"),
			class_2591.class_2592.method_20528(PosRegisterBlockEntity::new,
					ModBlocks.POS_REGISTER).method_11034(null));

	// 旧型の自動券売機の BE
	public static final class_2591<TicketsMachineBlockEntity> TICKETS_MACHINE_BLOCK_ENTITY = class_2378.method_10230(
			class_7923.field_41181,
			new class_2960("fenvilix_transport", "tickets_machine_block_entity"),
			class_2591.class_2592.method_20528(TicketsMachineBlockEntity::new,
					ModBlocks.TICKETS_MACHINE).method_11034(null));

	/**
	 * Calling this loads the class and so runs every registration above. A second call does
	 * nothing more, since static initializers run once per class.
	 */
	public static void register() {}
}
