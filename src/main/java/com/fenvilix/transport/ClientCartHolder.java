/*
 * Holds the client's single synced cart; replace() stores a snapshot and its expiry, then lets the
 * HUD overlay update its rows.
 */
package com.fenvilix.transport;

import java.util.List;

import com.fenvilix.transport.PlayerCartData.CartItem;

final class ClientCartHolder {
    private static final PlayerCartData CART = new PlayerCartData();

    static PlayerCartData getCart() { return CART; }
    static void replace(List<CartItem> items, long expires) {
        CART.replaceWith(items, expires);
        CartHudOverlay.changed(items);
    }
}
