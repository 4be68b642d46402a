/*
 * Runs a ticket machine menu in which a numbered button id picks a purchase. The price is paid
 * from yen items in the player's inventory, and the ticket or card, plus any change, is handed
 * over through BankSession.give. Payment first totals all held denominations. It then picks which
 * pieces to take, removes them slot by slot, and refunds any overpayment largest denomination
 * first. Two int fields, menuState and transactionResult, carry the outcome and are exposed
 * through objects registered in the constructor, so the screen can show the results page.
 */
package com.fenvilix.transport;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_3915;

public class TicketsMachineScreenHandler extends class_1703 {
    private static final class_1792 YEN_1 = ModItems.YEN_1;
    private static final class_1792 YEN_10 = ModItems.YEN_10;
    private static final class_1792 YEN_50 = ModItems.YEN_50;
    private static final class_1792 YEN_100 = ModItems.YEN_100;
    private static final class_1792 YEN_500 = ModItems.YEN_500;
    private static final class_1792 YEN_1000 = ModItems.YEN_1000;
    private static final class_1792 YEN_5000 = ModItems.YEN_5000;
    private static final class_1792 YEN_10000 = ModItems.YEN_10000;
    private static final class_1792 TICKET = ModItems.TICKET;
    private static final class_1792 SUICA_CARD = ModItems.SUICA_CARD;

    // Persistent menu state to handle syncing.
    // 0: Main menu
    // 1: Results
    public int menuState = 0;
    /**
     * This is only set past the early return in method_7604, and it goes back to 0 (no result) on
     * id 999.
     */
    public int transactionResult = 0; // 1: success, 2: fail (insufficient funds), 3: suica success

    /**
     * This stays null when the handler is built through the two-argument constructor, since only a
     * non-null buf supplies it; nothing in this class reads it.
     */
    public class_2338 targetBlockPos;

    public TicketsMachineScreenHandler(int syncId, class_1661 playerInventory) {
        this(syncId, playerInventory, null);
    }

    public TicketsMachineScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        super(ModScreenHandlers.TICKETS_MACHINE_SCREEN_HANDLER, syncId);
        if (buf != null) {
            this.targetBlockPos = buf.method_10811();
        }
        
        // Each anonymous object reads and writes the field directly, so assigning menuState or
        // transactionResult anywhere changes the registered value. Both constructors reach this
        // same code, so the two values are always registered in the same order, with menuState
        // first.
        this.method_17362(new class_3915() {
            @Override
            public int method_17407() { return menuState; }
            @Override
            public void method_17404(int value) { menuState = value; }
        });

        this.method_17362(new class_3915() {
            @Override
            public int method_17407() { return transactionResult; }
            @Override
            public void method_17404(int value) { transactionResult = value; }
        });
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        // When method_8608 on the player's world is true, the call returns before touching the
        // inventory or the state, so payment and item handling happen only in the other case.
        if (player.method_37908().method_8608()) {
            return true;
        }

        // Ids 101 and 102 always move to the results page whether payment succeeded or not. Any
        // other id except 999 changes no state but still reaches the call after the branches.
        if (id == 101) {
            // Buy ticket. Cost: 200. Returns Ticket
            int cost = 200;
            if (processPayment(player, cost)) {
                class_1799 ticket = new class_1799(TICKET);
                class_2487 nbt = ticket.method_7948();
                // The new ticket starts flagged as outside a station.
                nbt.method_10556("inStation", false);
                BankSession.give(player, ticket);
                transactionResult = 1;
            } else {
                transactionResult = 2;
            }
            menuState = 1;
        } else if (id == 102) {
            // Buy Suica. Cost: 1000. Returns an unbound Suica with a balance of 500.
            int cost = 1000;
            if (processPayment(player, cost)) {
                class_1799 suica = new class_1799(SUICA_CARD);
                class_2487 nbt = suica.method_7948();
                nbt.method_10556("isBound", false);
                nbt.method_10569("balance", 500);
                BankSession.give(player, suica);
                transactionResult = 3;
            } else {
                transactionResult = 2;
            }
            menuState = 1;
        } else if (id == 999) {
            // Return button
            menuState = 0;
            transactionResult = 0;
        }

        player.field_7512.method_7623();

