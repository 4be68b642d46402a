/*
 * Plays each Suica machine session script through one Sessions host, then inspects the printed
 * output and the items left in the player's inventory. All the private helpers read that host.
 * session runs a resource file and returns its output, while count and tags walk the player's
 * inventory for an item. cash turns the money items back into a yen total through
 * SuicaFlow.DENOMINATIONS, and screenAfter cuts one screen dump out of the output. JUnit builds a
 * new test instance for each test method, so each test starts from a fresh host.
 */
package com.fenvilix.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;

/** One test a Suica machine job: each runs its session file from src/test/resources/sessions as a player would. */
class SuicaMachineJobsTest {
    private final Sessions sessions = new Sessions();

    /**
     * Unlike the shop tests, runs the file at once and returns only its output. A final newline in
     * the file adds no empty command, because split drops trailing empty pieces.
     */
    private String session(String name) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/sessions/" + name)) {
            return sessions.run(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        }
    }

    private class_1661 inventory() { return sessions.host.player().method_31548(); }

    private int count(class_1792 item) { return inventory().method_18861(item); }

    /**
     * Visits every slot in order and keeps the tag of each matching stack, so the list follows
     * slot order. Tests rely on that to tell the first card from the second.
     */
    private List<class_2487> tags(class_1792 item) {
        List<class_2487> found = new ArrayList<>();
        for (int i = 0; i < inventory().method_5439(); i++) {
            class_1799 stack = inventory().method_5438(i);
            if (stack.method_31574(item)) found.add(stack.method_7948());
        }
        return found;
    }

    /**
     * Adds count times face value for each denomination, relying on moneyItem(i) and
     * DENOMINATIONS[i] naming the same coin or note. For example, one 5,000 note and four 1,000
     * notes give 9,000.
     */
    private int cash() {
        int total = 0;
        for (int i = 0; i < SuicaFlow.DENOMINATIONS.length; i++) total += count(SuicaMachineScreenHandler.moneyItem(i)) * SuicaFlow.DENOMINATIONS[i];
        return total;
    }

    /** What the screen showed right after the first time the action was taken. */
    private static String screenAfter(String out, String action) {
        // Finds the first echo of the action, then the first screen dump after it, and cuts up to
        // the next echoed command. If the action never appears, the inner indexOf gives -1, which
        // the outer search treats as 0, so the first screen in the output is taken. A dump with no
        // later command makes the last indexOf -1, and substring throws.
        int shown = out.indexOf("> screen\n", out.indexOf("> " + action + "\n"));
        return out.substring(shown, out.indexOf("\n> ", shown));
    }

    /**
     * Turns a stored millisecond timestamp into whole days from now by dividing by 86,400,000 and
     * rounding. A 30-day expiry set a few seconds earlier in the run therefore still gives 30.
     */
    private static long days(class_2487 tag, String key) { return Math.round((tag.method_10537(key) - System.currentTimeMillis()) / 86_400_000.0); }

    @Test
    void newCardsAreIssuedForCashWithChange() throws IOException {
        String out = session("suica-new-card.txt");
        assertFalse(out.contains("[missing texture]"), out);
        assertTrue(out.contains("氏名を1〜32文字で入力してください。"), out);
        assertTrue(out.contains("記名式 Hanako Suzuki / 鉄道博物館"), out);
        // The amounts hang together: the 1,500 charge plus the 500 deposit make the 2,000 paid,
        // and 9,000 in change means 11,000 was put in.
        assertTrue(out.matches("(?s).*Suicaの購入が完了しました.*チャージ残高\n  \\d+ \\d+ ¥1,500\n.*デポジット（預り金）\n  \\d+ \\d+ ¥500\n"
                + ".*お支払い金額\n  \\d+ \\d+ ¥2,000\n.*おつり\n  \\d+ \\d+ ¥9,000\n.*"), out);
        List<class_2487> cards = tags(ModItems.SUICA_CARD);
        assertEquals(2, cards.size());
        // Slot order puts the unnamed card first.
        class_2487 plain = cards.get(0), named = cards.get(1);
        assertTrue(SuicaData.number(plain).startsWith("JE"));
        assertEquals(1500, SuicaData.balance(plain));
        assertFalse(plain.method_10577("isBound"));
        assertEquals("unbound", plain.method_10558("cardDesignId"));
        assertFalse(plain.method_10545("CustomModelData"));
        // 8 is the NBT string tag type, so the history is read as a list of strings, newest entry
        // first.
        assertTrue(plain.method_10554("historyLog", 8).method_10608(0).endsWith("新規発行 残高 1500円"));
        assertEquals(500, SuicaData.balance(named));
        assertEquals("Hanako Suzuki", named.method_10558("ownerName"));
        assertEquals(sessions.host.player().method_5667().toString(), named.method_10558("ownerUUID"));
        assertEquals("railway_museum", named.method_10558("cardDesignId"));
        assertEquals(1003, named.method_10550("CustomModelData"));
        // Read as 0×10,000, 1×5,000, 4×1,000 and 0×500, which sums to the 9,000 change the receipt
        // names.
        assertEquals(List.of(0, 1, 4, 0), List.of(count(ModItems.YEN_10000), count(ModItems.YEN_5000), count(ModItems.YEN_1000), count(ModItems.YEN_500)));
        class_2487 receipt = tags(class_1802.field_8407).get(0);
        assertEquals("SuicaReceipt", receipt.method_10558("CustomType"));
        assertTrue(receipt.method_10562("display").method_10554("Lore", 8).toString().contains("おつり 9000円"));
    }

    @Test
    void chargeIsRefusedPastTheCapAndForAChangedCard() throws IOException {
        String out = session("suica-charge.txt");
        assertTrue(out.contains("nothing there"), out);
        assertTrue(out.contains("残額の上限を超えています。"), out);
        assertTrue(out.contains("カード情報が変更されました。内容を再確認してください。"), out);
        assertTrue(out.contains("チャージが完了しました"), out);
        class_2487 card = tags(ModItems.SUICA_CARD).get(0);
        // The log holds a single entry, the accepted charge, so refused attempts leave no history.
        // 19,300 less the 1,000 charge means the card held 18,300 before it.
        assertEquals(19300, SuicaData.balance(card));
        assertEquals(1, card.method_10554("historyLog", 8).size());
        assertTrue(card.method_10554("historyLog", 8).method_10608(0).endsWith("現金チャージ +1000円 / 残額 19300円"));
        assertEquals(1, count(ModItems.YEN_1000));
    }

    @Test
    void theThreeTicketsComeOutWithTypePriceAndName() throws IOException {
        String out = session("suica-tickets.txt");
        assertTrue(out.contains("nothing there"), out);
        class_1792[] items = {ModItems.TICKET, ModItems.LIMITED_EXPRESS_TICKET, ModItems.SHINKANSEN_TICKET};
        String[][] expected = {{"ordinary", "440", "普通・快速乗車券"}, {"limited_express", "1200", "特急券"}, {"shinkansen", "3000", "新幹線特急券"}};
        for (int i = 0; i < items.length; i++) {
            List<class_2487> ticket = tags(items[i]);
            assertEquals(1, ticket.size());
            // Compares type, price (read as an int and turned into text) and display name as one
            // list, so a mismatch shows all three at once.
            assertEquals(List.of(expected[i]), List.of(ticket.get(0).method_10558("ticketType"), String.valueOf(ticket.get(0).method_10550("price")), ticket.get(0).method_10558("displayType")));
            assertFalse(ticket.get(0).method_10577("inStation"));
        }
        assertEquals(List.of(0, 1, 0, 3, 1, 1), List.of(count(ModItems.YEN_5000), count(ModItems.YEN_1000), count(ModItems.YEN_500),
                count(ModItems.YEN_100), count(ModItems.YEN_50), count(ModItems.YEN_10)));
    }

    @Test
    void passesGoOnPaperOrOnTheOwnRegisteredSuicaOnly() throws IOException {
        String out = session("suica-passes.txt");
        for (String card : new String[]{"click 139 87", "click 312 87"}) {
            // screenAfter takes only the first selection of each card, so this checks the screen
            // right after each card was first chosen.
            String shown = screenAfter(out, card);
            assertTrue(shown.contains("カードを選択してください") && shown.endsWith("本人名義の記名式Suicaを選択してください。"), shown);
            assertFalse(shown.contains("選択中のSuica"), shown);
        }
        assertTrue(out.endsWith("有効な定期券があります。期限後に購入してください。\n"), out);
        class_2487 paper = tags(ModItems.COMMUTER_PASS).get(0);
        assertEquals(List.of("commuter", "通勤定期券 1ヶ月"), List.of(paper.method_10558("transitPassType"), paper.method_10558("displayType")));
        assertEquals(13120, paper.method_10550("price"));
        assertEquals(30, days(paper, "expireTimestamp"));
        List<class_2487> cards = tags(ModItems.SUICA_CARD);
        assertFalse(cards.get(0).method_10577("hasTransitPass"));
        assertFalse(cards.get(1).method_10577("hasTransitPass"));
        // Of the three cards, only the third, the player's own registered Suica, ends up holding
        // the pass.
        assertTrue(TransitCredentialUtil.hasActiveSuicaPass(cards.get(2)));
        assertEquals("student", cards.get(2).method_10558("transitPassType"));
        assertEquals(30, days(cards.get(2), "transitPassExpire"));
        assertEquals(1, cards.get(2).method_10554("historyLog", 8).size());
        // Expects 8,650 yen left in money items: 30,000 less 13,120 and 8,230.
        assertEquals(30000 - 13120 - 8230, cash());
    }

    @Test
    void cardServicesBindTouchGoHistoryAndRefund() throws IOException {
        String out = session("suica-card-services.txt");
        // Matches the card tag as the host prints it inline, pinning the bound flag, the player's
        // own UUID and the entered name in that order.
        assertTrue(out.contains("isBound:1b,ownerUUID:\"" + sessions.host.player().method_5667() + "\",ownerName:\"Kentaro Yamada\""), out);
        assertTrue(out.contains("利用登録が完了しました") && out.contains("利用登録を解除しました"), out);
        // The history view: newest first, three lines further after the wheel, then to the end with 次へ.
        assertTrue(out.matches("(?s).*  \\d+ 79 \\d+/\\d+ \\d+:\\d+ タッチでGo!新幹線 解除\n.*  \\d+ 79 04/10 入場 新宿\n.*  \\d+ 187 04/01 入場 新宿\n.*"), out);
        assertTrue(out.contains("このカードは他の利用者に登録されています。"), out);
        assertTrue(out.contains("払いもどしが完了しました"), out);
        List<class_2487> cards = tags(ModItems.SUICA_CARD);
        assertEquals(1, cards.size());
        assertEquals("Bob", cards.get(0).method_10558("ownerName"));
        List<class_2487> prints = tags(class_1802.field_8407);
        assertEquals(List.of("{\"text\":\"Suica 利用履歴 1/2\"}", "{\"text\":\"Suica 利用履歴 2/2\"}"),
                prints.stream().map(p -> p.method_10562("display").method_10558("Name")).toList());
        // The first printed page carries 21 lore lines.
        assertEquals(21, prints.get(0).method_10562("display").method_10554("Lore", 8).size());
        assertEquals(1200 + 500, cash());
    }

    @Test
    void leavingAFlowReturnsTheInsertedCash() throws IOException {
        String out = session("suica-leaving.txt");
        // Counts occurrences as pieces minus one, so exactly one inventory listing may show a
        // single 1,000 note, and three may show two.
        assertEquals(1, out.split("slot 0: fenvilix_transport:1000yen x1\n").length - 1, out);
        assertEquals(3, out.split("slot 0: fenvilix_transport:1000yen x2\n").length - 1, out);
        assertTrue(out.contains("> close\n[screen] Player closed\n"), out);
        assertTrue(out.contains("現在のModの返金規則はチャージ残高とデポジット500円の全額返金です。"), out);
        // Only the last screen dump in the output is checked, and it must be back on the home
        // menu.
        assertTrue(out.substring(out.lastIndexOf("> screen")).contains("ご希望のお手続きを選択してください"), out);
        assertEquals(2, count(ModItems.YEN_1000));
    }

    @Test
    void olderTicketMachineSellsATicketAndASuicaForYen() throws IOException {
        String out = session("tickets-machine.txt");
        assertTrue(out.contains("【乗車券発券成功】") && out.contains("【Suica新規購入成功】"), out);
        assertTrue(out.contains("【發券失敗：投入金額不足】"), out);
        assertEquals(1, tags(ModItems.TICKET).size());
        assertFalse(tags(ModItems.TICKET).get(0).method_10577("inStation"));
        List<class_2487> cards = tags(ModItems.SUICA_CARD);
        assertEquals(2, cards.size());
        for (class_2487 card : cards) {
            assertEquals(500, card.method_10550("balance"));
            assertFalse(card.method_10577("isBound"));
        }
        // 500 for the ticket (300 back), the exact 1,000 note for the first card (the 5,000 note stays), the 5,000 note for the second (4,000 back).
        assertTrue(out.contains("slot 2: fenvilix_transport:5000yen x1\nslot 3: fenvilix_transport:suica_card x1 {isBound:0b,balance:500}\n"), out);
        assertEquals(List.of(0, 0, 4, 0, 4), List.of(count(ModItems.YEN_5000), count(ModItems.YEN_500), count(ModItems.YEN_1000), count(ModItems.YEN_10000), count(ModItems.YEN_100)));
        // With the 100 coins at 62 and no free slot, a ticket paid with a 1,000 note drops, and so does the change that does not fit: the 500 coin and one 100 coin.
        String full = sessions.run("give fenvilix_transport:100yen 58", "give minecraft:paper 1984", "click 213 180", "click 198 121");
        assertTrue(full.contains("[drop] fenvilix_transport:ticket x1") && full.contains("[drop] fenvilix_transport:500yen x1") && full.contains("[drop] fenvilix_transport:100yen x1"), full);
    }
}
