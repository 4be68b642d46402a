/*
 * Binds the generic bank terminal screen to the SEVEN profile for its handler.
 */
package com.fenvilix.transport;

import net.minecraft.class_1661;
import net.minecraft.class_2561;

public class SevenAtmScreen extends BankTerminalScreen<SevenAtmScreenHandler>{public SevenAtmScreen(SevenAtmScreenHandler handler,class_1661 inventory,class_2561 title){super(handler,inventory,title,BankProfile.SEVEN);}}
