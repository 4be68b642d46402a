/*
 * Shared vocabulary and arithmetic for the ticket machine flow: page, intent, product and action
 * enums, plus fixed price, charge and denomination tables and small money helpers. Array positions
 * carry meaning. DESIGN_IDS and DESIGN_NAMES pair up by index. Pass options 0 to 5 encode both
 * type and length, so passPrice, passDays and passName must all agree on that numbering.
 */
package com.fenvilix.transport;

public final class SuicaFlow {
    private SuicaFlow() {}

    public enum Page { HOME, CARD_SELECT, CARD_DETAILS, PURCHASE_TYPE, NAME, DESIGN, INITIAL_AMOUNT, CHARGE_AMOUNT, CONFIRM, PAYMENT, COMPLETE, HISTORY, REFUND, REFUND_CONFIRM, TOUCH_GO, TICKETS, PASS, PASS_MEDIUM, HELP }
    public enum Intent { DETAILS, HISTORY, REFUND, TOUCH_GO, PASS }
    public enum Product { NONE, NEW_CARD, CHARGE, ORDINARY, LIMITED_EXPRESS, SHINKANSEN, PASS, BIND, TOUCH_GO, REFUND }
    public enum Action { SYNC, BACK, CANCEL, HOME, PURCHASE, CARDS, HISTORY, REFUND, TOUCH_GO, TICKETS, PASS, HELP, SELECT_CARD, PURCHASE_TYPE, NAME, DESIGN, AMOUNT, CHARGE, BIND, TICKET, PASS_OPTION, PAPER_PASS, SUICA_PASS, PAY, INSERT, COMMIT, REFUND_REVIEW, REFUND_COMMIT, TOUCH_SET, RECEIPT, PRINT_HISTORY }

    public static final int MAX_BALANCE = 20000; // Suicaの有効残高上限
    public static final int DEPOSIT = 500; // 保証金
    public static final int[] INITIAL_TOTALS = {1000, 2000, 3000, 4000, 5000, 10000, 20000}; // 券売機の新規購入合計
    public static final int[] CHARGES = {500, 1000, 2000, 3000, 5000, 10000}; // チャージ額
    public static final int[] DENOMINATIONS = {10000, 5000, 1000, 500, 100, 50, 10, 1}; // 硬貨・紙幣
    public static final String[] DESIGN_IDS = {"unbound", "penguin", "penguin_years", "railway_museum", "rojma", "city"};
    public static final String[] DESIGN_NAMES = {"標準デザイン", "Suicaのペンギン", "Penguin Years", "鉄道博物館", "コラボレーション", "ご当地デザイン"};

    public static int ticketPrice(Product product) {
        // Products without a fixed fare, such as CHARGE or PASS, price at 0.
        return switch (product) { case ORDINARY -> 440; case LIMITED_EXPRESS -> 1_200; case SHINKANSEN -> 3_000; default -> 0; };
    }
    /** 定期券の価格表 */
    public static int passPrice(int option) { return switch (option) { /* 通勤 */ case 0 -> 13_120; case 1 -> 37_380; case 2 -> 66_970; /* 通学 */ case 3 -> 8_230; case 4 -> 23_490; case 5 -> 44_490; default -> 0; }; }
    /**
     * Length comes from option % 3: 0 gives 30 days, 1 gives 90 and 2 gives 180. For example,
     * option 4 gives 90 days, matching passName(4), a 3-month student pass, and passPrice(4),
     * 23,490.
     */
    public static int passDays(int option) { return switch (option % 3) { case 1 -> 90; case 2 -> 180; default -> 30; }; }
    public static String passName(int option) {
        // Options 0 to 2 are commuter passes and every higher option is labelled a student pass.
        String type = option < 3 ? "通勤定期券 " : "通学定期券 ";
        String month = option % 3 == 0 ? "1" : option % 3 == 1 ? "3" : "6";
        return type + month + "ヶ月";
    }
    public static String productName(Product product) {
        return switch (product) { case NEW_CARD -> "Suica 新規購入"; case CHARGE -> "Suica チャージ"; case ORDINARY -> "普通・快速乗車券"; case LIMITED_EXPRESS -> "特急券"; case SHINKANSEN -> "新幹線特急券"; case PASS -> "定期券"; case BIND -> "記名式への変更"; case TOUCH_GO -> "タッチでGo!新幹線"; case REFUND -> "払いもどし / 解約"; default -> "";};}
    /**
     * Room is computed as MAX_BALANCE - balance, so balance + amount never overflows. With a
     * balance of 19,500, a charge of 500 passes and 1,000 fails.
     */
    public static boolean canCharge(int balance, int amount) { return balance >= 0 && amount > 0 && amount <= MAX_BALANCE - balance; }
    /**
     * Both helpers floor at 0. For a total of 1,000 with 1,500 inserted, remaining is 0 and change
     * is 500.
     */
    public static int remaining(int total, int inserted) { return Math.max(total - inserted, 0); }
    public static int change(int total, int inserted) { return Math.max(inserted - total, 0); }
}
