/*
 * Stores each gate's permission mask and fare in maps keyed by dimension id and packed position.
 * The data lives in the overworld's persistent storage, so gates in every dimension share one
 * record. Reads fall back to defaults for unknown gates, writes mark the data dirty, and saving
 * writes one entry per stored mask with its fare.
 */
package com.fenvilix.transport;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;

/** Persisted per-gate permission masks and fares, keyed by dimension and position. */
public class GateConfigSavedData extends class_18 {
    private static final String DATA_NAME = "fenvilix_transport_gate_config";
    private final Map<String, Integer> masks = new HashMap<>();
    private final Map<String, Integer> fares = new HashMap<>();

    public static GateConfigSavedData get(class_3218 level) {
        return level.method_8503().method_30002().method_17983()
            .method_17924(GateConfigSavedData::load,
                GateConfigSavedData::new, DATA_NAME);
    }

    public static GateConfigSavedData load(class_2487 tag) {
        GateConfigSavedData data = new GateConfigSavedData();
        class_2499 list = tag.method_10554("gates", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            String key = entry.method_10558("key");
            // Masks are kept as read; getMask trims them to the five flag bits.
            data.masks.put(key, entry.method_10550("mask"));
            data.fares.put(key, Math.max(0, entry.method_10550("fare")));
        }
        return data;
    }

    /** Returns the configured mask for the gate, or the default mask. */
    public int getMask(class_3218 level, class_2338 pos) {
        // Only the low five bits survive, so a stored 37 reads as 5. The default is 7, the first
        // three flags.
        return masks.getOrDefault(key(level, pos), defaultMask()) & 0x1f;
    }

    public int getFare(class_3218 level, class_2338 pos) {
        return fares.getOrDefault(key(level, pos), 200);
    }

    public void setMask(class_3218 level, class_2338 pos, int mask) {
        masks.put(key(level, pos), mask & 0x1f);
        method_80();
    }

    public void setFare(class_3218 level, class_2338 pos, int fare) {
        // The default mask is added first because saving walks only the mask map, so a fare
        // without a mask would be lost.
        masks.putIfAbsent(key(level, pos), defaultMask());
        // Fares are clamped to 0..20000.
        fares.put(key(level, pos), Math.max(0, Math.min(20_000, fare)));
        method_80();
    }

    /** Removes the stored mask and fare for the gate. */
    public void remove(class_3218 level, class_2338 pos) {
        masks.remove(key(level, pos));
        fares.remove(key(level, pos));
        method_80();
    }

    private static String key(class_3218 level, class_2338 pos) {
        // Dimension id, then "|", then the position packed into one long.
        return level.method_27983().method_29177() + "|" + pos.method_10063();
    }

    public static int defaultMask() {
        return GateConfig.ALLOW_SUICA | GateConfig.ALLOW_ORDINARY_TICKET | GateConfig.ALLOW_COMMUTER_PASS;
    }

    @Override public class_2487 method_75(class_2487 tag) {
        class_2499 list = new class_2499();
        for (var entry : masks.entrySet()) {
            class_2487 gate = new class_2487();
            gate.method_10582("key", entry.getKey());
            gate.method_10569("mask", entry.getValue());
            // A gate with no fare is saved with the 200 default.
            gate.method_10569("fare", fares.getOrDefault(entry.getKey(), 200));
            list.add(gate);
        }
        tag.method_10566("gates", list);
        return tag;
    }
}
