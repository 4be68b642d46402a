/*
 * Draws the shopper's view of a four-slot shelf held by a ShopShelfScreenHandler. It switches on
 * selected between a 2×2 grid of product cards (selected < 0) and a detail page for one slot.
 * Clicks register Hit regions whose callbacks change selected and quantity or call send. When an
 * ADD goes out, send keeps a snapshot of the listing, so that result can start an arc animation in
 * drawOverlay once the server reports success. Per-slot spin state lives in angles and velocities,
 * and descriptionScroll is clamped by draw and moved by the scroll handler.
 */
package com.fenvilix.transport;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5481;

// =====================================================================
//  客 側 画 面
// =====================================================================

public class ShopShelfCustomerScreen extends RetailScreen<ShopShelfScreenHandler> {
    protected int selected = -1, quantity = 1; // -1: 商品一覧, 0-3: 商品詳細
    private int descriptionScroll;
    /**
     * Per-slot rotation angle and angular speed for slots 0–3; the detail page keeps advancing
     * angles[selected], so an opened item keeps the spin it had on its card.
     */
    private final float[] angles = new float[4];
    private final float[] velocities = new float[4];
    /**
     * Stack that drawOverlay flies toward the corner; flightAt is the now() time of the successful
     * add, and -1 means no flight is running.
     */
    private class_1799 flying = class_1799.field_8037;
    private long flightAt = -1L;

    public ShopShelfCustomerScreen(ShopShelfScreenHandler handler, class_1661 inv, class_2561 title) { super(handler, inv, title); }
    protected void send(RetailRequest.Action action, int slot, int amount, int source) {
        // The snapshot is taken before super.send and only while pending is false, from the
        // method_7972 result of the listing in that slot.
        if (action == RetailRequest.Action.ADD && !pending) flying = field_2797.getListing(slot).method_7972();
        super.send(action, slot, amount, source);
    }

    protected void draw(class_332 context) {
        title(context, selected < 0 ? "\u304a\u8cb7\u3044\u3082\u306e" : "\u5546\u54c1\u306b\u3064\u3044\u3066", "\u6c17\u306b\u306a\u308b\u5546\u54c1\u3092\u304a\u9078\u3073\u304f\u3060\u3055\u3044 / \u304a\u53d6\u308a\u7f6e\u304d 5\u5206\u9593");
        if (selected < 0) {
            for (int index = 0; index < 4; index++) {
                final int i = index;
                // Cards sit in two columns and two rows, so index 3 (column 1, row 1) lands at
                // (286, 224).
                float x = 30 + index % 2 * 256, y = 84 + index / 2 * 140, w = 244, h = 126;
                float hover = hover("product" + index, x, y, w, h), scale = 1.0f + hover * .07f;
                // Shifting by half the growth keeps each card centred as it scales: at hover 1, w
                // 244 becomes 261.08 and x moves left by 8.54.
                x -= (w * scale - w) / 2; y -= (h * scale - h) / 2; w *= scale; h *= scale;
                class_1799 listing = field_2797.getListing(index);
                boolean sold = field_2797.getSlotItem(index).method_7960();
                // The shadow panel drops a further 3 units at full hover, so a hovered card looks
                // lifted.
                panel(context, x - 1, y + 3 + 3 * hover, w + 2, h, 13, 0x25776F5D);
                panel(context, x, y, w, h, 13, sold ? 0xFFD3D0C7 : CARD);
                // Exponential easing that does not depend on frame rate: velocity moves toward 120
                // while hovered and decays toward 0 otherwise. At dt 0.05, the step covers about
                // 36% of the gap.
                velocities[index] += (hover * 120 - velocities[index]) * (1 - (float) Math.exp(-dt * 9));
                angles[index] += velocities[index] * dt;
                item(context, listing, x + 53, y + 56, 61 * scale, angles[index]);
                textFit(context, listing.method_7960() ? "\u6e96\u5099\u4e2d" : field_2797.getDisplayName(index), x + 99, y + 22, w - 111, INK);
                textFit(context, CartHudOverlay.yen(field_2797.getSlotPrice(index)), x + 99, y + 51, w - 111, ACCENT);
                text(context, sold ? "\u58f2\u308a\u5207\u308c" : "\u5728\u5eab " + field_2797.getSlotItem(index).method_7947(), x + 99, y + 82, MUTED);
                if (sold) panel(context, x + 14, y + 12, 78, 80, 10, 0x40D0CEC5);
                // The click is enabled by the negation of listing.method_7960(), the same test
                // that picks the placeholder label on 45. Opening a card resets quantity to 1 and
                // the description scroll to 0.
                hits.add(new Hit(x, y, w, h, !listing.method_7960(), () -> { selected = i; quantity = 1; descriptionScroll = 0; transition(); }));
            }
            return;
        }
        class_1799 listing = field_2797.getListing(selected); int stock = field_2797.getSlotItem(selected).method_7947();
        String description = field_2797.getDescription(selected); boolean hasDescription = !description.isBlank();
        // With a description, the picture panel shrinks to leave room for the text below it; the
        // item is drawn larger and lower when there is none.
        panel(context, 26, 86, 230, hasDescription ? 137 : 234, 16, 0xFFD7D4C9);
        angles[selected] += dt * 105;
        item(context, listing, 141, hasDescription ? 154 : 196, hasDescription ? 100 : 150, angles[selected]);
        if (hasDescription) {
            // Text is drawn inside a matrix scaled by textScale, so the 216-unit layout width is
            // divided by textScale to get the wrap width in font units.
            List<class_5481> lines = field_22793.method_1728(class_2561.method_43470(description), (int) (216 / textScale));
            // Keeps a full page of four lines visible: 10 wrapped lines allow scroll offsets 0–6,
            // and shortened text pulls a stale offset back.
            descriptionScroll = Math.min(descriptionScroll, Math.max(0, lines.size() - 4));
            text(context, lines.size() > 4 ? "\u5546\u54c1\u8aac\u660e \u2195" : "\u5546\u54c1\u8aac\u660e", 32, 230, MUTED);
            context.method_51448().method_22903(); context.method_51448().method_46416(32, 251, 0); context.method_51448().method_22905(textScale, textScale, 1);
            for (int i = 0; i < 4 && descriptionScroll + i < lines.size(); i++) context.method_51430(field_22793, lines.get(descriptionScroll + i), 0, i * 11, INK, false);
            context.method_51448().method_22909();
        }
        textFit(context, field_2797.getDisplayName(selected), 283, 102, 245, INK);
        text(context, CartHudOverlay.yen(field_2797.getSlotPrice(selected)), 283, 136, ACCENT);
        text(context, stock == 0 ? "\u58f2\u308a\u5207\u308c" : "\u5728\u5eab " + stock, 283, 170, MUTED);
        if (stock > 0) {
            button(context, 283, 206, 43, 34, "\u2212", quantity > 1, () -> quantity--);
            text(context, "\u6570\u91cf " + quantity, 345, 217, INK);
            // The quantity cap is the lower of stock and 64, so with a stock of 100, plus stops at
            // 64.
            button(context, 469, 206, 43, 34, "\uff0b", quantity < Math.min(stock, 64), () -> quantity++);
            // The button is still checked against stock, because the stock shown can fall below a
            // quantity that was chosen earlier.
            button(context, 283, 266, 229, 45, "\u30ab\u30fc\u30c8\u306b\u8ffd\u52a0", quantity <= stock, () -> send(RetailRequest.Action.ADD, selected, quantity, -1));
        } else button(context, 283, 266, 229, 45, "\u5165\u8377\u30ea\u30af\u30a8\u30b9\u30c8", true, () -> send(RetailRequest.Action.REQUEST_STOCK, selected, 0, -1));
        button(context, 26, 337, 166, 28, "\u5546\u54c1\u4e00\u89a7\u3078\u623b\u308b", true, () -> { selected = -1; transition(); });
    }

