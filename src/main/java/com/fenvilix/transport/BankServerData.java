package com.fenvilix.transport;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Per-world account store that survives saves. Accounts are keyed by player UUID and hold a
 * balance, registered card numbers and a short history. get loads or creates the instance stored
 * under "fenvilix_bank_data" in a server level's storage, and any other level gets a new detached
 * instance. load and method_75 mirror each other with the keys Accounts, Balance, Cards and
 * History.
 */
public class BankServerData extends class_18 {
    public static class Account {
        public int balance = 0;
        public final java.util.Set<String> registeredCards = new java.util.HashSet<>();
        public final java.util.List<String> historyLog = new java.util.ArrayList<>();

        /**
         * History is kept newest first and capped at 15. Adding a 16th entry inserts it at index 0
         * and removes the oldest entry at index 15.
         */
        public void addHistory(String logText) {
            this.historyLog.add(0, logText);
            if (this.historyLog.size() > 15) this.historyLog.remove(this.historyLog.size() - 1);
        }
    }

    /**
     * Keyed by UUID; method_75 stores each key as its string form, and load parses it back.
     */
    private final Map<UUID, Account> accounts = new HashMap<>();

    public Account getOrCreateAccount(UUID uuid) {
        return this.accounts.computeIfAbsent(uuid, k -> new Account());
    }

    public Account getAccountByName(class_3218 level, String name) {
        // Returns null when the name lookup finds no player. Otherwise the account is created on
        // first use.
        class_3222 player = level.method_8503().method_3760().method_14566(name);
        if (player != null) return getOrCreateAccount(player.method_5667());
        return null;
    }

    public static BankServerData get(class_1937 level) {
        if (level instanceof class_3218 serverLevel) {
            return serverLevel.method_17983().method_17924(BankServerData::load, BankServerData::new, "fenvilix_bank_data");
        }
        // Changes made to this detached instance are not stored anywhere.
        return new BankServerData();
    }

    private BankServerData() {}

    public static BankServerData load(class_2487 nbt) {
        BankServerData data = new BankServerData();
        class_2487 accountsNbt = nbt.method_10562("Accounts");

        for (String key : accountsNbt.method_10541()) {
            // A key that is not a valid UUID string makes fromString throw, which aborts the whole
            // load.
            UUID uuid = UUID.fromString(key);
            class_2487 accNbt = accountsNbt.method_10562(key);

            Account acc = new Account();
            acc.balance = accNbt.method_10550("Balance");

            // 8 is the NBT string tag type
            class_2499 cardsList = accNbt.method_10554("Cards", 8);
            // Cards go into a set, so duplicate numbers in the list collapse into one.
            for (int i = 0; i < cardsList.size(); i++) acc.registeredCards.add(cardsList.method_10608(i));

            class_2499 historyList = accNbt.method_10554("History", 8);
            // The list order is kept as stored, which preserves newest-first.
            for (int i = 0; i < historyList.size(); i++) acc.historyLog.add(historyList.method_10608(i));

            data.accounts.put(uuid, acc);
        }
        return data;
    }

    public class_2487 method_75(class_2487 nbt) {
        class_2487 accountsNbt = new class_2487();
        for (Map.Entry<UUID, Account> entry : this.accounts.entrySet()) {
            class_2487 accNbt = new class_2487();
            Account acc = entry.getValue();
            accNbt.method_10569("Balance", acc.balance);
            
            class_2499 cardsList = new class_2499();
            for (String card : acc.registeredCards) cardsList.add(class_2519.method_23256(card));
            accNbt.method_10566("Cards", cardsList);
            
            class_2499 historyList = new class_2499();
            for (String log : acc.historyLog) historyList.add(class_2519.method_23256(log));
            accNbt.method_10566("History", historyList);

            accountsNbt.method_10566(entry.getKey().toString(), accNbt);
        }
        nbt.method_10566("Accounts", accountsNbt);
        return nbt;
    }
}
