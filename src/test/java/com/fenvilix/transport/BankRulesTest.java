/*
 * Tests the rules under the bank jobs directly rather than through session files: it calls the ATM
 * handlers' button method and handle, then reads atmState, transactionResult and account fields
 * after each step. atMachine builds the common start, a registered card in slot 0 and an open
 * machine menu, and both send overloads read the session's current token and revision on every
 * call and pass CARD as the card number. Further tests check BankSession's accept and select, the
 * saved data round trip and CashPayment's change.
 */
package com.fenvilix.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

/** The rules the bank jobs rest on: the ATM handlers' state gates and results, the session, the saved data, cash payment. */
class BankRulesTest {
    /**
     * Two numbers in the four-groups-of-four format; atMachine puts CARD on the player's card and
     * registers it, while OTHER stays unregistered until a test adds it.
     */
    static final String CARD = "1111-2222-3333-4444", OTHER = "5555-6666-7777-8888";

    /** Player holds a card with the number in slot 0, registered to their account, and has the machine at 0 64 0 open; Bob is online. */
    static Sessions atMachine(String machine) {
        Sessions s = new Sessions();
        // Bob joins, then Player; the card goes to slot 0 with CARD and the player's UUID as
        // owner, and using the placed machine at 0 64 0 opens its menu.
        s.run("player Bob", "player Player", "give fenvilix_transport:visa_card", "nbt 0 cardNo " + CARD, "nbt 0 ownerUUID " + s.host.player().method_5667(),
                "place fenvilix_transport:" + machine + " 0 64 0", "use 0 64 0");
        // Registering in the account directly lets the card pass the account check without going
        // through card issue.
        BankJobsTest.account(s, "Player").registeredCards.add(CARD);
        return s;
    }

    static void send(AtmScreenHandler atm, class_3222 p, int action, String target, int amount) {
        // Token and revision are read from the session at each call, so consecutive sends carry
        // whatever revision is current at that moment.
        atm.handle(p, atm.session.token, atm.session.revision, action, 0, CARD, target, amount);
    }

    static void send(SevenAtmScreenHandler atm, class_3222 p, int action, String target, int amount) {
        atm.handle(p, atm.session.token, atm.session.revision, action, 0, CARD, target, amount);
    }

    @Test
    void atmStateGateAndResults() {
        Sessions s = atMachine("bank_machine_mufg");
        class_3222 p = s.host.player();
        AtmScreenHandler atm = (AtmScreenHandler) p.field_7512;
        BankServerData.Account acc = BankJobsTest.account(s, "Player");
        // on the menu (5): no amount, digit, transfer commit or unknown id; 999 from anywhere
        for (int id : new int[]{701, 704, 3, 91, 603, 602, 507, 42}) assertFalse(atm.method_7604(p, id), "id " + id);
        // None of the refused ids moved the menu off state 5.
        assertEquals(5, atm.atmState);
        // Action 502 with the unregistered OTHER ends on page 14 with result 8.
        atm.handle(p, atm.session.token, atm.session.revision, 502, 0, OTHER, "", 0);
        assertEquals(List.of(14, 8), List.of(atm.atmState, atm.transactionResult));
        assertFalse(atm.method_7604(p, 704));
        // From page 14, 704 is refused but 999 is accepted.
        assertTrue(atm.method_7604(p, 999));
        // a deposit that would pass the int limit keeps the note (2); a custom amount off the 1,000 grid is 13
        acc.balance = Integer.MAX_VALUE - 500;
        s.run("give fenvilix_transport:1000yen 2");
        send(atm, p, 501, "", 0);
        send(atm, p, 701, "", 0);
        assertEquals(List.of(2, 2), List.of(atm.transactionResult, p.method_31548().method_18861(ModItems.YEN_1000)));
        send(atm, p, 999, "", 0);
        send(atm, p, 501, "", 0);
        send(atm, p, 510, "", 0);
        // 510 from the menu opened after 501 leads to the custom amount page, state 20.
        assertEquals(20, atm.atmState);
        send(atm, p, 507, "", 1500);
        // 1,500 is off the 1,000 grid, so the result is 13 and the balance is untouched.
        assertEquals(List.of(14, 13, Integer.MAX_VALUE - 500), List.of(atm.atmState, atm.transactionResult, acc.balance));
        // a card taken out after it was selected is no longer good for money (8)
        acc.balance = 1006;
        send(atm, p, 999, "", 0);
        send(atm, p, 501, "", 0);
        class_1799 card = p.method_31548().method_5438(0);
        // Slot 0 is emptied after the card was selected, so the 701 that follows finds no card
        // there.
        p.method_31548().method_5447(0, class_1799.field_8037);
        send(atm, p, 701, "", 0);
        assertEquals(List.of(14, 8, 1006), List.of(atm.atmState, atm.transactionResult, acc.balance));
        // The card goes back so the later steps have it in slot 0.
        p.method_31548().method_5447(0, card);
        // a transfer to an empty name is 9
        send(atm, p, 999, "", 0);
        send(atm, p, 506, "", 0);
        send(atm, p, 603, "", 1000);
        // An empty target name with 1,000 is refused with result 9 and the balance stays 1,006.
        assertEquals(List.of(9, 1006), List.of(atm.transactionResult, acc.balance));
    }