    public boolean method_25401(double x, double y, double amount) {
        // Converts screen coordinates into the layout space used by draw: the window offset is
        // removed, the result is divided by uiScale, and the slide animation offset is subtracted.
        double mx = (x - left) / uiScale, my = (y - top) / uiScale - slide;
        // The wheel is captured only over the description block (x 26–256, y 225–325), and only
        // when the selected slot has a description.
        if (selected >= 0 && !field_2797.getDescription(selected).isBlank() && mx >= 26 && mx < 256 && my >= 225 && my < 325) {
            int lines = field_22793.method_1728(class_2561.method_43470(field_2797.getDescription(selected)), (int) (216 / textScale)).size();
            // Moves one line per wheel event whatever its size. A positive amount moves toward the
            // first line, and the offset is clamped to 0…lines−4.
            descriptionScroll = Math.max(0, Math.min(Math.max(0, lines - 4), descriptionScroll - (int) Math.signum(amount)));
            return true;
        }
        return super.method_25401(x, y, amount);
    }

    public void result(boolean success, String message) {
        super.result(success, message);
        // The flight starts only for a successful ADD with a non-empty snapshot, so failed adds
        // and other actions show no animation.
        if (success && waitingAction == RetailRequest.Action.ADD && !flying.method_7960()) flightAt = now();
    }

    protected void drawOverlay(class_332 context) {
        // The flight lasts 650 ms, and drawing stops once that time has passed.
        if (flightAt < 0 || now() - flightAt > 650) return;
        float t = Math.min(1, (now() - flightAt) / 650f), sx = left + 141 * uiScale, sy = top + (selected >= 0 && !field_2797.getDescription(selected).isBlank() ? 154 : 196) * uiScale;
        // The end point lies near the bottom-right of the window. The control point sits halfway
        // across and 70 pixels above the higher endpoint, which makes the path arch upward.
        float ex = field_22789 - 86, ey = field_22790 - 65, cx = (sx + ex) / 2, cy = Math.min(sy, ey) - 70;
        // Quadratic Bézier: at t 0.5, x = 0.25·sx + 0.5·cx + 0.25·ex.
        float x = (1 - t) * (1 - t) * sx + 2 * (1 - t) * t * cx + t * t * ex;
        float y = (1 - t) * (1 - t) * sy + 2 * (1 - t) * t * cy + t * t * ey;
        // The size shrinks from 77 to 12 (times uiScale) while up to 60 is added to the spin.
        // Math.max guards the index when the grid is showing.
        item(context, flying, x, y, (65 * (1 - t) + 12) * uiScale, angles[Math.max(0, selected)] + t * 60);
    }
}
