package com.fenvilix.transport;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Gate sound events. The codes follow GateLogic: 1 pass, 2 error, 3 fare charged with more than
 * 1000 left, 4 pass expiring within 12 days, 5 fare charged leaving 1000 or less.
 */
public class ModSounds {
    /**
     * Registered as the class loads; registerSounds exists only to force that load.
     */
    public static final class_3414 GATE_PASS = register("gate_pass");
    public static final class_3414 GATE_ERROR = register("gate_error");
    public static final class_3414 GATE_CHARGE = register("gate_charge");
    public static final class_3414 GATE_PASS_EXPIRING = register("gate_pass_expiring");
    public static final class_3414 GATE_LOW_BALANCE = register("gate_low_balance");

    /**
     * The id is fenvilix_transport:name, so each name must match an entry in the mod's sound
     * definitions.
     */
    private static class_3414 register(String name) {
        class_2960 id = new class_2960("fenvilix_transport", name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /** Any code outside 1..5 falls back to the pass sound. */
    public static class_3414 getGateSound(int code) {
        // Code 1 and any unknown code share GATE_PASS, so a gate never goes silent.
        return switch (code) {
            case 2 -> GATE_ERROR;
            case 3 -> GATE_CHARGE;
            case 4 -> GATE_PASS_EXPIRING;
            case 5 -> GATE_LOW_BALANCE;
            default -> GATE_PASS;
        };
    }

    // 呼び出しでクラスを読み込ませ、上記の静的フィールドを登録させる
    public static void registerSounds() {}
}
