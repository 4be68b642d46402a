/*
 * A two-block-tall gate that faces a direction, with one variant for entry and one for exit chosen
 * at construction. Both halves share facing, and the lower half is the root that holds the
 * response state. Using either half runs GateLogic entry or exit processing with the held item and
 * sets the response to 1 on success or 2 on failure. A scheduled tick then resets it to 0, and the
 * upper half copies the lower half's response through neighbour updates. Each half removes itself
 * when its partner is missing or mismatched.
 */
package com.fenvilix.transport;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public final class StandingSuicaGateBlock extends class_2383 {
	public static final class_2754<class_2756> HALF = class_2741.field_12533;
	/**
	 * The values are 0 for ready, 1 for an accepted pass and 2 for a refused one, and a gate with
	 * a nonzero value ignores further use.
	 */
	public static final class_2758 RESPONSE = class_2758.method_11867("response", 0, 2);
	public static final int ALLOWED = 7, FARE = 200;
	private final boolean entry;

	public StandingSuicaGateBlock(class_4970.class_2251 settings, boolean entry) {
		super(settings);
		this.entry = entry;
		method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043).method_11657(HALF, class_2756.field_12607).method_11657(RESPONSE, 0));
	}

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11177, HALF, RESPONSE); }

	@Override public class_2680 method_9605(class_1750 context) {
		class_2338 pos = context.method_8037();
		// Placement needs a free block above that is inside the world's build height and
		// replaceable. The gate faces back toward the placing player, and returning null cancels
		// the placement.
		if (pos.method_10264() + 1 < context.method_8045().method_31600() && context.method_8045().method_8320(pos.method_10084()).method_26166(context)) return method_9564().method_11657(field_11177, context.method_8042().method_10153());
		return null;
	}

	@Override public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
		// The upper half is added with the same facing and response as the placed lower half.
		world.method_8652(pos.method_10084(), state.method_11657(HALF, class_2756.field_12609), 3);
	}

	@Override public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 other, class_1936 world, class_2338 pos, class_2338 otherPos) {
		boolean lower = state.method_11654(HALF) == class_2756.field_12607;
		if (direction == (lower ? class_2350.field_11036 : class_2350.field_11033)) {
			// A half turns into air when the block on its partner side is not this gate, has the
			// same half or has a different facing.
			if (!other.method_27852(this) || other.method_11654(HALF) == state.method_11654(HALF) || other.method_11654(field_11177) != state.method_11654(field_11177)) return class_2246.field_10124.method_9564();
			// The upper half copies the lower half's response, so both halves show the same
			// result.
			if (!lower) return state.method_11657(RESPONSE, other.method_11654(RESPONSE));
		}
		return super.method_9559(state, direction, other, world, pos, otherPos);
	}

	@Override public void method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
		if (!world.field_9236 && player.method_7337()) {
			class_2338 other = state.method_11654(HALF) == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
			// A player in creative mode breaking either half also removes the partner half here.
			if (world.method_8320(other).method_27852(this)) world.method_8652(other, class_2246.field_10124.method_9564(), 35);
		}
		super.method_9576(world, pos, state, player);
	}

	@Override public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		if (world.field_9236) return class_1269.field_5812;
		// Both halves act on the lower block, whose response is the one checked and set.
		class_2338 root = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
		class_2680 rootState = world.method_8320(root);
		// While a previous result is still shown, use is ignored until the scheduled reset.
		if (!rootState.method_27852(this) || rootState.method_11654(RESPONSE) != 0) return class_1269.field_21466;
		class_3218 serverWorld = (class_3218) world;
		boolean ok = entry ? GateLogic.processEntry(serverWorld, root, player, player.method_5998(hand)) : GateLogic.processExit(serverWorld, root, player, player.method_5998(hand));
		world.method_8652(root, rootState.method_11657(RESPONSE, ok ? 1 : 2), 3);
		// Twelve ticks later the scheduled tick below puts the response back to 0.
		serverWorld.method_39279(root, this, 12);
		return class_1269.field_21466;
	}

	@Override public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
		// Only the lower half resets, and the upper half follows through the neighbour update that
		// copies the response.
		if (state.method_11654(HALF) == class_2756.field_12607) world.method_8652(pos, state.method_11657(RESPONSE, 0), 3);
	}

	@Override public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		// The upper half's box stops below a full block height while the lower half's fills it,
		// and the box is placed and sized by facing, with north and anything unmatched taking the
		// default case.
		double top = state.method_11654(HALF) == class_2756.field_12607 ? 16 : 13.95;
		return switch (state.method_11654(field_11177)) {
			case field_11034 -> method_9541(3.5, 0, 4.25, 11.5, top, 11.75);
			case field_11035 -> method_9541(4.25, 0, 3.5, 11.75, top, 11.5);
			case field_11039 -> method_9541(4.5, 0, 4.25, 12.5, top, 11.75);
			default -> method_9541(4.25, 0, 4.5, 11.75, top, 12.5);
		};
	}
}