    @Test
    void atmCardIssueAndCancellation() {
        Sessions s = atMachine("bank_machine_mufg");
        class_3222 p = s.host.player();
        AtmScreenHandler atm = (AtmScreenHandler) p.field_7512;
        BankServerData.Account acc = BankJobsTest.account(s, "Player");
        // the code page comes only after the agreement (12 before); input stops at four digits
        send(atm, p, 500, "", 0);
        send(atm, p, 509, "", 0);
        // Asking for the code page (509) before agreeing puts state 19 with result 12.
        assertEquals(List.of(19, 12), List.of(atm.atmState, atm.transactionResult));
        send(atm, p, 601, "", 0);
        send(atm, p, 509, "", 0);
        assertEquals(13, atm.atmState);
        // Five digit presses 1 to 5 keep only the first four, giving 1234.
        for (int d = 1; d <= 5; d++) send(atm, p, d, "", 0);
        assertEquals(1234, atm.clientInputCaptcha);
        int code = atm.serverCaptchaCode;
        // Forces a wrong entry: whichever of 1234 and 1235 differs from the server code.
        atm.clientInputCaptcha = code == 1234 ? 1235 : 1234;
        send(atm, p, 91, "", 0);
        // A wrong code stays on page 13 with result 7 and clears the typed input to 0.
        assertEquals(List.of(13, 7, 0), List.of(atm.atmState, atm.transactionResult, atm.clientInputCaptcha));
        assertTrue(atm.serverCaptchaCode >= 1000 && atm.serverCaptchaCode <= 9999);
        // Each digit of the server code is sent as its own id, so code 5072 sends 5, 0, 7, 2.
        for (char d : Integer.toString(atm.serverCaptchaCode).toCharArray()) send(atm, p, d - '0', "", 0);
        send(atm, p, 91, "", 0);
        assertEquals(10, atm.atmState);
        // The new card lands in slot 1 because slot 0 still holds CARD.
        class_2487 issued = p.method_31548().method_5438(1).method_7969();
        // Each of the four groups must start with a digit from 1 to 9, and the number must be
        // registered.
        assertTrue(issued.method_10558("cardNo").matches("[1-9]\\d{3}(-[1-9]\\d{3}){3}") && acc.registeredCards.contains(issued.method_10558("cardNo")), issued.toString());
        assertEquals("Player", issued.method_10558("ownerName"));
        // cancellation picks by the sorted list, needs the confirmation, and takes that card only
        acc.registeredCards.add(OTHER);
        List<String> sorted = acc.registeredCards.stream().sorted().toList();
        send(atm, p, 999, "", 0);
        send(atm, p, 504, "", 0);
        // Ids 200 plus an index pick from the sorted list; 200 plus its size is one past the end,
        // so the menu stays on 11 with nothing picked (-1).
        send(atm, p, 200 + sorted.size(), "", 0);
        assertEquals(List.of(11, -1), List.of(atm.atmState, atm.selectedCancelIndex));
        send(atm, p, 200 + sorted.indexOf(CARD), "", 0);
        assertEquals(12, atm.atmState);
        send(atm, p, 602, "", 0);
        // 602 without the 601 confirmation cancels nothing: CARD, OTHER and the issued card are
        // all still registered.
        assertEquals(3, acc.registeredCards.size());
        send(atm, p, 601, "", 0);
        send(atm, p, 602, "", 0);
        assertEquals(List.of(14, 6), List.of(atm.atmState, atm.transactionResult));
        assertFalse(acc.registeredCards.contains(CARD));
        // Only slot 0, which held CARD, is emptied; the issued card in slot 1 stays.
        assertTrue(p.method_31548().method_5438(0).method_7960() && !p.method_31548().method_5438(1).method_7960());
        assertEquals("カード解約: #4444", acc.historyLog.get(0));
    }

