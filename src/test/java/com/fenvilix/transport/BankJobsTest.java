/*
 * Drives the bank, ATM, card and wallet features end to end: each test plays a session file from
 * the test resources through a fresh Sessions, then checks the printed transcript for screen and
 * chat text and reads server state (balance, registered cards, history, inventory counts) through
 * the static helpers. Every test except the wallet one first calls issueCard, so the player holds
 * a cash card registered to their account before its own file runs. The helpers are static and
 * take the Sessions, so BankRulesTest reuses player and account.
 */
package com.fenvilix.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1661;
import net.minecraft.class_3222;

/** The bank and wallet jobs, each run from its session files as a player would. */
class BankJobsTest {
    /** Runs a session file from src/test/resources/sessions and returns what it printed. */
    static String play(Sessions s, String name) {
        // The resource is read whole as UTF-8 and split on newlines, so each line of the file
        // becomes one command handed to run; a missing file gives a null stream and readAllBytes
        // then throws NullPointerException.
        try (InputStream in = BankJobsTest.class.getResourceAsStream("/sessions/" + name + ".txt")) {
            return s.run(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        } catch (IOException e) {
            // IOException is checked, so wrapping it lets callers use play without a throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** bank-card-issue.txt, then the four digits of the code the last screen shows and 確定, as the player reads them. */
    static String issueCard(Sessions s) {
        String out = play(s, "bank-card-issue");
        // Only the text from the last screen dump on is searched, so digits printed on earlier
        // pages of the transcript cannot match.
        String screen = out.substring(out.lastIndexOf("> screen"));
        // Screen lines read as two numbers and a label; the code is the four-digit label on the
        // line right after 認証コード.
        Matcher code = Pattern.compile("認証コード\n  \\d+ \\d+ (\\d{4})\n").matcher(screen);
        assertTrue(code.find(), screen);
        // The confirm key becomes the one-character placeholder '#' so the loop handles one key
        // per character; code 4821 gives the keys 4, 8, 2, 1 and #, and # is then looked up by its
        // label 確定.
        for (char digit : (code.group(1) + "確定").replace("確定", "#").toCharArray()) {
            // The key's line must carry exactly that label, and its two numbers are taken as the
            // position to click.
            Matcher key = Pattern.compile("\n  (\\d+) (\\d+) " + (digit == '#' ? "確定" : digit) + "\n").matcher(screen);
            assertTrue(key.find(), screen);
            // Both printed numbers get 4 added before clicking, so a key listed at 100 40 is
            // clicked at 104 44.
            s.run("click " + (Integer.parseInt(key.group(1)) + 4) + " " + (Integer.parseInt(key.group(2)) + 4));
        }
        // Returns the transcript of the issue file only; the output of the key clicks above is not
        // included.
        return out;
    }

    static class_3222 player(Sessions s, String name) { return s.host.server().method_3760().method_14566(name); }

    static BankServerData.Account account(Sessions s, String name) {
        // The account is keyed by the player's UUID, found by name among online players.
        return BankServerData.get(s.host.world()).getOrCreateAccount(player(s, name).method_5667());
    }

    static String cardNo(Sessions s, String name) {
        class_1661 inv = player(s, name).method_31548();
        // Slots are scanned from 0 and the first VISA card's cardNo is returned; with no such card
        // the result is null, which the cancellation test checks.
        for (int i = 0; i < inv.method_5439(); i++) if (inv.method_5438(i).method_7909() == ModItems.VISA_CARD) return inv.method_5438(i).method_7969().method_10558("cardNo");
        return null;
    }

    static int count(Sessions s, String name, net.minecraft.class_1792 item) { return player(s, name).method_31548().method_18861(item); }

    @Test
    void cashCardIssueAtEitherBank() {
        Sessions s = new Sessions();
        String issue = issueCard(s);
        // The issue file clicks at 310 190 where no button is, and the transcript records that
        // click as nothing there.
        assertTrue(issue.contains("> click 310 190\nnothing there"), issue);
        // Both the agreement and a mismatched code entry come from the issue file, before
        // issueCard types the code shown.
        assertTrue(issue.contains("同意しました") && issue.contains("コードが一致しません"), issue);
        String out = play(s, "bank-card-issued");
        String number = cardNo(s, "Player");
        assertTrue(out.contains("キャッシュカードを発行しました。"), out);
        assertTrue(out.contains("ownerUUID:\"" + player(s, "Player").method_5667() + "\",ownerName:\"Player\""), out);
        // number.substring(15) is the last group of a 19-character number of four hyphen-joined
        // groups, so 1111-2222-3333-4444 gives 4444.
        assertTrue(out.contains("登録カードの管理") && out.contains("•••• " + number.substring(15)), out);
        assertEquals(Set.of(number), account(s, "Player").registeredCards);
        // At the SMBC machine, which opens the same atm_screen_handler, the account is already
        // seen as holding a card.
        assertTrue(out.contains("三井住友銀行 (fenvilix_transport:atm_screen_handler)") && out.contains("SMBC") && out.contains("すでにキャッシュカードをお持ちです。"), out);
    }

    @Test
    void depositsTakeNotesAndGiveChange() {
        Sessions s = new Sessions();
        issueCard(s);
        String out = play(s, "bank-deposit");
        // The balance steps 1,000, 6,000, 8,000, 8,570; the last step is the whole-coin deposit of
        // 570, and the refusals for missing notes and an off-grid amount come between.
        for (String shown : List.of("口座残高  1,000 円", "口座残高  6,000 円", "所持している紙幣をご確認ください。", "1,000円単位で金額を入力してください。",
                "口座残高  8,000 円", "所持硬貨を全額入金", "口座残高  8,570 円", "金額・カード・所持金をご確認ください。"))
            assertTrue(out.contains(shown), shown + "\n" + out);
        assertTrue(out.contains("slot 2: fenvilix_transport:5000yen x1"), out);
        assertEquals(8570, account(s, "Player").balance);
        assertEquals(5, count(s, "Player", ModItems.YEN_1000));
        assertEquals(0, count(s, "Player", ModItems.YEN_5000) + count(s, "Player", ModItems.YEN_10000) + count(s, "Player", ModItems.YEN_100) + count(s, "Player", ModItems.YEN_10));
    }

    @Test
    void withdrawalsUpToTheBalance() {
        Sessions s = new Sessions();
        issueCard(s);
        String out = play(s, "bank-withdraw");
        // Withdrawals take 20,000 down to 10,000, 5,000 and 4,000, then one past the balance is
        // refused; the 16,000 taken out arrives as one 10,000, one 5,000 and one 1,000 note.
        for (String shown : List.of("口座残高  20,000 円", "口座残高  10,000 円", "口座残高  5,000 円", "現金をお受け取りください。", "口座残高  4,000 円", "口座残高が不足しています。"))
            assertTrue(out.contains(shown), shown + "\n" + out);
        assertEquals(4000, account(s, "Player").balance);
        assertEquals(List.of(1, 1, 1), List.of(count(s, "Player", ModItems.YEN_1000), count(s, "Player", ModItems.YEN_5000), count(s, "Player", ModItems.YEN_10000)));
    }

    @Test
    void transferToAnOnlinePlayerWithTheFee() {
        Sessions s = new Sessions();
        // issueCard runs for Bob and then for Player, so both hold registered cards before the
        // transfer file runs.
        s.run("player Bob");
        issueCard(s);
        s.run("player Player");
        issueCard(s);
        String out = play(s, "bank-transfer");
        // The 1,500 transfer costs 8 in fees, 1,508 in all, leaving 18,492 from 20,000; the later
        // 30,000 transfer with its 150 fee exceeds what is left.
        for (String shown : List.of("お振込先  Nobody", "お振込先が見つかりません。", "手数料  8 円 / 合計  1,508 円", "お振込みが完了しました。", "口座残高  18,492 円",
                "手数料  150 円 / 合計  30,150 円", "口座残高が不足しています。", "振込入金(Player): +1500円"))
            assertTrue(out.contains(shown), shown + "\n" + out);
        // the empty name stays on the name page
        assertTrue(out.matches("(?s).*> click 316 190\n> screen\n[^>]*お振込先を入力.*"), out);
        assertEquals(18492, account(s, "Player").balance);
        assertEquals(1500, account(s, "Bob").balance);
        // History is newest first, so index 0 is this transfer; Bob receives exactly 1,500 and the
        // fee stays on the sender's side.
        assertEquals("振込送金(Bob): -1500円 (手数料8円)", account(s, "Player").historyLog.get(0));
    }

    @Test
    void historyPagesAndCardCancellation() {
        Sessions s = new Sessions();
        issueCard(s);
        String number = cardNo(s, "Player");
        String out = play(s, "bank-history-cancel");
        // The statement starts at this heading and lists the newest entries first.
        String statement = out.substring(out.indexOf("新しいお取引から表示しています"));
        // Three 1,000 deposits, a 210 coin deposit and a 1,000 withdrawal: 3,000 + 210 − 1,000 =
        // 2,210, the final balance checked below.
        assertTrue(statement.matches("(?s)[^>]*お引出し: -1000 円\n[^>]*硬貨全額入金: \\+210 円\n[^>]*お預入れ: \\+1000 円\n[^>]*お預入れ: \\+1000 円\n[^>]*お預入れ: \\+1000 円\n[^>]*前へ.*"), statement);
        // The issue entry is not on the first statement page; it appears only after the click at
        // 385 212, before the click at 340 212.
        assertFalse(statement.substring(0, statement.indexOf("> click 385 212")).contains("カード発行"), statement);
        assertTrue(statement.substring(statement.indexOf("> click 385 212"), statement.indexOf("> click 340 212")).contains("カード発行: #" + number.substring(15)), statement);
        // The click at 316 186 hits nothing, and after the cancellation the machine reports no
        // usable card.
        assertTrue(out.contains("> click 316 186\nnothing there") && out.contains("カードの解約が完了しました。") && out.contains("ご利用可能なカードがありません。"), out);
        // The cancelled card item is gone from the inventory, not just unregistered.
        assertEquals(null, cardNo(s, "Player"));
        assertTrue(account(s, "Player").registeredCards.isEmpty());
        assertEquals(2210, account(s, "Player").balance);
        assertEquals("カード解約: #" + number.substring(15), account(s, "Player").historyLog.get(0));
    }

    @Test
    void sevenBankAtm() {
        Sessions s = new Sessions();
        issueCard(s);
        // The balance goes 5,000, then 4,000 after a 1,000 withdrawal, then 2,995 after a 1,000
        // transfer with its 5 fee; a withdrawal past the balance and a transfer to an unknown name
        // are refused.
        String out = play(s, "bank-seven");
        for (String shown : List.of("セブン銀行 (fenvilix_transport:seven_atm_screen_handler)", "BANK", "口座残高  5,000 円", "口座残高  4,000 円", "口座残高が不足しています。",
                "手数料  5 円 / 合計  1,005 円", "口座残高  2,995 円", "お振込先が見つかりません。"))
            assertTrue(out.contains(shown), shown + "\n" + out);
        // No card is issued at this machine, so the phrase must be absent from its whole
        // transcript.
        assertFalse(out.contains("カード発行"), out);
        assertEquals(2995, account(s, "Player").balance);
        // Bob's only history entry is the incoming transfer, labelled with the Seven Bank prefix.
        assertEquals(List.of("セブン銀行 振込入金(Player): +1000円"), account(s, "Bob").historyLog);
        assertEquals(List.of(1, 1), List.of(count(s, "Player", ModItems.YEN_1000), count(s, "Player", ModItems.YEN_5000)));
    }

    @Test
    void balancesAndCardsSurviveRestart() {
        Sessions s = new Sessions();
        issueCard(s);
        String number = cardNo(s, "Player");
        String out = play(s, "bank-restart");
        // The restart saves the state named fenvilix_bank_data, and the card with its number is
        // still in slot 0 right after.
        assertTrue(out.contains("[host] restarted: saved states [fenvilix_bank_data]\n> inv\nslot 0: fenvilix_transport:visa_card x1 {cardNo:\"" + number), out);
        assertTrue(out.contains("カード認証完了") && out.contains("口座残高  9,000 円"), out);
        // After the last restart the statement runs newest first: the 1,000 withdrawal, the 10,000
        // deposit, the card issue, matching 10,000 − 1,000 = 9,000.
        assertTrue(out.substring(out.lastIndexOf("restarted")).matches("(?s).*ご利用明細\n[^>]*お引出し: -1000 円\n[^>]*お預入れ: \\+10000 円\n[^>]*カード発行.*"), out);
        // what was saved at the last restart, as the POS and the card read it
        assertEquals(9000, account(s, "Player").balance);
        assertEquals(Set.of(number), account(s, "Player").registeredCards);
    }

    @Test
    void visaCardRightClickAndTooltip() {
        Sessions s = new Sessions();
        issueCard(s);
        String number = cardNo(s, "Player");
        String out = play(s, "bank-visa-card");
        // Right-clicking with one's own registered card prints the approval in chat and consumes
        // the use.
        assertTrue(out.contains("Player [chat] ● ● ● KIB ｜ カード認証完了 ─ お取引を開始できます。\nuse fenvilix_transport:visa_card: CONSUME"), out);
        // The tooltip masks the middle groups, showing only the first four characters and the last
        // four digits.
        assertTrue(out.contains("[ Shift ] 詳細情報の表示") && out.contains("● ACTIVE") && out.contains(number.substring(0, 4) + " - **** - **** - " + number.substring(15)), out);
        assertTrue(out.contains("Card Holder\n    Player") && out.contains("カード未発行"), out);
        assertTrue(out.contains("未登録のカードです。") && out.contains("無効なカードです。"), out);
        // Bob using Player's card is refused in chat and the use fails.
        assertTrue(out.contains("Bob [chat] ● ● ● KIB ｜ 本人確認に失敗しました。アクセスを拒否します。\nuse fenvilix_transport:visa_card: FAIL"), out);
    }

    @Test
    void walletMenuKeepsCashThatPaysInCash() {
        Sessions s = new Sessions();
        String out = play(s, "wallet");
        // The wallet opens as a 3x3 container with its own title.
        assertTrue(out.contains("opened §0個人財布 - コインケース (minecraft:generic_3x3)"), out);
        assertTrue(out.contains("slot 0: fenvilix_transport:wallet x1 {Inventory:[{id:\"fenvilix_transport:1000yen\",Count:3b}, {id:\"fenvilix_transport:100yen\",Count:5b}]}\nslot 3: fenvilix_transport:suica_card x1"), out);
        // The held total reads 0, then 3,500 for three 1,000 notes and five 100 coins, then 500
        // once the notes leave the wallet.
        assertTrue(out.contains("所持金　0 円") && out.contains("所持金　3,500 円") && out.contains("所持金　500 円"), out);
        // At the end the wallet keeps only the five coins, the notes sit loose in slot 2, and a
        // second, empty wallet is in slot 1.
        assertTrue(out.endsWith("slot 0: fenvilix_transport:wallet x1 {Inventory:[{id:\"fenvilix_transport:100yen\",Count:5b}]}\nslot 1: fenvilix_transport:wallet x1\n"
                + "slot 2: fenvilix_transport:1000yen x3\nslot 3: fenvilix_transport:suica_card x1\nselected slot 0\n"), out);
        // 3,600 is more than the 3,500 held; 3,400 takes the three notes and four coins from the wallet
        class_3222 p = s.host.player();
        assertFalse(CashPayment.take(p, 3600));
        // The loose notes in slot 2 count together with the wallet's coins; the exact sum leaves
        // no 1,000 notes and one coin.
        assertTrue(CashPayment.take(p, 3400));
        assertEquals(0, count(s, "Player", ModItems.YEN_1000));
        assertTrue(s.run("inv").contains("slot 0: fenvilix_transport:wallet x1 {Inventory:[{id:\"fenvilix_transport:100yen\",Count:1b}]}"));
    }
}
