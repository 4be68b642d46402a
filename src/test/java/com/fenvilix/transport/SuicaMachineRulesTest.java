package com.fenvilix.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import com.fenvilix.transport.SuicaFlow.Action;
import com.fenvilix.transport.SuicaFlow.Page;

/** The rules the Suica machine's jobs rest on: SuicaMachineScreenHandler.handle and its checks, SuicaFlow, stale requests, the payment timeout. */
class SuicaMachineRulesTest {
    private final Sessions sessions = new Sessions();

    /** Right-clicks a placed machine and hands back the server's handler of the screen that opened. */
    private SuicaMachineScreenHandler open(String... before) {
        sessions.run(before);
        sessions.run("place fenvilix_transport:suica_machine 0 64 0 north", "use 0 64 0");
        return (SuicaMachineScreenHandler) sessions.host.player().field_7512;
    }

    /** A request as the screen sends it: this opening's session and the latest revision. */
    private static void press(SuicaMachineScreenHandler h, Action action, int value, String text) { h.handle(h.session, h.revision, action, value, text); }

    private static void press(SuicaMachineScreenHandler h, Action action, int value) { press(h, action, value, ""); }

    private int count(int denomination) { return sessions.host.player().method_31548().method_18861(SuicaMachineScreenHandler.moneyItem(denomination)); }

    @Test
    void staleOrForeignRequestsOnlyGetASnapshot() {
        SuicaMachineScreenHandler h = open();
        h.handle(UUID.randomUUID(), h.revision, Action.PURCHASE, 0, "");
        assertEquals(Page.HOME, h.page);
        assertEquals(0, h.revision);
        press(h, Action.PURCHASE, 0);
        assertEquals(Page.PURCHASE_TYPE, h.page);
        assertEquals(1, h.revision);
        // A resend against the revision before it is stale.
        h.handle(h.session, 0, Action.PURCHASE_TYPE, 0, "");
        assertEquals(Page.PURCHASE_TYPE, h.page);
        // SYNC never moves the revision; any accepted request does, even one that changes nothing.
        press(h, Action.SYNC, 0);
        assertEquals(1, h.revision);
        press(h, Action.HOME, 0);
        assertEquals(Page.PURCHASE_TYPE, h.page);
        assertEquals(2, h.revision);
        // The client's copy and a closed handler ignore every request.
        SuicaMachineScreenHandler client = (SuicaMachineScreenHandler) sessions.host.client().field_1724.field_7512;
        assertEquals(h.session, client.session);
        sessions.run("tick");
        assertEquals(Page.PURCHASE_TYPE, client.page);
        client.handle(client.session, client.revision, Action.CANCEL, 0, "");
        assertEquals(Page.PURCHASE_TYPE, client.page);
        sessions.run("close");
        press(h, Action.BACK, 0);
        assertEquals(2, h.revision);
    }

    @Test
    void namesAreStrippedAndCheckedForLengthControlCharactersAndSectionSigns() {
        SuicaMachineScreenHandler h = open();
        press(h, Action.PURCHASE, 0);
        press(h, Action.PURCHASE_TYPE, 1);
        assertEquals(Page.NAME, h.page);
        assertEquals("Player", h.inputName);
        for (String bad : new String[]{"", "   ", "a".repeat(33), "Ta\u0007ro", "Ta§ro"}) {
            h.message = "";
            press(h, Action.NAME, 0, bad);
            assertEquals(Page.NAME, h.page, bad);
            assertEquals("氏名を1〜32文字で入力してください。", h.message, bad);
        }
        press(h, Action.NAME, 0, "  " + "b".repeat(32) + " ");
        assertEquals(Page.DESIGN, h.page);
        assertEquals("b".repeat(32), h.inputName);
    }

    @Test
    void paymentTakesOnlyHeldCashUpToThePriceAndCommitsOnlyWhenCovered() {
        SuicaMachineScreenHandler h = open("give fenvilix_transport:1000yen 1", "give fenvilix_transport:100yen 1");
        press(h, Action.TICKETS, 0);
        press(h, Action.TICKET, 0);
        press(h, Action.PAY, 0);
        assertEquals(Page.PAYMENT, h.page);
        assertEquals(440, h.totalPrice);
        press(h, Action.INSERT, 3);
        assertEquals("この現金を所持していません。", h.message);
        press(h, Action.INSERT, 4);
        press(h, Action.COMMIT, 0);
        assertEquals("現金が不足しています。", h.message);
        // HOME does not leave a payment; only BACK, CANCEL or closing do, and they return the cash.
        press(h, Action.HOME, 0);
        assertEquals(Page.PAYMENT, h.page);
        press(h, Action.INSERT, 2);
        assertEquals(1100, h.insertedCash);
        press(h, Action.INSERT, 4);
        assertEquals("お支払い金額に達しています。確定してください。", h.message);
        press(h, Action.BACK, 0);
        assertEquals(Page.CONFIRM, h.page);
        assertEquals(0, h.insertedCash);
        assertEquals(1, count(2));
        assertEquals(1, count(4));
    }

