/*
 * rootPos and offset are the one geometry rule that every hook in this class shares: the extension
 * always sits one step from the root in the direction offset returns. Any change to that direction
 * must keep placement, use, creative breaking and removal in agreement. Placement checks the
 * extension cell before accepting the root, and only the server writes the extension afterwards.
 * Removal cascades only between two blocks that pass the pairing check.
 */
package com.fenvilix.transport;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * 2ブロック構成の大型陳列棚（冷蔵庫・冷凍庫）。
 * {@code EXTENSION} プロパティが false のブロックが「親」で、
 * {@link ShopChestBlockEntity} を保持する。設置時に親の隣へ「延長部」を置き、
 * 延長部への右クリックは親へ委譲する。どちらかが撤去されると対も撤去される。
 */
public final class LargeShopDisplayBlock extends ShopChestBlock {

	public static final class_2746 EXTENSION = class_2746.method_11825("extension");

	private final boolean vertical; // true = 上下2段（冷蔵庫）、false = 水平2ブロック（冷凍庫）

	public LargeShopDisplayBlock(class_4970.class_2251 settings, boolean vertical) {
		super(settings);
		this.vertical = vertical;
		// The default state has EXTENSION false, so a normal placement always yields a root; the
		// extension state is only ever written explicitly after placement.
		this.method_9590(this.method_9564().method_11657(EXTENSION, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		super.method_9515(builder);
		// Appending EXTENSION here is what makes it valid in the default state and in every state
		// lookup in this class.
		builder.method_11667(EXTENSION);
	}

	/** 親ブロックから延長部へ伸びる方向（上下2段なら真上、水平なら FACING を時計回りに回した方向） */
	private class_2350 offset(class_2680 state) {
		// Example: a freezer placed facing north gets its extension rotated clockwise, to the
		// east. A fridge always gets it directly above, whatever its FACING.
		return vertical ? class_2350.field_11036 : state.method_11654(FACING).method_10170();
	}

	/** 延長部なら親の位置、親ならそのままの位置を返す */
	public class_2338 rootPos(class_2338 pos, class_2680 state) {
		// Stepping back uses the opposite of offset, so in the freezer example an extension at x+1
		// maps back to x. The result is only a position, so callers still check that the block
		// there is this block.
		return state.method_11654(EXTENSION) ? pos.method_10093(offset(state).method_10153()) : pos;
	}

	@Override
	public class_2680 method_9605(class_1750 ctx) {
		// super picks FACING first, because offset needs FACING to know where the extension would
		// go.
		class_2680 state = super.method_9605(ctx);
		class_2338 extension = ctx.method_8037().method_10093(offset(state));
		// 延長部の位置が高さ制限内・ワールド境界内で、置換可能な場合のみ設置できる
		if (ctx.method_8045().method_31606(extension)) return null;
		if (!ctx.method_8045().method_8621().method_11952(extension)) return null;
		// Returning null cancels placement of the root, so a root is not placed without a
		// replaceable, in-bounds cell for its extension.
		if (!ctx.method_8045().method_8320(extension).method_26166(ctx)) return null;
		return state;
	}

	@Override
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
		super.method_9567(world, pos, state, placer, stack);
		// The extension is the root's state with only EXTENSION flipped, so it shares FACING; the
		// pairing check in the removal handler relies on that.
		if (!world.field_9236) {
			world.method_8652(pos.method_10093(offset(state)), state.method_11657(EXTENSION, true), 3);
		}
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		// BlockEntity は親のみが持つ
		return state.method_11654(EXTENSION) ? null : super.method_10123(pos, state);
	}

	@Override
	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
							  class_1268 hand, class_3965 hit) {
		// If the root is gone or replaced, the interaction is not handled. Otherwise super runs
		// with the root's state and position, so it works on the root's block entity.
		class_2338 root = rootPos(pos, state);
		class_2680 rootState = world.method_8320(root);
		if (!rootState.method_27852(this)) return class_1269.field_5811;
		return super.method_9534(rootState, world, root, player, hand, hit);
	}

	@Override
	public void method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
		// クリエイティブで延長部を壊したときは親をドロップなしで壊す
		if (!world.field_9236 && player.method_7337() && state.method_11654(EXTENSION)) {
			class_2338 root = rootPos(pos, state);
			if (world.method_8320(root).method_27852(this)) {
				// Breaking the root with drops off here means a creative player taking the
				// extension gets no contents dropped. Without it, the extension's removal cascade
				// would break the root with drops.
				world.method_8651(root, false, player);
			}
		}
		super.method_9576(world, pos, state, player);
	}

	@Override
	public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
		super.method_9536(state, world, pos, newState, moved);
		if (state.method_27852(newState.method_26204()) || world.field_9236) return; // 同種間の state 入れ替え／クライアントでは何もしない
		boolean isExtension = state.method_11654(EXTENSION);
		// A root finds its partner one offset step away; an extension finds its partner through
		// rootPos.
		class_2338 other = isExtension ? rootPos(pos, state) : pos.method_10093(offset(state));
		class_2680 otherState = world.method_8320(other);
		// The partner must be this block, the opposite half, and face the same way. Example: two
		// roots side by side both have EXTENSION false, so the second test stops the cascade and
		// unrelated neighbours survive.
		if (!otherState.method_27852(this)
				|| otherState.method_11654(EXTENSION) == isExtension
				|| otherState.method_11654(FACING) != state.method_11654(FACING)) return; // 対でないブロックは触らない
		if (isExtension) {
			world.method_22352(other, true); // 親をドロップ付きで連鎖撤去する
		} else {
			// The extension is set straight to air, with no drop. When that removal re-enters this
			// handler for the extension, it finds no matching root and returns.
			world.method_8652(other, class_2246.field_10124.method_9564(), 3);
		}
	}
}
