/*
 * Declares each block as a static final field, registered under a fenvilix_transport id when the
 * class loads. Every entry applies method_22488 to settings derived from a base block in
 * class_2246. Fields initialize from top to bottom, so registration follows declaration order, and
 * ModBlockEntities reads several of these fields as it loads. registerModBlocks has an empty body,
 * so calling it only loads the class and runs the registrations.
 */
package com.fenvilix.transport;

import net.minecraft.class_1767;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public class ModBlocks {
	/**
	 * Entrance and exit gates are separate block classes, but ModBlockEntities binds both to one
	 * shared block-entity type.
	 */
	public static final class_2248 ENTRANCE_GATE = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "entrance_gate"),
			new EntranceGateBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488())
	);
	public static final class_2248 EXIT_GATE = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "exit_gate"),
			new ExitGateBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488())
	);
	public static final class_2248 SUICA_MACHINE = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "suica_machine"),
			new SuicaMachineBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488())
	);
	/**
	 * The two bank machines share the DirectionalMachineBlock class, the same base settings and
	 * ATM_BLOCK_ENTITY; here they differ only by registry id.
	 */
	public static final class_2248 BANK_MACHINE_MUFG = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "bank_machine_mufg"),
			new DirectionalMachineBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488())
	);
	public static final class_2248 BANK_MACHINE_SMBC = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "bank_machine_smbc"),
			new DirectionalMachineBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488())
	);

	// セブン銀行ATM
	public static final class_2248 BANK_MACHINE_711 = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "bank_machine_711"),
			new SevenAtmBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488())
	);

	// 物販ショップ陳列ブロック
	public static final class_2248 SHOP_CHEST = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "shop_chest"),
			new ShopChestBlock(class_4970.class_2251.method_9630(class_2246.field_10034).method_22488())
	);
	/**
	 * SHOP_CHEST, BAKERY_DISPLAY and CAKE_DISPLAY are single-cell ShopChestBlock instances that
	 * differ only in id and base block. Each appears in the block list of SHOP_CHEST_BLOCK_ENTITY.
	 */
	public static final class_2248 BAKERY_DISPLAY = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "bakery_display"),
			new ShopChestBlock(class_4970.class_2251.method_9630(class_2246.field_10161).method_22488())
	);
	/**
	 * The client setup puts CAKE_DISPLAY on the cutout render layer; the other two single-cell
	 * displays are not put there.
	 */
	public static final class_2248 CAKE_DISPLAY = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "cake_display"),
			new ShopChestBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488())
	);
	/**
	 * Passing true makes LargeShopDisplayBlock place the extension directly above the root, so
	 * placement needs a free, in-bounds cell above it.
	 */
	public static final class_2248 UPRIGHT_FRIDGE = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "upright_fridge"),
			new LargeShopDisplayBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488(), true)
	);
	/**
	 * Passing false places the extension beside the root, one step clockwise from FACING; for
	 * example, facing south puts it to the west.
	 */
	public static final class_2248 ISLAND_FREEZER = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "island_freezer"),
			new LargeShopDisplayBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488(), false)
	);

	// POSレジ
	public static final class_2248 POS_REGISTER = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "pos_register"),
			new PosRegisterBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488())
	);

	// 就寝ブロック
	public static final class_2248 COZY_BED = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "cozy_bed"),
			new CozyBedBlock(class_4970.class_2251.method_9630(class_2246.field_10561).method_22488())
	);
	/**
	 * Unlike COZY_BED, this uses the constructor that takes a class_1767 value first, here
	 * field_7945, and it takes its settings from a different base block.
	 */
	public static final class_2248 LAVENDER_BED = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "lavender_bed"),
			new CozyBedBlock(class_1767.field_7945,
					class_4970.class_2251.method_9630(class_2246.field_10019).method_22488())
	);

	// スタンディング型 Suica 自動改札機（入場／出場）
	public static final class_2248 SUICA_ENTRY_POST = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "suica_entry_post"),
			new StandingSuicaGateBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488(), true)
	);
	/**
	 * The boolean passed to StandingSuicaGateBlock is true for the entry post and false for the
	 * exit post. Otherwise the two posts share the same class and settings.
	 */
	public static final class_2248 SUICA_EXIT_POST = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "suica_exit_post"),
			new StandingSuicaGateBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488(), false)
	);

	// 旧型の自動券売機（ブロックのみ、アイテムなし）
	public static final class_2248 TICKETS_MACHINE = class_2378.method_10230(
			class_7923.field_41175,
			new class_2960("fenvilix_transport", "tickets_machine"),
			new TicketsMachineBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488())
	);

	// 呼び出しでクラスを読み込ませ、上記の静的フィールドを登録させる
	public static void registerModBlocks() {}
}
