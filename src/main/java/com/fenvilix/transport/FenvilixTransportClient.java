/*
 * Wires up the client side at startup. It registers server-to-client packet receivers first, then
 * a screen for each screen-handler type, the gate block-entity renderer, the cutout render layer
 * for three display blocks, and the cart HUD overlay.
 */
package com.fenvilix.transport;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.class_1661;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_3929;
import net.minecraft.class_465;

/**
 * クライアント限定の初期化クラス。
 */
public class FenvilixTransportClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		// S2C パケットレシーバ登録
		SuicaSyncPacket.registerClientReceiver();
		BankClientSync.register();

		// 画面とハンドラを紐づけ
		class_3929.method_17542(ModScreenHandlers.ATM_SCREEN_HANDLER, AtmScreen::new);
		class_3929.method_17542(ModScreenHandlers.SEVEN_ATM_SCREEN_HANDLER, SevenAtmScreen::new);
		class_3929.method_17542(ModScreenHandlers.SUICA_MACHINE_SCREEN_HANDLER, SuicaMachineScreen::new);
		// The shop shelf gets a method reference instead of a constructor, so which screen class
		// to build can be decided from the handler each time the screen opens.
		class_3929.method_17542(ModScreenHandlers.SHOP_SHELF_SCREEN_HANDLER,
				FenvilixTransportClient::createShopShelfScreen);
		class_3929.method_17542(ModScreenHandlers.POS_REGISTER_SCREEN_HANDLER, PosRegisterScreen::new);
		class_3929.method_17542(ModScreenHandlers.GATE_SETTINGS_SCREEN_HANDLER, GateSettingsScreen::new);
		class_3929.method_17542(ModScreenHandlers.TICKETS_MACHINE_SCREEN_HANDLER, TicketsMachineScreen::new);

		// Only GATE_BLOCK_ENTITY gets a renderer here; no renderer is registered in this class for
		// the ATM, shop, POS or ticket machine block-entity types.
		BlockEntityRendererRegistry.register(ModBlockEntities.GATE_BLOCK_ENTITY, GateBlockEntityRenderer::new);

		// 陳列ブロックはカットアウト描画
		BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23581(),
				ModBlocks.CAKE_DISPLAY,
				ModBlocks.UPRIGHT_FRIDGE,
				ModBlocks.ISLAND_FREEZER);

		// カートHUDオーバーレイを登録
		CartHudOverlay.register();
	}

	/** オーナーモードならオーナー画面、そうでなければ客画面を返す */
	private static class_465<ShopShelfScreenHandler> createShopShelfScreen(
			ShopShelfScreenHandler handler, class_1661 inv, class_2561 title) {
		// Owner mode is read from the handler when the screen is built; any handler not in owner
		// mode gets the customer screen.
		if (handler.isOwnerMode())
			return new ShopShelfOwnerScreen(handler, inv, title);
		return new ShopShelfCustomerScreen(handler, inv, title);
	}
}
