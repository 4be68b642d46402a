/*
 * Stores each player's reserved cart as world saved data, keyed by player UUID. get() returns the
 * single instance held under one fixed name by the state manager of method_30002's world. load()
 * rebuilds it from the tag, and method_75 writes it back.
 */
package com.fenvilix.transport;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.server.MinecraftServer;

public class CartReservationData extends class_18 {
    private final Map<UUID, PlayerCartData> carts = new HashMap<>();

    public static CartReservationData get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                CartReservationData::load, CartReservationData::new, "fenvilix_cart_reservations");
    }

    public PlayerCartData getOrCreate(UUID player) {
        return carts.computeIfAbsent(player, ignored -> new PlayerCartData());
    }

    /**
     * Returns the live map, so changes made through it are what method_75 saves.
     */
    public Map<UUID, PlayerCartData> carts() { return carts; }

    public static CartReservationData load(class_2487 tag) {
        CartReservationData data = new CartReservationData();
        class_2499 saved = tag.method_10554("Carts", 10);
        for (int i = 0; i < saved.size(); i++) {
            class_2487 entry = saved.method_10602(i);
            // Entries without a Player UUID or a compound Cart are skipped instead of failing the
            // whole load.
            if (entry.method_25928("Player") && entry.method_10573("Cart", 10)) {
                data.carts.put(entry.method_25926("Player"), PlayerCartData.load(entry.method_10562("Cart")));
            }
        }
        return data;
    }

    @Override public class_2487 method_75(class_2487 tag) {
        class_2499 saved = new class_2499();
        for (Map.Entry<UUID, PlayerCartData> entry : carts.entrySet()) {
            // Empty carts are not written, so they are gone after the next load.
            if (entry.getValue().getItems().isEmpty()) continue;
            class_2487 cartTag = new class_2487();
            cartTag.method_25927("Player", entry.getKey());
            cartTag.method_10566("Cart", entry.getValue().save());
            saved.add(cartTag);
        }
        tag.method_10566("Carts", saved);
        return tag;
    }
}
