/*
 * Holds the packet identifier for register payment results, kept apart from the request
 * identifiers.
 */
package com.fenvilix.transport;

import net.minecraft.class_2960;

/**
 * POS会計で使うパケット ID をまとめたもの。
 */
public final class PosPackets {
    public static final class_2960 PAYMENT_RESULT =
            new class_2960("fenvilix_transport", "pos_payment_result");

    private PosPackets() {}
}