    @Test
    void cardChecksRefuseForeignOrEnteredCards() {
        SuicaMachineScreenHandler h = open("give fenvilix_transport:suica_card", "nbt 0 cardNumber JE1", "nbt 0 isBound true", "nbt 0 ownerUUID " + UUID.randomUUID(),
                "give fenvilix_transport:suica_card", "nbt 1 cardNumber JE2", "nbt 1 inStation true");
        press(h, Action.CARDS, 0);
        press(h, Action.SELECT_CARD, 0, "JE9");
        assertEquals("カードが見つかりません。", h.message);
        String[][] refused = {{"JE1", "このカードは他の利用者に登録されています。"}, {"JE2", "入場中のカードは変更できません。"}};
        for (int slot = 0; slot < refused.length; slot++) {
            press(h, Action.SELECT_CARD, slot, refused[slot][0]);
            assertEquals(Page.CARD_DETAILS, h.page);
            press(h, Action.CHARGE, 0);
            assertEquals(Page.CARD_DETAILS, h.page);
            assertEquals(refused[slot][1], h.message);
            press(h, Action.BACK, 0);
        }
    }

    @Test
    void anUnpaidPaymentTimesOutAfterTwoMinutesAndReturnsTheCash() {
        AtomicLong now = new AtomicLong();
        sessions.run("give fenvilix_transport:1000yen 1");
        class_3222 player = sessions.host.player();
        UUID session = UUID.randomUUID();
        player.method_17355(new ExtendedScreenHandlerFactory() {
            @Override public class_2561 method_5476() { return class_2561.method_43470("clocked"); }
            @Override public class_1703 createMenu(int id, class_1661 inventory, class_1657 p) {
                SuicaMachineScreenHandler h = new SuicaMachineScreenHandler(id, inventory, now::get);
                h.session = session;
                return h;
            }
            @Override public void writeScreenOpeningData(class_3222 p, class_2540 buf) { buf.method_10797(session); }
        });
        SuicaMachineScreenHandler h = (SuicaMachineScreenHandler) player.field_7512;
        press(h, Action.TICKETS, 0);
        press(h, Action.TICKET, 1);
        press(h, Action.PAY, 0);
        press(h, Action.INSERT, 2);
        assertEquals(0, count(2));
        now.set(119_500_000_000L);
        sessions.run("tick");
        assertEquals(Page.PAYMENT, h.page);
        assertEquals(1, h.secondsLeft);
        long before = h.revision;
        now.set(120_000_000_000L);
        String shown = sessions.run("tick", "screen");
        assertEquals(Page.HOME, h.page);
        assertEquals(1, count(2));
        assertTrue(shown.contains("操作時間を超過しました。投入現金を返却しました。"), shown);
        // The timeout moves the revision on, so a request made before it is stale.
        h.handle(h.session, before, Action.TICKETS, 0, "");
        assertEquals(Page.HOME, h.page);

        // Without a tick, any request past the deadline resets the payment first, even a foreign one.
        press(h, Action.TICKETS, 0);
        press(h, Action.TICKET, 0);
        press(h, Action.PAY, 0);
        press(h, Action.INSERT, 2);
        now.addAndGet(121_000_000_000L);
        h.handle(UUID.randomUUID(), 0, Action.COMMIT, 0, "");
        assertEquals(Page.HOME, h.page);
        assertEquals(1, count(2));
        assertTrue(sessions.run("inv").contains("1000yen x1"));
    }

    @Test
    void flowRulesForChargesChangeAndPasses() {
        assertTrue(SuicaFlow.canCharge(19_500, 500));
        assertFalse(SuicaFlow.canCharge(19_500, 1_000));
        assertFalse(SuicaFlow.canCharge(-1, 500));
        assertFalse(SuicaFlow.canCharge(0, 0));
        assertFalse(SuicaFlow.canCharge(1, Integer.MAX_VALUE));
        assertEquals(0, SuicaFlow.remaining(1_000, 1_500));
        assertEquals(500, SuicaFlow.change(1_000, 1_500));
        assertEquals(0, SuicaFlow.change(1_000, 400));
        assertEquals(600, SuicaFlow.remaining(1_000, 400));
        // A student pass lasts as long as its commuter counterpart; the names and prices differ.
        assertEquals(SuicaFlow.passDays(1), SuicaFlow.passDays(4));
        assertEquals(180, SuicaFlow.passDays(5));
        assertEquals("通学定期券 6ヶ月", SuicaFlow.passName(5));
        assertEquals(0, SuicaFlow.passPrice(6));
        assertEquals(0, SuicaFlow.ticketPrice(SuicaFlow.Product.PASS));
    }
}
