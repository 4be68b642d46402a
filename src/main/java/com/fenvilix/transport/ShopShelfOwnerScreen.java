/*
 * Draws the owner's management view of the same four-slot shelf. Until field_2797.isOwnerBound()
 * is true, it shows only a registration prompt; after that, it shows per-slot tabs with price
 * entry, restocking from the 36 player inventory slots, stock withdrawal and a separate editor for
 * a slot's name and description. The three class_342 widgets are placed at layout coordinates
 * divided by textScale and drawn inside a matrix scaled by textScale, so mouse positions are
 * converted the same way before being passed on. The tab value chooses the slot every action
 * targets, and source and drag hold the inventory slot used for button and drag-and-drop
 * restocking. Key and character input go to the editor fields while editingText is set, and to the
 * price field otherwise.
 */
package com.fenvilix.transport;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

// =====================================================================
//  店 主 画 面
// =====================================================================

public class ShopShelfOwnerScreen extends RetailScreen<ShopShelfScreenHandler> {
    /**
     * tab is the shelf slot 0–3. source is the chosen inventory slot, or -1. drag is the inventory
     * slot being dragged, or -1. angle spins the preview item.
     */
    private int tab, source = -1, drag = -1; private class_342 price; private float angle;
    private boolean editingText; private class_342 nickname, description;

    public ShopShelfOwnerScreen(ShopShelfScreenHandler handler, class_1661 inv, class_2561 title) { super(handler, inv, title); }

    /**
     * Running super.method_25426 and then priceField replaces price with a fresh widget holding
     * the stored price. The typed text is read beforehand and written back afterwards, so unsaved
     * input survives the rebuild.
     */
    protected void method_25426() {
        String value = price == null ? null : price.method_1882();
        String name = nickname == null ? null : nickname.method_1882(), note = description == null ? null : description.method_1882();
        super.method_25426(); priceField();
        if (value != null) price.method_1852(value);
        // The editor widgets are rebuilt only while the editor is open; textFields would otherwise
        // reload the stored values over the unsaved ones.
        if (editingText) { textFields(); if (name != null) nickname.method_1852(name); if (note != null) description.method_1852(note); }
    }

    /**
     * Loads both fields from the stored custom name and description of the current tab, which
     * discards any earlier unsaved text. It also takes focus away from the price field and clears
     * the screen's focus.
     */
    private void textFields() {
        nickname = new class_342(field_22793, (int) (36 / textScale), (int) (126 / textScale), (int) (486 / textScale), 16, class_2561.method_43470("\u8868\u793a\u540d"));
        description = new class_342(field_22793, (int) (36 / textScale), (int) (190 / textScale), (int) (486 / textScale), 16, class_2561.method_43470("\u5546\u54c1\u8aac\u660e"));
        nickname.method_1880(ShopListingText.NAME_LIMIT); description.method_1880(ShopListingText.DESCRIPTION_LIMIT);
        nickname.method_1852(field_2797.getCustomName(tab)); description.method_1852(field_2797.getDescription(tab));
        for (class_342 field : List.of(nickname, description)) { field.method_1858(false); field.method_1868(INK); }
        price.method_25365(false); method_25395(null);
    }

    private void saveText() {
        // Does nothing while a request is pending. After sending, it sets pending and
        // waitingAction itself, so repeated clicks send a single request.
        if (pending) return;
        // The request carries the handler's token and the next revision number, the tab slot, an
        // amount of 0, a source of -1, and both strings.
        class_2540 buf = PacketByteBufs.create(); new RetailRequest(field_2797.field_7763, field_2797.token, field_2797.revision + 1,
                RetailRequest.Action.LISTING_TEXT, tab, 0, -1, nickname.method_1882(), description.method_1882()).write(buf);
        pending = true; waitingAction = RetailRequest.Action.LISTING_TEXT; ClientPlayNetworking.send(RetailRequest.ID, buf);
    }

