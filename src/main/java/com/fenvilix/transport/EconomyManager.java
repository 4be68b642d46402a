package com.fenvilix.transport;

import java.util.UUID;

import net.minecraft.class_3218;

/**
 * Economy manager that wraps BankServerData for account lookups and saving.
 */
public class EconomyManager {
    /**
     * Lazily created with no locking and kept for the life of the process, not per world.
     */
    private static EconomyManager instance;

    private EconomyManager() {}

    public static EconomyManager getInstance() {
        if (instance == null)
            instance = new EconomyManager();
        return instance;
    }

    /**
     * Get or create an account for the given player UUID.
     */
    public BankServerData.Account getOrCreateAccount(class_3218 level, UUID uuid) {
        return BankServerData.get(level).getOrCreateAccount(uuid);
    }

    /**
     * Mark the bank data as changed so it gets saved.
     */
    public void saveAll(class_3218 level) {
        BankServerData.get(level).method_80();
    }
}
