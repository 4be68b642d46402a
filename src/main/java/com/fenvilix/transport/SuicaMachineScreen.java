/*
 * Draws a touch-panel Suica machine and turns clicks into action packets. Each frame, method_25394
 * reads the page, cards, payment and result state from field_2797, draws the matching page, and
 * rebuilds the buttons list with the clickable regions it drew; method_25402 hit-tests clicks
 * against that list in layout coordinates. Server buttons go through request, which sends the
 * action with the session and revision. request then blocks further actions until synced sees a
 * higher revision, and method_37432 resends SYNC every two seconds while it waits. Local buttons
 * only change view state here: list page, scroll offset, help topic and the name field.
 */
package com.fenvilix.transport;

import com.fenvilix.transport.mixin.SuicaFontAccessor;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_377;
import net.minecraft.class_465;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

public class SuicaMachineScreen extends class_465<SuicaMachineScreenHandler> {
    /**
     * Opaque ARGB colours; alpha() scales their top byte by fade at every draw, so they dim
     * together during a page transition.
     */
    private static final int TEXT = 0xFFDAE0E4, MUTED = 0xFF929DA6, GREEN = 0xFF86B49A, GOLD = 0xFFC9B37A;
    /**
     * PANEL keeps alpha 0xE6, so the backdrop shows faintly through payment panels.
     */
    private static final int PANEL = 0xE6262E35, BORDER = 0xFF3D484F;
    /**
     * Font set that every font id resolves to in the text renderer built by method_25426.
     */
    private static final class_2960 TERMINAL_FONT = new class_2960("fenvilix_transport", "terminal");

    /**
     * Rebuilt on every render, so clicks always test against the regions of the last drawn frame.
     * Cleared in method_25426 and synced so regions drawn for an older size or state cannot be hit
     * before the next frame.
     */
    private final List<TouchButton> buttons = new ArrayList<>();
    /**
     * Hover progress from 0 to 1 per button key; cleared on page change so the new page's buttons
     * start unlit.
     */
    private final Map<String, Float> hover = new HashMap<>();
    /**
     * Smoothed values keyed by name ("cash", "paidProgress"); a missing key starts at its target,
     * so nothing animates on the first frame of a page.
     */
    private final Map<String, Double> animatedAmounts = new HashMap<>();
    /**
     * Fractional index of the step underline, eased toward the current step each frame.
     */
    private float stepPosition;
    private SuicaMachineLayout layout;
    private SuicaFlow.Page shownPage;
    /**
     * All in milliseconds from System.currentTimeMillis.
     */
    private long pageStarted, frameTime, messageStarted, pressedAt, sentAt;
    /**
     * Last seen clientMessageSerial; a change restarts the 5.5 second message display.
     */
    private int messageSerial = -1;
    /**
     * historyOffset is a line offset shared by the HISTORY and HELP pages and reset on every page
     * change; helpTopic indexes helpTitles and helpText together.
     */
    private int listPage, historyOffset, helpTopic;
    /**
     * delta is seconds since the last frame, capped at 0.05; slide and fade hold the page entry
     * animation and start fully shown.
     */
    private float slide, fade = 1, delta;
    /**
     * Kept between 1 and 1.75 and applied to all text and to the name field.
     */
    private float textScale = 1;
    private double pointerX, pointerY;
    /**
     * ready turns true on the first synced call; pending is true from a non-SYNC send until synced
     * sees a newer revision.
     */
    private boolean ready, pending;
    private long sentRevision;
    /**
     * Key of the last clicked button, used for a short 1 px press offset.
     */
    private String pressed = "";
    private class_342 nameField;

    /**
     * Must stay index-aligned with helpText; the HELP page lays the titles out three per row, so
     * nine entries fill three rows.
     */
    private final String[] helpTitles = {
            "Suicaについて", "カードの種類", "Suicaの購入", "チャージ", "利用履歴",
            "Suica定期券", "タッチでGo!新幹線", "記名式Suica", "払いもどし"
    };
    private final String[] helpText = {
            "Suicaの残額や登録状態は、ホームの「Suica チャージ / 残高」からカードを選んで確認できます。各操作は選択した1枚だけを対象にします。",
            "無記名Suicaと記名式My Suicaを発行できます。カードの種類とデザインは別々に選択します。既存の無記名カードもカード情報から記名式へ変更できます。",
            "発売額1,000〜20,000円にはデポジット（預り金）500円を含みます。20,000円で購入したカードのチャージ残高は19,500円です。確認画面で内訳をご確認ください。",
            "500・1,000・2,000・3,000・5,000・10,000円をチャージできます。チャージ残高の上限は20,000円です。現金は持ち物から投入します。財布内の現金は先に取り出してください。",
            "選択したカードに保存されている履歴をスクロールで確認できます。履歴印字は20行ずつ紙に分割します。以前のバージョンで削除された履歴は復元できません。",
            "通勤・通学の1・3・6ヶ月定期券を、紙または本人名義のSuicaに発行します。期間は既存規則の30・90・180日です。有効なSuica定期券の上書きは行いません。",
            "カードを選び、利用登録または解除を行います。現在のModには新幹線区間別のTouch de Go運賃表がありません。登録状態は保存され、通常の改札運賃は既存の改札設定に従います。",
            "氏名は32文字まで入力できます。記名式カードは所有者UUIDと氏名を保存します。カード情報から無記名カードを変更しても、残額・デザイン・履歴は保持します。",
            "現在のModの返金規則はチャージ残高とデポジット500円の全額返金です。控除はありません。解約するとカードとカード内の定期券等の情報は失われます。2段階で確認します。"
    };

    /**
     * The base size comes from SuicaMachineLayout; all drawing below uses these unscaled layout
     * units.
     */
    public SuicaMachineScreen(SuicaMachineScreenHandler menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        this.field_2792 = SuicaMachineLayout.WIDTH;
        this.field_2779 = SuicaMachineLayout.HEIGHT;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Fits the fixed-size layout into field_22789 by field_22790; render refits every frame as
        // well, so this copy only serves until the first frame.
        layout = SuicaMachineLayout.fit(field_22789, field_22790);
        buttons.clear();
        // All text on this screen is drawn with the terminal font set
        Function<class_2960, class_377> fontSets = ((SuicaFontAccessor) field_22787.field_1772).fenvilix$getFonts();
        field_22793 = new class_327(fontId -> fontSets.apply(TERMINAL_FONT), false);
        // Text grows in layout units as the layout shrinks, so it keeps a similar size on screen.
        // Scale 0.8 gives 1.25, 0.5 gives 2 clamped to 1.75, and 1.2 gives 0.83 raised to 1.
        textScale = (float) Math.min(1.75, Math.max(1.0, 1.0 / layout.scale()));
        // A rebuild keeps what the player has typed; only the first build copies inputName.
        String draft = nameField == null ? field_2797.inputName : nameField.method_1882();
        // Geometry is divided by textScale because the field is drawn inside a scale(textScale)
        // pose; at 1.25 the x of 32 becomes 25, which lands back near 31 after scaling.
        nameField = new class_342(field_22793, (int)(32 / textScale), (int)(132 / textScale),
                (int)(496 / textScale), (int)(30 / textScale), class_2561.method_43470("氏名"));
        nameField.method_1880(32);
        nameField.method_1852(draft);
        nameField.method_1868(TEXT);
        nameField.method_1858(false);
        // Resets the frame clock so the first delta after a rebuild does not include the time
        // spent before it.
        frameTime = System.currentTimeMillis();
        // SYNC is the only action request lets through before ready, so it always reaches the
        // network here.
        request(SuicaFlow.Action.SYNC, 0, "");
    }

