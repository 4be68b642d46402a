/*
 * Writes the ticket type, origin and destination onto a stack, storing null stations as empty
 * strings, and marks the ticket as outside the station; the same stack is changed and returned.
 */
package com.fenvilix.transport;

import net.minecraft.class_1799;
import net.minecraft.class_2487;

public final class TransitTicketItem {
    private TransitTicketItem() {
    }

    public static class_1799 configure(class_1799 stack, String ticketType,
                                       String origin, String destination) {
        class_2487 nbt = stack.method_7948();
        nbt.method_10582(TransitCredentialUtil.TICKET_TYPE, ticketType);
        nbt.method_10582("origin", origin == null ? "" : origin);
        nbt.method_10582("destination", destination == null ? "" : destination);
        nbt.method_10556("inStation", false);
        return stack;
    }
}
