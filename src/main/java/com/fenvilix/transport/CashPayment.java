/*
 * Takes a yen amount from a player and gives back change. It counts loose cash stacks in inventory
 * slots and cash stored in each wallet's Inventory tag list. If the total falls short it returns
 * false and changes nothing. Otherwise it spends the highest values first, and each value may
 * overpay by rounding up, for example 1000 notes for 150 yen. The overpayment is returned through
 * giveChange.
 */
package com.fenvilix.transport;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;

public final class CashPayment {
    /**
     * walletEntry is -1 for a loose inventory stack, or else an index into that slot's wallet
     * Inventory list; value is the worth of a single item.
     */
    private record CashSlot(int inventorySlot, int walletEntry, int value) {}
    private CashPayment() {}

    public static boolean take(class_3222 player, int required) {
        // A zero or negative amount is refused, not treated as already paid.
        if (required <= 0) return false;
        List<CashSlot> cash = new ArrayList<>(); long available = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            int value = valueOf(stack.method_7909());
            if (value > 0 && !stack.method_7960()) {
                cash.add(new CashSlot(slot, -1, value)); available += (long) value * stack.method_7947();
            }
            // A wallet has no value of its own in valueOf, so only its contents count.
            if (stack.method_7909() == ModItems.WALLET && stack.method_7985()) {
                class_2499 contents = stack.method_7969().method_10554("Inventory", 10);
                for (int entry = 0; entry < contents.size(); entry++) {
                    class_1799 money = class_1799.method_7915(contents.method_10602(entry));
                    int walletValue = valueOf(money.method_7909());
                    if (walletValue > 0 && !money.method_7960()) {
                        cash.add(new CashSlot(slot, entry, walletValue));
                        available += (long) walletValue * money.method_7947();
                    }
                }
            }
        }
        // available is a long, so many full stacks of large notes cannot overflow the comparison.
        if (available < required) return false;
        cash.sort(Comparator.comparingInt(CashSlot::value).reversed());
        long paid = 0;
        for (CashSlot entry : cash) {
            if (paid >= required) break;
            // Re-read because an earlier step may have changed the slot; a slot that is gone or
            // empty is skipped.
            class_1799 stack = getStack(player, entry);
            if (stack.method_7960()) continue;
            // Rounds up. Owing 1500 with 1000 notes gives ceil(1.5) = 2 notes, so 2000 is paid and
            // 500 comes back as change.
            int neededNotes = (int) Math.ceil((required - paid) / (double) entry.value());
            int take = Math.min(neededNotes, stack.method_7947());
            // Loose stacks shrink in place, and writeStack returns early for them.
            if (take > 0) { stack.method_7934(take); writeStack(player, entry, stack); paid += (long) take * entry.value(); }
        }
        giveChange(player, (int) (paid - required));
        return true;
    }

    private static class_1799 getStack(class_3222 player, CashSlot entry) {
        class_1799 inventoryStack = player.method_31548().method_5438(entry.inventorySlot());
        if (entry.walletEntry() < 0) return inventoryStack;
        // If the slot no longer holds a tagged wallet, or the entry index is past the list, an
        // empty stack is returned and the caller skips it.
        if (inventoryStack.method_7909() != ModItems.WALLET || !inventoryStack.method_7985()) return class_1799.field_8037;
        class_2499 contents = inventoryStack.method_7969().method_10554("Inventory", 10);
        if (entry.walletEntry() >= contents.size()) return class_1799.field_8037;
        return class_1799.method_7915(contents.method_10602(entry.walletEntry()));
    }

    // Wallet entries are copies, so they must be written back into the wallet's tag
    private static void writeStack(class_3222 player, CashSlot entry, class_1799 stack) {
        if (entry.walletEntry() < 0) return;
        class_1799 wallet = player.method_31548().method_5438(entry.inventorySlot());
        class_2487 walletTag = wallet.method_7948();
        class_2499 contents = walletTag.method_10554("Inventory", 10);
        if (entry.walletEntry() < contents.size()) {
            // Replaces the list element with the shrunk stack's saved tag, then stores the list
            // back on the wallet.
            contents.method_10606(entry.walletEntry(), stack.method_7953(new class_2487()));
            walletTag.method_10566("Inventory", contents);
        }
    }

    /**
     * Greedy split in the order of the shared denomination list: each value is given as many times
     * as fits in the remaining change, in stacks of at most 64.
     */
    private static void giveChange(class_3222 player, int change) {
        for (int value : SuicaFlow.DENOMINATIONS) {
            int count = change / value;
            if (count > 0) {
                change -= count * value;
                while (count > 0) {
                    int stackSize = Math.min(count, 64); count -= stackSize;
                    class_1799 stack = new class_1799(itemFor(value), stackSize);
                    BankSession.give(player, stack);
                }
            }
        }
    }

    /**
     * Any item that is not a yen item is worth 0 and is ignored as cash.
     */
    private static int valueOf(class_1792 item) {
        if (item == ModItems.YEN_1) return 1;
        if (item == ModItems.YEN_10) return 10;
        if (item == ModItems.YEN_50) return 50;
        if (item == ModItems.YEN_100) return 100;
        if (item == ModItems.YEN_500) return 500;
        if (item == ModItems.YEN_1000) return 1000;
        if (item == ModItems.YEN_5000) return 5000;
        if (item == ModItems.YEN_10000) return 10000;
        return 0;
    }
    private static class_1792 itemFor(int value) {
        return switch (value) {
            case 10000 -> ModItems.YEN_10000; case 5000 -> ModItems.YEN_5000; case 1000 -> ModItems.YEN_1000;
            case 500 -> ModItems.YEN_500; case 100 -> ModItems.YEN_100; case 50 -> ModItems.YEN_50;
            // Any value not listed falls back to the 1-yen item.
            case 10 -> ModItems.YEN_10; default -> ModItems.YEN_1;
        };
    }
}