        return true;
    }

    private boolean processPayment(class_1657 player, int requiredAmount) {
        class_1661 inv = player.method_31548();
        
        // Available money from highest to lowest
        class_1792[] moneyItems = {YEN_10000, YEN_5000, YEN_1000, YEN_500, YEN_100, YEN_50, YEN_10, YEN_1};
        // These values are read by the same index as moneyItems, so DENOMINATIONS must list its
        // values in the same highest-to-lowest order, or totals and change will pair the wrong
        // value with an item.
        int[] moneyValues = SuicaFlow.DENOMINATIONS;
        
        int totalBalance = 0;
        int[] counts = new int[moneyItems.length];
        for (int i = 0; i < moneyItems.length; i++) {
            counts[i] = inv.method_18861(moneyItems[i]);
            totalBalance += counts[i] * moneyValues[i];
        }

        // A purse with none of these items totals 0 and fails here for any positive cost, leaving
        // the inventory untouched.
        if (totalBalance < requiredAmount) {
            return false; // Insufficient funds
        }

        requiredAmountToPayWithExisting(inv, requiredAmount);
        // This recounts with the same sum as above, and since nothing changed in between, it
        // passes whenever the first check did.
        if (remainingAmountFailed(inv, requiredAmount)) return false;

        executeSmartDeductionAndRefund(player, requiredAmount);
        return true;
    }

    /**
     * Sums the face value of every held denomination, smallest first, and reports true when that
     * total is below the cost.
     */
    private boolean remainingAmountFailed(class_1661 inv, int requiredAmount) {
        class_1792[] moneyItems = {YEN_10000, YEN_5000, YEN_1000, YEN_500, YEN_100, YEN_50, YEN_10, YEN_1};
        int[] moneyValues = SuicaFlow.DENOMINATIONS;
        
        int accum = 0;
        // Sum up the total value of all money in the inventory
        for (int i = moneyItems.length - 1; i >= 0; i--) {
            accum += inv.method_18861(moneyItems[i]) * moneyValues[i];
        }
        return accum < requiredAmount;
    }
    
    private int requiredAmountToPayWithExisting(class_1661 inv, int requiredAmount) {
        return requiredAmount; // Always the full amount; the actual payment happens in executeSmartDeductionAndRefund.
    }

    private void executeSmartDeductionAndRefund(class_1657 player, int requiredAmount) {
        class_1661 inv = player.method_31548();
        class_1792[] moneyItems = {YEN_10000, YEN_5000, YEN_1000, YEN_500, YEN_100, YEN_50, YEN_10, YEN_1};
        int[] moneyValues = SuicaFlow.DENOMINATIONS;
        
        int[] toDeduct = new int[moneyItems.length];
        int accumulatedPay = 0;
        
        // 1. Check for exact match or smallest bill that covers it
        int bestSingleBillIdx = -1;
        // This loop runs from the smallest denomination upward and stops at the first match, the
        // smallest bill held that alone covers the cost. For example, holding a 500 and a 1000 for
        // a 200 fare picks the 500.
        for (int i = moneyItems.length - 1; i >= 0; i--) {
            if (moneyValues[i] >= requiredAmount && inv.method_18861(moneyItems[i]) > 0) {
                bestSingleBillIdx = i;
                break;
            }
        }
        
        if (bestSingleBillIdx != -1) {
            toDeduct[bestSingleBillIdx] = 1;
            accumulatedPay = moneyValues[bestSingleBillIdx];
        } else {
            // 2. Pay with multiple bills
            for (int i = moneyItems.length - 1; i >= 0; i--) {
                // Reached only when no single held piece covers the cost. It takes pieces from the
                // smallest denomination upward until the cost is reached, never more than are
                // held. For example, with three 50s and one 100 for a 200 fare, the three 50s give
                // 150, then the 100 brings the total to 250, leaving 50 in change.
                while (inv.method_18861(moneyItems[i]) > toDeduct[i] && accumulatedPay < requiredAmount) {
                    toDeduct[i]++;
                    accumulatedPay += moneyValues[i];
                }
            }
        }
        
        // Deduct from inventory
        for (int i = 0; i < moneyItems.length; i++) {
            // toDeduct never exceeds the held count, because the single-piece case needs at least
            // one and the loop above stops at the held count.
            if (toDeduct[i] > 0) {
                removeRequiredItemAmount(inv, moneyItems[i], toDeduct[i]);
            }
        }

        // 3. Refund the difference
        int change = accumulatedPay - requiredAmount;
        if (change > 0) {
            for (int i = 0; i < moneyItems.length; i++) {
                // Gives change greedily from the largest denomination down. For example, a change
                // of 300 with a 100 as the largest value that fits yields three of those pieces
                // and leaves 0.
                int countToGive = change / moneyValues[i];
                if (countToGive > 0) {
                    BankSession.give(player, new class_1799(moneyItems[i], countToGive));
                    change %= moneyValues[i];
                }
            }
        }
    }
    
    /**
     * Walks the slots in order, shrinking the first stack that covers what is left. Each smaller
     * matching stack is emptied and its size subtracted. If fewer items exist than count, the loop
     * ends with the rest unremoved.
     */
    private void removeRequiredItemAmount(class_1661 inv, class_1792 item, int count) {
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(item)) {
                if (stack.method_7947() >= count) {
                    stack.method_7934(count);
                    return;
                } else {
                    count -= stack.method_7947();
                    inv.method_5447(i, class_1799.field_8037);
                }
            }
        }
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Returning true lets the menu stay open for any player regardless of targetBlockPos.
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Always returns the empty stack constant, so this call moves nothing for any index.
        return class_1799.field_8037;
    }
}