    @Test
    void sevenAtmStateGateAndResults() {
        Sessions s = atMachine("bank_machine_711");
        class_3222 p = s.host.player();
        SevenAtmScreenHandler atm = (SevenAtmScreenHandler) p.field_7512;
        BankServerData.Account acc = BankJobsTest.account(s, "Player");
        // From the Seven Bank menu these ids are all refused.
        for (int id : new int[]{201, 204, 301, 500, 91}) assertFalse(atm.method_7604(p, id), "id " + id);
        atm.handle(p, atm.session.token, atm.session.revision, 101, 0, OTHER, "", 0);
        // 101 with the unregistered OTHER ends on state 8 with result 8.
        assertEquals(List.of(8, 8), List.of(atm.atmState, atm.transactionResult));
        send(atm, p, 999, "", 0);
        send(atm, p, 102, "", 0);
        assertEquals(2, atm.atmState);
        assertFalse(atm.method_7604(p, 201));
        send(atm, p, 206, "", 0);
        // From state 2, 201 is refused while 206 ends on state 8 with result 4.
        assertEquals(List.of(8, 4), List.of(atm.atmState, atm.transactionResult));
        // 1,000 from a 10,000 note: 5,000 and four 1,000 back
        s.run("give fenvilix_transport:10000yen");
        send(atm, p, 999, "", 0);
        send(atm, p, 101, "", 0);
        // On a new account starting at 0, 101 then 201 deposits 1,000, so the balance becomes
        // 1,000 with result 1.
        send(atm, p, 201, "", 0);
        class_1661 inv = p.method_31548();
        assertEquals(List.of(1, 1000, 0, 1, 4), List.of(atm.transactionResult, acc.balance, inv.method_18861(ModItems.YEN_10000), inv.method_18861(ModItems.YEN_5000), inv.method_18861(ModItems.YEN_1000)));
    }

