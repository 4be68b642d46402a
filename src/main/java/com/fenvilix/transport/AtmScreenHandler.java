/*
 * Runs an ATM screen on the server for deposits, withdrawals, coin deposits, card issue and
 * cancel, and transfers between players, then mirrors the result to the client as a tag snapshot.
 * Client requests enter through handle, which checks the session token and revision, binds a card
 * for entry actions and then dispatches to method_7604. method_7604 only acts when atmState
 * permits the button, and each branch changes the account, the player's inventory and the result
 * code. updateAccountInfo reloads balance, cards and history from the account and sends a
 * snapshot, which apply rebuilds on the other side.
 */
package com.fenvilix.transport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/**
 * Each instance keeps its own screen state in the public int fields below; actions are only
 * accepted when allowed() matches them against atmState.
 */
public class AtmScreenHandler extends class_1703 {
    /**
     * Item constants are looked up by id in the fenvilix_transport namespace once, when the class
     * loads; every cash count and payout depends on them.
     */
    private static final class_1792 YEN_1000 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "1000yen"));
    private static final class_1792 YEN_5000 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "5000yen"));
    private static final class_1792 YEN_10000 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "10000yen"));
    private static final class_1792 VISA_CARD = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "visa_card"));
    private static final class_1792 YEN_1 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "1yen"));
    private static final class_1792 YEN_10 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "10yen"));
    private static final class_1792 YEN_50 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "50yen"));
    private static final class_1792 YEN_100 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "100yen"));
    private static final class_1792 YEN_500 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "500yen"));

    /**
     * Screen state; the starting value 5 is the one state where buttons 500 to 506 are allowed.
     */
    public int atmState = 5;
    /**
     * Outcome code shown on state 14: 1 deposit ok, 2 cash short, 3 withdraw ok, 4 balance short,
     * 6 card cancelled, 7 wrong code, 8 no valid card, 9 bad transfer target, 10 transfer balance
     * short, 11 transfer ok, 12 agreement missing, 13 invalid amount.
     */
    public int transactionResult = 0;
    public int accountBalance = 0;
    public int totalCardsCount = 0;
    public int serverCaptchaCode = 0;
    public int clientInputCaptcha = 0;
    /**
     * Index into the sorted card list picked by buttons 200 to 499; -1 means none.
     */
    public int selectedCancelIndex = -1;
    /**
     * Toggled between 0 and 1 by button 601; 509 and 602 require it to be 1.
     */
    public int agreementCheckedInt = 0;
    /**
     * Set on every non-sync request in handle, so buttons 507 and 603 read the amount and target
     * sent with that same request.
     */
    public String transferTargetName = "";
    public int transferAmount = 0;

    /**
     * Filled from the account on the server and rebuilt from the snapshot by apply on the client.
     */
    public final List<String> clientHistoryCache = new ArrayList<>();
    public final List<String> clientCardsCache = new ArrayList<>();
    public final BankSession session;
    public final BankProfile profile;

    /**
     * Rebuilt from session.cards on each refresh and read back in apply under the "available" key.
     */
    public class_2499 availableCards = new class_2499();
    /**
     * Starts null, so the first snapshot never equals it and is always sent.
     */
    private class_2487 lastSnapshot;

    /**
     * Uses the profile's default constant and a fresh random token.
     */
    public AtmScreenHandler(int id, class_1661 inv) { this(id, inv, BankProfile.MUFG, UUID.randomUUID()); }

    public AtmScreenHandler(int id, class_1661 inv, BankProfile profile, UUID token) {
        super(ModScreenHandlers.ATM_SCREEN_HANDLER, id);
        // The session is bound to the inventory's owner field and the token for its whole life.
        this.profile = profile; this.session = new BankSession(inv.field_7546, token);
    }

    /**
     * Sole entry for client requests: a rejected token or revision ends the call with no state
     * change and no sync.
     */
    public void handle(class_1657 player, UUID token, long revision, int action, int slot, String card, String target, int amount) {
        if (!session.accept(player, this, token, revision)) return;
        if (action != BankSession.SYNC) {
            // Entry actions must bind a card from the given slot and number first; a failed bind
            // shows result 8 and skips the button entirely.
            if (isEntry(action)) {
                BankServerData.Account account = EconomyManager.getInstance().getOrCreateAccount((class_3218) player.method_37908(), player.method_5667());
                if (!session.select(slot, card, account)) { transactionResult = 8; atmState = 14; updateAccountInfo(player); return; }
            }
            // Target and amount are stored before dispatch because 507 and 603 read these fields
            // rather than parameters.
            transferTargetName = target; transferAmount = amount; method_7604(player, action);
        }
        // A SYNC request only reaches this refresh, which resends state if it changed.
        updateAccountInfo(player);
    }

    /**
     * These are the menu buttons that open a card-bound screen, so handle binds a card before
     * dispatching them.
     */
    private boolean isEntry(int action) {
        return action == 501 || action == 502 || action == 504 || action == 505 || action == 506;
    }

    /**
     * Gate from current state to allowed buttons; 999 is always allowed, so a reset works from any
     * screen. Example: button 702 passes only in state 6, where 501 leads.
     */
    private boolean allowed(int action) {
        if (action == 999) return true;
        if (action >= 701 && action <= 703) return atmState == 6;
        if (action >= 704 && action <= 706) return atmState == 7;
        if (action >= 0 && action <= 9) return atmState == 13;
        // Buttons 200 to 499 pick a card to cancel and are only valid on state 11, which 504
        // opens.
        if (action >= 200 && action < 500) return atmState == 11;
        return switch (action) {
            case 90, 91 -> atmState == 13;
            case 500, 501, 502, 503, 505, 506 -> atmState == 5;
            case 504 -> atmState == 5 || atmState == 12;
            case 510 -> atmState == 6;
            case 507 -> atmState == 20;
            case 508 -> atmState == 6 || atmState == 20;
            case 512 -> atmState == 20;
            case 509 -> atmState == 19;
            case 601 -> atmState == 19 || atmState == 12;
            case 602 -> atmState == 12;
            case 603 -> atmState == 16;
            default -> false;
        };
    }

    /**
     * Writes every field the client screen reads; apply must read the same keys in the same types.
     * totalCardsCount and the transfer fields are not included.
     */
    public class_2487 snapshot() {
        class_2487 t = new class_2487(); t.method_10569("state", atmState); t.method_10569("result", transactionResult); t.method_10569("balance", accountBalance);
        t.method_10582("selected", session.selectedNumber); t.method_10566("available", availableCards.method_10612()); t.method_10569("captcha", serverCaptchaCode);
        t.method_10569("input", clientInputCaptcha); t.method_10569("checked", agreementCheckedInt); t.method_10569("cancel", selectedCancelIndex);
        class_2499 cards = new class_2499(); for (String c : clientCardsCache) cards.add(class_2519.method_23256(c)); t.method_10566("cards", cards);
        class_2499 logs = new class_2499(); for (String l : clientHistoryCache) logs.add(class_2519.method_23256(l)); t.method_10566("history", logs);
        return t;
    }

    /**
     * Mirror of snapshot; the list type ids select which elements survive: 8 is the string tag
     * type written for cards and history, 10 the compound type for available cards.
     */
    public void apply(class_2487 t) {
        atmState = t.method_10550("state"); transactionResult = t.method_10550("result"); accountBalance = t.method_10550("balance");
        session.selectedNumber = t.method_10558("selected"); availableCards = t.method_10554("available", 10);
        serverCaptchaCode = t.method_10550("captcha"); clientInputCaptcha = t.method_10550("input"); agreementCheckedInt = t.method_10550("checked"); selectedCancelIndex = t.method_10550("cancel");
        // totalCardsCount is not in the snapshot, so it is derived from the rebuilt card list.
        clientCardsCache.clear(); for (class_2520 c : t.method_10554("cards", 8)) clientCardsCache.add(c.method_10714()); totalCardsCount = clientCardsCache.size();
        clientHistoryCache.clear(); for (class_2520 l : t.method_10554("history", 8)) clientHistoryCache.add(l.method_10714());
    }

    /**
     * Periodic hook: refreshes the owner's view while the session stays active, skipping when
     * there is no owner or method_8608 reports true.
     */
    @Override public void method_7623() {
        super.method_7623();
        if (session.owner == null || session.owner.method_37908().method_8608()) return;
        if (session.active(session.owner, this)) updateAccountInfo(session.owner);
    }

    /**
     * The session is closed before the inherited close logic runs.
     */
    @Override public void method_7595(class_1657 player) { session.close(); super.method_7595(player); }

    /**
     * Returns early when method_8608 is true, before the level is cast to class_3218, so only that
     * side loads accounts and sends.
     */
    public void updateAccountInfo(class_1657 player) {
        if (player.method_37908().method_8608()) return;
        class_3218 serverLevel = (class_3218) player.method_37908();
        BankServerData.Account acc = EconomyManager.getInstance().getOrCreateAccount(serverLevel, player.method_5667());
        accountBalance = acc.balance; availableCards = session.cards(acc); totalCardsCount = acc.registeredCards.size();
        clientHistoryCache.clear(); clientHistoryCache.addAll(acc.historyLog);
        // Cards are sorted so index i here matches index i of the sorted list that button 602
        // cancels.
        clientCardsCache.clear(); clientCardsCache.addAll(acc.registeredCards); Collections.sort(clientCardsCache);
        sendSyncPacketToClient((class_3222) player);
    }

    /**
     * Only sends when the snapshot differs from the last one sent; the revision is added first, so
     * a new revision forces a send even when nothing else changed.
     */
    private void sendSyncPacketToClient(class_3222 player) {
        class_2487 snapshot = snapshot(); snapshot.method_10544("revision", session.revision);
        if (!snapshot.equals(lastSnapshot)) { lastSnapshot = snapshot.method_10553(); BankWire.send(player, this, session, snapshot); }
    }

    /**
     * The player argument is unused; validity comes only from the session's selected card against
     * the account.
     */
    public boolean hasAnyValidCardInInventory(class_1657 player, BankServerData.Account acc) { return session.validSelected(acc); }

    /**
     * Value of all notes: each note item's count times its face value, e.g. two 1000 and one 5000
     * give 7000.
     */
    private int countNoteValue(class_1661 inv) {
        return inv.method_18861(YEN_1000) * 1000 + inv.method_18861(YEN_5000) * 5000 + inv.method_18861(YEN_10000) * 10000;
    }

    /**
     * Same weighting for the five coin items, e.g. three 100 and two 1 give 302.
     */
    private int countCoinValue(class_1661 inv) {
        return inv.method_18861(YEN_1) * 1 + inv.method_18861(YEN_10) * 10 + inv.method_18861(YEN_50) * 50 + inv.method_18861(YEN_100) * 100 + inv.method_18861(YEN_500) * 500;
    }

    /**
     * Takes one item from the first matching non-empty slot, clearing the slot when it empties;
     * false means none was found.
     */
    private boolean removeOneItem(class_1661 inv, class_1792 item) {
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(item) && !stack.method_7960()) {
                stack.method_7934(1); if (stack.method_7960()) inv.method_5447(i, class_1799.field_8037); return true;
            }
        }
        return false;
    }

    /**
     * Pays out greedily from the largest note, e.g. 17000 gives one 10000, one 5000 and two 1000;
     * any remainder under 1000 yields no item.
     */
    private void addYenNotes(class_1661 inv, int amount) {
        int remaining = amount;
        while (remaining >= 10000) { BankSession.give(inv.field_7546, new class_1799(YEN_10000)); remaining -= 10000; }
        while (remaining >= 5000) { BankSession.give(inv.field_7546, new class_1799(YEN_5000)); remaining -= 5000; }
        while (remaining >= 1000) { BankSession.give(inv.field_7546, new class_1799(YEN_1000)); remaining -= 1000; }
    }

    /**
     * Removes the largest notes first until the total reaches the amount, so it can overshoot: for
     * 3000 with a 5000 and three 1000 notes it takes the 5000 and returns 5000. Stops early when
     * no notes remain.
     */
    private int removeCashNotesForDeposit(class_1661 inv, int amount) {
        int removed = 0;
        while (removed < amount) {
            if (removeOneItem(inv, YEN_10000)) removed += 10000;
            else if (removeOneItem(inv, YEN_5000)) removed += 5000;
            else if (removeOneItem(inv, YEN_1000)) removed += 1000;
            else break;
        }
        return removed;
    }

    /**
     * Deposits a multiple of 1000 from notes, giving change back as notes; every exit sets state
     * 14 and refreshes.
     */
    private void doDeposit(class_1657 player, BankServerData db, BankServerData.Account acc, int amount, String historyPrefix) {
        // The long sum catches a balance that would pass Integer.MAX_VALUE before any item is
        // touched.
        if (amount <= 0 || amount % 1000 != 0 || (long) acc.balance + amount > Integer.MAX_VALUE) {
            transactionResult = 13; atmState = 14; updateAccountInfo(player); player.field_7512.method_7623(); return;
        }
        class_1661 inv = player.method_31548();
        int total = countNoteValue(inv);
        // Counts first so a short player loses nothing to a partial removal.
        if (total < amount) {
            transactionResult = 2; atmState = 14; updateAccountInfo(player); player.field_7512.method_7623(); return;
        }
        int removed = removeCashNotesForDeposit(inv, amount);
        if (removed < amount) {
            int missing = amount - removed;
            // After a short removal the taken value is handed back as new notes, chosen greedily,
            // so denominations may differ from what was taken.
            if (missing > 0) addYenNotes(inv, removed);
            transactionResult = 2; atmState = 14; updateAccountInfo(player); player.field_7512.method_7623(); return;
        }
        // Example: depositing 6000 with only a 10000 note removes it and returns four 1000 notes
        // as change.
        int change = removed - amount;
        if (change > 0) addYenNotes(inv, change);
        acc.balance += amount;
        acc.addHistory(historyPrefix + ": +" + amount + " 円");
        // The account change is reported to db before the result is shown.
        db.method_80();
        transactionResult = 1; atmState = 14; updateAccountInfo(player); player.field_7512.method_7623();
    }

    /**
     * Deposits every coin at once: counts are read before removal so each coin type is removed
     * exactly as often as it was counted.
     */
    private void depositAllCoins(class_1657 player, BankServerData db, BankServerData.Account acc) {
        class_1661 inv = player.method_31548();
        int total = countCoinValue(inv);
        // Nothing to deposit, or an overflowing balance, gives result 13 with no items removed.
        if (total <= 0 || (long) acc.balance + total > Integer.MAX_VALUE) {
            transactionResult = 13; atmState = 14; updateAccountInfo(player); player.field_7512.method_7623(); return;
        }
        int c1 = inv.method_18861(YEN_1), c10 = inv.method_18861(YEN_10), c50 = inv.method_18861(YEN_50), c100 = inv.method_18861(YEN_100), c500 = inv.method_18861(YEN_500);
        removeRequiredItem(inv, YEN_1, c1); removeRequiredItem(inv, YEN_10, c10); removeRequiredItem(inv, YEN_50, c50);
        removeRequiredItem(inv, YEN_100, c100); removeRequiredItem(inv, YEN_500, c500);
        acc.balance += total;
        acc.addHistory("硬貨全額入金: +" + total + " 円");
        db.method_80();
        transactionResult = 1; atmState = 14; updateAccountInfo(player); player.field_7512.method_7623();
    }

    /**
     * Main button dispatcher; returns true right away when method_8608 reports true, and does
     * nothing for an inactive session or a button the current state does not allow.
     */
    public boolean method_7604(class_1657 player, int buttonId) {
        if (player.method_37908().method_8608()) return true;
        if (!session.active(player, this) || !allowed(buttonId)) return false;
        // Refreshed first so card and balance checks below see current account data.
        updateAccountInfo(player);
        BankServerData db = BankServerData.get((class_3218) player.method_37908());
        BankServerData.Account acc = EconomyManager.getInstance().getOrCreateAccount((class_3218) player.method_37908(), player.method_5667());
        // Digit buttons append to the entered code up to four digits: 12 then 3 gives 123; further
        // presses after 1234 are ignored, and a leading 0 keeps the value 0.
        if (atmState == 13 && buttonId >= 0 && buttonId <= 9) {
            if (String.valueOf(clientInputCaptcha).length() < 4) clientInputCaptcha = clientInputCaptcha * 10 + buttonId;
            player.field_7512.method_7623(); return true;
        }
        // These buttons act on money or cards, so they need a valid selected card before any
        // branch runs.
        boolean requiresCard = (buttonId >= 701 && buttonId <= 706) || buttonId == 507 || buttonId == 508 || buttonId == 602 || buttonId == 603;
        if (requiresCard && !session.validSelected(acc)) {
            atmState = 14; transactionResult = 8; updateAccountInfo(player); return false;
        }
        if (buttonId >= 701 && buttonId <= 706) {
            // 701 and 704 mean 1000, 702 and 705 mean 5000, 703 and 706 mean 10000; 701 to 703
            // deposit (type 1) and 704 to 706 withdraw (type 2).
            int amt = (buttonId == 701 || buttonId == 704) ? 1000 : (buttonId == 702 || buttonId == 705 ? 5000 : 10000);
            int type = (buttonId <= 703) ? 1 : 2;
            executeConfirmActionInternal(player, db, acc, type, amt); return true;
        }
        // Most branches only move between screens; the ones that change money or cards save
        // through db and end on state 14.
        switch (buttonId) {
            case 500 -> { atmState = 19; agreementCheckedInt = 0; transactionResult = 0; clientInputCaptcha = 0; }
            case 501 -> { if (!hasAnyValidCardInInventory(player, acc)) { atmState = 14; transactionResult = 8; } else { atmState = 6; transactionResult = 0; updateAccountInfo(player); } }
            case 502 -> { if (!hasAnyValidCardInInventory(player, acc)) { atmState = 14; transactionResult = 8; } else { atmState = 7; transactionResult = 0; updateAccountInfo(player); } }
            case 503 -> { atmState = 22; transactionResult = 0; }
            case 504 -> { if (!hasAnyValidCardInInventory(player, acc)) { atmState = 14; transactionResult = 8; } else { atmState = 11; selectedCancelIndex = -1; agreementCheckedInt = 0; transactionResult = 0; updateAccountInfo(player); } }
            case 505 -> { if (!hasAnyValidCardInInventory(player, acc)) { atmState = 14; transactionResult = 8; } else { atmState = 15; updateAccountInfo(player); } }
            case 506 -> { if (!hasAnyValidCardInInventory(player, acc)) { atmState = 14; transactionResult = 8; } else { atmState = 16; transferTargetName = ""; transferAmount = 0; } }
            case 507 -> { if (!hasAnyValidCardInInventory(player, acc)) { atmState = 14; transactionResult = 8; } else doDeposit(player, db, acc, transferAmount, "お預入れ"); }
            case 508 -> { if (!hasAnyValidCardInInventory(player, acc)) { atmState = 14; transactionResult = 8; } else depositAllCoins(player, db, acc); }
            case 512 -> { if (!hasAnyValidCardInInventory(player, acc)) { atmState = 14; transactionResult = 8; } else { atmState = 6; transactionResult = 0; updateAccountInfo(player); } }
            // Adding 1000 to a draw bounded by 9000 keeps the code four digits long whenever the
            // draw is below 9000, matching the four-digit input cap.
            case 509 -> { if (agreementCheckedInt != 1) { transactionResult = 12; atmState = 19; } else { atmState = 13; serverCaptchaCode = class_5819.method_43047().method_43048(9000) + 1000; clientInputCaptcha = 0; transactionResult = 0; } }
            case 510 -> { if (!hasAnyValidCardInInventory(player, acc)) { atmState = 14; transactionResult = 8; } else { atmState = 20; transactionResult = 0; } }
            case 601 -> { agreementCheckedInt = (agreementCheckedInt == 0) ? 1 : 0; updateAccountInfo(player); player.field_7512.method_7623(); }
            case 90 -> clientInputCaptcha = 0;
            case 91 -> {
                // The >= 1000 check stops a zero code, present before 509 ever runs, from matching
                // an empty input.
                if (clientInputCaptcha == serverCaptchaCode && serverCaptchaCode >= 1000) {
                    String newCardNo = VisaCardItem.generateCardNumber();
                    // The history keeps only the last four characters of the number; Math.max
                    // avoids a negative index on shorter numbers.
                    acc.registeredCards.add(newCardNo); acc.addHistory("カード発行: #" + newCardNo.substring(Math.max(0, newCardNo.length() - 4)));
                    db.method_80();
                    class_1799 cardStack = new class_1799(VISA_CARD);
                    // The card item records its number and owner so 602 can later find and remove
                    // this exact stack.
                    class_2487 nbt = cardStack.method_7948(); nbt.method_10582("cardNo", newCardNo); nbt.method_10582("ownerUUID", player.method_5667().toString()); nbt.method_10582("ownerName", player.method_5477().getString());
                    BankSession.give(player, cardStack);
                    atmState = 10; transactionResult = 0; clientInputCaptcha = 0;
                } else { transactionResult = 7; serverCaptchaCode = class_5819.method_43047().method_43048(9000) + 1000; clientInputCaptcha = 0; }
                // Whether the code matched or not, the client is refreshed; on failure a new code
                // is drawn and input cleared.
                updateAccountInfo(player);
            }
            case 602 -> {
                // Does nothing unless a valid index is selected and the agreement is checked.
                if (selectedCancelIndex >= 0 && selectedCancelIndex < acc.registeredCards.size() && agreementCheckedInt == 1) {
                    // The list is sorted to match the order sent to the client, so
                    // selectedCancelIndex names the same card the player saw.
                    List<String> list = new ArrayList<>(acc.registeredCards); Collections.sort(list); String removedCard = list.get(selectedCancelIndex);
                    acc.registeredCards.remove(removedCard); acc.addHistory("カード解約: #" + removedCard.substring(Math.max(0, removedCard.length() - 4))); db.method_80();
                    class_1661 inv = player.method_31548();
                    // Only the first inventory stack carrying the cancelled number is cleared.
                    for (int i = 0; i < inv.method_5439(); i++) {
                        class_1799 stack = inv.method_5438(i);
                        if (stack.method_31574(VISA_CARD)) {
                            class_2487 tag = stack.method_7969();
                            if (tag != null && removedCard.equals(tag.method_10558("cardNo"))) { inv.method_5447(i, class_1799.field_8037); break; }
                        }
                    }
                    transactionResult = 6; atmState = 14; selectedCancelIndex = -1; agreementCheckedInt = 0; updateAccountInfo(player); player.field_7512.method_7623();
                }
            }
            // An empty target or non-positive amount fails with result 9 before any account is
            // loaded.
            case 603 -> { if (transferTargetName.isEmpty() || transferAmount <= 0) { transactionResult = 9; atmState = 14; } else processServerTransfer(player, transferTargetName, transferAmount); }
            // Full reset to state 5, clearing the session's selection and all per-flow fields.
            case 999 -> { session.clear(); atmState = 5; transactionResult = 0; selectedCancelIndex = -1; agreementCheckedInt = 0; clientInputCaptcha = 0; transferTargetName = ""; transferAmount = 0; updateAccountInfo(player); }
        }
        // Handled after the switch because no case covers 200 to 499; the offset gives the card
        // index, e.g. 203 selects index 3 if it exists.
        if (buttonId >= 200 && buttonId < 500) {
            int idx = buttonId - 200;
            if (idx < acc.registeredCards.size()) { selectedCancelIndex = idx; agreementCheckedInt = 0; atmState = 12; }
        }
        player.field_7512.method_7623(); return true;
    }

    /**
     * Moves money between accounts when the target is found by name among the server's online
     * players.
     */
    private void processServerTransfer(class_1657 player, String targetName, int amount) {
        if (player.method_37908().method_8608()) return;
        class_3218 level = (class_3218) player.method_37908();
        BankServerData db = BankServerData.get(level);
        BankServerData.Account sourceAcc = EconomyManager.getInstance().getOrCreateAccount(level, player.method_5667());
        // Fee is 0.5% rounded up: 10000 costs 50 (10050 total), 100 costs 1 (101 total).
        int fee = (int) Math.ceil(amount * 0.005);
        // The sum is kept as long so an amount near Integer.MAX_VALUE cannot wrap.
        long totalDeduct = (long) amount + fee;
        if (amount <= 0 || totalDeduct > Integer.MAX_VALUE) {
            transactionResult = 13; atmState = 14; return;
        }
        // Balance is checked before the target lookup, so a short sender gets result 10 even for
        // an unknown name.
        if (sourceAcc.balance < totalDeduct) {
            transactionResult = 10; atmState = 14; player.field_7512.method_7623(); return;
        }
        BankServerData.Account targetAcc = null;
        class_3222 targetPlayer = level.method_8503().method_3760().method_14566(targetName);
        if (targetPlayer != null) targetAcc = EconomyManager.getInstance().getOrCreateAccount(level, targetPlayer.method_5667());
        if (targetAcc == null) { transactionResult = 9; atmState = 14; player.field_7512.method_7623(); return; }
        // The receiver's balance is checked for overflow before either account changes, so both
        // change together or neither does.
        if ((long) targetAcc.balance + amount > Integer.MAX_VALUE) { transactionResult = 13; atmState = 14; return; }
        // The sender pays amount plus fee; the receiver gets only the amount.
        sourceAcc.balance -= (int) totalDeduct; targetAcc.balance += amount;
        sourceAcc.addHistory("振込送金(" + targetName + "): -" + amount + "円 (手数料" + fee + "円)");
        targetAcc.addHistory("振込入金(" + player.method_5477().getString() + "): +" + amount + "円");
        db.method_80();
        transactionResult = 11; atmState = 14; updateAccountInfo(player); player.field_7512.method_7623();
    }

    /**
     * Applies a fixed-amount deposit (type 1) or withdrawal (type 2) and always ends on state 14
     * with a refresh.
     */
    private void executeConfirmActionInternal(class_1657 player, BankServerData db, BankServerData.Account acc, int actionType, int amount) {
        if (actionType == 1) {
            // Order matters: the overflow check and cash check run before processPayment, the only
            // step that removes items.
            if ((long) acc.balance + amount <= Integer.MAX_VALUE && hasEnoughCash(player, amount) && processPayment(player, amount)) {
                acc.balance += amount; acc.addHistory("お預入れ: +" + amount + " 円"); db.method_80();
                transactionResult = 1;
            } else { transactionResult = 2; }
            atmState = 14;
        } else if (actionType == 2) {
            if (acc.balance >= amount) {
                acc.balance -= amount; acc.addHistory("お引出し: -" + amount + " 円"); db.method_80();
                // Withdrawals hand out one note of the exact amount, which is always 1000, 5000 or
                // 10000 here.
                class_1792 yenItem = (amount == 1000) ? YEN_1000 : (amount == 5000 ? YEN_5000 : YEN_10000);
                BankSession.give(player, new class_1799(yenItem));
                transactionResult = 3;
            } else { transactionResult = 4; }
            atmState = 14;
        }
        updateAccountInfo(player); player.field_7512.method_7623();
    }

    /**
     * Same note total as countNoteValue, compared with the amount.
     */
    private boolean hasEnoughCash(class_1657 player, int amount) {
        class_1661 inv = player.method_31548();
        int total = inv.method_18861(YEN_1000) * 1000 + inv.method_18861(YEN_5000) * 5000 + inv.method_18861(YEN_10000) * 10000;
        return total >= amount;
    }

    /**
     * Takes exactly the amount, giving change where a larger note is used; e.g. 1000 paid with a
     * 10000 note removes it and gives one 5000 and four 1000 back.
     */
    private boolean processPayment(class_1657 player, int amount) {
        class_1661 inv = player.method_31548();
        int count1k = inv.method_18861(YEN_1000); int count5k = inv.method_18861(YEN_5000); int count10k = inv.method_18861(YEN_10000);
        // Options are tried from fewest notes up; false means none of the listed combinations fit.
        if (amount == 1000) {
            if (count1k >= 1) { removeRequiredItem(inv, YEN_1000, 1); return true; }
            if (count5k >= 1) { removeRequiredItem(inv, YEN_5000, 1); BankSession.give(inv.field_7546, new class_1799(YEN_1000, 4)); return true; }
            if (count10k >= 1) { removeRequiredItem(inv, YEN_10000, 1); BankSession.give(inv.field_7546, new class_1799(YEN_5000, 1)); BankSession.give(inv.field_7546, new class_1799(YEN_1000, 4)); return true; }
        } else if (amount == 5000) {
            if (count5k >= 1) { removeRequiredItem(inv, YEN_5000, 1); return true; }
            if (count10k >= 1) { removeRequiredItem(inv, YEN_10000, 1); BankSession.give(inv.field_7546, new class_1799(YEN_5000, 1)); return true; }
            if (count1k >= 5) { removeRequiredItem(inv, YEN_1000, 5); return true; }
        } else if (amount == 10000) {
            if (count10k >= 1) { removeRequiredItem(inv, YEN_10000, 1); return true; }
            // Two 5000 notes are preferred over mixing, then one 5000 with five 1000, then ten
            // 1000.
            if (count5k >= 2) { removeRequiredItem(inv, YEN_5000, 2); return true; }
            if (count5k >= 1 && count1k >= 5) { removeRequiredItem(inv, YEN_5000, 1); removeRequiredItem(inv, YEN_1000, 5); return true; }
            if (count1k >= 10) { removeRequiredItem(inv, YEN_1000, 10); return true; }
        }
        return false;
    }

    /**
     * Removes count items across stacks in slot order, clearing emptied slots; when fewer exist it
     * removes all it finds and stops.
     */
    private void removeRequiredItem(class_1661 inv, class_1792 item, int count) {
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(item)) {
                if (stack.method_7947() >= count) { stack.method_7934(count); return; }
                else { count -= stack.method_7947(); inv.method_5447(i, class_1799.field_8037); }
            }
        }
    }

    /**
     * Reports true for any player; access is instead gated by the session checks in handle and
     * method_7604.
     */
    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    /**
     * Returns class_1799.field_8037 for every index and never changes the inventory.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        return class_1799.field_8037;
    }
}