    private void drawTextEditor(class_332 context) {
        text(context, "\u8868\u793a\u540d\uff08\u7a7a\u6b04\u306a\u3089\u5143\u306e\u540d\u524d\uff09", 28, 91, INK); text(context, nickname.method_1882().length() + " / 32", 434, 91, MUTED); panel(context, 28, 118, 504, 30, 6, CARD);
        text(context, "\u5546\u54c1\u8aac\u660e\uff08\u7a7a\u6b04\u306a\u3089\u8868\u793a\u3057\u307e\u305b\u3093\uff09", 28, 158, INK); text(context, description.method_1882().length() + " / 160", 422, 158, MUTED); panel(context, 28, 182, 504, 30, 6, CARD);
        // The widgets are drawn in the scaled matrix, so the mouse position is divided by
        // textScale to match their coordinates.
        context.method_51448().method_22903(); context.method_51448().method_22905(textScale, textScale, 1);
        nickname.method_25394(context, (int) (mx / textScale), (int) (my / textScale), 0);
        description.method_25394(context, (int) (mx / textScale), (int) (my / textScale), 0);
        context.method_51448().method_22909();
        if (!description.method_1882().isBlank()) {
            text(context, "\u8aac\u660e\u30d7\u30ec\u30d3\u30e5\u30fc", 28, 230, MUTED);
            // The preview wraps at the full editor width and shows at most five lines, 10 units
            // apart, with no scrolling.
            List<class_5481> lines = field_22793.method_1728(class_2561.method_43470(description.method_1882()), (int) (490 / textScale));
            context.method_51448().method_22903(); context.method_51448().method_46416(28, 251, 0); context.method_51448().method_22905(textScale, textScale, 1);
            for (int i = 0; i < Math.min(5, lines.size()); i++) context.method_51430(field_22793, lines.get(i), 0, i * 10, INK, false);
            context.method_51448().method_22909();
        }
        // Leaving without saving only closes the editor; the next open runs textFields again,
        // which reloads the stored values.
        button(context, 28, 338, 190, 28, "\u4fdd\u5b58\u305b\u305a\u623b\u308b", true, () -> { editingText = false; method_25395(null); transition(); });
        // Saving is enabled by the negation of field_2797.getListing(tab).method_7960(), the same
        // test that enables the edit button on 191.
        button(context, 331, 338, 201, 28, "\u540d\u524d\u3068\u8aac\u660e\u3092\u4fdd\u5b58", !field_2797.getListing(tab).method_7960(), this::saveText);
    }

    private void priceField() {
        // The widget width and position are divided by textScale, because the widget is drawn in
        // the scaled matrix.
        price = new class_342(field_22793, (int) (332 / textScale), (int) (135 / textScale), (int) (104 / textScale), 16, class_2561.method_43470("\u4fa1\u683c"));
        price.method_1858(false); price.method_1868(INK); price.method_1880(7);
        // Only digits are accepted, and the length limit is 7, so any non-empty value is at most
        // 9,999,999 and Integer.parseInt on 195 cannot overflow or fail.
        price.method_1890(s -> s.matches("[0-9]*")); price.method_1852(Integer.toString(field_2797.getSlotPrice(tab)));
    }