    public void synced() {
        ready = true;
        // pending clears only when the revision has moved past sentRevision. A sync reply at the
        // same revision leaves it set, so method_37432 keeps polling.
        if (field_2797.revision > sentRevision || !pending) pending = false;
        // Drops regions drawn for the old state, so a click before the next frame does nothing
        // instead of acting on stale buttons.
        buttons.clear();
    }

    /**
     * Packet order: field_7763 as a var-int, session, revision, action name capped at 32 chars,
     * int value, text capped at 128 chars. The revision is the one current when the player
     * clicked.
     */
    protected void request(SuicaFlow.Action action, int value, String text) {
        // Non-SYNC actions are silently dropped before the first sync and while one is
        // outstanding, so at most one action is in flight.
        if (action != SuicaFlow.Action.SYNC && (!ready || pending)) return;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(field_2797.field_7763);
        buf.method_10797(field_2797.session);
        buf.writeLong(field_2797.revision);
        buf.method_10788(action.name(), 32);
        buf.writeInt(value);
        buf.method_10788(text, 128);
        ClientPlayNetworking.send(SuicaButtonPacket.ID, buf);
        // Only real actions start the wait; the periodic SYNC does not touch pending, sentRevision
        // or sentAt.
        if (action != SuicaFlow.Action.SYNC) {
            pending = true;
            sentRevision = field_2797.revision;
            sentAt = System.currentTimeMillis();
        }
    }

    private void request(SuicaFlow.Action action) { request(action, 0, ""); }

