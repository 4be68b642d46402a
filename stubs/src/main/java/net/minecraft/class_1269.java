// Stand-in for Minecraft 1.20.1's ActionResult (class_1269), written from the mod's calls.
package net.minecraft;

public enum class_1269 {
    field_5812, field_21466, field_5811, FAIL;

    /** Success that swings the hand on the client, consume on the server. */
    public static class_1269 method_29236(boolean swingHand) { return swingHand ? field_5812 : field_21466; }

    public boolean isAccepted() { return this == field_5812 || this == field_21466; }

    @Override public String toString() {
        return switch (this) { case field_5812 -> "SUCCESS"; case field_21466 -> "CONSUME"; case field_5811 -> "PASS"; default -> "FAIL"; };
    }
}
