/*
 * Builds the menu factory for a bank terminal. One random token per factory is shared by the
 * server menu from createMenu and by the client through writeScreenOpeningData. That method writes
 * the profile and then the token, and the client must read them in that order. SEVEN uses its own
 * handler type.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

final class BankOpening {
    static ExtendedScreenHandlerFactory factory(BankProfile profile) {
        UUID token = UUID.randomUUID();
        return new ExtendedScreenHandlerFactory() {
            // The profile's name doubles as the menu title.
            public class_2561 method_5476() { return class_2561.method_43470(profile.name); }
            public class_1703 createMenu(int id, class_1661 inv, class_1657 player) {
                return profile == BankProfile.SEVEN ? new SevenAtmScreenHandler(id, inv, token) : new AtmScreenHandler(id, inv, profile, token);
            }
            public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
                buf.method_10817(profile);
                buf.method_10797(token);
            }
        };
    }
}