    @Override
    protected void method_37432() {
        nameField.method_1865();
        // While an action has gone unanswered for over 2000 ms, sends a SYNC and resets sentAt, so
        // polls repeat at most every two seconds until synced clears pending.
        if (pending && System.currentTimeMillis() - sentAt > 2000) {
            sentAt = System.currentTimeMillis();
            request(SuicaFlow.Action.SYNC);
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        long now = System.currentTimeMillis();
        // The cap keeps a stall from jumping animations; a 200 ms gap counts as 0.05 s.
        delta = Math.min(0.05f, (now - frameTime) / 1000f);
        frameTime = now;
        // A page change resets scroll positions, hover and amount animations, and restarts the
        // entry animation timer.
        if (shownPage != field_2797.page) {
            shownPage = field_2797.page;
            pageStarted = now;
            historyOffset = 0;
            listPage = 0;
            hover.clear();
            animatedAmounts.clear();
            // Entering NAME loads the stored name and focuses the field, replacing whatever draft
            // the field held.
            if (shownPage == SuicaFlow.Page.NAME) {
                nameField.method_1852(field_2797.inputName);
                nameField.method_25365(true);
            }
        }
        if (messageSerial != field_2797.clientMessageSerial) {
            messageSerial = field_2797.clientMessageSerial;
            messageStarted = now;
        }
        // Eases out cubically over 220 ms. At 110 ms progress is 0.5 and eased is 0.875, so slide
        // is 1.25 px and fade is about 0.92.
        float progress = Math.min(1, (now - pageStarted) / 220f);
        float eased = 1 - (float) Math.pow(1 - progress, 3);
        slide = (1 - eased) * 10;
        fade = .35f + .65f * eased;
        // Refitting every frame follows window resizes without relying on method_25426.
        layout = SuicaMachineLayout.fit(field_22789, field_22790);
        textScale = (float) Math.min(1.75, Math.max(1, 1 / layout.scale()));
        // The pointer is converted the same way clicks are, including slide, so hover matches the
        // translated page content.
        pointerX = layout.x(mouseX, slide);
        pointerY = layout.y(mouseY);
        // The draw calls below refill the list in draw order, which is also the order clicks are
        // tested in.
        buttons.clear();
        graphics.method_25294(0, 0, field_22789, field_22790, 0xA00B1015);
        // From here all coordinates are layout units inside WIDTH by HEIGHT; this push is popped
        // by the second pop at the end.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_22904(layout.left(), layout.top(), 0);
        graphics.method_51448().method_22905((float) layout.scale(), (float) layout.scale(), 1);
        SuicaVisuals.rounded(graphics, -3, 1, 566, 395, 21, 0x16000000, 0x38000000);
        panel(graphics, 0, 0, SuicaMachineLayout.WIDTH, SuicaMachineLayout.HEIGHT, 0xF21C242B, 0xFF46535B);
        graphics.method_25294(18, 17, 21, 39, GREEN);
        label(graphics, "JR EAST  /  Suica", 31, 12, TEXT);
        label(graphics, "Fenvilix Transport", 31, 32, MUTED);
        // COMPLETE maps to step 3, PAYMENT to 2, CONFIRM and REFUND_CONFIRM to 1, and every other
        // page to 0.
        int step = field_2797.page == SuicaFlow.Page.COMPLETE ? 3
                : field_2797.page == SuicaFlow.Page.PAYMENT ? 2
                : field_2797.page == SuicaFlow.Page.CONFIRM || field_2797.page == SuicaFlow.Page.REFUND_CONFIRM ? 1 : 0;
        String[] steps = {"選択", "確認", "支払", "完了"};
        for (int i = 0; i < steps.length; i++) label(graphics, steps[i], 309 + i * 57, 20, i == step ? TEXT : MUTED);
        // Frame-rate independent approach: at delta 0.016 the factor is about 0.175, so the
        // underline covers 17.5% of the remaining distance that frame.
        stepPosition += (step - stepPosition) * (1 - (float) Math.exp(-delta * 12));
        SuicaVisuals.rounded(graphics, 309 + stepPosition * 57, 40, 31, 2, 1, GREEN, GREEN);
        // Only page content slides; the header above stays fixed. This pose is popped by the first
        // pop at the end.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(slide, 0, 0);
        label(graphics, pageTitle(), 24, 57, TEXT);
        // An empty compound means no card is selected, so the subtitle is shown in place of the
        // card line.
        class_2487 card = field_2797.selectedCardView();
        if (!card.method_33133()) {
            label(graphics, "選択中のSuica  " + masked(card) + "    残額 " +
                    yen(card.method_10550("balance")), 24, 81, GREEN);
        } else {
            label(graphics, subtitle(), 24, 81, MUTED);
        }
        renderPage(graphics, card);
        // HOME and COMPLETE get no BACK or CANCEL; COMPLETE offers HOME instead.
        if (field_2797.page != SuicaFlow.Page.HOME && field_2797.page != SuicaFlow.Page.COMPLETE) {
            button(graphics, 24, 348, 100, 28, "戻る", "", SuicaFlow.Action.BACK, 0, true, false);
            button(graphics, 136, 348, 110, 28, "とりけし", "", SuicaFlow.Action.CANCEL, 0, true, false);
        }
        // Shown for 5500 ms, fading over the last 600 ms. At 5200 ms opacity is 0.5, giving a
        // background alpha of 115 and a text alpha of 127. The colour is built directly and does
        // not go through alpha(), so the page fade does not affect it.
        if (!field_2797.message.isEmpty() && now - messageStarted < 5500) {
            float opacity = Math.min(1, (5500 - (now - messageStarted)) / 600f);
            graphics.method_25294(24, 323, 536, 343, ((int) (opacity * 230) << 24) | 0x39362D);
            graphics.method_51433(field_22793, field_22793.method_27523(field_2797.message, 496), 32, 329,
                    ((int) (opacity * 255) << 24) | 0xC9B37A, false);
        }
        // Also shown before the first sync, when every server button is inactive.
        if (!ready || pending) label(graphics, "通信中…", 470, 331, MUTED);
        graphics.method_51448().method_22909();
        graphics.method_51448().method_22909();
    }

    private void renderPage(class_332 g, class_2487 card) {
        // Each case draws one page; buttons register in the order drawn, and the first one
        // containing the point takes the click.
        switch (field_2797.page) {
            case HOME -> {
                String[] titles = {"Suica 新規購入", "Suica チャージ / 残高", "きっぷ", "定期券",
                        "利用履歴", "払いもどし", "タッチでGo!新幹線", "その他 / ご案内"};
                String[] subs = {"無記名・記名式 / デザイン", "カード情報・残高確認", "普通・特急・新幹線",
                        "通勤・通学 / 紙・Suica", "明細の確認・履歴印字", "返金内容の確認・解約",
                        "利用登録・解除", "操作方法・ご利用案内"};
                SuicaFlow.Action[] actions = {SuicaFlow.Action.PURCHASE, SuicaFlow.Action.CARDS,
                        SuicaFlow.Action.TICKETS, SuicaFlow.Action.PASS, SuicaFlow.Action.HISTORY,
                        SuicaFlow.Action.REFUND, SuicaFlow.Action.TOUCH_GO, SuicaFlow.Action.HELP};
                // Two columns 262 apart with rows 51 apart; i = 5 lands at x 286, y 212. Only the
                // first button is drawn as primary.
                for (int i = 0; i < actions.length; i++)
                    button(g, 24 + i % 2 * 262, 110 + i / 2 * 51, 250, 43, titles[i], subs[i], actions[i], 0, true, i == 0);
            }
            case CARD_SELECT -> renderCards(g);
            case CARD_DETAILS -> {
                cardImage(g, card.method_10558("cardDesignId"), 30, 111, 133, 83);
                label(g, card.method_10577("isBound") ? "My Suica（記名式）" : "無記名Suica", 180, 112, TEXT);
                label(g, card.method_10558("cardNumber"), 180, 132, MUTED);
                label(g, card.method_10558("cardDesignName"), 180, 151, MUTED);
                label(g, "チャージ残高  " + yen(card.method_10550("balance")), 180, 174, GREEN);
                label(g, "名義  " + (card.method_10577("isBound") ? card.method_10558("ownerName") : "無記名"), 30, 208, TEXT);
                label(g, "Touch de Go  " + (card.method_10577("shinkansen_registered") ? "登録済み" : "未登録"), 30, 228, MUTED);
                label(g, passStatus(card) + (card.method_10577("inStation") ? "  / 入場中" : ""), 30, 248, MUTED);
                // These actions are disabled when no card is selected; BIND also requires an
                // unbound card.
                button(g, 24, 280, 120, 30, "チャージ", "", SuicaFlow.Action.CHARGE, 0, !card.method_33133(), true);
                button(g, 154, 280, 110, 30, "利用履歴", "", SuicaFlow.Action.HISTORY, 0, !card.method_33133(), false);
                button(g, 274, 280, 126, 30, "Touch de Go", "", SuicaFlow.Action.TOUCH_GO, 0, !card.method_33133(), false);
                button(g, 410, 280, 126, 30, "記名式に変更", "", SuicaFlow.Action.BIND, 0, !card.method_33133() && !card.method_10577("isBound"), false);
            }
            case PURCHASE_TYPE -> {
                // The value sent with PURCHASE_TYPE is 0 for unregistered and 1 for registered.
                button(g, 24, 132, 250, 90, "無記名Suica", "氏名の登録なし", SuicaFlow.Action.PURCHASE_TYPE, 0, true, false);
                button(g, 286, 132, 250, 90, "記名式 My Suica", "氏名と本人情報を登録", SuicaFlow.Action.PURCHASE_TYPE, 1, true, false);
                label(g, "どちらもお好きなカードデザインを選べます。", 30, 250, MUTED);
            }
            case NAME -> {
                label(g, "氏名（1〜32文字）  キーボードで入力できます", 32, 112, MUTED);
                // The border colour switches on nameField.method_25370, the same state the key
                // handler uses to keep keys in the field.
                panel(g, 26, 125, 508, 44, 0xFF171F25, nameField.method_25370() ? 0xFF729989 : BORDER);
                g.method_51448().method_22903();
                // The field is drawn inside its own textScale pose, so the pointer is divided by
                // textScale to match its scaled geometry.
                g.method_51448().method_22905(textScale, textScale, 1);
                nameField.method_25394(g, (int) (pointerX / textScale), (int) (pointerY / textScale), 0);
                g.method_51448().method_22909();
                String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                // 26 letters in two rows of 13 at a 38 px pitch; 'N' (index 13) sits at x 32, y
                // 218. Each press appends its letter and refocuses the field.
                for (int i = 0; i < alphabet.length(); i++) {
                    String letter = alphabet.substring(i, i + 1);
                    localButton(g, 32 + i % 13 * 38, 184 + i / 13 * 34, 34, 28, letter, true,
                            () -> { nameField.method_1867(letter); nameField.method_25365(true); });
                }
                localButton(g, 32, 266, 116, 30, "一字消去", true, () -> nameField.method_1878(-1));
                localButton(g, 160, 266, 116, 30, "全消去", true, () -> nameField.method_1852(""));
                // Disabled while the text is blank; the value is sent as the packet text, which
                // request caps at 128 chars.
                customButton(g, 378, 348, 158, 28, "氏名を確定", "", "confirmName",
                        !nameField.method_1882().isBlank(), true, () -> request(SuicaFlow.Action.NAME, 0, nameField.method_1882()));
            }
            case DESIGN -> {
                // Three columns of design tiles; the button value i indexes DESIGN_IDS. Its empty
                // title lets the image and label be drawn over it.
                for (int i = 0; i < SuicaFlow.DESIGN_IDS.length; i++) {
                    int x = 24 + i % 3 * 174, y = 109 + i / 3 * 100;
                    button(g, x, y, 164, 92, "", "", SuicaFlow.Action.DESIGN, i, true, false);
                    cardImage(g, SuicaFlow.DESIGN_IDS[i], x + 9, y + 7, 82, 51);
                    label(g, SuicaFlow.DESIGN_NAMES[i], x + 9, y + 72, TEXT);
                }
            }
            case INITIAL_AMOUNT -> {
                // Each tile shows the total paid and, below it, the total minus DEPOSIT as the
                // resulting balance.
                for (int i = 0; i < SuicaFlow.INITIAL_TOTALS.length; i++) button(g, 24 + i % 3 * 174, 110 + i / 3 * 65, 164, 56,
                        "支払 " + yen(SuicaFlow.INITIAL_TOTALS[i]), "残高 " + yen(SuicaFlow.INITIAL_TOTALS[i] - SuicaFlow.DEPOSIT),
                        SuicaFlow.Action.AMOUNT, i, true, false);
            }
            case CHARGE_AMOUNT -> {
                for (int i = 0; i < SuicaFlow.CHARGES.length; i++) {
                    // SuicaFlow.canCharge decides both the enabled state and which subtitle is
                    // shown.
                    boolean ok = SuicaFlow.canCharge(card.method_10550("balance"), SuicaFlow.CHARGES[i]);
                    button(g, 24 + i % 2 * 262, 112 + i / 2 * 62, 250, 52, yen(SuicaFlow.CHARGES[i]),
                            ok ? "チャージ後 " + yen(card.method_10550("balance") + SuicaFlow.CHARGES[i]) : "残額の上限 ¥20,000 を超えます",
                            SuicaFlow.Action.AMOUNT, i, ok, false);
                }
            }
            case CONFIRM -> {
                summary(g, card);
                // BIND skips payment and commits directly; every other product goes to PAY.
                button(g, 360, 348, 176, 28, field_2797.product == SuicaFlow.Product.BIND ? "変更を確定" : "現金投入へ", "",
                        field_2797.product == SuicaFlow.Product.BIND ? SuicaFlow.Action.COMMIT : SuicaFlow.Action.PAY, 0, true, true);
            }
            case PAYMENT -> renderPayment(g);
            case COMPLETE -> {
                completionMark(g);
                label(g, field_2797.product == SuicaFlow.Product.NEW_CARD ? "Suicaの購入が完了しました" : "お手続きが完了しました", 110, 118, GREEN);
                label(g, field_2797.product == SuicaFlow.Product.NEW_CARD ? "新しいカードを発行しました。" : field_2797.result, 110, 144, TEXT);
                label(g, field_2797.product == SuicaFlow.Product.NEW_CARD ? "発行されたSuicaをお受け取りください。" : field_2797.product == SuicaFlow.Product.PASS ? SuicaFlow.passName(field_2797.passOption) : SuicaFlow.productName(field_2797.product), 46, 174, MUTED);
                if (!field_2797.resultCard.isEmpty()) label(g, field_2797.resultCard, 46, 193, MUTED);
                // A balance row appears only for NEW_CARD and CHARGE, a deposit row only when
                // resultDeposit is positive.
                if (field_2797.product == SuicaFlow.Product.NEW_CARD || field_2797.product == SuicaFlow.Product.CHARGE)
                    row(g, "チャージ残高", yen(field_2797.resultBalance), 213);
                if (field_2797.resultDeposit > 0) row(g, "デポジット（預り金）", yen(field_2797.resultDeposit), 237);
                // For REFUND, resultPaid is labelled as the refunded amount, and no change row
                // follows it.
                if (field_2797.resultPaid > 0) row(g, field_2797.product == SuicaFlow.Product.REFUND ? "返金額" : "お支払い金額", yen(field_2797.resultPaid), 261);
                if (field_2797.product != SuicaFlow.Product.REFUND && field_2797.resultPaid > 0) row(g, "おつり", yen(field_2797.resultChange), 285);
                // Enabled only after a paid operation, and only until the receipt is printed.
                button(g, 24, 348, 180, 28, field_2797.receiptPrinted ? "印字済み" : "領収書 / 明細", "", SuicaFlow.Action.RECEIPT, 0, field_2797.resultPaid > 0 && !field_2797.receiptPrinted, false);
                button(g, 348, 348, 188, 28, "メニューへ戻る", "", SuicaFlow.Action.HOME, 0, true, true);
                label(g, "下の「メニューへ戻る」から次のお手続きへ進めます。", 24, 319, MUTED);
            }
            case HISTORY -> renderHistory(g, card);
            // Both refund pages share this layout: the deduction row is fixed at 0 and the final
            // amount is balance plus DEPOSIT. The first page sends REFUND_REVIEW and the second
            // sends REFUND_COMMIT.
            case REFUND, REFUND_CONFIRM -> {
                row(g, "カード残額", yen(card.method_10550("balance")), 122);
                row(g, "デポジット（預り金）", yen(SuicaFlow.DEPOSIT), 153);
                row(g, "控除額", yen(0), 184);
                row(g, "最終返金額", yen(card.method_10550("balance") + SuicaFlow.DEPOSIT), 222);
                label(g, "カードは回収され、定期券等の情報も削除されます。", 32, 261, GOLD);
                label(g, field_2797.page == SuicaFlow.Page.REFUND_CONFIRM ? "この内容で解約します。よろしいですか？" : "返金内容を確認して次へ進んでください。", 32, 287, TEXT);
                button(g, 360, 348, 176, 28, field_2797.page == SuicaFlow.Page.REFUND_CONFIRM ? "解約・返金を確定" : "最終確認へ", "",
                        field_2797.page == SuicaFlow.Page.REFUND_CONFIRM ? SuicaFlow.Action.REFUND_COMMIT : SuicaFlow.Action.REFUND_REVIEW,
                        0, !card.method_33133(), true);
            }
            case TOUCH_GO -> {
                boolean active = card.method_10577("shinkansen_registered");
                cardImage(g, card.method_10558("cardDesignId"), 32, 113, 128, 80);
                label(g, "タッチでGo!新幹線", 188, 128, TEXT);
                label(g, active ? "登録済み" : "未登録", 188, 155, GREEN);
                wrap(g, "ご選択のSuicaの利用登録を変更します。現在のModの改札運賃は、各改札の設定に従います。", 32, 222, 488, MUTED);
                // The value sets the opposite of the current state: 0 removes the registration and
                // 1 adds it.
                button(g, 360, 348, 176, 28, active ? "利用登録を解除" : "利用登録する", "", SuicaFlow.Action.TOUCH_SET, active ? 0 : 1, !card.method_33133(), true);
            }
            case TICKETS -> {
                SuicaFlow.Product[] products = {SuicaFlow.Product.ORDINARY, SuicaFlow.Product.LIMITED_EXPRESS, SuicaFlow.Product.SHINKANSEN};
                // The TICKET value is the index into this local products array, so its order
                // matters.
                for (int i = 0; i < products.length; i++) button(g, 24, 110 + i * 63, 512, 53, SuicaFlow.productName(products[i]),
                        yen(SuicaFlow.ticketPrice(products[i])) + "  /  紙のきっぷを発行", SuicaFlow.Action.TICKET, i, true, false);
            }
            case PASS -> {
                // Column-major grid: i / 3 picks the column and i % 3 the row, so i = 4 lands at x
                // 286, y 175.
                for (int i = 0; i < 6; i++) button(g, 24 + i / 3 * 262, 110 + i % 3 * 65, 250, 55,
                        SuicaFlow.passName(i), yen(SuicaFlow.passPrice(i)), SuicaFlow.Action.PASS_OPTION, i, true, false);
            }
            case PASS_MEDIUM -> {
                button(g, 24, 130, 250, 80, "紙の定期券", "インベントリに発行", SuicaFlow.Action.PAPER_PASS, 0, true, false);
                button(g, 286, 130, 250, 80, "Suica定期券", "本人名義のカードを選択", SuicaFlow.Action.SUICA_PASS, 0, true, false);
                label(g, SuicaFlow.passName(field_2797.passOption) + "  " + yen(field_2797.totalPrice), 32, 249, GREEN);
            }
            case HELP -> {
                for (int i = 0; i < helpTitles.length; i++) {
                    // A per-iteration copy, because the lambda cannot capture the loop variable.
                    int topic = i;
                    localButton(g, 24 + i % 3 * 174, 109 + i / 3 * 32, 164, 27, helpTitles[i], true,
                            () -> { helpTopic = topic; historyOffset = 0; });
                }
                label(g, helpTitles[helpTopic], 32, 216, GREEN);
                List<class_5481> lines = field_22793.method_1728(class_2561.method_43470(helpText[helpTopic]), (int) (488 / textScale));
                // historyOffset is reused as a line offset and clamped so the last window still
                // shows up to four lines; with 6 lines the largest offset is 2.
                historyOffset = Math.min(historyOffset, Math.max(0, lines.size() - 4));
                for (int i = historyOffset; i < Math.min(lines.size(), historyOffset + 4); i++) {
                    g.method_51448().method_22903();
                    g.method_51448().method_46416(32, 240 + (i - historyOffset) * 19, 0);
                    g.method_51448().method_22905(textScale, textScale, 1);
                    g.method_51430(field_22793, lines.get(i), 0, 0, alpha(TEXT), false);
                    g.method_51448().method_22909();
                }
                // Both buttons step by four lines, one full window.
                localButton(g, 278, 348, 120, 28, "前へ", historyOffset > 0, () -> historyOffset = Math.max(0, historyOffset - 4));
                localButton(g, 410, 348, 126, 28, "次へ", historyOffset + 4 < lines.size(), () -> historyOffset += 4);
            }
            default -> {
            }
        }
    }

    private void renderCards(class_332 g) {
        // Ceiling of size / 4 with a minimum of 1: 5 cards give 2 pages, and 0 cards give 1.
        int pages = Math.max(1, (field_2797.cards.size() + 3) / 4);
        // Pulls listPage back if the card list shrank since the last frame.
        listPage = Math.min(listPage, pages - 1);
        if (field_2797.cards.isEmpty()) wrap(g, "カードが見つかりません。Suicaをインベントリに入れてください。", 32, 132, 460, MUTED);
        for (int i = listPage * 4; i < Math.min(field_2797.cards.size(), listPage * 4 + 4); i++) {
            class_2487 card = field_2797.cards.get(i);
            // The column comes from i % 2 and the row from (i % 4) / 2, so the fourth card on a
            // page sits in row two, column two; i = 6 lands at x 24, y 200.
            int x = 24 + i % 2 * 262, y = 108 + i % 4 / 2 * 92;
            // The key uses the inventory slot, so hover state follows the card. The click sends
            // the slot as the value and the card number as the text.
            customButton(g, x, y, 250, 83, "", "", "card" + card.method_10550("slot"), true, false,
                    () -> request(SuicaFlow.Action.SELECT_CARD, card.method_10550("slot"), card.method_10558("cardNumber")));
            cardImage(g, card.method_10558("cardDesignId"), x + 9, y + 10, 70, 44);
            label(g, card.method_10577("isBound") ? "My Suica / 記名式" : "無記名Suica", x + 89, y + 10, TEXT);
            label(g, masked(card), x + 89, y + 29, MUTED);
            label(g, yen(card.method_10550("balance")), x + 89, y + 47, GREEN);
            label(g, field_22793.method_27523(card.method_10558("cardDesignName"), 230), x + 10, y + 66, MUTED);
        }
        localButton(g, 24, 297, 90, 23, "前ページ", listPage > 0, () -> listPage--);
        label(g, (listPage + 1) + " / " + pages + "    " + field_2797.cards.size() + "枚", 135, 304, MUTED);
        localButton(g, 446, 297, 90, 23, "次ページ", listPage + 1 < pages, () -> listPage++);
    }

    private void summary(class_332 g, class_2487 card) {
        label(g, field_2797.product == SuicaFlow.Product.PASS ? SuicaFlow.passName(field_2797.passOption) : SuicaFlow.productName(field_2797.product), 32, 115, GREEN);
        if (field_2797.product == SuicaFlow.Product.NEW_CARD) {
            // For a new card the post-issue balance shown is amount, while the paid total is
            // totalPrice.
            label(g, (field_2797.registered ? "記名式 " + field_2797.inputName : "無記名Suica") + " / " + SuicaFlow.DESIGN_NAMES[field_2797.design], 32, 142, TEXT);
            row(g, "デポジット（預り金）", yen(SuicaFlow.DEPOSIT), 176); row(g, "チャージ金額", yen(field_2797.amount), 204);
            row(g, "お支払い金額", yen(field_2797.totalPrice), 244); row(g, "発行後のチャージ残高", yen(field_2797.amount), 281);
        } else if (field_2797.product == SuicaFlow.Product.CHARGE) {
            row(g, "現在のチャージ残高", yen(card.method_10550("balance")), 158);
            row(g, "チャージ額 / お支払い", yen(field_2797.totalPrice), 198);
            // Post-charge balance is the current balance plus amount, not plus totalPrice.
            row(g, "チャージ後の残高", yen(card.method_10550("balance") + field_2797.amount), 251);
        } else if (field_2797.product == SuicaFlow.Product.BIND) {
            row(g, "名義", field_2797.inputName, 158); row(g, "変更手数料", yen(0), 198);
            label(g, "残額・デザイン・履歴はそのまま保持します。", 32, 253, MUTED);
        } else {
            row(g, "お支払い金額", yen(field_2797.totalPrice), 163);
            if (field_2797.product == SuicaFlow.Product.PASS) {
                row(g, "発行先", field_2797.suicaPass ? "選択中のSuica" : "紙の定期券", 200);
                row(g, "有効期間", SuicaFlow.passDays(field_2797.passOption) + "日（発行時から）", 237);
            } else wrap(g, "本券は固定価格で発行します。区間・列車・座席の指定はありません。", 32, 220, 488, MUTED);
        }
    }

    private void renderPayment(class_332 g) {
        // Minutes and seconds from secondsLeft; 75 gives "01:15", and 10 or fewer seconds turns
        // gold.
        label(g, String.format(Locale.ROOT, "%02d:%02d", field_2797.secondsLeft / 60, field_2797.secondsLeft % 60), 480, 57,
                field_2797.secondsLeft <= 10 ? GOLD : MUTED);
        panel(g, 24, 110, 234, 198, PANEL, BORDER);
        label(g, field_22793.method_27523(field_2797.product == SuicaFlow.Product.PASS ? SuicaFlow.passName(field_2797.passOption) : SuicaFlow.productName(field_2797.product), 210), 36, 125, TEXT);
        label(g, "お支払い金額", 36, 159, MUTED); label(g, yen(field_2797.totalPrice), 36, 177, TEXT);
        label(g, "投入金額", 36, 207, MUTED); label(g, animatedYen("cash", field_2797.insertedCash), 36, 225, GREEN);
        // Fraction of the total covered, capped at 1; a total of 0 or less gives 0 instead of
        // dividing.
        float paid = field_2797.totalPrice <= 0 ? 0 : (float) Math.min(1, field_2797.insertedCash / (double) field_2797.totalPrice);
        // Starts at the target, then eases at rate 16 per second toward the current fraction.
        double oldPaid = animatedAmounts.getOrDefault("paidProgress", (double) paid);
        oldPaid += (paid - oldPaid) * (1 - Math.exp(-delta * 16));
        animatedAmounts.put("paidProgress", oldPaid);
        SuicaVisuals.rounded(g, 36, 252, 210, 3, 1.5f, 0xFF354249, 0xFF354249);
        SuicaVisuals.rounded(g, 36, 252, (float) (210 * oldPaid), 3, 1.5f, GREEN, 0xFF527C68);
        label(g, field_2797.insertedCash < field_2797.totalPrice ? "あと " + yen(SuicaFlow.remaining(field_2797.totalPrice, field_2797.insertedCash))
                : "おつり " + yen(SuicaFlow.change(field_2797.totalPrice, field_2797.insertedCash)), 36, 272, GOLD);
        // Two columns of denominations. Each is enabled while at least one of that note or coin is
        // held and the total is not yet covered; the value is the DENOMINATIONS index.
        for (int i = 0; i < SuicaFlow.DENOMINATIONS.length; i++) button(g, 274 + i % 2 * 136, 110 + i / 2 * 51, 126, 43,
                yen(SuicaFlow.DENOMINATIONS[i]), "所持 ×" + field_2797.cashCounts[i], SuicaFlow.Action.INSERT, i,
                field_2797.cashCounts[i] > 0 && field_2797.insertedCash < field_2797.totalPrice, false);
        // COMMIT needs a positive total that is fully covered.
        button(g, 380, 348, 156, 28, "確定", "", SuicaFlow.Action.COMMIT, 0, field_2797.insertedCash >= field_2797.totalPrice && field_2797.totalPrice > 0, true);
    }

    private void renderHistory(class_332 g, class_2487 card) {
        // Reads a list of strings (tag type 8) and walks it from the end, so the newest entry is
        // shown first.
        class_2499 logs = card.method_10554("historyLog", 8);
        List<String> lines = new ArrayList<>();
        for (int i = logs.size() - 1; i >= 0; i--) {
            // Each entry is wrapped to the history width, then each wrapped line is flattened back
            // to its code points. Styling is dropped, and lines holds single display lines, so
            // scrolling moves by line.
            for (class_5481 line : field_22793.method_1728(class_2561.method_43470(logs.method_10608(i)),
                    (int) (486 / textScale))) {
                StringBuilder plain = new StringBuilder();
                line.accept((index, style, codePoint) -> { plain.appendCodePoint(codePoint); return true; });
                lines.add(plain.toString());
            }
        }
        // Keeps the offset within [0, size - 10]; the scroll wheel only enforces the lower bound,
        // so an overshoot is corrected here. With 25 lines the largest offset is 15.
        historyOffset = Math.max(0, Math.min(historyOffset, Math.max(0, lines.size() - 10)));
        if (lines.isEmpty()) label(g, "利用履歴はありません。", 32, 125, MUTED);
        for (int i = historyOffset; i < Math.min(lines.size(), historyOffset + 10); i++)
            label(g, lines.get(i), 32, 111 + (i - historyOffset) * 18, TEXT);
        localButton(g, 24, 297, 88, 23, "前へ", historyOffset > 0, () -> historyOffset = Math.max(0, historyOffset - 10));
        // The count is of log entries, not wrapped lines.
        label(g, logs.size() + "件 / スクロールで表示", 129, 304, MUTED);
        localButton(g, 448, 297, 88, 23, "次へ", historyOffset + 10 < lines.size(), () -> historyOffset += 10);
        button(g, 370, 348, 166, 28, field_2797.historyPrinted ? "印字済み" : "履歴を印字", "", SuicaFlow.Action.PRINT_HISTORY,
                0, !field_2797.historyPrinted && !card.method_33133(), true);
    }

    /**
     * A switch expression without default, so it must name every Page constant to compile.
     */
    private String pageTitle() { return switch (field_2797.page) {
        case HOME -> "ご希望のお手続きを選択してください"; case CARD_SELECT -> "カードを選択してください";
        case CARD_DETAILS -> "カード情報 / 残高確認"; case PURCHASE_TYPE -> "Suicaの種類を選択してください";
        case NAME -> "氏名を入力してください"; case DESIGN -> "Suica デザイン"; case INITIAL_AMOUNT -> "初期金額を選択してください";
        case CHARGE_AMOUNT -> "チャージ金額を選択してください"; case CONFIRM -> "内容をご確認ください"; case PAYMENT -> "現金を投入してください";
        case COMPLETE -> "お手続き完了"; case HISTORY -> "利用履歴"; case REFUND -> "返金内容"; case REFUND_CONFIRM -> "解約の最終確認";
        case TOUCH_GO -> "タッチでGo!新幹線"; case TICKETS -> "きっぷの種類を選択してください"; case PASS -> "定期券の種類と期間";
        case PASS_MEDIUM -> "定期券の発行先"; case HELP -> "ヘルプ / ご案内";
    }; }

    /**
     * Shown under the title only when no card is selected.
     */
    private String subtitle() {
        if (field_2797.page == SuicaFlow.Page.INITIAL_AMOUNT) return "表示の支払額にはデポジット（預り金）¥500を含みます";
        if (field_2797.page == SuicaFlow.Page.CHARGE_AMOUNT) return "チャージ残高の上限は ¥20,000 です";
        if (field_2797.page == SuicaFlow.Page.PAYMENT) return "1回押すと現金1枚を投入します。制限時間は2分です";
        if (field_2797.page == SuicaFlow.Page.COMPLETE) return "カード・きっぷ・おつりの取り忘れにご注意ください";
        return "タッチパネルで操作できます";
    }

    private String passStatus(class_2487 card) {
        // An active or expired pass takes priority over a plain credential.
        if (card.method_10577("hasTransitPass")) return "Suica定期券: " +
                (TransitCredentialUtil.hasActiveSuicaPass(card) ? "有効" : "期限切れ") + " / " +
                card.method_10558("transitPassType");
        if (card.method_10577("hasTransitCredential"))
            return "乗車資格: " + card.method_10558("transitCredentialType");
        return "Suica定期券: なし";
    }
    /**
     * Keeps only the last four characters: "1234567890" becomes "**** 7890", and numbers shorter
     * than four show in full.
     */
    private String masked(class_2487 card) {
        String no = card.method_10558("cardNumber");
        return "**** " + no.substring(Math.max(0, no.length() - 4)); }
    /**
     * Japanese grouping: 19500 formats as "¥19,500".
     */
    private static String yen(long value) { return String.format(Locale.JAPAN, "¥%,d", value); }
    /**
     * Eases the shown value toward target at rate 24 per second and snaps once within 1 yen, so
     * the display settles exactly on target.
     */
    private String animatedYen(String key, int target) {
        double value = animatedAmounts.getOrDefault(key, (double) target);
        value += (target - value) * (1 - Math.exp(-delta * 24));
        if (Math.abs(target - value) < 1) value = target;
        animatedAmounts.put(key, value); return yen(Math.round(value));
    }
    private void completionMark(class_332 g) {
        // Runs over 650 ms. The disc grows during the first 56% (t × 1.8), the halo shrinks out as
        // t reaches 1, and the two check strokes draw from t 0.15 to 0.48 and from 0.45 to about
        // 0.81.
        float t = Math.min(1, Math.max(0, (System.currentTimeMillis() - pageStarted) / 650f));
        float grow = 1 - (float) Math.pow(1 - Math.min(1, t * 1.8f), 3);
        float halo = Math.max(0, 1 - t);
        SuicaVisuals.rounded(g, 35 - t * 5, 111 - t * 5, 58 + t * 10, 58 + t * 10, 60,
                ((int) (halo * 34) << 24) | 0x86B49A, ((int) (halo * 10) << 24) | 0x86B49A);
        SuicaVisuals.rounded(g, 64 - 23 * grow, 140 - 23 * grow, 46 * grow, 46 * grow, 23, 0xFF344F43, 0xFF243E33);
        float first = Math.min(1, Math.max(0, (t - .15f) * 3));
        float second = Math.min(1, Math.max(0, (t - .45f) * 2.8f));
        if (first > 0) SuicaVisuals.stroke(g, 52, 140, 52 + 8 * first, 140 + 8 * first, 2.5f, GREEN);
        if (second > 0) SuicaVisuals.stroke(g, 60, 148, 60 + 17 * second, 148 - 19 * second, 2.5f, GREEN);
    }
    private void row(class_332 g, String key, String value, int y) {
        // The value is cut to 250 layout units, then right-aligned to x 524 using its measured
        // width times textScale.
        label(g, key, 32, y, MUTED); String fitted = field_22793.method_27523(value, (int) (250 / textScale));
        label(g, fitted, 524 - (int) (field_22793.method_1727(fitted) * textScale), y, TEXT);
    }
    private void label(class_332 g, String value, int x, int y, int color) {
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905(textScale, textScale, 1);
        // The cut width is (536 - x) / textScale, so after scaling the text stops at layout x 536.
        g.method_51433(field_22793, field_22793.method_27523(value, (int) ((536 - x) / textScale)),
                0, 0, alpha(color), false);
        g.method_51448().method_22909();
    }
    /**
     * Scales only the alpha byte by fade: 0xFF at fade 0.5 becomes 127. The RGB bits are kept.
     */
    private int alpha(int color) { return ((int) ((color >>> 24) * fade) << 24) | (color & 0xffffff); }
    private void wrap(class_332 g, String value, int x, int y, int width, int color) {
        // Wraps in scaled units and advances 19 layout units per line, pushing a separate pose for
        // each line.
        for (class_5481 line : field_22793.method_1728(class_2561.method_43470(value), (int) (width / textScale))) {
            g.method_51448().method_22903();
            g.method_51448().method_46416(x, y, 0);
            g.method_51448().method_22905(textScale, textScale, 1);
            g.method_51430(field_22793, line, 0, 0, alpha(color), false);
            g.method_51448().method_22909();
            y += 19;
        }
    }
    private void panel(class_332 g, int x, int y, int w, int h, int bg, int border) {
        // The full-width machine panel gets radius 18; others use min(11, 0.28 × h), so a 28-tall
        // button gets 7.84.
        float radius = w == SuicaMachineLayout.WIDTH ? 18 : Math.min(11, h * .28f);
        // Three layers: a shadow offset 2 down, the border, and the fill inset 0.7 on each side.
        SuicaVisuals.rounded(g, x, y + 2, w, h, radius, 0x09000000, 0x24000000);
        SuicaVisuals.rounded(g, x, y, w, h, radius, border, SuicaVisuals.mix(border, bg, .7f));
        SuicaVisuals.rounded(g, x + .7f, y + .7f, w - 1.4f, h - 1.4f, radius - .7f,
                SuicaVisuals.mix(bg, bg & ~0xffffff | 0x53626C, .10f), bg);
    }
    private void button(class_332 g, int x, int y, int w, int h, String title, String sub,
                        SuicaFlow.Action action, int value, boolean enabled, boolean primary) {
        // The key is the action name plus the value, for example "AMOUNT3", so hover state is per
        // action and value.
        customButton(g, x, y, w, h, title, sub, action.name() + value, enabled, primary,
                () -> request(action, value, ""));
    }
    private void localButton(class_332 g, int x, int y, int w, int h, String title, boolean enabled, Runnable click) {
        // Keyed by position, so local buttons at the same spot on different pages share a hover
        // entry.
        customButton(g, x, y, w, h, title, "", "local" + x + ":" + y, enabled, false, click); }
    private void customButton(class_332 g, int x, int y, int w, int h, String title, String sub,
                              String key, boolean enabled, boolean primary, Runnable click) {
        float pageFade = fade;
        // Tall buttons on these list pages rise 8 px and fade in over 300 ms, each starting 18 ms
        // later than the one before, based on how many buttons this frame has already registered.
        if (h >= 43 && EnumSet.of(SuicaFlow.Page.HOME, SuicaFlow.Page.TICKETS,
                SuicaFlow.Page.PASS, SuicaFlow.Page.CHARGE_AMOUNT, SuicaFlow.Page.INITIAL_AMOUNT)
                .contains(field_2797.page)) {
            float enter = Math.min(1, Math.max(0, (System.currentTimeMillis() - pageStarted - buttons.size() * 18) / 300f));
            float ease = 1 - (float) Math.pow(1 - enter, 3);
            y += Math.round((1 - ease) * 8);
            // fade is changed in place so that panel and label pick it up, and it is restored at
            // the end; an early return in between would leave later draws dimmed.
            fade *= 0.15f + 0.85f * ease;
        }
        SuicaMachineLayout.Bounds bounds = new SuicaMachineLayout.Bounds(x, y, w, h);
        // Enabled buttons still look enabled while pending or before sync, but they neither hover
        // nor accept clicks until active.
        boolean active = enabled && ready && !pending;
        boolean over = active && bounds.contains(pointerX, pointerY);
        // Moves hover toward 1 or 0 at rate 15 per second, limited to a full step per frame.
        float old = hover.getOrDefault(key, 0f), p = old + ((over ? 1 : 0) - old) * Math.min(1, delta * 15);
        hover.put(key, p);
        // Lightens each RGB channel of the base by up to 13 at full hover, capped at 255, with
        // alpha 0xEE.
        int light = (int) (p * 13);
        int base = primary ? 0x304C40 : 0x262E35;
        int bg = 0xEE000000 | Math.min(255, (base >> 16 & 255) + light) << 16
                | Math.min(255, (base >> 8 & 255) + light) << 8 | Math.min(255, (base & 255) + light);
        panel(g, x, y, w, h, alpha(enabled ? bg : 0x99202B2C), alpha(!primary && !over ? BORDER : 0xFF699780));
        if (p > .01f) {
            // A thin highlight up to 80 wide follows the pointer, kept 12 px inside both edges.
            float glowWidth = Math.min(w - 24, 80);
            float glowX = Math.max(x + 12,
                    Math.min(x + w - glowWidth - 12, (float) pointerX - glowWidth / 2));
            int glow = alpha((int) (p * 110) << 24 | 0x9CC5B4);
            SuicaVisuals.rounded(g, glowX, y + 1, glowWidth, 1.2f, 0.6f, glow, glow);
        }
        // The text drops 1 px for 130 ms after this key was clicked.
        int press = pressed.equals(key) && System.currentTimeMillis() - pressedAt < 130 ? 1 : 0;
        // A title with no subtitle is centred vertically, using 8 × textScale as the text height.
        int ty = sub.isEmpty() ? y + (h - (int) (8 * textScale)) / 2 : y + 6;
        label(g, field_22793.method_27523(title, (int) ((w - 18) / textScale)), x + 9, ty + press, enabled ? TEXT : 0xFF67727B);
        if (!sub.isEmpty()) label(g, field_22793.method_27523(sub, (int) ((w - 18) / textScale)), x + 9, y + 25 + press, enabled ? MUTED : 0xFF67727B);
        // The stored flag is active rather than enabled, so method_25402 ignores buttons that are
        // waiting on the server.
        buttons.add(new TouchButton(key, bounds, active, click));
        fade = pageFade;
    }
    private void cardImage(class_332 g, String design, int x, int y, int w, int h) {
        // Known design ids map to their own texture; any other id, including an empty one, uses
        // suica_unbound.
        String asset = switch (design) {
            case "penguin", "penguin_years", "railway_museum", "rojma", "city"
                    -> "suica_design_" + design;
            default -> "suica_unbound";
        };
        class_2960 texture = new class_2960("fenvilix_transport",
                "textures/gui/cards/" + asset + ".png");
        // Cards drop 5 px into place and fade from 30% to full alpha over 360 ms from page start.
        float enter = Math.min(1, Math.max(0, (System.currentTimeMillis() - pageStarted) / 360f));
        float ease = 1 - (float) Math.pow(1 - enter, 3);
        g.method_51448().method_22903();
        g.method_51448().method_46416(0, (1 - ease) * 5, 0);
        SuicaVisuals.rounded(g, x + 1, y + 3, w, h, 7, 0x12000000, 0x32000000);
        g.method_51422(1, 1, 1, 0.3f + 0.7f * ease);
        g.method_25293(texture, x, y, w, h, 0, 0, 512, 320, 512, 320);
        // Resets the shader colour so later draws are not left translucent.
        g.method_51422(1, 1, 1, 1);
        g.method_51448().method_22909();
    }
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled; before the first layout exists no hit test is possible.
        if (button != 0 || layout == null) return false;
        double x = layout.x(mouseX, slide), y = layout.y(mouseY);
        // On NAME the field gets the click first, with coordinates divided by textScale to match
        // how it was drawn.
        if (field_2797.page == SuicaFlow.Page.NAME && nameField.method_25402(x / textScale, y / textScale, button)) return true;
        // The first registered button containing the point wins and stops the search.
        for (TouchButton target : buttons) if (target.enabled && target.bounds.contains(x, y)) {
            pressed = target.key; pressedAt = System.currentTimeMillis(); target.click.run(); return true;
        }
        return false;
    }
    @Override public boolean method_25403(double x, double y, int button, double dx, double dy) {
        // Drag deltas are converted to layout units and then to the field's scaled units, like the
        // position.
        return field_2797.page == SuicaFlow.Page.NAME && nameField.method_25403(layout.x(x, slide) / textScale, layout.y(y) / textScale, button, dx / layout.scale() / textScale, dy / layout.scale() / textScale);
    }
    @Override public boolean method_25401(double x, double y, double amount) {
        if (field_2797.page == SuicaFlow.Page.CARD_SELECT) {
            // Scrolling down (amount < 0) moves one page forward, clamped to the last page index,
            // (size - 1) / 4.
            listPage = Math.max(0, Math.min(Math.max(0, (field_2797.cards.size() - 1) / 4), listPage + (amount < 0 ? 1 : -1)));
            return true;
        }
        // Steps three lines; only the lower bound is kept here, and renderHistory clamps the upper
        // one. The wheel does not scroll the HELP page.
        if (field_2797.page == SuicaFlow.Page.HISTORY) { historyOffset = Math.max(0, historyOffset + (amount < 0 ? 3 : -3)); return true; }
        return false;
    }
    @Override public boolean method_25400(char character, int modifiers) {
        return field_2797.page == SuicaFlow.Page.NAME && nameField.method_25400(character, modifiers);
    }
    @Override public boolean method_25404(int key, int scan, int modifiers) {
        // Escape always closes, on every page, before the name field can consume it.
        if (key == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        if (field_2797.page == SuicaFlow.Page.NAME) {
            // Enter sends the field's current text as the NAME action.
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { request(SuicaFlow.Action.NAME, 0, nameField.method_1882()); return true; }
            // A focused field takes every other key, so letters such as the inventory key type
            // instead of closing the screen.
            if (nameField.method_25404(key, scan, modifiers) || nameField.method_25370()) return true;
        }
        // On NAME, only keys the field neither handled nor held as focused reach the base class.
        return super.method_25404(key, scan, modifiers);
    }
    /**
     * Empty, so the base class draws nothing in these passes and method_25394 owns all drawing.
     */
    @Override protected void method_2389(class_332 graphics, float partialTick, int mouseX, int mouseY) {}
    @Override protected void method_2388(class_332 graphics, int mouseX, int mouseY) {}

    /**
     * enabled here holds the active flag at draw time, not the visual enabled state.
     */
    private record TouchButton(String key, SuicaMachineLayout.Bounds bounds, boolean enabled, Runnable click) {}
}
