// Stand-in for Minecraft 1.20.1's BlockMirror (class_2415), written from the mod's calls.
package net.minecraft;

public enum class_2415 {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** The rotation that mirrors the facing: north-south facings turn round under LEFT_RIGHT, east-west ones under FRONT_BACK. */
    public class_2470 method_10345(class_2350 dir) {
        boolean northSouth = dir == class_2350.field_11043 || dir == class_2350.field_11035;
        boolean eastWest = dir == class_2350.field_11034 || dir == class_2350.field_11039;
        return this == LEFT_RIGHT && northSouth || this == FRONT_BACK && eastWest ? class_2470.CLOCKWISE_180 : class_2470.NONE;
    }
}
