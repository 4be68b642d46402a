package com.fenvilix.transport;

/** Per-gate permission bits. */
public final class GateConfig {
    /**
     * Single bits, combined with OR; five flags fill the mask 0x1f.
     */
    public static final int ALLOW_SUICA = 1;
    public static final int ALLOW_ORDINARY_TICKET = 2;
    public static final int ALLOW_COMMUTER_PASS = 4;
    public static final int ALLOW_LIMITED_EXPRESS = 8;
    public static final int ALLOW_SHINKANSEN = 16;

    private GateConfig() {}

    /** True when the flag is set in the mask. */
    public static boolean allowed(int mask, int flag) { return (mask & flag) != 0; }
}
