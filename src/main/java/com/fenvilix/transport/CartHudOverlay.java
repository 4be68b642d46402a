/*
 * Shows the player's reserved shopping cart as an animated panel at the bottom right of the HUD,
 * and registers the client packet receivers that feed it. Cart snapshots from the server go into
 * ClientCartHolder, which calls changed() to match them against the row map. draw() runs each HUD
 * frame and eases the panel's slide, each row's opacity and position, and the shown total toward
 * their targets using the real frame time. paid() starts a short hold in which rows stay and the
 * total is frozen. All state is static, is shared by receivers and rendering, and is reset on
 * disconnect.
 */
package com.fenvilix.transport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.fenvilix.transport.PlayerCartData.CartItem;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public final class CartHudOverlay {
    /**
     * Keyed by key(); insertion order is the drawing order, so a new line is appended and an
     * existing row keeps its place even if later snapshots reorder the cart.
     */
    private static final Map<String, Row> rows = new LinkedHashMap<>();
    /**
     * All three are milliseconds from nanoTime. paidAt of -1 means no payment hold; lastFrame of 0
     * means no frame has been drawn yet, so the first dt is 0.
     */
    private static long lastFrame, changedAt, paidAt = -1;
    /**
     * visible runs from 0 (hidden below the screen) to 1 (fully shown); total is the eased
     * subtotal that is displayed, not the exact cart sum.
     */
    private static float visible;
    private static double total;

    /**
     * Per-line animation state; item holds a copy so that later changes to the snapshot object do
     * not alter what is drawn.
     */
    private static class Row {
        CartItem item;
        float y, opacity;
        boolean removed;
        int previousQuantity;
        long changed;
        Row(CartItem source, int index) {
            item = source.copy();
            // Starts 9 px below its slot (the draw target is index * 25), so a new row eases
            // upward into place.
            y = index * 25f + 9f;
            // Setting changed at creation makes the quantity text fade in over 220 ms;
            // previousQuantity stays 0, so no old value is drawn.
            changed = System.nanoTime() / 1_000_000L;
        }
    }

    // Identifies the same cart line across successive snapshots
    private static String key(CartItem i) {
        // Quantity is left out, so a quantity change updates the same row; a change in any listed
        // field, including the stack tag, produces a new key and so a fade-out plus a new row.
        return i.dimensionId + ":" + i.shelfPos + ":" + i.slotIndex + ":" + i.displayName + ":"
                + i.unitPrice + ":" + i.ownerUuid + ":" + i.itemStack.method_7909() + ":" + i.itemStack.method_7969();
    }

    /**
     * Marks every row removed, then clears the mark on rows still present, so lines missing from
     * the snapshot fade out in draw(); index is only used for the starting height of brand-new
     * rows.
     */
    public static void changed(List<CartItem> snapshot) {
        long now = System.nanoTime() / 1_000_000L;
        changedAt = now;
        // An empty snapshot leaves a running payment hold in place, so the paid panel keeps its
        // rows.
        if (!snapshot.isEmpty()) paidAt = -1;
        rows.values().forEach(r -> r.removed = true);
        int index = 0;
        for (CartItem i : snapshot) {
            String k = key(i);
            Row row = rows.get(k);
            if (row == null) { row = new Row(i, index); rows.put(k, row); }
            // For a new row the quantities match because it was just copied. For an existing row
            // going from 2 to 3, previousQuantity becomes 2 and draw() cross-fades the two values
            // over 220 ms.
            if (row.item.quantity != i.quantity) {
                row.previousQuantity = row.item.quantity;
                row.changed = now;
                row.item = i.copy();
            }
            row.removed = false;
            index++;
        }
    }

    /**
     * Clearing the removed flags keeps rows from fading while the hold lasts; once the panel has
     * slid nearly out of view, draw() clears them all.
     */
    public static void paid() { paidAt = System.nanoTime() / 1_000_000L; rows.values().forEach(r -> r.removed = false); }

    public static void register() {
        // The payload is an expiry long, a count, then count items whose eight fields are read in
        // constructor order; the reads must match the server writer exactly.
        ClientPlayNetworking.registerGlobalReceiver(CartPackets.SYNC_CART, (client, handler, buf, sender) -> {
            long expires = buf.readLong();
            int count = buf.method_10816();
            // A count outside 0..64 aborts the packet before any list is built.
            if (count < 0 || count > 64) throw new IllegalArgumentException("Invalid cart size");
            List<CartItem> snapshot = new ArrayList<>();
            for (int i = 0; i < count; i++) snapshot.add(new CartItem(buf.method_10810(), buf.method_10811(),
                    buf.method_10816(), buf.method_10819(), buf.method_10816(),
                    buf.method_10816(), buf.method_10790(), buf.method_10800(ShopListingText.NAME_LIMIT)));
            // The snapshot is parsed on the network thread but applied through client.execute, on
            // the client thread that also renders.
            client.execute(() -> ClientCartHolder.replace(snapshot, expires));
        });
        // The acknowledgement is applied only if the open handler has the packet's id and a
        // matching token, and the value is not lower than its stored revision. An equal value
        // still passes, so a repeated acknowledgement calls acknowledged() again.
        ClientPlayNetworking.registerGlobalReceiver(RetailRequest.ACK, (client, handler, buf, sender) -> {
            int id = buf.method_10816();
            UUID token = buf.method_10790();
            long value = buf.readLong();
            client.execute(() -> {
                if (client.field_1724 == null || client.field_1724.field_7512.field_7763 != id) return;
                if (client.field_1724.field_7512 instanceof ShopShelfScreenHandler shop && shop.token.equals(token)) {
                    if (value < shop.revision) return;
                    shop.revision = value;
                } else if (client.field_1724.field_7512 instanceof PosRegisterScreenHandler pos && pos.token.equals(token)) {
                    if (value < pos.revision) return;
                    pos.revision = value;
                } else return;
                if (client.field_1755 instanceof RetailScreen<?> retailScreen) retailScreen.acknowledged();
            });
        });
        // The message is read with a 160 limit and goes to the open RetailScreen, or else to
        // field_1724.method_7353 as literal text.
        ClientPlayNetworking.registerGlobalReceiver(CartPackets.ACTION_RESULT, (client, handler, buf, sender) -> {
            boolean ok = buf.readBoolean();
            String message = buf.method_10800(160);
            client.execute(() -> {
                if (client.field_1755 instanceof RetailScreen<?> s) s.result(ok, message);
                else if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470(message), true);
            });
        });
        ClientPlayNetworking.registerGlobalReceiver(PosPackets.PAYMENT_RESULT, (client, handler, buf, sender) -> {
            boolean ok = buf.readBoolean(); String message = buf.method_10800(160);
            // paid() runs on success before the screen check, so the hold starts even when no POS
            // screen is open.
            client.execute(() -> { if (ok) paid();
                if (client.field_1755 instanceof PosRegisterScreen screen) screen.paymentResult(ok, message);
                else if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470(message), true); });
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Clears the overlay and the shared client cart, so a new connection starts with
            // nothing shown.
            rows.clear(); visible = 0; total = 0; paidAt = -1; ClientCartHolder.getCart().clear();
        });
        HudRenderCallback.EVENT.register((g, tick) -> {
            class_310 mc = class_310.method_1551();
            // The panel is drawn only while field_1724 exists, field_1842 is false and no
            // RetailScreen is open.
            if (mc.field_1724 != null && !mc.field_1690.field_1842 && !(mc.field_1755 instanceof RetailScreen)) draw(g);
        });
    }

    public static void draw(class_332 g) {
        class_310 mc = class_310.method_1551();
        long now = System.nanoTime() / 1_000_000L;
        // dt is in seconds and capped at 0.1, so after a stall the easing moves at most one 100 ms
        // step instead of jumping.
        float dt = lastFrame == 0 ? 0 : Math.min(.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        // The hold lasts 1800 ms after the last paid().
        boolean hold = paidAt >= 0 && now - paidAt < 1800;
        boolean show = hold || !ClientCartHolder.getCart().getItems().isEmpty();
        // Frame-rate-independent easing: at 60 fps, dt ≈ 0.0167 gives a step of 1 - e^-0.167 ≈
        // 0.15 of the remaining distance.
        visible += ((show ? 1 : 0) - visible) * (1 - (float) Math.exp(-dt * 10));
        // Once the panel is nearly hidden with nothing to show, all rows are dropped so the next
        // cart starts fresh, and nothing is drawn.
        if (visible < .005f && !show) { rows.clear(); return; }
        long target = 0; for (CartItem i : ClientCartHolder.getCart().getItems()) target += (long) i.quantity * i.unitPrice;
        // Frozen during the hold, so the paid amount stays on screen while the cart empties.
        if (!hold) total += (target - total) * (1 - Math.exp(-dt * 13));
        // Height grows 25 px per row, counting fading rows, up to four: four rows give 68 + 100 =
        // 168.
        int count = Math.min(4, rows.size()); int w = 184, h = 68 + count * 25;
        int sw = mc.method_22683().method_4486(), sh = mc.method_22683().method_4502();
        // Scaled down only when the panel would not fit with 8 px spare on each side; never above
        // 1. For example, a 150 px wide screen gives (150 - 16) / 184 ≈ 0.73.
        float scale = Math.min(1f, Math.min((sw - 16f) / w, (sh - 16f) / h));
        // Anchored 9 px from the bottom-right corner; at visible 0 it is pushed down by its full
        // scaled height plus 12, below the screen edge.
        float x = sw - w * scale - 9, y = sh - h * scale - 9 + (1 - visible) * (h * scale + 12);
        g.method_51448().method_22903(); g.method_51448().method_46416(x, y, 0); g.method_51448().method_22905(scale, scale, 1);
        // The first rectangle is drawn 3 px lower and beneath the second, so only its bottom edge
        // shows.
        SuicaVisuals.rounded(g, 0, 3, w, h, 8, 0x30645B48, 0x30645B48); SuicaVisuals.rounded(g, 0, 0, w, h, 8, 0xF0E9E2D4, 0xF0DED8CA);
        class_327 font = mc.field_1772;
        g.method_51433(font, hold ? "お支払い完了" : "お買いものリスト", 10, 10, 0xFF555B4D, false);
        // Adding 999 rounds up to whole seconds: 61 500 ms left gives 62 s, shown as 01:02. An
        // expired cart clamps to 0.
        long seconds = Math.max(0, (ClientCartHolder.getCart().getExpiresAtMillis() - System.currentTimeMillis() + 999) / 1000);
        String remaining = String.format(Locale.ROOT, "取置 %02d:%02d / POSでお会計", seconds / 60, seconds % 60);
        g.method_51433(font, hold ? "ありがとうございました" : remaining, 10, 23, 0xFF82796A, false);
        int index = 0;
        Iterator<Row> it = rows.values().iterator();
        while (it.hasNext()) {
            Row row = it.next();
            // A flagged row only starts fading 180 ms after the last snapshot, and never during
            // the hold.
            boolean removing = row.removed && now - changedAt > 180 && !hold;
            row.opacity += ((removing ? 0 : 1) - row.opacity) * (1 - (float) Math.exp(-dt * 13));
            // Removal goes through the iterator, which is the only way to delete from the map
            // during this loop.
            if (removing && row.opacity < .015) { it.remove(); continue; }
            // Fading rows do not advance index, so they share a slot with the next live row while
            // the rows below slide up.
            float destination = index * 25f;
            row.y += (destination - row.y) * (1 - (float) Math.exp(-dt * 13));
            if (!removing) index++;
            // Rows after the fourth live one keep animating but are not drawn.
            if (index > 4) continue;
            // A fading row slides up to 22 px to the right as its opacity drops.
            float rx = 10 + (1 - row.opacity) * 22, ry = 39 + row.y;
            g.method_51448().method_22903(); g.method_51448().method_46416(rx, ry, 0);
            g.method_51427(row.item.itemStack, 0, 0);
            float change = Math.min(1, (now - row.changed) / 220f);
            int color = RetailScreen.alpha(0xFF555148, row.opacity);
            g.method_51433(font, font.method_27523(row.item.displayLabel(), 112), 22, 0, color, false);
            // The old quantity is drawn only during the 220 ms cross-fade and only when one was
            // recorded.
            if (row.previousQuantity > 0 && change < 1)
                g.method_51433(font, "×" + row.previousQuantity, 22, 10, RetailScreen.alpha(color, 1 - change), false);
            g.method_51433(font, "×" + row.item.quantity, 22, 10, RetailScreen.alpha(color, change), false);
            // The long product keeps large quantity-times-price values from overflowing int.
            String price = yen((long) row.item.quantity * row.item.unitPrice);
            g.method_51433(font, price, w - 22 - font.method_1727(price), 10, color, false);
            g.method_51448().method_22909();
        }
        String sum = yen(Math.round(total));
        g.method_51433(font, "小計 / TOTAL", 10, h - 18, 0xFF666E57, false);
        g.method_51433(font, sum, w - 10 - font.method_1727(sum), h - 18, 0xFF515B4C, false);
        g.method_51448().method_22909();
    }

    /**
     * Locale.JAPAN adds digit grouping: 12345 becomes ¥12,345.
     */
    public static String yen(long n) { return String.format(Locale.JAPAN, "¥%,d", n); }
}
