/*
 * Maps a fixed 560 by 390 design onto the window. fit picks one uniform scale and centring
 * offsets. x and y turn screen coordinates back into design coordinates, so Bounds can hit-test in
 * design units.
 */
package com.fenvilix.transport;

/** Fits the fixed-size machine design into the Minecraft viewport. */
public record SuicaMachineLayout(double scale, double left, double top) {
    public static final int WIDTH = 560;
    public static final int HEIGHT = 390;

    public static SuicaMachineLayout fit(int width, int height) {
        // The 12-pixel margin is taken before scaling, and the scale is capped at 1 so the design
        // never enlarges. For a 300 by 400 window the width term (288/560, about 0.514) wins. The
        // 0.01 floor stops x and y from dividing by zero.
        double factor = Math.max(0.01, Math.min(1.0, Math.min((width - 12.0) / WIDTH, (height - 12.0) / HEIGHT)));
        return new SuicaMachineLayout(factor, (width - WIDTH * factor) / 2.0, (height - HEIGHT * factor) / 2.0);
    }

    /**
     * The slide is subtracted after unscaling, so it is measured in design units.
     */
    public double x(double screenX, double slide) { return (screenX - left) / scale - slide; }

    public double y(double screenY) { return (screenY - top) / scale; }

    public record Bounds(int x, int y, int width, int height) {
        /**
         * The right and bottom edges are excluded, so boxes that touch edge to edge never both
         * match one point.
         */
        public boolean contains(double px, double py) { return px >= x && px < x + width && py >= y && py < y + height; }
    }
}
