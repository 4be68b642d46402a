/*
 * Channel identifiers for the cart sync and cart action result packets, shared by the server and
 * the client.
 */
package com.fenvilix.transport;

import net.minecraft.class_2960;

public final class CartPackets {
    public static final class_2960 SYNC_CART = new class_2960("fenvilix_transport", "cart_sync_v3");
    public static final class_2960 ACTION_RESULT = new class_2960("fenvilix_transport", "cart_action_result");
    private CartPackets() {}
}