    @Test
    void sessionAcceptAndSelect() {
        Sessions s = atMachine("bank_machine_mufg");
        class_3222 p = s.host.player(), bob = BankJobsTest.player(s, "Bob");
        AtmScreenHandler atm = (AtmScreenHandler) p.field_7512;
        BankSession session = atm.session;
        BankServerData.Account acc = BankJobsTest.account(s, "Player");
        long r = session.revision;
        // A wrong token, a wrong revision, another player and the player's own inventory menu are
        // each rejected.
        assertFalse(session.accept(p, atm, UUID.randomUUID(), r));
        assertFalse(session.accept(p, atm, session.token, r + 1));
        assertFalse(session.accept(bob, atm, session.token, r));
        assertFalse(session.accept(p, p.field_7498, session.token, r));
        assertTrue(session.accept(p, atm, session.token, r));
        // The same token and revision fail a second time, so a successful accept uses up that
        // revision.
        assertFalse(session.accept(p, atm, session.token, r), "a replayed request");
        // select: the slot must hold a good card carrying the number asked for
        s.run("give fenvilix_transport:visa_card", "nbt 1 cardNo " + OTHER, "give fenvilix_transport:visa_card", "nbt 2 cardNo " + OTHER, "nbt 2 ownerUUID " + bob.method_5667());
        acc.registeredCards.add(OTHER);
        // Slots -1 and 99 are out of range, slot 0 carries CARD not OTHER, and slot 2 belongs to
        // Bob.
        assertFalse(session.select(-1, CARD, acc) || session.select(99, CARD, acc) || session.select(0, OTHER, acc) || session.select(2, OTHER, acc));
        // cards lists slots 0 and 1 only, leaving out Bob's card in slot 2.
        assertEquals(List.of(0, 1), session.cards(acc).stream().map(t -> ((class_2487) t).method_10550("slot")).toList());
        assertTrue(session.select(1, OTHER, acc) && session.validSelected(acc));
        acc.registeredCards.remove(OTHER);
        // validSelected checks the registration again, so unregistering OTHER after selecting it
        // invalidates the choice.
        assertFalse(session.validSelected(acc));
        assertTrue(session.select(0, CARD, acc));
        class_1799 card = p.method_31548().method_5438(0);
        p.method_31548().method_5447(0, card.method_7972());
        // A copy of the stack put in the same slot fails, so the selection follows the exact
        // stack.
        assertFalse(session.validSelected(acc), "a copy is not the selected card");
        // the disconnect hook closes the open menu's session
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.networkHandler, s.host.server());
        assertFalse(session.accept(p, atm, session.token, session.revision) || session.active(p, atm));
    }

    @Test
    void bankDataSavesAndLoads() {
        Sessions s = new Sessions();
        s.run("player Bob");
        BankServerData data = BankServerData.get(s.host.world());
        // The lookup by the lower-case name still finds Bob's account.
        BankServerData.Account bob = data.getAccountByName(s.host.world(), "bob");
        assertEquals(bob, data.getOrCreateAccount(BankJobsTest.player(s, "Bob").method_5667()));
        assertEquals(null, data.getAccountByName(s.host.world(), "Nobody"));
        bob.balance = 123456;
        bob.registeredCards.addAll(Set.of(CARD, OTHER));
        for (int i = 1; i <= 17; i++) bob.addHistory("entry " + i);
        // Seventeen entries keep the newest 15, newest first: index 0 is entry 17 and index 14 is
        // entry 3, so entries 1 and 2 are dropped.
        assertEquals(List.of(15, "entry 17", "entry 3"), List.of(bob.historyLog.size(), bob.historyLog.get(0), bob.historyLog.get(14)));
        UUID empty = UUID.randomUUID();
        data.getOrCreateAccount(empty);
        // The data is written into a new compound and read back through load, a full save and
        // load.
        BankServerData loaded = BankServerData.load(data.method_75(new class_2487()));
        BankServerData.Account back = loaded.getOrCreateAccount(BankJobsTest.player(s, "Bob").method_5667());
        assertEquals(List.of(123456, Set.of(CARD, OTHER), bob.historyLog), List.of(back.balance, back.registeredCards, back.historyLog));
        // An account that was only created still comes back with balance 0.
        assertEquals(0, loaded.getOrCreateAccount(empty).balance);
    }

    @Test
    void cashPaymentTakesLargestFirstAndGivesChange() {
        Sessions s = new Sessions();
        class_3222 p = s.host.player();
        s.run("give fenvilix_transport:5000yen", "give fenvilix_transport:10yen 3");
        // Zero and negative amounts are refused and leave the inventory as it was.
        assertFalse(CashPayment.take(p, 0) || CashPayment.take(p, -5));
        assertTrue(s.run("inv").contains("slot 0: fenvilix_transport:5000yen x1\nslot 1: fenvilix_transport:10yen x3\n"));
        // 1,200 from a 5,000 note: 3,800 back as 1,000 x3, 500, 100 x3
        assertTrue(CashPayment.take(p, 1200));
        class_1661 inv = p.method_31548();
        // The 5,000 note alone covers 1,200, so the three 10 coins stay: 5,000 − 1,200 = 3,800
        // comes back as three 1,000 notes, one 500 and three 100 coins.
        assertEquals(List.of(0, 3, 1, 3, 3), List.of(inv.method_18861(ModItems.YEN_5000), inv.method_18861(ModItems.YEN_1000), inv.method_18861(ModItems.YEN_500), inv.method_18861(ModItems.YEN_100), inv.method_18861(ModItems.YEN_10)));
    }
}
