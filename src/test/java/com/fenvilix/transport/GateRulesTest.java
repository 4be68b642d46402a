/*
 * These tests check the rules behind the gate jobs: fares and sounds, entry and exit kinds, the
 * premium zone, gate motion and saved gate settings. Each test instance starts its own Sessions
 * host and places five entrance gates at x = 0, 2, 4, 6 and 8, each with its own allow mask. The
 * masks are written through the shared GateConfigSavedData, while the post position is only placed
 * by the test that uses it. The touch helper calls GateLogic the way the gate block does and
 * returns a pass or refuse prefix plus the printed output, which has then searches. Stacks are
 * built by stack and card from alternating key and value arguments written into the item's
 * compound.
 */
package com.fenvilix.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;

/** The rules the gate jobs rest on: GateLogic, PremiumGateJourney, GateBlockEntity's motion and GateConfigSavedData. */
class GateRulesTest {
    /**
     * One day in milliseconds, added to or subtracted from the current time to build credential
     * and pass expiry stamps.
     */
    static final long DAY = 86_400_000L;
    /**
     * Field initializers run in textual order, so the session must exist before world, config and
     * the gate positions below, which place blocks through it.
     */
    final Sessions s = new Sessions();
    final class_3218 world = s.host.world();
    final GateConfigSavedData config = GateConfigSavedData.get(world);
    /** Default gate, gates allowing Suica only, commuter passes only, shinkansen only, limited express only, and a standing post. */
    final class_2338 regular = gate(0, 0x7), suicaOnly = gate(2, 1), passOnly = gate(4, 4), shinkansen = gate(6, 16), express = gate(8, 8), post = new class_2338(10, 64, 0);

    /**
     * Places an entrance gate by command at (x, 64, 0), then stores its mask in the saved config
     * and returns the position so the fields can hold it.
     */
    class_2338 gate(int x, int mask) {
        class_2338 pos = new class_2338(x, 64, 0);
        s.run("place fenvilix_transport:entrance_gate " + x + " 64 0");
        config.setMask(world, pos, mask);
        return pos;
    }

