/*
 * Runs the server side of an ATM menu that moves yen between a player's bank account and the yen
 * note items in their inventory. Client requests enter through handle, which checks the
 * BankSession token and revision and, for entry buttons, selects a card. It then routes the button
 * to method_7604. That method gates each button by atmState, requires a valid selected card for
 * deposit, withdrawal and transfer, and changes the balance, the notes and the history. Balance,
 * state, result and card list go into a tag, which is sent to the client only when it differs from
 * the last one sent, and apply restores that tag.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class SevenAtmScreenHandler extends class_1703 {
    /**
     * Each note and the card are looked up once, when the class loads, from the item registry by
     * mod id; the notes are used to count cash, take payment and pay out.
     */
    private static final class_1792 YEN_1000 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "1000yen"));
    private static final class_1792 YEN_5000 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "5000yen"));
    private static final class_1792 YEN_10000 = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "10000yen"));
    private static final class_1792 VISA_CARD = class_7923.field_41178.method_10223(new class_2960("fenvilix_transport", "visa_card"));

    /**
     * From the transitions in method_7604: 0 is the top menu, 1 the deposit menu (buttons
     * 201–203), 2 the withdrawal menu (204–206), 5 transfer entry (301) and 8 the result screen.
     */
    public int atmState = 0;
    /**
     * Set codes: 0 none, 1 deposit done, 2 deposit failed, 3 withdrawal done, 4 withdrawal short
     * of balance, 8 no valid card, 9 missing input or target not found, 10 balance short for
     * transfer, 11 transfer done, 13 amount out of range or overflow.
     */
    public int transactionResult = 0;
    public int accountBalance = 0;
    public String transferTargetName = ""; 
    public int transferAmount = 0;
    public final BankSession session;
    public final BankProfile profile = BankProfile.SEVEN;
    public class_2499 availableCards = new class_2499();
    /**
     * Copy of the last tag sent, revision included, so an unchanged state is not sent twice.
     */
    private class_2487 lastSnapshot;

    /**
     * Without a supplied token a random one is used.
     */
    public SevenAtmScreenHandler(int syncId, class_1661 inv) {
        this(syncId, inv, UUID.randomUUID());
    }

    /**
     * The session is bound to the player who owns the given inventory.
     */
    public SevenAtmScreenHandler(int syncId, class_1661 inv, UUID token) { super(ModScreenHandlers.SEVEN_ATM_SCREEN_HANDLER, syncId); session = new BankSession(inv.field_7546, token); }

    /**
     * Steps run in order: session acceptance, the SYNC shortcut, card selection for entry buttons,
     * storing the transfer inputs, the button action, and finally a resync.
     */
    public void handle(class_1657 pl, UUID token, long revision, int button, int slot, String cardNumber, String target, int amount) {
        if (!session.accept(pl, this, token, revision)) return;
        // SYNC only requests a refresh of the account info
        if (button == BankSession.SYNC) { updateAccountInfo(pl); return; }
        // Entry buttons 101–103 first pick a card by slot and number against the player's account;
        // a failed pick shows the card error (8) and the button itself never runs.
        if (isEntry(button)) {
            BankServerData.Account acc = EconomyManager.getInstance().getOrCreateAccount((class_3218) pl.method_37908(), pl.method_5667());
            if (!session.select(slot, cardNumber, acc)) {
                transactionResult = 8;
                atmState = 8;
                updateAccountInfo(pl);
                return;
            }
        }
        // Stored before dispatch because button 301 reads these fields; every accepted request
        // overwrites them.
        transferTargetName = target;
        transferAmount = amount;
        method_7604(pl, button);
        updateAccountInfo(pl);
    }

    private boolean isEntry(int button) { return button >= 101 && button <= 103; }

    // Buttons are only valid in the ATM state their menu belongs to; 999 cancels from anywhere
    private boolean allowed(int button) {
        if (button == 999) return true;
        if (button >= 201 && button <= 203) return atmState == 1;
        if (button >= 204 && button <= 206) return atmState == 2;
        if (button == 301) return atmState == 5;
        if (button == 101 || button == 102 || button == 103) return atmState == 0;
        // Any other id, including SYNC-like or unknown values, is rejected here.
        return false;
    }

    /**
     * Holds only the fields the client screen shows; the revision is added separately when
     * sending.
     */
    public class_2487 snapshot() {
        class_2487 tag = new class_2487();
        tag.method_10569("state", atmState); tag.method_10569("result", transactionResult); tag.method_10569("balance", accountBalance);
        tag.method_10582("selected", session.selectedNumber); tag.method_10566("available", availableCards.method_10612());
        return tag;
    }

    /**
     * List type 10 is the NBT compound type, so availableCards must hold compound entries.
     */
    public void apply(class_2487 tag) { atmState = tag.method_10550("state"); transactionResult = tag.method_10550("result"); accountBalance = tag.method_10550("balance"); session.selectedNumber = tag.method_10558("selected"); availableCards = tag.method_10554("available", 10); }

    /**
     * After the base sync, and only on the server while the session is still active for its owner,
     * the account info is refreshed too, so balance changes made elsewhere reach the screen.
     */
    public void method_7623() {
        super.method_7623();
        if (session.owner != null && !session.owner.method_37908().method_8608() && session.active(session.owner, this)) updateAccountInfo(session.owner);
    }

    @Override public void method_7595(class_1657 player) {
        // The session is closed before the base close so that no further request is accepted for
        // this menu.
        session.close();
        super.method_7595(player);
    }

    public void updateAccountInfo(class_1657 pl) {
        // Returns on the client side; the account only exists on the server.
        if (pl.method_37908().method_8608()) return;
        class_3218 serverLevel = (class_3218) pl.method_37908();
        BankServerData.Account acc = EconomyManager.getInstance().getOrCreateAccount(serverLevel, pl.method_5667());
        this.accountBalance = acc.balance;
        this.availableCards = session.cards(acc);
        sendSyncPacketToClient((class_3222) pl);
    }

    /**
     * Because the revision is part of the compared tag, a new revision forces a send even when
     * balance and state are unchanged.
     */
    private void sendSyncPacketToClient(class_3222 player) {
        class_2487 snapshot = snapshot();
        snapshot.method_10544("revision", session.revision);
        if (!snapshot.equals(lastSnapshot)) {
            lastSnapshot = snapshot.method_10553();
            BankWire.send(player, this, session, snapshot);
        }
    }

    /**
     * Ignores the player and defers to the session's selected card.
     */
    public boolean hasAnyValidCardInInventory(class_1657 pl, BankServerData.Account acc) { return session.validSelected(acc); }

    public boolean method_7604(class_1657 pl, int id) {
        // On the client the click is reported as handled without doing anything.
        if (pl.method_37908().method_8608()) return true;
        if (!session.active(pl, this) || !allowed(id)) return false;
        // Refreshed before the action so the card list and balance match the account.
        updateAccountInfo(pl);
        class_3218 sLevel = (class_3218) pl.method_37908();
        BankServerData db = BankServerData.get(sLevel);
        BankServerData.Account acc = EconomyManager.getInstance().getOrCreateAccount(sLevel, pl.method_5667());
        // Deposit, withdrawal and transfer need a selected card that is still valid; without one,
        // state and result both become 8.
        boolean requiresCard = (id >= 201 && id <= 206) || id == 301;
        if (requiresCard && !session.validSelected(acc)) { atmState = 8; transactionResult = 8; updateAccountInfo(pl); return false; }
        switch (id) {
            case 101: if (!hasAnyValidCardInInventory(pl, acc)) { atmState = 8; transactionResult = 8; } else { atmState = 1; transactionResult = 0; } break;
            case 102: if (!hasAnyValidCardInInventory(pl, acc)) { atmState = 8; transactionResult = 8; } else { atmState = 2; transactionResult = 0; } break;
            // When the server is present and its method_3724 returns true, nothing changes and
            // atmState stays as it was.
            case 103: if (pl.method_5682() == null || !pl.method_5682().method_3724()) { if (!hasAnyValidCardInInventory(pl, acc)) { atmState = 8; transactionResult = 8; } else { atmState = 5; transferTargetName = ""; transferAmount = 0; transactionResult = 0; } } break;
            case 201: case 202: case 203: case 204: case 205: case 206:
                // For example, 205 gives amt 5000 and type 2 (withdraw); 203 gives 10000 and type
                // 1 (deposit).
                int amt = (id == 201 || id == 204) ? 1000 : ((id == 202 || id == 205) ? 5000 : 10000);
                int type = (id <= 203) ? 1 : 2;
                executeConfirmActionInternal(pl, db, acc, type, amt);
                break;
            case 301:
                // A transfer runs only if a name and a positive amount were sent with the request.
                if (!transferTargetName.isEmpty() && transferAmount > 0) processServerTransfer(pl, transferTargetName, transferAmount);
                else { transactionResult = 9; atmState = 8; }
                break;
            // Cancel resets the card choice and all transfer input, then returns to the top menu.
            case 999: session.clear(); atmState = 0; transactionResult = 0; transferTargetName = ""; transferAmount = 0; updateAccountInfo(pl); break;
        }
        // Pushes the changes through the player's open menu.
        pl.field_7512.method_7623();
        return true;
    }

    private void processServerTransfer(class_1657 pl, String targetName, int amount) {
        class_3218 level = (class_3218) pl.method_37908(); BankServerData db = BankServerData.get(level);
        BankServerData.Account sourceAcc = EconomyManager.getInstance().getOrCreateAccount(level, pl.method_5667());
        // 0.5% transfer fee, rounded up
        int fee = (int) Math.ceil(amount * 0.005); long totalDeduct = (long) amount + fee;
        if (amount <= 0 || totalDeduct > Integer.MAX_VALUE) { transactionResult = 13; atmState = 8; return; }
        if (sourceAcc.balance < totalDeduct) { transactionResult = 10; atmState = 8; return; }
        // The target is found by name in the server's player list; a null result means no such
        // online player.
        class_3222 targetPlayer = level.method_8503().method_3760().method_14566(targetName);
        if (targetPlayer == null) { transactionResult = 9; atmState = 8; return; }
        BankServerData.Account targetAcc = EconomyManager.getInstance().getOrCreateAccount(level, targetPlayer.method_5667());
        // The target's balance is checked in long so a large credit cannot wrap past
        // Integer.MAX_VALUE.
        if ((long) targetAcc.balance + amount > Integer.MAX_VALUE) { transactionResult = 13; atmState = 8; return; }
        // The fee is taken from the sender only; the target gets just the amount.
        sourceAcc.balance -= (int) totalDeduct; targetAcc.balance += amount;
        sourceAcc.addHistory("セブン銀行 振込送金("+targetName+"): -" + amount + "円 (手数料" + fee + "円)");
        targetAcc.addHistory("セブン銀行 振込入金("+pl.method_5477().getString()+"): +" + amount + "円");
        db.method_80();
        transactionResult = 11; atmState = 8; updateAccountInfo(pl);
    }

    private void executeConfirmActionInternal(class_1657 pl, BankServerData db, BankServerData.Account acc, int type, int amount) {
        if (type == 1) { 
            // The checks run in order: no balance overflow, enough total cash, then removal of the
            // notes; the account is credited only after the notes have been taken.
            if ((long)acc.balance + amount <= Integer.MAX_VALUE && hasEnoughCash(pl, amount) && processPayment(pl, amount)) {
                acc.balance += amount; acc.addHistory("セブン銀行 お預入れ: +" + amount + " 円"); db.method_80(); transactionResult = 1; 
            } else transactionResult = 2; 
            atmState = 8; 
        }
        else if (type == 2) { 
            if (acc.balance >= amount) { 
                acc.balance -= amount; acc.addHistory("セブン銀行 お引き出し: -" + amount + " 円"); db.method_80(); 
                // Only 1000, 5000 or 10000 arrive here, so any other value picks the 10000 note.
                class_1792 yenItem = amount == 1000 ? YEN_1000 : (amount == 5000 ? YEN_5000 : YEN_10000); 
                // The balance is lowered and saved before the note is handed over.
                BankSession.give(pl, new class_1799(yenItem)); 
                transactionResult = 3; 
            } else transactionResult = 4; 
            atmState = 8; 
        }
        updateAccountInfo(pl); 
    }

    private boolean hasEnoughCash(class_1657 pl, int amount) {
        // Example: two 1000 notes and one 5000 note total 7000, which covers a deposit of 5000 but
        // not one of 10000.
        class_1661 inv = pl.method_31548(); int total = inv.method_18861(YEN_1000) * 1000 + inv.method_18861(YEN_5000) * 5000 + inv.method_18861(YEN_10000) * 10000; return total >= amount;
    }

    // Takes the exact amount in notes, breaking a larger note and handing back change if needed
    private boolean processPayment(class_1657 pl, int amount) {
        class_1661 inv = pl.method_31548(); int count1k = inv.method_18861(YEN_1000); int count5k = inv.method_18861(YEN_5000); int count10k = inv.method_18861(YEN_10000);
        // Each branch tries an exact note first and falls back to breaking a larger note or
        // combining smaller ones; only 1000, 5000 and 10000 are handled, and any other amount
        // returns false.
        if (amount == 1000) { 
            if (count1k >= 1) { removeRequiredItem(inv, YEN_1000, 1); return true; }
            else if (count5k >= 1) { removeRequiredItem(inv, YEN_5000, 1); BankSession.give(inv.field_7546, new class_1799(YEN_1000, 4)); return true; }
            else if (count10k >= 1) { removeRequiredItem(inv, YEN_10000, 1); BankSession.give(inv.field_7546, new class_1799(YEN_5000, 1)); BankSession.give(inv.field_7546, new class_1799(YEN_1000, 4)); return true; } 
        } else if (amount == 5000) { 
            if (count5k >= 1) { removeRequiredItem(inv, YEN_5000, 1); return true; }
            else if (count10k >= 1) { removeRequiredItem(inv, YEN_10000, 1); BankSession.give(inv.field_7546, new class_1799(YEN_5000, 1)); return true; }
            else if (count1k >= 5) { removeRequiredItem(inv, YEN_1000, 5); return true; } 
        } else if (amount == 10000) { 
            if (count10k >= 1) { removeRequiredItem(inv, YEN_10000, 1); return true; }
            else if (count5k >= 2) { removeRequiredItem(inv, YEN_5000, 2); return true; }
            else if (count5k >= 1 && count1k >= 5) { removeRequiredItem(inv, YEN_5000, 1); removeRequiredItem(inv, YEN_1000, 5); return true; }
            else if (count1k >= 10) { removeRequiredItem(inv, YEN_1000, 10); return true; } 
        }
        return false;
    }

    /**
     * Walks every slot, shrinking the first stack that is big enough or emptying smaller ones;
     * callers check the counts first, so the loop normally ends early.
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
     * The first method returns true for any player; the second returns the empty stack for any
     * slot.
     */
    public boolean method_7597(class_1657 p) { return true; } public class_1799 method_7601(class_1657 p, int s) { return class_1799.field_8037; }
}
