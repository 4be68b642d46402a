/*
 * The bank terminal screen for AtmScreenHandler, themed by the profile that the menu carries.
 */
package com.fenvilix.transport;

import net.minecraft.class_1661;
import net.minecraft.class_2561;

public class AtmScreen extends BankTerminalScreen<AtmScreenHandler> {
    public AtmScreen(AtmScreenHandler menu, class_1661 inv, class_2561 title) {
        super(menu, inv, title, menu.profile);
    }
}