    protected void draw(class_332 context) {
        title(context, "\u30b7\u30e7\u30c3\u30d7\u7ba1\u7406", "\u5546\u54c1 / \u4fa1\u683c / \u30a4\u30f3\u30d9\u30f3\u30c8\u30ea\u304b\u3089\u88dc\u5145");
        // The editor is shown only for a bound shelf; an unbound shelf falls through to the
        // registration prompt even while editingText is set.
        if (editingText && field_2797.isOwnerBound()) { drawTextEditor(context); return; }
        if (!field_2797.isOwnerBound()) {
            text(context, "\u5e97\u4e3b\u306e\u767b\u9332", 27, 103, INK);
            textFit(context, "\u3053\u306e\u5546\u54c1\u68da\u3092 " + playerInventory.field_7546.method_5477().getString() + " \u306e\u5e97\u8217\u3068\u3057\u3066\u767b\u9332\u3057\u307e\u3059\u3002", 27, 140, 500, INK);
            textFit(context, "\u58f2\u4e0a\u306f\u3001\u5546\u54c1\u306e\u8cfc\u5165\u8005\u304cPOS\u3067\u652f\u6255\u3063\u305f\u5f8c\u306b", 27, 176, 500, MUTED);
            textFit(context, "\u3042\u306a\u305f\u306e\u9280\u884c\u53e3\u5ea7\u3078\u5165\u91d1\u3055\u308c\u307e\u3059\u3002", 27, 198, 500, MUTED);
            textFit(context, "\u767b\u9332\u5f8c\u306f\u5e97\u4e3b\u672c\u4eba\u3068\u30af\u30ea\u30a8\u30a4\u30c6\u30a3\u30d6\u306e\u7ba1\u7406\u8005\u304c\u5546\u54c1\u3092\u7ba1\u7406\u3067\u304d\u307e\u3059\u3002", 27, 234, 500, MUTED);
            // Registration sends BIND with a slot, amount and source of 0.
            button(context, 27, 285, 305, 42, "\u81ea\u5206\u3092\u5e97\u4e3b\u3068\u3057\u3066\u767b\u9332\u3059\u308b", true, () -> send(RetailRequest.Action.BIND, 0, 0, 0));
            button(context, 348, 285, 183, 42, "\u30ad\u30e3\u30f3\u30bb\u30eb", true, this::method_25419);
            return;
        }
        // Tabs sit 73 units apart (x = 26, 99, 172, 245). Switching tabs clears the chosen source
        // and rebuilds the price field from the new slot's stored price, which drops any typed
        // price.
        for (int index = 0; index < 4; index++) { int value = index; button(context, 26 + index * 73, 79, 65, 27, (index == tab ? "\u25cf " : "") + "%02d".formatted(index + 1), true, () -> { tab = value; source = -1; priceField(); transition(); }); }
        class_1799 listing = field_2797.getListing(tab); int count = field_2797.getSlotItem(tab).method_7947();
        button(context, 340, 79, 191, 27, "\u540d\u524d\u30fb\u8aac\u660e\u3092\u7de8\u96c6", !listing.method_7960(), () -> { editingText = true; textFields(); transition(); });
        panel(context, 26, 118, 157, 108, 13, 0xFFD1CFC5); angle += dt * 34; item(context, listing, 104, 171, 81, angle);
        textFit(context, listing.method_7960() ? "\u5546\u54c1\u3092\u88dc\u5145\u3057\u3066\u767b\u9332" : field_2797.getDisplayName(tab), 201, 119, 322, INK); text(context, "\u4fa1\u683c", 201, 145, MUTED);
        // The price panel covers x 323–448 and y 130–157, the same box that method_25402 tests on
        // 213.
        panel(context, 323, 130, 125, 27, 6, CARD); context.method_51448().method_22903(); context.method_51448().method_22905(textScale, textScale, 1); price.method_25394(context, (int) (mx / textScale), (int) (my / textScale), 0); context.method_51448().method_22909();
        // An empty field sends nothing.
        button(context, 460, 130, 71, 27, "\u4fdd\u5b58", !listing.method_7960(), () -> { String v = price.method_1882(); if (!v.isEmpty()) send(RetailRequest.Action.PRICE, tab, Integer.parseInt(v), -1); });
        text(context, "\u73fe\u5728\u306e\u5728\u5eab  " + count, 201, 175, ACCENT);
        button(context, 201, 201, 158, 30, "\u9078\u629e\u54c1\u3092\u88dc\u5145", source >= 0, () -> send(RetailRequest.Action.RESTOCK, tab, 64, source));
        // Takes out at most 64 at a time: with a count of 10, the request asks for 10.
        button(context, 371, 201, 160, 30, "\u5728\u5eab\u3092\u53d6\u51fa\u3059", count > 0, () -> send(RetailRequest.Action.TAKE, tab, Math.min(64, count), -1));
        textFit(context, "\u6240\u6301\u54c1\u3092\u9078\u629e / Shift\u30af\u30ea\u30c3\u30af\u3067\u3059\u3050\u88dc\u5145 / \u5de6\u306e\u67a0\u3078\u30c9\u30e9\u30c3\u30b0", 26, 242, 506, MUTED);
        for (int index = 0; index < 36; index++) {
            // The first 27 cells map to inventory slots 9–35, and the last nine map to slots 0–8
            // in the bottom row. For example, index 0 is slot 9 at (26, 264), and index 27 is slot
            // 0 at (26, 342).
            int slot = index < 27 ? index + 9 : index - 27, column = index % 9, row = index / 9; float x = 26 + column * 32, y = 264 + row * 26;
            panel(context, x, y, 28, 23, 5, source == slot ? 0xFFB8C6AD : 0xFFD0CEC4); class_1799 stack = playerInventory.method_5438(slot);
            context.method_51427(stack, (int) x + 6, (int) y + 3); if (!stack.method_7960()) context.method_51431(field_22793, stack, (int) x + 6, (int) y + 3);
            // Empty cells and cells clicked while pending are disabled. A click selects the slot
            // and starts a drag; when method_25442() is true, it instead restocks the whole stack
            // count right away and cancels the drag.
            hits.add(new Hit(x, y, 28, 23, !stack.method_7960() && !pending, () -> { source = slot; drag = slot; if (method_25442()) { send(RetailRequest.Action.RESTOCK, tab, stack.method_7947(), slot); drag = -1; } }));
        }
        textFit(context, "\u88dc\u5145\u306f\u6240\u6301\u54c1\u304b\u3089\u79fb\u52d5\u3057\u307e\u3059\u3002", 330, 273, 200, MUTED); textFit(context, "\u53d6\u51fa\u3057\u306b\u306f\u80cc\u5305\u306e\u7a7a\u304d\u304c\u5fc5\u8981\u3067\u3059\u3002".replace("\u80cc\u5305", "\u6301\u3061\u7269\u6b04"), 330, 298, 200, MUTED); textFit(context, "1\u56de\u3067\u6700\u592764\u500b\u3092\u53d6\u308a\u51fa\u3057\u307e\u3059\u3002", 330, 323, 200, MUTED);
    }

