/*
 * Reads and writes card fields in NBT. Current keys are preferred, and older keys are used as a
 * fallback, so cards written under either scheme read the same. Balance writes go to both keys to
 * keep them equal. Every string read goes through fallback, which treats an empty value the same
 * as a missing key.
 */
package com.fenvilix.transport;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;

/** Canonical Suica data helpers built on the existing NBT keys. */
public final class SuicaData {
    private SuicaData() {}

    public static int balance(class_2487 nbt) {
        // Only the presence of the balance key is checked, so a stored 0 there wins over any
        // suica_balance value.
        return nbt.method_10545("balance") ? nbt.method_10550("balance") : nbt.method_10550("suica_balance");
    }

    public static void balance(class_2487 nbt, int value) {
        nbt.method_10569("balance", value);
        nbt.method_10569("suica_balance", value);
    }

    public static String number(class_2487 nbt) {
        return fallback(nbt, "cardNumber", "suica_number", "");
    }

    public static String designId(class_2487 nbt) {
        return fallback(nbt, "cardDesignId", "card_type", "unbound");
    }

    public static String designName(class_2487 nbt) {
        // If both keys are empty the default is cardDesign, or the word Suica when that is empty
        // too.
        return fallback(nbt, "cardDesignName", "card_name", nbt.method_10558("cardDesign").isEmpty() ? "Suica" : nbt.method_10558("cardDesign"));
    }

    private static String fallback(class_2487 nbt, String key, String oldKey, String defaultValue) {
        String value = nbt.method_10558(key);
        if (value.isEmpty()) value = nbt.method_10558(oldKey);
        return value.isEmpty() ? defaultValue : value;
    }

    public static void history(class_2487 nbt, String text) {
        // When historyLog is absent this yields a new empty list, which is why the list is stored
        // back after the append. Entries are never trimmed here.
        class_2499 logs = nbt.method_10554("historyLog", 8);
        logs.add(class_2519.method_23256(LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd HH:mm")) + " " + text));
        nbt.method_10566("historyLog", logs);
    }
}