    /**
     * keyValues must alternate a String key and its value and have even length, otherwise
     * keyValues[i + 1] runs past the end.
     */
    static class_1799 stack(class_1792 item, Object... keyValues) {
        class_1799 stack = new class_1799(item);
        class_2487 nbt = stack.method_7948();
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            // The boxed type picks the tag type, so the caller's literal decides it: 1000L writes
            // a long tag, 1000 an int, true a boolean, and anything else is cast to String.
            if (keyValues[i + 1] instanceof Integer v) nbt.method_10569(key, v);
            else if (keyValues[i + 1] instanceof Long v) nbt.method_10544(key, v);
            else if (keyValues[i + 1] instanceof Boolean v) nbt.method_10556(key, v);
            else nbt.method_10582(key, (String) keyValues[i + 1]);
        }
        return stack;
    }

    static class_1799 card(Object... keyValues) { return stack(ModItems.SUICA_CARD, keyValues); }

    /** One touch as the gate block makes it; "ok …" or "refused …" with what it printed. */
    String touch(boolean entry, class_2338 pos, class_1799 stack) {
        // Clearing the buffer first keeps output from earlier commands and touches out of the
        // returned text, so each has check sees only this touch.
        s.buffer.reset();
        boolean ok = entry ? GateLogic.processEntry(world, pos, s.host.player(), stack) : GateLogic.processExit(world, pos, s.host.player(), stack);
        return (ok ? "ok " : "refused ") + s.buffer.toString(StandardCharsets.UTF_8);
    }

    /**
     * Fails on the first missing part and shows the whole output.
     */
    static void has(String out, String... parts) { for (String p : parts) assertTrue(out.contains(p), p + " not in\n" + out); }

    /**
     * Reads historyLog as a list of string tags (type 8) and returns its newest, last entry.
     */
    static String lastHistory(class_1799 stack) { class_2499 log = stack.method_7969().method_10554("historyLog", 8); return log.method_10608(log.size() - 1); }

    @Test
    void fareComesFromTheGatesSavedFareAndTheSoundFromWhatIsLeft() {
        // Only the Suica-only gate gets 350; the regular gate keeps the default fare of 200
        // checked in the saved-config test.
        config.setFare(world, suicaOnly, 350);
        s.run("place fenvilix_transport:suica_entry_post 10 64 0 north");
        // The post gets a saved fare of 50, yet the touch below expects 200 taken, so the post
        // does not use this saved value.
        config.setFare(world, post, 50);
        // Balances sit on either side of thresholds: 1201 and 1200 for the sound, 200 and 199 for
        // the 200 fare; old carries only the suica_balance key.
        class_1799 a = card("balance", 1201), b = card("balance", 1200), c = card("balance", 200), d = card("balance", 199), old = card("suica_balance", 500);
        // 1201 - 200 leaves 1001, which gives the plain charge sound.
        has(touch(true, regular, a), "ok ", "gate_charge");
        assertEquals(1001, SuicaData.balance(a.method_7969()));
        // 1200 - 200 leaves 1000, which gives the low-balance sound.
        has(touch(true, regular, b), "ok ", "gate_low_balance");
        // A balance equal to the fare is enough and ends at 0.
        has(touch(true, regular, c), "ok ");
        assertEquals(0, SuicaData.balance(c.method_7969()));
        // 199 is one short of the 200 fare, and the message shows both numbers.
        has(touch(true, regular, d), "refused ", "エラー: 残高不足です。運賃 200円 / 残額 199円", "gate_error");
        // A refused entry writes neither the in-station key nor a history log.
        assertFalse(d.method_7969().method_10545("inStation") || d.method_7969().method_10545("historyLog"));
        // A card holding only suica_balance is charged from it, and afterwards both keys hold 500
        // - 200 = 300.
        has(touch(true, regular, old), "ok ");
        assertEquals(300, old.method_7969().method_10550("balance"));
        assertEquals(300, old.method_7969().method_10550("suica_balance"));
        class_1799 e = card("balance", 1000), f = card("balance", 1000);
        has(touch(true, suicaOnly, e), "ok ");
        assertEquals(650, SuicaData.balance(e.method_7969()));
        // The history entry records the gate's own fare of 350, not the default.
        assertTrue(lastHistory(e).endsWith(" 改札入場 (-350円)"), lastHistory(e));
        has(touch(true, post, f), "ok ");
        assertEquals(800, SuicaData.balance(f.method_7969()), "a standing post charges its flat 200");
        // The post refuses anything that is not a Suica card.
        has(touch(true, post, stack(ModItems.TICKET)), "refused ", "エラー: Suicaカード専用です。");
    }

    @Test
    void suicaCardsUseACredentialPassOrTouchGoTheGateAllowsBeforeTheBalance() {
        long now = System.currentTimeMillis();
        // A card with 500 yen and an ordinary credential valid for one more day.
        class_1799 credential = card("balance", 500, "hasTransitCredential", true, "transitCredentialType", "ordinary", "transitCredentialExpire", now + DAY);
        // The credential is used ahead of the balance, so entry gives the pass sound and the
        // balance stays 500.
        has(touch(true, regular, credential), "ok ", "gate_pass");
        class_2487 nbt = credential.method_7969();
        assertEquals(500, SuicaData.balance(nbt));
        // A credential entry records entry flag 2 and kind credential, which the exit later reads.
        assertEquals(2, nbt.method_10550("gateEntryFlag"));
        assertEquals("credential", nbt.method_10558("gateEntryKind"));
        assertTrue(lastHistory(credential).endsWith(" 改札入場（乗車資格）"));
        has(touch(false, regular, credential), "ok ", "出場しました。");
        // Exiting spends the credential: all three credential keys are gone.
        assertFalse(nbt.method_10577("hasTransitCredential") || nbt.method_10545("transitCredentialType") || nbt.method_10545("transitCredentialExpire"));

        // Both cards fall back to the balance: expired is one millisecond past its stamp, and
        // notHere is valid but used at the Suica-only gate.
        class_1799 expired = card("balance", 500, "hasTransitCredential", true, "transitCredentialType", "ordinary", "transitCredentialExpire", now - 1);
        class_1799 notHere = card("balance", 500, "hasTransitCredential", true, "transitCredentialType", "ordinary", "transitCredentialExpire", now + DAY);
        touch(true, regular, expired);
        touch(true, suicaOnly, notHere);
        // The expired card's entry is recorded as a balance entry.
        assertEquals("balance", expired.method_7969().method_10558("gateEntryKind"));
        // Suica-only has the default fare in this test, so 500 - 200 leaves 300.
        assertEquals(300, SuicaData.balance(notHere.method_7969()));

        // Two passes on cards, one expiring in 5 days and one in 30.
        class_1799 soon = card("hasTransitPass", true, "transitPassExpire", now + 5 * DAY), later = card("hasTransitPass", true, "transitPassExpire", now + 30 * DAY);
        // The pass due in 5 days gives the expiring sound.
        has(touch(true, regular, soon), "ok ", "gate_pass_expiring");
        // Matching "gate_pass at" tells the plain pass sound apart from gate_pass_expiring.
        has(touch(true, regular, later), "ok ", "gate_pass at");
        assertEquals("pass", later.method_7969().method_10558("gateEntryKind"));
        // An expired pass falls back to the balance, and 100 is below the 200 fare.
        has(touch(true, regular, card("balance", 100, "hasTransitPass", true, "transitPassExpire", now - 1)), "refused ", "残高不足");

        // At the shinkansen gate (mask 16), a card registered for touch-go pays the default 200
        // from 300 and records kind touch_go.
        class_1799 touchGo = card("balance", 300, "shinkansen_registered", true);
        has(touch(true, shinkansen, touchGo), "ok ");
        assertEquals(100, SuicaData.balance(touchGo.method_7969()));
        assertEquals("touch_go", touchGo.method_7969().method_10558("gateEntryKind"));
        // Without registration or a credential, the shinkansen gate refuses the card even though
        // its balance would cover the fare.
        has(touch(true, shinkansen, card("balance", 300)), "refused ", "エラー: この改札で利用できる有効な乗車資格がありません。");
    }

    @Test
    void exitNeedsAnEntryOfAKindTheExitAllows() {
        // A commuter pass with no compound data is accepted at the regular gate.
        class_1799 pass = stack(ModItems.COMMUTER_PASS);
        has(touch(true, regular, pass), "ok ");
        // The Suica-only exit refuses a pass entry but keeps it in the station, so the regular
        // exit still lets it out.
        has(touch(false, suicaOnly, pass), "refused ", "エラー: 入場時に使用した券種に対応していない出口です。");
        assertTrue(pass.method_7969().method_10577("inStation"));
        has(touch(false, regular, pass), "ok ");
        // The stack count stays 1, so the pass is not consumed at exit.
        assertEquals(1, pass.method_7947(), "a commuter pass is kept at the exit");
        assertFalse(pass.method_7969().method_10577("inStation"));

        has(touch(true, suicaOnly, stack(ModItems.COMMUTER_PASS)), "refused ", "エラー: 定期券を利用できない改札です。");
        // An expiry stamp of 1000 ms lies far in the past.
        has(touch(true, regular, stack(ModItems.COMMUTER_PASS, "expireTimestamp", 1000L)), "refused ", "エラー: 定期券の期限または利用回数をご確認ください。");
        // A type 2 pass with 2 uses: entry spends one and exit none, which leaves 1.
        class_1799 uses = stack(ModItems.COMMUTER_PASS, "type", 2, "remainingUses", 2);
        touch(true, regular, uses);
        touch(false, regular, uses);
        assertEquals(1, uses.method_7969().method_10550("remainingUses"), "one use is spent at entry only");
        has(touch(true, suicaOnly, stack(ModItems.TICKET)), "refused ", "エラー: この券種を利用できない改札です。");

        // Entries recorded without the entry flag fall back to what the item carries.
        class_1799 oldTicket = stack(ModItems.TICKET, "inStation", true), oldPass = card("inStation", true, "hasTransitPass", true);
        // Entries with no flag are judged by the item: the Suica-only exit refuses the ticket, the
        // regular one accepts it and uses it up.
        has(touch(false, suicaOnly, oldTicket), "refused ");
        has(touch(false, regular, oldTicket), "ok ");
        assertTrue(oldTicket.method_7960(), "a paper ticket is used up at exit");
        has(touch(false, suicaOnly, oldPass), "refused ");
        has(touch(false, passOnly, oldPass), "ok ");

        // The session player's UUID as a string, matching how ownerUUID is stored.
        String me = s.host.player().method_5667().toString();
        // own is bound to the player; other is bound to a different owner and is already inside.
        class_1799 own = card("balance", 500, "isBound", true, "ownerUUID", me), other = card("balance", 500, "isBound", true, "ownerUUID", "someone", "inStation", true);
        has(touch(true, regular, own), "ok ");
        // Exiting with a card bound to someone else is refused before any fare logic.
        has(touch(false, regular, other), "refused ", "エラー: この記名Suicaはご本人様以外はご利用いただけません。");
    }

    @Test
    void premiumJourneyKeepsItsZoneAndRefusesWhatItChecks() {
        long now = System.currentTimeMillis();
        // handle returns null for stacks it leaves to the normal gate logic: plain ticket, pass,
        // card, and a limited express ticket already inside.
        for (class_1799 plain : new class_1799[]{stack(ModItems.TICKET), stack(ModItems.COMMUTER_PASS), card("balance", 500),
                stack(ModItems.LIMITED_EXPRESS_TICKET, "inStation", true)})
            assertNull(PremiumGateJourney.handle(world, express, s.host.player(), plain, true));
        // A limited express credential that expired one millisecond ago is also left to normal
        // handling.
        class_1799 expired = card("balance", 500, "hasTransitCredential", true, "transitCredentialType", "limited_express", "transitCredentialExpire", now - 1);
        assertNull(PremiumGateJourney.handle(world, express, s.host.player(), expired, true));
        // A stack with no compound reports the not-entered status.
        assertEquals("未入場", PremiumGateJourney.status(null));

        class_1799 ticket = stack(ModItems.SHINKANSEN_TICKET);
        // Exiting before entering is refused for lack of an entry record.
        has(touch(false, shinkansen, ticket), "refused ", "エラー: 入場記録がありません。");
        has(touch(true, shinkansen, ticket), "ok ", "新幹線改札内に入りました。");
        assertEquals("新幹線改札内", PremiumGateJourney.status(ticket.method_7969()));
        has(touch(false, shinkansen, ticket), "ok ", "出場しました。");
        // A ticket that entered at the shinkansen gate is used up when it exits there.
        assertTrue(ticket.method_7960(), "entered at the shinkansen gate, it ends at the shinkansen exit");

        class_1799 express1 = stack(ModItems.LIMITED_EXPRESS_TICKET);
        // The pass-only gate refuses a limited express ticket.
        has(touch(true, passOnly, express1), "refused ", "エラー: この券種を利用できない改札です。");
        // Entering at the regular gate, then the express gate, then exiting the express gate
        // leaves the ticket in the general zone with a status saying it left the premium area.
        touch(true, regular, express1);
        touch(true, express, express1);
        touch(false, express, express1);
        assertEquals("一般改札内（専用区から出場済み）", PremiumGateJourney.status(express1.method_7969()));
        // The ticket is not consumed by leaving the premium area.
        assertEquals(1, express1.method_7947());

        // A bound card owned by someone else is refused even with a valid shinkansen credential.
        class_1799 foreign = card("isBound", true, "ownerUUID", "someone", "hasTransitCredential", true, "transitCredentialType", "shinkansen", "transitCredentialExpire", now + DAY);
        has(touch(true, shinkansen, foreign), "refused ", "エラー: この記名Suicaはご本人様以外はご利用いただけません。");
    }

    @Test
    void gateMotionEasesBetweenItsEndsAndKeepsSavedMotionInRange() {
        GateBlockEntity be = (GateBlockEntity) world.method_8321(regular);
        // A freshly placed gate reads fully closed.
        assertEquals(0f, be.openness(0f));
        be.activate(true);
        // After two ticks of opening, openness takes a partial-tick argument: 0.15625 at the tick
        // itself and 0.31640625 one tick later.
        s.run("tick 2");
        assertEquals(0.15625f, be.openness(0f), 1e-6);
        assertEquals(0.31640625f, be.openness(1f), 1e-6);
        // The client world's copy of the same gate, which must have been sent the same data.
        GateBlockEntity client = (GateBlockEntity) s.host.client().field_1687.method_8321(regular);
        assertEquals(be.method_38244(), client.method_38244(), "the client follows the motion");

        // The saved values are out of range: From 3 and To -2. Loading clamps them, so openness
        // reads 1 at the start and 0 after the 10-tick duration.
        class_2487 bad = new class_2487();
        bad.method_10544("MotionStart", world.method_8510());
        bad.method_10569("MotionDuration", 10);
        bad.method_10548("MotionFrom", 3f);
        bad.method_10548("MotionTo", -2f);
        be.method_11014(bad);
        assertEquals(1f, be.openness(0f));
        assertEquals(0f, be.openness(10f));
        // With a negative duration the motion counts as already finished and reads its clamped end
        // value, 0.
        bad.method_10569("MotionDuration", -5);
        be.method_11014(bad);
        assertEquals(0f, be.openness(0f));
    }

    @Test
    void savedGateConfigKeepsMasksAndFaresInRange() {
        class_2338 fresh = new class_2338(20, 64, 0), fareOnly = new class_2338(22, 64, 0);
        // A position with nothing saved reports the default mask and a fare of 200.
        assertEquals(GateConfig.ALLOW_SUICA | GateConfig.ALLOW_ORDINARY_TICKET | GateConfig.ALLOW_COMMUTER_PASS, config.getMask(world, fresh));
        assertEquals(200, config.getFare(world, fresh));
        config.setMask(world, fresh, 0xff);
        // Mask bits above the five known ones are dropped: 0xff becomes 0x1f.
        assertEquals(0x1f, config.getMask(world, fresh));
        // Fares are clamped to 0..20000: -50 becomes 0 and 25000 becomes 20000.
        config.setFare(world, fresh, -50);
        assertEquals(0, config.getFare(world, fresh));
        config.setFare(world, fresh, 25_000);
        assertEquals(20_000, config.getFare(world, fresh));
        // This position gets only a fare and no mask.
        config.setFare(world, fareOnly, 480);

        // A save and load round trip, with the result read back through a new instance.
        GateConfigSavedData loaded = GateConfigSavedData.load(config.method_75(new class_2487()));
        assertEquals(480, loaded.getFare(world, fareOnly), "a fare set alone is saved");
        assertEquals(GateConfigSavedData.defaultMask(), loaded.getMask(world, fareOnly));
        assertEquals(20_000, loaded.getFare(world, fresh));

        class_2487 saved = config.method_75(new class_2487());
        // The saved gates as a list of compounds (type 10).
        class_2499 gates = saved.method_10554("gates", 10);
        // Every saved entry is tampered to fare -7 and mask 0x3f, to check that loading clamps
        // them.
        for (int i = 0; i < gates.size(); i++) { gates.method_10602(i).method_10569("fare", -7); gates.method_10602(i).method_10569("mask", 0x3f); }
        GateConfigSavedData odd = GateConfigSavedData.load(saved);
        assertEquals(0, odd.getFare(world, fresh), "a negative saved fare loads as 0");
        assertEquals(0x1f, odd.getMask(world, fresh));

        // Removing a gate returns both its fare and its mask to the defaults.
        config.remove(world, fresh);
        assertEquals(200, config.getFare(world, fresh));
        assertEquals(GateConfigSavedData.defaultMask(), config.getMask(world, fresh));
    }
}