    public boolean method_25402(double x, double y, int button) {
        // Uses the same screen-to-layout conversion as draw: the offset is removed, the result is
        // divided by uiScale, and slide is subtracted.
        double mx = (x - left) / uiScale, my = (y - top) / uiScale - slide;
        // In the editor, only button 0 inside x 28–532 can hit a field. Rows 118–148 and 182–212
        // match the two panels drawn on 153–154.
        if (editingText) { class_342 hit = button != 0 || mx < 28 || mx >= 532 ? null : my >= 118 && my < 148 ? nickname : my >= 182 && my < 212 ? description : null;
            // Focus goes to the field that was hit and is cleared on both otherwise. The hit field
            // receives the position divided by textScale, matching its scaled placement.
            nickname.method_25365(hit == nickname); description.method_25365(hit == description); method_25395(hit); if (hit != null) { hit.method_25402(mx / textScale, my / textScale, button); return true; } return super.method_25402(x, y, button); }
        // The price field is null until priceField first runs. Clicks outside its box unfocus it,
        // and clicks inside it are consumed.
        boolean field = field_2797.isOwnerBound() && button == 0 && mx >= 323 && mx < 448 && my >= 130 && my < 157; if (price != null) { price.method_25365(field); if (field) { method_25395(price); price.method_25402(mx / textScale, my / textScale, button); return true; } method_25395(null); } return super.method_25402(x, y, button);
    }

    /**
     * A drag that ends over the left item panel (26–183 × 118–226, the panel drawn on 192)
     * restocks 64 from the dragged slot. drag is reset on every release, and the release is always
     * reported as handled.
     */
    public boolean method_25406(double x, double y, int button) { double mx = (x - left) / uiScale, my = (y - top) / uiScale - slide; if (drag >= 0 && mx >= 26 && mx < 183 && my >= 118 && my < 226) send(RetailRequest.Action.RESTOCK, tab, 64, drag); drag = -1; return true; }

    /**
     * The dragged item follows the mouse: mx and my are mapped back to screen space by reversing
     * the conversion in method_25402.
     */
    protected void drawOverlay(class_332 context) { if (drag >= 0) item(context, playerInventory.method_5438(drag), left + (float) mx * uiScale, top + ((float) my + slide) * uiScale, 25 * uiScale, 0); }

    /**
     * Characters go to nickname first and reach description only when nickname returns false.
     */
    public boolean method_25400(char chr, int mods) { if (editingText) return nickname.method_25400(chr, mods) || description.method_25400(chr, mods); return price != null && price.method_25400(chr, mods); }

    public boolean method_25404(int key, int scan, int mods) {
        // Escape leaves the editor for the management view instead of closing; outside the editor,
        // it calls method_25419.
        if (key == GLFW.GLFW_KEY_ESCAPE) { if (editingText) { editingText = false; method_25395(null); transition(); } else method_25419(); return true; }
        // Key presses go to nickname when its method_25370() is true and to description otherwise,
        // even if neither field reports true.
        if (editingText) { class_342 focused = nickname.method_25370() ? nickname : description; return focused.method_25404(key, scan, mods); }
        // The price field gets key presses only while its method_25370() is true; otherwise they
        // go to the parent class.
        if (price != null && price.method_25370()) return price.method_25404(key, scan, mods); return super.method_25404(key, scan, mods);
    }
}
