/*
 * Draws the client checkout screen from the synced cart. It shows up to six lines at a time with
 * remove buttons, a tax line and an animated total, plus cash and card buttons that send checkout
 * requests. After a success result arrives, it switches to a frozen receipt view with staggered
 * check marks and a close button.
 */
package com.fenvilix.transport;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;

public class PosRegisterScreen extends RetailScreen<PosRegisterScreenHandler> {
    private int offset;
    /**
     * Stays negative until a payment succeeds, then holds the time of that success.
     */
    private long paidAt = -1L;
    private double displayedTotal;
    private List<PlayerCartData.CartItem> receipt = List.of();

    public PosRegisterScreen(PosRegisterScreenHandler handler, class_1661 inv, class_2561 title) { super(handler, inv, title); }
    /**
     * Any result clears the pending flag; only a success starts the receipt view.
     */
    public void paymentResult(boolean success, String message) { result(success, message); if (success) { paidAt = now(); CartHudOverlay.paid(); } pending = false; }

    @Override protected void draw(class_332 g) {
        // The cart copy is refreshed every frame while unpaid, so once the server empties the cart
        // the paid view still lists what was bought.
        if (paidAt < 0 && !ClientCartHolder.getCart().getItems().isEmpty()) receipt = ClientCartHolder.getCart().copyItems();
        List<PlayerCartData.CartItem> items = paidAt >= 0 ? receipt : ClientCartHolder.getCart().getItems();
        long subtotal = 0; for (PlayerCartData.CartItem i : items) subtotal += (long) i.quantity * i.unitPrice;
        // Uses the same round-up tax formula as the server, so the displayed total matches the
        // amount charged.
        long tax = (subtotal * PosButtonPacket.TAX_PERCENT + 99L) / 100L; long total = subtotal + tax;
        // Each frame closes a fraction of the gap that grows with the frame time, so the shown
        // total rolls toward the real one instead of jumping.
        displayedTotal += (total - displayedTotal) * (1.0 - Math.exp(-dt * 13f));
        title(g, paidAt >= 0 ? "お支払いが完了しました" : "お会計", "お買いものリスト / ご購入内容をご確認ください");
        float e = ease((now() - opened) / 380f); float rx = 26 + (1 - e) * 250, ry = 85 + (1 - e) * 140;
        panel(g, rx, ry, 310, 269, 12, CARD); text(g, "商品 / 数量 / 単価", rx + 14, ry + 14, MUTED);
        // Clamps the scroll to at most six visible rows; with 8 items the offset can be at most 2.
        offset = Math.min(offset, Math.max(0, items.size() - 6));
        for (int i = offset; i < Math.min(items.size(), offset + 6); i++) {
            // The index is copied into a local so each remove button's callback sends its own row.
            int idx = i; PlayerCartData.CartItem line = items.get(i); float y = ry + 44 + (i - offset) * 32;
            g.method_51427(line.itemStack, (int)rx + 12, (int)y);
            textFit(g, line.displayLabel(), rx + 36, y, 214, INK);
            textFit(g, "×" + line.quantity + "   " + CartHudOverlay.yen(line.unitPrice), rx + 36, y + 14, 214, MUTED);
            // Unpaid rows get a remove button that sends their index; after payment, row k shows
            // its check mark once 140 × k has passed since payment.
            if (paidAt < 0) button(g, rx + 266, y, 28, 23, "×", true, () -> send(RetailRequest.Action.REMOVE, idx, 0, -1));
            else if (now() - paidAt > (i - offset) * 140) text(g, "✓", rx + 272, y + 6, ACCENT);
        }
        if (items.size() > 6) {
            button(g, rx + 12, ry + 238, 80, 24, "前へ", offset > 0, () -> offset--);
            button(g, rx + 104, ry + 238, 80, 24, "次へ", offset + 6 < items.size(), () -> offset++);
        }
        // The label text is fixed at 10% while the amount comes from the shared rate.
        panel(g, 352, 85, 182, 111, 12, -3091000); text(g, "合計金額", 365, 100, MUTED); textFit(g, CartHudOverlay.yen(Math.round(displayedTotal)), 365, 127, 157, INK); textFit(g, "消費税10%  " + CartHudOverlay.yen(tax), 365, 166, 157, MUTED);
        if (paidAt < 0) {
            text(g, "お支払い方法", 352, 213, INK); button(g, 352, 242, 182, 41, "現金で支払う", !items.isEmpty(), () -> send(RetailRequest.Action.CHECKOUT_CASH, 0, 0, -1));
            button(g, 352, 296, 182, 41, "キャッシュカード", !items.isEmpty(), () -> send(RetailRequest.Action.CHECKOUT_BANK, 0, 0, -1));
        } else { textFit(g, "商品をお受け取りください", 352, 232, 180, ACCENT); button(g, 352, 296, 182, 41, "完了", true, this::method_25419); }
    }
    /**
     * Scrolling down adds one row and scrolling up removes one. Only zero is enforced here, and
     * the next draw clamps the upper end.
     */
    @Override public boolean method_25401(double mx, double my, double amount) { offset = Math.max(0, offset + (amount < 0 ? 1 : -1)); return true; }
}
