/*
 * Runs a ticket and card vending machine screen on the server side. Client actions arrive through
 * handle, which checks a session id and a revision counter, then moves a page state machine that
 * keeps a back stack and edits Suica card tags, cash items and issued items in the player's
 * inventory. After each accepted action, and on per-tick updates when something changed, the state
 * is sent as a compound snapshot; applySnapshot copies it into the same public fields on the
 * client copy. A payment goes through CONFIRM, then PAYMENT with a 120-second deadline, then
 * commitPayment, and a card edited after its confirm copy was taken is refused.
 */
package com.fenvilix.transport;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.LongSupplier;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class SuicaMachineScreenHandler extends class_1703 {
    /**
     * Owner of the inventory this screen works on; every card lookup, cash payment and payout goes
     * through its inventory.
     */
    final class_1657 player;
    public SuicaFlow.Page page = SuicaFlow.Page.HOME;
    private SuicaFlow.Intent intent = SuicaFlow.Intent.DETAILS;
    public SuicaFlow.Product product = SuicaFlow.Product.NONE;
    /**
     * Random per-handler id; a request with a different session never changes state and is
     * answered with a snapshot instead.
     */
    public UUID session = UUID.randomUUID();
    /**
     * Bumped once for each accepted request and on payment timeout; a request must carry the
     * current value or it is refused with a fresh snapshot, so a client acting on an old page
     * cannot apply one action twice.
     */
    public long revision;
    /**
     * Yen taken from the inventory during PAYMENT; it is zeroed before being paid back, so it is
     * never returned twice.
     */
    public int insertedCash;
    public int totalPrice;
    /**
     * Value that goes onto the card: the charge sum, or for a new card the total minus the
     * deposit.
     */
    public int amount;
    public int design;
    public int passOption;
    public boolean registered;
    public boolean suicaPass;
    public boolean receiptPrinted;
    public boolean historyPrinted;
    public String inputName = "";
    public String message = "";
    /**
     * Filled in by complete and by the payment and refund paths for the COMPLETE page and the
     * receipt; reset clears them.
     */
    public String result = "";
    public String resultCard = "";
    private String resultTime = "";
    public int resultBalance;
    public int resultChange;
    public int resultPaid;
    public int resultDeposit;
    /**
     * Inventory slot of the selected card, refreshed by selected(); -1 means none. On the client
     * it comes from the snapshot.
     */
    public int selectedSlot = -1;
    /**
     * The exact stack object chosen in SELECT_CARD; selected() compares by reference, so a
     * replaced stack counts as gone.
     */
    private class_1799 selectedStack = class_1799.field_8037;
    private String selectedNumber = "";
    /**
     * Copy of the card tag taken at confirm or at refund review; unchangedCard requires the live
     * tag to still equal it.
     */
    private class_2487 confirmedCard;
    /**
     * Pages left behind by go(); BACK pops them, and both reset and complete clear them.
     */
    private final Deque<SuicaFlow.Page> navigation = new ArrayDeque<>();
    /**
     * Clock value at which PAYMENT expires, read from the injected clock; 0 means no deadline is
     * running.
     */
    private long paymentDeadlineNanos;
    private final LongSupplier clock;
    public int secondsLeft;
    /**
     * Client-side view filled by applySnapshot: one entry per Suica card, plus the count held of
     * each denomination.
     */
    public List<class_2487> cards = new ArrayList<>();
    public int[] cashCounts = new int[SuicaFlow.DENOMINATIONS.length];
    /**
     * Copy of the last snapshot sent, so the per-tick update sends only when something changed.
     */
    private class_2487 lastSnapshot;
    /**
     * Set once by the close override; afterwards handle and the tick update do nothing and the
     * handler reports itself unusable.
     */
    private boolean closed;
    /**
     * Incremented on each error so the client can tell a repeated identical message from an old
     * one; the client copy lands in clientMessageSerial.
     */
    private int messageSerial;
    public int clientMessageSerial;

    public SuicaMachineScreenHandler(int syncId, class_1661 inventory) {
        this(syncId, inventory, System::nanoTime);
    }

    public SuicaMachineScreenHandler(int syncId, class_1661 inventory, UUID session) {
        this(syncId, inventory);
        // Replaces the random session with the given one, so both sides of the screen share the
        // same id.
        this.session = session;
    }

    /**
     * Takes the nanosecond clock used for the payment deadline; the public constructors pass
     * System.nanoTime, a monotonic clock unaffected by wall-clock changes.
     */
    SuicaMachineScreenHandler(int syncId, class_1661 inventory, LongSupplier clock) {
        super(ModScreenHandlers.SUICA_MACHINE_SCREEN_HANDLER, syncId);
        player = inventory.field_7546;
        this.clock = clock;
    }

    /**
     * Pushes the current page before switching, which is what BACK later pops.
     */
    private void go(SuicaFlow.Page next) { navigation.push(page); page = next; }
    /**
     * The text shows on the next snapshot; the serial bump makes the same text count as a new
     * message.
     */
    private void error(String text) { message = text; messageSerial++; }

    /**
     * Also drops confirmedCard, so any confirm has to be redone after picking another card.
     */
    private void clearSelection() { selectedSlot = -1; selectedStack = class_1799.field_8037; selectedNumber = ""; confirmedCard = null; }

    /**
     * Returns inserted cash first, then clears the flow back to HOME; message and revision are
     * left as they are, so an error set right after a reset still shows.
     */
    private void reset() {
        refundCash();
        navigation.clear();
        clearSelection();
        page = SuicaFlow.Page.HOME;
        product = SuicaFlow.Product.NONE;
        passOption = 0; design = 0; totalPrice = 0; amount = 0; suicaPass = false;
        registered = false; inputName = ""; paymentDeadlineNanos = 0; secondsLeft = 0;
        resultTime = resultCard = result = "";
        resultDeposit = resultPaid = resultChange = resultBalance = 0;
        historyPrinted = receiptPrinted = false;
    }

    /**
     * Records what the card is being chosen for; SELECT_CARD later routes by this intent.
     */
    private void selectFor(SuicaFlow.Intent next) { intent = next; clearSelection(); go(SuicaFlow.Page.CARD_SELECT); }

    // Re-locates the selected card by identity; returns empty if it was moved out or changed.
    private class_1799 selected() {
        // Besides returning the stack, this updates selectedSlot, which snapshot() relies on to
        // report where the card now sits; a match also needs the Suica card item and the same card
        // number as when it was picked.
        if (selectedStack.method_7960()) { selectedSlot = -1; return class_1799.field_8037; }
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack == selectedStack && stack.method_31574(ModItems.SUICA_CARD) && SuicaData.number(stack.method_7948()).equals(selectedNumber)) {
                selectedSlot = slot;
                return stack;
            }
        }
        selectedSlot = -1;
        return class_1799.field_8037;
    }

    /**
     * With mutation true it adds the checks for a change: a bound card must belong to this
     * player's UUID, and a card marked inStation is refused. A negative balance fails in both
     * modes. On failure an error is set and false is returned.
     */
    private boolean validCard(boolean mutation) {
        class_1799 stack = selected();
        if (stack.method_7960()) { error("カードが見つかりません。選択し直してください。"); return false; }
        class_2487 tag = stack.method_7948();
        if (mutation && tag.method_10577("isBound") && !player.method_5667().toString().equals(tag.method_10558("ownerUUID"))) {
            error("このカードは他の利用者に登録されています。");
            return false;
        }
        if (mutation && tag.method_10577("inStation")) { error("入場中のカードは変更できません。"); return false; }
        if (SuicaData.balance(tag) < 0) { error("カード残額を確認できません。"); return false; }
        return true;
    }

    /**
     * Passes only when validCard(true) holds and the live tag equals the copy in confirmedCard;
     * any change, even to balance or history, or a missing copy, fails with an error so the user
     * has to confirm again.
     */
    private boolean unchangedCard() {
        if (!validCard(true)) return false;
        if (confirmedCard != null && confirmedCard.equals(selected().method_7948())) return true;
        error("カード情報が変更されました。内容を再確認してください。");
        return false;
    }

    public void handle(UUID requestSession, long expectedRevision, SuicaFlow.Action action, int value, String text) {
        // Ignored on the client side of the world, after close, or when this is not the player's
        // current handler.
        if (player.method_37908().method_8608() || closed || player.field_7512 != this) return;
        // Runs before the revision check: if the payment time has just run out, the timeout bumps
        // revision, so the arriving request is treated as stale and only gets a snapshot.
        tickDeadline();
        // SYNC changes nothing and is answered only for the matching session.
        if (action == SuicaFlow.Action.SYNC) { if (session.equals(requestSession)) sendSnapshot(true); return; }
        // Stale or foreign requests only get a fresh snapshot.
        if (!session.equals(requestSession) || expectedRevision != revision) { sendSnapshot(true); return; }
        // Counted even when the case below ends up doing nothing, so the client must take the
        // revision from the snapshot sent at the end.
        revision++;
        switch (action) {
            // CANCEL works from any page and returns inserted cash through reset.
            case CANCEL -> reset();
            // Allowed only from the end page and the help page; elsewhere the flow is left with
            // BACK or CANCEL.
            case HOME -> { if (page == SuicaFlow.Page.COMPLETE || page == SuicaFlow.Page.HELP) reset(); }
            case BACK -> {
                // BACK is ignored on HOME and COMPLETE. Leaving PAYMENT returns the cash and stops
                // the timer. Landing on HOME does a full reset, and landing on CARD_SELECT drops
                // the old selection so a card is picked again.
                if (page != SuicaFlow.Page.HOME && page != SuicaFlow.Page.COMPLETE) {
                    if (page == SuicaFlow.Page.PAYMENT) { refundCash(); paymentDeadlineNanos = 0; }
                    page = navigation.isEmpty() ? SuicaFlow.Page.HOME : navigation.pop();
                    if (page == SuicaFlow.Page.HOME) reset();
                    else if (page == SuicaFlow.Page.CARD_SELECT) clearSelection();
                }
            }
            // Buying a new card starts with the choice between a registered and an unregistered
            // card.
            case PURCHASE -> { if (page == SuicaFlow.Page.HOME) { product = SuicaFlow.Product.NEW_CARD; go(SuicaFlow.Page.PURCHASE_TYPE); } }
            case CARDS -> { if (page == SuicaFlow.Page.HOME) selectFor(SuicaFlow.Intent.DETAILS); }
            case HISTORY -> {
                if (page == SuicaFlow.Page.HOME) selectFor(SuicaFlow.Intent.HISTORY);
                else if (page == SuicaFlow.Page.CARD_DETAILS && validCard(false)) go(SuicaFlow.Page.HISTORY);
            }
            case REFUND -> { if (page == SuicaFlow.Page.HOME) selectFor(SuicaFlow.Intent.REFUND); }
            case TOUCH_GO -> {
                if (page == SuicaFlow.Page.HOME) selectFor(SuicaFlow.Intent.TOUCH_GO);
                else if (page == SuicaFlow.Page.CARD_DETAILS && validCard(false)) go(SuicaFlow.Page.TOUCH_GO);
            }
            case TICKETS -> { if (page == SuicaFlow.Page.HOME) go(SuicaFlow.Page.TICKETS); }
            case PASS -> { if (page == SuicaFlow.Page.HOME) { product = SuicaFlow.Product.PASS; go(SuicaFlow.Page.PASS); } }
            case HELP -> { if (page == SuicaFlow.Page.HOME) go(SuicaFlow.Page.HELP); }
            case SELECT_CARD -> {
                // value is an inventory slot and text the card number the client showed; both must
                // still match, so a stale list cannot pick a different card.
                if (page != SuicaFlow.Page.CARD_SELECT || value < 0 || value >= player.method_31548().method_5439()) break;
                class_1799 stack = player.method_31548().method_5438(value);
                if (!stack.method_31574(ModItems.SUICA_CARD) || !SuicaData.number(stack.method_7948()).equals(text)) { error("カードが見つかりません。"); break; }
                // Keeps the stack object and number for selected(); historyPrinted is cleared so
                // the newly chosen card can print its history.
                selectedSlot = value; selectedStack = stack; selectedNumber = text; historyPrinted = false;
                // A pass written onto a card needs a card that passes the change checks and is
                // bound; this error replaces any message set by validCard.
                if (intent == SuicaFlow.Intent.PASS && (!validCard(true) || !stack.method_7948().method_10577("isBound"))) {
                    error("本人名義の記名式Suicaを選択してください。");
                    clearSelection();
                    break;
                }
                switch (intent) {
                    case DETAILS -> go(SuicaFlow.Page.CARD_DETAILS);
                    case HISTORY -> go(SuicaFlow.Page.HISTORY);
                    case TOUCH_GO -> go(SuicaFlow.Page.TOUCH_GO);
                    case REFUND -> go(SuicaFlow.Page.REFUND);
                    // If the card already has an active pass, it stays selected and the page stays
                    // on CARD_SELECT with the error.
                    case PASS -> { if (passAvailable()) confirm(); }
                    default -> {}
                }
            }
            case PURCHASE_TYPE -> {
                if (page != SuicaFlow.Page.PURCHASE_TYPE || (value != 0 && value != 1)) break;
                // Value 1 means a registered card, which asks for a name prefilled with the
                // player's name; 0 goes straight to the design choice.
                registered = value == 1;
                if (registered) { inputName = player.method_5477().getString(); go(SuicaFlow.Page.NAME); }
                else go(SuicaFlow.Page.DESIGN);
            }
            case NAME -> {
                if (page != SuicaFlow.Page.NAME) break;
                String name = text.strip();
                // The name is trimmed first, then must have 1 to 32 characters with no control
                // characters and no '§'.
                if (name.isEmpty() || name.length() > 32 || name.chars().anyMatch(c -> Character.isISOControl(c) || c == '§')) { error("氏名を1〜32文字で入力してください。"); break; }
                inputName = name;
                // When an existing card is being bound, the name is the last input, so the flow
                // goes straight to confirm.
                if (product == SuicaFlow.Product.BIND) confirm(); else go(SuicaFlow.Page.DESIGN);
            }
            // The index is checked against DESIGN_IDS; commitPayment also reads DESIGN_NAMES with
            // it.
            case DESIGN -> { if (page == SuicaFlow.Page.DESIGN && value >= 0 && value < SuicaFlow.DESIGN_IDS.length) { design = value; go(SuicaFlow.Page.INITIAL_AMOUNT); } }
            case AMOUNT -> {
                // AMOUNT serves both the new-card total page and the charge page, and the current
                // page decides which table applies.
                if (page == SuicaFlow.Page.INITIAL_AMOUNT && value >= 0 && value < SuicaFlow.INITIAL_TOTALS.length) {
                    // 500 yen of the total is the card deposit.
                    totalPrice = SuicaFlow.INITIAL_TOTALS[value]; amount = totalPrice - SuicaFlow.DEPOSIT; confirm();
                } else if (page == SuicaFlow.Page.CHARGE_AMOUNT && value >= 0 && value < SuicaFlow.CHARGES.length && validCard(true)) {
                    // Checks the selected card's balance plus the chosen charge with
                    // SuicaFlow.canCharge before confirming; the same check runs again at PAY.
                    if (!SuicaFlow.canCharge(SuicaData.balance(selected().method_7948()), SuicaFlow.CHARGES[value])) { error("残額の上限を超えています。"); break; }
                    amount = totalPrice = SuicaFlow.CHARGES[value]; confirm();
                }
            }
            case CHARGE -> { if (page == SuicaFlow.Page.CARD_DETAILS && validCard(true)) { product = SuicaFlow.Product.CHARGE; go(SuicaFlow.Page.CHARGE_AMOUNT); } }
            case BIND -> {
                // Only an unbound card that passes the change checks can be bound; the name page
                // comes next, and NAME then confirms.
                if (page != SuicaFlow.Page.CARD_DETAILS || !validCard(true) || selected().method_7948().method_10577("isBound")) break;
                product = SuicaFlow.Product.BIND; inputName = player.method_5477().getString(); go(SuicaFlow.Page.NAME);
            }
            case TICKET -> {
                if (page == SuicaFlow.Page.TICKETS && value >= 0 && value < 3) {
                    // Values 0, 1 and 2 select the ordinary, limited express and Shinkansen
                    // tickets.
                    product = (new SuicaFlow.Product[]{SuicaFlow.Product.ORDINARY, SuicaFlow.Product.LIMITED_EXPRESS, SuicaFlow.Product.SHINKANSEN})[value];
                    totalPrice = SuicaFlow.ticketPrice(product); confirm();
                }
            }
            case PASS_OPTION -> {
                // Six pass options, 0 to 5; the price is set here and quotedPrice checks it again
                // at PAY.
                if (page == SuicaFlow.Page.PASS && value >= 0 && value < 6) { passOption = value; totalPrice = SuicaFlow.passPrice(value); go(SuicaFlow.Page.PASS_MEDIUM); }
            }
            // A paper pass has no card, so the selection is cleared and confirm keeps no card
            // copy.
            case PAPER_PASS -> { if (page == SuicaFlow.Page.PASS_MEDIUM) { suicaPass = false; clearSelection(); confirm(); } }
            case SUICA_PASS -> { if (page == SuicaFlow.Page.PASS_MEDIUM) { suicaPass = true; selectFor(SuicaFlow.Intent.PASS); } }
            case PAY -> {
                // The price is worked out again from the product and must match what was shown;
                // the target check repeats the card and balance rules. Binding takes no payment
                // and goes through COMMIT instead.
                if (page == SuicaFlow.Page.CONFIRM && product != SuicaFlow.Product.BIND && quotedPrice() > 0 && quotedPrice() == totalPrice && validatePaymentTarget()) {
                    // Example: with the clock at 5,000,000,000 ns the deadline becomes
                    // 125,000,000,000 ns.
                    go(SuicaFlow.Page.PAYMENT); paymentDeadlineNanos = clock.getAsLong() + 120_000_000_000L; secondsLeft = 120;
                }
            }
            case INSERT -> { if (page == SuicaFlow.Page.PAYMENT && value >= 0 && value < SuicaFlow.DENOMINATIONS.length) insert(value); }
            case COMMIT -> {
                // Binding commits straight from CONFIRM, with no payment, once the card still
                // equals the confirmed copy.
                if (page == SuicaFlow.Page.CONFIRM && product == SuicaFlow.Product.BIND && unchangedCard()) {
                    class_2487 tag = selected().method_7948();
                    if (tag.method_10577("isBound")) { error("このカードは登録済みです。"); break; }
                    bind(tag); SuicaData.history(tag, "記名式変更 (" + inputName + ")");
                    complete("記名式Suicaに変更しました", selectedNumber, SuicaData.balance(tag));
                } else if (page == SuicaFlow.Page.PAYMENT) commitPayment();
            }
            // The copy taken here is what REFUND_COMMIT compares the card against.
            case REFUND_REVIEW -> { if (page == SuicaFlow.Page.REFUND && validCard(true)) { product = SuicaFlow.Product.REFUND; confirmedCard = selected().method_7948().method_10553(); go(SuicaFlow.Page.REFUND_CONFIRM); } }
            case REFUND_COMMIT -> {
                if (page != SuicaFlow.Page.REFUND_CONFIRM || !unchangedCard()) break;
                int balance = SuicaData.balance(selected().method_7948());
                // Balance plus the 500 yen deposit must not overflow.
                if (balance > Integer.MAX_VALUE - SuicaFlow.DEPOSIT) { error("返金額を確認できません。"); break; }
                // Takes one item off the card stack, then pays balance plus deposit in cash.
                // resultPaid shows the whole payout while the completion shows the card balance
                // alone: a balance of 1200 pays out 1700.
                selected().method_7934(1); giveCash(balance + SuicaFlow.DEPOSIT); resultPaid = balance + SuicaFlow.DEPOSIT; resultDeposit = SuicaFlow.DEPOSIT;
                complete("払いもどしが完了しました", selectedNumber, balance);
            }
            case TOUCH_SET -> {
                if (page != SuicaFlow.Page.TOUCH_GO || !validCard(true) || (value != 0 && value != 1)) break;
                class_2487 nbt = selected().method_7948();
                // Value 1 registers and 0 removes; asking for the state the card already has is
                // refused with an error.
                if (nbt.method_10577("shinkansen_registered") == (value == 1)) { error(value == 1 ? "このカードは登録済みです。" : "このカードは未登録です。"); break; }
                product = SuicaFlow.Product.TOUCH_GO; nbt.method_10556("shinkansen_registered", value == 1);
                SuicaData.history(nbt, "タッチでGo!新幹線 " + (value == 1 ? "登録" : "解除"));
                complete(value == 1 ? "利用登録が完了しました" : "利用登録を解除しました", selectedNumber, SuicaData.balance(nbt));
            }
            case RECEIPT -> {
                // Printed at most once per completion, and only when resultPaid is above zero.
                if (page == SuicaFlow.Page.COMPLETE && !receiptPrinted && resultPaid > 0) {
                    receiptPrinted = true;
                    print("領収書 / 取引明細", "SuicaReceipt", resultCard, List.of(resultTime, result, "取扱額 " + resultPaid + "円", "おつり " + resultChange + "円", "チャージ残高 " + resultBalance + "円", "デポジット（預り金） " + resultDeposit + "円"));
                }
            }
            case PRINT_HISTORY -> {
                if (page == SuicaFlow.Page.HISTORY && !historyPrinted && validCard(false)) {
                    historyPrinted = true;
                    // Reads historyLog as a list of string tags (NBT type 8); an empty log still
                    // prints one page holding only the card number, because print always makes at
                    // least one page.
                    class_2499 logs = selected().method_7948().method_10554("historyLog", 8);
                    List<String> lines = new ArrayList<>();
                    for (int i = 0; i < logs.size(); i++) lines.add(logs.method_10608(i));
                    print("Suica 利用履歴", "SuicaHistoryPrint", selectedNumber, lines);
                }
            }
            default -> {}
        }
        // Flags the inventory as changed after every accepted request, since most cases edit card
        // tags or stacks in place, then always sends a snapshot.
        player.method_31548().method_5431();
        sendSnapshot(true);
    }

    /**
     * The copy is null when nothing is selected, as for new cards, tickets and paper passes, whose
     * paths never call unchangedCard.
     */
    private void confirm() { confirmedCard = selected().method_7960() ? null : selected().method_7948().method_10553(); go(SuicaFlow.Page.CONFIRM); }

    private boolean passAvailable() {
        // Used both when picking a card for a pass and again at PAY, so a pass bought in between
        // is caught.
        if (!validCard(true)) return false;
        if (TransitCredentialUtil.hasActiveSuicaPass(selected().method_7948())) {
            error("有効な定期券があります。期限後に購入してください。");
            return false;
        }
        return true;
    }

    /**
     * Works out the price from the product tables rather than trusting totalPrice, so callers can
     * check that totalPrice still matches; 0 means the choice is invalid. A new card counts only
     * when totalPrice is a listed total and amount is that total less the deposit; a charge only
     * when amount is a listed charge.
     */
    private int quotedPrice() {
        return switch (product) {
            case NEW_CARD -> Arrays.stream(SuicaFlow.INITIAL_TOTALS).anyMatch(p -> p == totalPrice) && amount == totalPrice - SuicaFlow.DEPOSIT ? totalPrice : 0;
            case CHARGE -> Arrays.stream(SuicaFlow.CHARGES).anyMatch(p -> p == amount) ? amount : 0;
            case PASS -> SuicaFlow.passPrice(passOption);
            default -> SuicaFlow.ticketPrice(product);
        };
    }

    /**
     * Charges and card passes need the card unchanged since confirm; the charge must still fit the
     * balance limit, and the pass card must have no active pass. A new card needs amount within 0
     * to MAX_BALANCE and, if registered, a name that is not blank. Other products pass.
     */
    private boolean validatePaymentTarget() {
        if (product == SuicaFlow.Product.CHARGE) return unchangedCard() && SuicaFlow.canCharge(SuicaData.balance(selected().method_7948()), amount);
        if (product == SuicaFlow.Product.PASS && suicaPass) return unchangedCard() && passAvailable();
        return product != SuicaFlow.Product.NEW_CARD || (amount >= 0 && amount <= SuicaFlow.MAX_BALANCE && (!registered || !inputName.isBlank()));
    }

    /**
     * Reached only from PAYMENT through COMMIT. The checks run in order: price, enough cash, then
     * target. The first two leave the cash inserted so the user can add more or go back.
     */
    private void commitPayment() {
        int price = quotedPrice();
        if (price <= 0 || price != totalPrice) { error("購入内容を選び直してください。"); return; }
        if (insertedCash < price) { error("現金が不足しています。"); return; }
        // A target that changed during payment returns the cash, stops the timer and goes back to
        // the page PAY pushed before PAYMENT.
        if (!validatePaymentTarget()) { refundCash(); paymentDeadlineNanos = 0; page = navigation.pop(); return; }
        class_1799 output = class_1799.field_8037;
        String number = selectedNumber;
        int balance = 0;
        switch (product) {
            case NEW_CARD -> {
                output = new class_1799(ModItems.SUICA_CARD);
                class_2487 tag = output.method_7948();
                // Unique only among the cards in this player's inventory; written under both
                // cardNumber and suica_number, as snapshot() also does for cards that have no
                // number.
                number = uniqueNumber();
                tag.method_10582("cardNumber", number); tag.method_10582("suica_number", number); balance = amount;
                SuicaData.balance(tag, balance); tag.method_10556("isBound", registered);
                if (registered) bind(tag);
                tag.method_10582("cardDesignId", SuicaFlow.DESIGN_IDS[design]); tag.method_10582("cardDesignName", SuicaFlow.DESIGN_NAMES[design]);
                // Design 0 sets no model data; design 2, for example, sets 1002.
                if (design > 0) tag.method_10569("CustomModelData", 1000 + design);
                SuicaData.history(tag, "新規発行 残高 " + balance + "円");
                resultDeposit = SuicaFlow.DEPOSIT;
            }
            case CHARGE -> {
                class_2487 tag = selected().method_7948(); balance = SuicaData.balance(tag) + amount; SuicaData.balance(tag, balance);
                SuicaData.history(tag, "現金チャージ +" + amount + "円 / 残額 " + balance + "円");
            }
            case PASS -> {
                // Wall-clock milliseconds plus whole days: a 30-day option would expire
                // 2,592,000,000 ms from now. Options 3 and up are stored as student passes.
                long expire = System.currentTimeMillis() + SuicaFlow.passDays(passOption) * 86_400_000L;
                String type = passOption >= 3 ? "student" : "commuter";
                if (suicaPass) {
                    class_2487 tag = selected().method_7948();
                    tag.method_10556("hasTransitPass", true); tag.method_10582("transitPassType", type); tag.method_10544("transitPassExpire", expire);
                    SuicaData.history(tag, SuicaFlow.passName(passOption) + " 購入 " + price + "円"); balance = SuicaData.balance(tag);
                } else {
                    // balance stays 0 for a paper pass, since no card is involved.
                    output = new class_1799(ModItems.COMMUTER_PASS); class_2487 tag = output.method_7948();
                    tag.method_10569("type", 1); tag.method_10544("expireTimestamp", expire); tag.method_10582("transitPassType", type);
                    tag.method_10582("displayType", SuicaFlow.passName(passOption)); tag.method_10569("price", price); tag.method_10556("inStation", false);
                }
            }
            case ORDINARY, LIMITED_EXPRESS, SHINKANSEN -> {
                output = new class_1799(product == SuicaFlow.Product.ORDINARY ? ModItems.TICKET : product == SuicaFlow.Product.LIMITED_EXPRESS ? ModItems.LIMITED_EXPRESS_TICKET : ModItems.SHINKANSEN_TICKET);
                // The ticket kind is the lower-case product name; the two empty strings are passed
                // as they are.
                TransitTicketItem.configure(output, product.name().toLowerCase(Locale.ROOT), "", "");
                output.method_7948().method_10569("price", price); output.method_7948().method_10582("displayType", SuicaFlow.productName(product));
            }
            // Any other product ends here without completing, and the inserted cash stays in the
            // machine until BACK, CANCEL, timeout or close.
            default -> { return; }
        }
        // insertedCash is zeroed before the items and change are handed out, so a later reset
        // cannot refund it again.
        resultPaid = price; resultChange = SuicaFlow.change(price, insertedCash); insertedCash = 0;
        if (!output.method_7960()) give(output); giveCash(resultChange);
        // Tickets and both kinds of pass share the last message.
        complete(product == SuicaFlow.Product.NEW_CARD ? "Suicaを発行しました" : product == SuicaFlow.Product.CHARGE ? "チャージが完了しました" : "乗車券を発行しました", number, balance);
    }

    private void bind(class_2487 tag) { tag.method_10556("isBound", true); tag.method_10582("ownerUUID", player.method_5667().toString()); tag.method_10582("ownerName", inputName); }

    /**
     * Clears navigation, deadline and selection, so on COMPLETE only HOME, CANCEL and RECEIPT act
     * and BACK is ignored; the timestamp comes from the server's local clock.
     */
    private void complete(String text, String card, int balance) {
        result = text; resultCard = card; resultBalance = balance; page = SuicaFlow.Page.COMPLETE;
        resultTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"));
        navigation.clear(); paymentDeadlineNanos = 0; secondsLeft = 0; clearSelection();
    }

    /**
     * Draws random numbers until none of the player's Suica cards uses the result; there is no
     * retry limit.
     */
    private String uniqueNumber() {
        String candidate;
        do { candidate = "JE" + SuicaCardItem.generateCardNumber(); } while (hasNumber(candidate));
        return candidate;
    }

    private boolean hasNumber(String number) {
        for (int i = 0; i < player.method_31548().method_5439(); i++) { class_1799 stack = player.method_31548().method_5438(i); if (stack.method_31574(ModItems.SUICA_CARD) && SuicaData.number(stack.method_7948()).equals(number)) return true; }
        return false;
    }

    /**
     * The index order must match SuicaFlow.DENOMINATIONS, since callers pair DENOMINATIONS[i] with
     * moneyItem(i); any index outside 0 to 7 throws.
     */
    static class_1792 moneyItem(int index) {
        return switch (index) {
            case 0 -> ModItems.YEN_10000; case 1 -> ModItems.YEN_5000; case 2 -> ModItems.YEN_1000; case 3 -> ModItems.YEN_500;
            case 4 -> ModItems.YEN_100; case 5 -> ModItems.YEN_50; case 6 -> ModItems.YEN_10; case 7 -> ModItems.YEN_1;
            default -> throw new IllegalArgumentException("Unknown denomination");
        };
    }

    /**
     * Refused once the inserted sum reaches the price; a single large note may overshoot, and the
     * excess comes back as change. One item of the denomination is taken from the first stack that
     * holds it.
     */
    private void insert(int index) {
        if (insertedCash >= totalPrice) { error("お支払い金額に達しています。確定してください。"); return; }
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(moneyItem(index))) { stack.method_7934(1); insertedCash += SuicaFlow.DENOMINATIONS[index]; return; }
        }
        error("この現金を所持していません。");
    }

    /**
     * Zeroes the sum before paying out; the payout itself happens only on the server side.
     */
    private void refundCash() {
        int refund = insertedCash; insertedCash = 0;
        if (!player.method_37908().method_8608()) giveCash(refund);
    }

    /**
     * Splits value over the denominations in array order, taking as many of each as fit and
     * carrying the remainder on, and hands out stacks no larger than method_7882 of the item
     * allows. A value of 0 gives nothing.
     */
    private void giveCash(int value) {
        for (int i = 0; i < SuicaFlow.DENOMINATIONS.length; i++) {
            int count = value / SuicaFlow.DENOMINATIONS[i];
            value %= SuicaFlow.DENOMINATIONS[i];
            while (count > 0) {
                int size = Math.min(count, moneyItem(i).method_7882());
                give(new class_1799(moneyItem(i), size));
                count -= size;
            }
        }
    }

    /**
     * Tries the inventory first; if insertion fails or leaves part of the stack, the rest goes to
     * method_7328.
     */
    private void give(class_1799 stack) { if (!player.method_31548().method_7394(stack) || !stack.method_7960()) player.method_7328(stack, false); }

    private void print(String title, String customType, String number, List<String> lines) {
        // Twenty lines per page and at least one page: 0 lines give 1 page, and 21 lines give (21
        // + 19) / 20 = 2.
        int pages = Math.max(1, (lines.size() + 19) / 20);
        for (int pageIndex = 0; pageIndex < pages; pageIndex++) {
            class_1799 paper = new class_1799(class_1802.field_8407);
            class_2487 tag = paper.method_7948(); tag.method_10582("CustomType", customType); tag.method_10582("SuicaNo", number);
            paper.method_7977(class_2561.method_43470(title + " " + (pageIndex + 1) + "/" + pages));
            // Each page's lore starts with the card number, then holds up to 20 lines from its
            // slice, each stored as serialized text.
            class_2499 lore = new class_2499(); lore.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470(number))));
            for (int i = pageIndex * 20; i < Math.min(lines.size(), (pageIndex + 1) * 20); i++) lore.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470(lines.get(i)))));
            tag.method_10562("display").method_10566("Lore", lore); give(paper);
        }
    }

    /**
     * Acts only while PAYMENT has a deadline set.
     */
    private void tickDeadline() {
        if (page != SuicaFlow.Page.PAYMENT || paymentDeadlineNanos <= 0) return;
        long remaining = paymentDeadlineNanos - clock.getAsLong();
        // On expiry reset returns the cash, the error is set after it so the message survives, and
        // revision is bumped so pending client requests become stale. Rounding example:
        // 1,000,000,001 ns left shows 2 seconds.
        if (remaining <= 0) { reset(); error("操作時間を超過しました。投入現金を返却しました。"); revision++; return; }
        // Round up to whole seconds.
        secondsLeft = (int) ((remaining + 999_999_999L) / 1_000_000_000L);
    }

    @Override public void method_7623() {
        super.method_7623();
        // On each server update this keeps the countdown current and sends a snapshot only when
        // its content differs from the last one sent.
        if (!player.method_37908().method_8608() && !closed) { tickDeadline(); sendSnapshot(false); }
    }

    private void sendSnapshot(boolean force) {
        // Nothing is built or sent unless the player is a server player.
        if (!(player instanceof class_3222 serverPlayer)) return;
        class_2487 snapshot = snapshot();
        // A copy is kept, so later in-place edits to the sent tag cannot affect the change check.
        if (force || !snapshot.equals(lastSnapshot)) { lastSnapshot = snapshot.method_10553(); SuicaSyncPacket.sendSync(serverPlayer, this, snapshot); }
    }

    /**
     * Calls selected() to refresh selectedSlot, then walks the inventory once to total the cash
     * per denomination and list each Suica card.
     */
    class_2487 snapshot() {
        class_2487 out = new class_2487();
        out.method_10582("page", page.name()); out.method_10582("product", product.name()); out.method_10569("cash", insertedCash);
        out.method_10569("price", totalPrice); out.method_10569("amount", amount); out.method_10569("design", design); out.method_10569("passOption", passOption);
        out.method_10556("registered", registered); out.method_10556("suicaPass", suicaPass); out.method_10582("name", inputName);
        out.method_10582("message", message); out.method_10569("messageSerial", messageSerial); out.method_10569("seconds", secondsLeft);
        out.method_10582("result", result); out.method_10582("resultCard", resultCard); out.method_10569("resultBalance", resultBalance);
        out.method_10569("resultChange", resultChange); out.method_10569("resultPaid", resultPaid); out.method_10569("resultDeposit", resultDeposit);
        out.method_10556("receiptPrinted", receiptPrinted); out.method_10556("historyPrinted", historyPrinted); selected(); out.method_10569("selectedSlot", selectedSlot);
        class_2499 cardList = new class_2499(); int[] counts = new int[SuicaFlow.DENOMINATIONS.length];
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            for (int i = 0; i < counts.length; i++) if (stack.method_31574(moneyItem(i))) counts[i] += stack.method_7947();
            if (!stack.method_31574(ModItems.SUICA_CARD)) continue;
            class_2487 tag = stack.method_7948();
            // A card with no number gets one here, so even the per-tick snapshot can write to card
            // tags.
            if (SuicaData.number(tag).isEmpty()) { String number = uniqueNumber(); tag.method_10582("cardNumber", number); tag.method_10582("suica_number", number); }
            // Each card entry is a copy of its tag plus the slot, balance, number and design
            // fields as read through SuicaData.
            class_2487 card = tag.method_10553(); card.method_10569("slot", slot); card.method_10569("balance", SuicaData.balance(tag));
            card.method_10582("cardNumber", SuicaData.number(tag)); card.method_10582("cardDesignId", SuicaData.designId(tag)); card.method_10582("cardDesignName", SuicaData.designName(tag));
            cardList.add(card);
        }
        out.method_10566("cards", cardList); out.method_10539("counts", counts); return out;
    }

    /**
     * Client-side mirror of snapshot(); an enum name it does not know makes valueOf throw. Cards
     * are read as a list of compound tags (type 10).
     */
    public void applySnapshot(class_2487 in) {
        page = SuicaFlow.Page.valueOf(in.method_10558("page")); product = SuicaFlow.Product.valueOf(in.method_10558("product"));
        insertedCash = in.method_10550("cash"); totalPrice = in.method_10550("price"); amount = in.method_10550("amount"); design = in.method_10550("design");
        passOption = in.method_10550("passOption"); registered = in.method_10577("registered"); suicaPass = in.method_10577("suicaPass");
        inputName = in.method_10558("name"); message = in.method_10558("message"); clientMessageSerial = in.method_10550("messageSerial");
        secondsLeft = in.method_10550("seconds"); result = in.method_10558("result"); resultCard = in.method_10558("resultCard");
        resultBalance = in.method_10550("resultBalance"); resultChange = in.method_10550("resultChange"); resultPaid = in.method_10550("resultPaid");
        resultDeposit = in.method_10550("resultDeposit"); receiptPrinted = in.method_10577("receiptPrinted"); historyPrinted = in.method_10577("historyPrinted");
        selectedSlot = in.method_10550("selectedSlot"); cashCounts = in.method_10561("counts"); cards = new ArrayList<>();
        class_2499 list = in.method_10554("cards", 10); for (int i = 0; i < list.size(); i++) cards.add(list.method_10602(i));
    }

    /**
     * Matches by slot, so with selectedSlot at -1 or a card no longer listed an empty compound is
     * returned.
     */
    public class_2487 selectedCardView() { for (class_2487 card : cards) if (card.method_10550("slot") == selectedSlot) return card; return new class_2487(); }

    /**
     * Resets once, which returns any inserted cash, then marks the handler closed before the
     * superclass close runs.
     */
    @Override public void method_7595(class_1657 player) { if (!closed) { reset(); closed = true; } super.method_7595(player); }
    @Override public boolean method_7597(class_1657 player) { return !closed && player.method_5805(); }
    /**
     * Both overrides refuse: the slot request returns the empty stack and the id request returns
     * false, so all input arrives through handle.
     */
    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    @Override public boolean method_7604(class_1657 player, int id) { return false; }
}
