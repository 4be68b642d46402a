package com.fenvilix.transport;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;

/**
 * State of one open bank terminal, owned by its menu: the owner, the token shared with the client,
 * a request revision and the selected card. accept admits a request only from the owner, while
 * this menu is open, with the matching token and exactly the current revision. It then bumps the
 * revision, so each revision number is accepted once. A card counts only if it is a VisaCardItem
 * whose cardNo is registered on the account and whose ownerUUID, if present, is the owner's. close
 * is permanent.
 */
public final class BankSession {
    /**
     * Action id of a request that only asks for the account data to be synced again.
     */
    public static final int SYNC = -1;
    public final UUID token;
    public final class_1657 owner;
    /**
     * Starts at 0, is raised only by accept, and is echoed to the client in every sync.
     */
    public long revision;
    public String selectedNumber = "";
    private class_1799 selected = class_1799.field_8037;
    private boolean closed;

    public BankSession(class_1657 owner, UUID token) {
        this.owner = owner;
        this.token = token;
    }

    /**
     * With revision 4, a request carrying 4 is accepted and the counter moves to 5. A replay of
     * the same request with 4 is then rejected.
     */
    public boolean accept(class_1657 player, class_1703 menu, UUID token, long revision) {
        if (closed || player != owner || player.field_7512 != menu || !this.token.equals(token) || this.revision != revision) return false;
        this.revision++;
        return true;
    }

    /**
     * This is the same gate without the token and revision check, for use outside request
     * handling.
     */
    public boolean active(class_1657 player, class_1703 menu) { return !closed && player == owner && player.field_7512 == menu; }

    private boolean valid(class_1799 item, BankServerData.Account account) {
        class_2487 tag = item.method_7969();
        // A card without ownerUUID is accepted for any owner whose account has its number
        // registered.
        return item.method_7909() instanceof VisaCardItem && !item.method_7960() && tag != null && account.registeredCards.contains(tag.method_10558("cardNo")) && (!tag.method_10545("ownerUUID") || tag.method_10558("ownerUUID").equals(owner.method_5667().toString()));
    }

    public boolean select(int slot, String number, BankServerData.Account account) {
        if (slot < 0 || slot >= owner.method_31548().method_5439()) return false;
        class_1799 stack = owner.method_31548().method_5438(slot);
        // The number sent by the client must equal the cardNo on the stack in that slot, so a
        // request cannot pair one slot with another card's number.
        if (!valid(stack, account) || !stack.method_7969().method_10558("cardNo").equals(number)) return false;
        // The stack reference itself is kept; validSelected later looks for this exact object.
        selected = stack;
        selectedNumber = number;
        return true;
    }

    public boolean validSelected(BankServerData.Account account) {
        // The match is by identity (==). The card may move to another slot, but a copied or
        // replaced stack no longer counts, and it must still pass valid with the same number.
        for (int i = 0; i < owner.method_31548().method_5439(); i++) if (owner.method_31548().method_5438(i) == selected && valid(selected, account) && selected.method_7969().method_10558("cardNo").equals(selectedNumber)) return true;
        return false;
    }

    /**
     * Each valid card's tag is copied and tagged with its inventory slot, so the client can send
     * that slot back to select.
     */
    public class_2499 cards(BankServerData.Account account) {
        class_2499 result = new class_2499();
        for (int i = 0; i < owner.method_31548().method_5439(); i++) {
            class_1799 stack = owner.method_31548().method_5438(i);
            if (!valid(stack, account)) continue;
            class_2487 card = stack.method_7969().method_10553();
            card.method_10569("slot", i);
            result.add(card);
        }
        return result;
    }

    public void clear() { selected = class_1799.field_8037; selectedNumber = ""; }
    /**
     * clear only resets the selection; close also rejects every later accept or active call.
     */
    public void close() { clear(); closed = true; }

    public static void give(class_1657 player, class_1799 stack) {
        // Creative mode is turned off while inserting, then restored even on failure; what does
        // not fit is dropped.
        boolean creative = player.method_31549().field_7477;
        player.method_31549().field_7477 = false;
        try {
            if (!player.method_31548().method_7394(stack) || !stack.method_7960()) player.method_7328(stack, false);
        } finally {
            player.method_31549().field_7477 = creative;
        }
    }
}
