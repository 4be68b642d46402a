/*
 * Runs the gate, standing post, settings tool, tooltip, right-click and bed session files and
 * checks their transcripts. inOrder requires each expected fragment after the previous match, so a
 * fragment listed twice must occur twice; lines picks out the lines with a marker for counting;
 * nbt reads the player's item tags by slot once a file has run. JUnit makes a new test instance
 * per method by default, so each test starts from its own Sessions.
 */
package com.fenvilix.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2487;

/** One test a gate or bed job: each runs its session file as a player would and reads what came back. */
class GateJobsTest {
    final Sessions s = new Sessions();

    /** Runs src/test/resources/sessions/name.txt and returns what it printed. */
    String session(String name) {
        // Each line of the resource file is one command passed to run; a missing file makes
        // readAllBytes throw NullPointerException.
        try (InputStream in = getClass().getResourceAsStream("/sessions/" + name + ".txt")) {
            return s.run(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each part appears in the output, in this order. */
    static void inOrder(String out, String... parts) {
        int at = 0;
        for (String part : parts) {
            int found = out.indexOf(part, at);
            assertTrue(found >= 0, "missing (in order) " + part + "\n" + out);
            // The next search starts after the end of this match, so parts ab and b in abab match
            // at 0 and at 3.
            at = found + part.length();
        }
    }

    /** The output lines that contain the marker. */
    static List<String> lines(String out, String marker) {
        // Matching is by substring, so a marker inside a longer line still counts.
        return Arrays.stream(out.split("\n")).filter(l -> l.contains(marker)).toList();
    }

    class_2487 nbt(int slot) { return s.host.player().method_31548().method_5438(slot).method_7969(); }

    @Test
    void entranceAndExitGates() {
        String out = session("gates");
        // The first entry charges 200 and leaves 1,100; a second entry, an exit with no entry
        // record, an expired pass, another person's named card, a short balance of 150 against 200
        // and a touch with nothing must then follow in this order.
        inOrder(out, "[chat] ●●● [JR東日本] 入場しました。ご乗車ありがとうございます。", "[sound] fenvilix_transport:gate_charge at 0, 64, 0",
                "gate_state=opening", "balance:1100", "改札入場 (-200円)", "inStation:1b,gateEntryFlag:1,gateEntryKind:\"balance\"",
                "エラー: すでに入場しています。", "[sound] fenvilix_transport:gate_error", "gate_state=error", "出場しました。",
                "エラー: 入場記録がありません。", "入場しました", "gate_pass", "出場しました", "入場しました", "出場しました",
                "エラー: 定期券の期限または利用回数をご確認ください。", "エラー: この記名Suicaはご本人様以外はご利用いただけません。",
                "エラー: 残高不足です。運賃 200円 / 残額 150円", "エラー: ICカードまたは乗車券をタッチしてください。");
        class_1661 inv = s.host.player().method_31548();
        assertEquals(1100, nbt(0).method_10550("balance"));
        assertFalse(nbt(0).method_10577("inStation"));
        assertFalse(nbt(0).method_10545("gateEntryFlag") || nbt(0).method_10545("gateEntryKind"));
        // The ticket in slot 1 is gone after exiting, while the balance card in slot 0 has its
        // entry flags removed.
        assertTrue(inv.method_5438(1).method_7960(), "the ticket is taken at the exit");
        assertEquals(0, nbt(2).method_10550("remainingUses"));
        // The refused card in slot 4 was not charged and still holds 150.
        assertEquals(150, nbt(4).method_10550("balance"));
    }

    @Test
    void gateMotion() {
        String out = session("gate-motion");
        // Placement lines also carry gate_state and are dropped; the rest keep only the state
        // word.
        List<String> states = lines(out, "gate_state=").stream().filter(l -> !l.startsWith("placed"))
                .map(l -> l.replaceAll(".*gate_state=(\\w+).*", "$1")).toList();
        assertEquals(List.of("opening", "open", "open", "closing", "open", "closing", "idle", "open", "closing", "idle", "error", "error", "idle"), states);
        // The full box 1 by 1.5 by 1 blocks while closed; collision is empty while open.
        assertEquals(List.of("collision [0 0 0 -> 1 1.5 1]", "collision empty", "collision empty", "collision [0 0 0 -> 1 1.5 1]",
                "collision [0 0 0 -> 1 1.5 1]"), lines(out, "collision"));
        // A reopening during closing is recorded with a motion running from 0.5 to 1.0.
        inOrder(out, "gate_state=closing", "gate_state=open]", "MotionFrom:0.5f,MotionTo:1.0f");
        assertEquals(2, lines(out, "入場しました").size(), "the touch while the gate was open is ignored");
    }

    @Test
    void premiumJourney() {
        String out = session("premium-journey");
        // The fragments trace a passage from the general area into the premium one and back, then
        // the refusals for a wrong exit and a used-up ticket.
        inOrder(out, "一般改札内に入りました。専用区は未入場です。", "改札狀態　一般改札内（専用区は未入場）", "特急改札内に入りました。",
                "改札狀態　特急改札内", "エラー: すでに特急改札内です。", "エラー: 先に特急の出口改札を通ってください。",
                "一般改札内へ戻りました。きっぷは一般出口までお持ちください。", "エラー: この券の専用区利用は終了しています。一般出口へお進みください。",
                "エラー: 一般出口（Suicaまたは普通乗車券を許可）をご利用ください。", "出場しました。",
                "特急改札内に入りました。", "改札状態　特急改札内", "出場しました。",
                "エラー: この改札で利用できる有効な乗車資格がありません。", "エラー: この券種を利用できない改札です。");
        assertTrue(s.host.player().method_31548().method_5438(1).method_7960(), "the ticket is taken at the last exit");
        // After the last exit the card in slot 2 holds no credential, type or premium zone tag.
        assertFalse(nbt(2).method_10577("hasTransitCredential"));
        assertFalse(nbt(2).method_10545("transitCredentialType") || nbt(2).method_10545("premiumGateZone"));
    }

    @Test
    void standingSuicaGatePosts() {
        String out = session("suica-posts");
        // Each post has lower and upper halves; placement at 6, 64, 0 and at height 319 fails, the
        // response stays at 1 at time 11 and is back to 0 by time 12, and breaking leaves air.
        inOrder(out, "3, 64, 0: Block{fenvilix_transport:suica_exit_post}[facing=south,half=lower,response=0]", "half=upper,response=0",
                "cannot place fenvilix_transport:suica_entry_post at 6, 64, 0", "cannot place fenvilix_transport:suica_entry_post at 6, 319, 0",
                "入場しました", "gate_low_balance", "half=lower,response=1", "half=upper,response=1", "time 11", "half=upper,response=1",
                "time 12", "half=lower,response=0", "half=upper,response=0", "エラー: Suicaカード専用です。", "half=upper,response=2",
                "出場しました", "エラー: 残高不足です。運賃 200円 / 残額 100円", "balance:100",
                "0, 64, 0: Block{minecraft:air}", "3, 65, 0: Block{minecraft:air}");
        // A second touch while the post still shows its response does not enter again.
        assertEquals(1, lines(out, "入場しました").size(), "the touch while the post showed its response is ignored");
    }

    @Test
    void gateSettingsTool() {
        String out = session("gate-settings");
        // The tool opens the settings screen, the fare drops from 200 to 190, the settings survive
        // a restart, and after the gate is broken the defaults are back.
        inOrder(out, "エラー: ICカードまたは乗車券をタッチしてください。", "gate_settings_tool on Block{fenvilix_transport:suica_entry_post}: PASS",
                "[screen] Player opened 改札機設定 (fenvilix_transport:gate_settings)", "ON   Suica 残額払い", "運賃: 200 円",
                "ON   Suica 残額払い", "OFF  普通乗車券", "OFF  定期券", "ON   特急券", "OFF  新幹線", "運賃: 190 円",
                "特急券 / 対象と利用条件", "設定へ戻る", "OFF  普通乗車券", "[screen] Player closed",
                "エラー: この券種を利用できない改札です。", "改札入場 (-190円)",
                "opened", "> tick", "closed", "opened", "> tick", "closed", "restarted",
                "OFF  普通乗車券", "運賃: 190 円", "broke", "ON   普通乗車券", "OFF  特急券", "運賃: 200 円");
        // One 190 charge was taken from the card in slot 1.
        assertEquals(810, nbt(1).method_10550("balance"));
        class_2338 gate = new class_2338(0, 64, 0);
        // Breaking the gate leaves its saved mask equal to the default.
        assertEquals(GateConfigSavedData.defaultMask(), GateConfigSavedData.get(s.host.world()).getMask(s.host.world(), gate));
    }

    @Test
    void transitItemTooltips() {
        String out = session("tooltips");
        inOrder(out, "> tooltip 0", "カードデザイン　Green", "JE_250101123456", "Player 様", "残高　2000 円", "乗車資格　通学定期券 / 有効",
                "Shiftキーで詳細情報を表示", "> tooltip 0 shift", "最近の利用履歴", "・ ", "改札出場", "・ ", "改札入場（定期券）", "・ ", "改札出場",
                "本人限定・譲渡禁止", "> tooltip 1", "本人確認に失敗しました", "登録名　Alice", "> tooltip 2", "カード番号　未発行", "残高　500 円",
                "このカードはまだ登録されていません。", "> tooltip 3", "普通乗車券 (磁気きっぷ)", "区間運賃　未設定", "改札狀態　入場中",
                "> tooltip 4", "特急券", "区間運賃　1500 円", "改札狀態　未入場", "> tooltip 5", "東京→新大阪",
                "> tooltip 6", "10回回数券 (全線共通)", "残回数: 3 回", "改札状態: 未入区", "> tooltip 7", "通勤定期券 (30日間全線)",
                "ステータス: 期限切れ", "> tooltip 8", "企画乗車券 (未設定)");
        String own = out.substring(out.indexOf("> tooltip 0\n"), out.indexOf("> tooltip 0 shift"));
        // Without Shift the own card shows no history.
        assertFalse(own.contains("最近の利用履歴"), own);
        String other = out.substring(out.indexOf("> tooltip 1"), out.indexOf("> tooltip 2"));
        // Another person's card hides its balance.
        assertFalse(other.contains("残高"), other);
        String history = out.substring(out.indexOf("最近の利用履歴"), out.indexOf("本人限定"));
        // Only the last three of the card's four history lines are listed.
        assertEquals(3, lines(history, "・ ").size(), "the last three of four history lines");
    }

    @Test
    void rightClickInTheAir() {
        String out = session("use-in-air");
        inOrder(out, "use fenvilix_transport:suica_card: CONSUME", "use fenvilix_transport:ticket: CONSUME",
                "use fenvilix_transport:limited_express_ticket: CONSUME", "use fenvilix_transport:commuter_pass: CONSUME", "use minecraft:air: PASS",
                "slot 0: fenvilix_transport:suica_card x1 {balance:500}", "slot 1: fenvilix_transport:ticket x1\n");
        // Using the items in the air prints nothing to chat.
        assertEquals(List.of(), lines(out, "[chat]"));
    }

    @Test
    void beds() {
        String out = session("beds");
        // Side-by-side beds join, a broken neighbour unjoins the rest, beds facing east and west
        // stay separate, and landing on a bed turns a fall of -0.585 into a bounce of 0.3276.
        inOrder(out, "placed Block{fenvilix_transport:cozy_bed}[facing=north,part=foot,join_left=true,join_right=false] at 1, 64, 0",
                "0, 64, 0: Block{fenvilix_transport:cozy_bed}[facing=north,part=foot,join_left=false,join_right=true]",
                "0, 64, -1: Block{fenvilix_transport:cozy_bed}[facing=north,part=head,join_left=false,join_right=true]",
                "1, 64, -1: Block{fenvilix_transport:cozy_bed}[facing=north,part=head,join_left=true,join_right=false]",
                "outline [-0.125 0 0 -> 1 0.9375 0.9875] [-0.125 0 0.9094 -> 1 1.2719 0.9875]",
                "outline [0 0 0 -> 1.125 0.9375 0.9875]",
                "2, 64, -1: Block{fenvilix_transport:cozy_bed}[facing=north,part=foot,join_left=false,join_right=false]",
                "-1, 64, 0: Block{fenvilix_transport:lavender_bed}[facing=north,part=foot,join_left=false,join_right=false]",
                "1, 64, 2: Block{fenvilix_transport:cozy_bed}[facing=east,part=foot,join_left=false,join_right=false]",
                "1, 64, 3: Block{fenvilix_transport:cozy_bed}[facing=west,part=foot,join_left=false,join_right=false]",
                "cannot place fenvilix_transport:cozy_bed at 2, 64, 0", "1, 64, -1: Block{minecraft:air}",
                "0, 64, 0: Block{fenvilix_transport:cozy_bed}[facing=north,part=foot,join_left=false,join_right=false]",
                "0, 64, -1: Block{fenvilix_transport:cozy_bed}[facing=north,part=head,join_left=false,join_right=false]",
                "outline [-0.125 0 0 -> 1.125 0.9375 0.9875]", "outline [0.0125 0 -0.125 -> 1 0.9375 1.125] [0.0125 0 -0.125 -> 0.0906 1.2719 1.125]",
                "landed on Block{fenvilix_transport:cozy_bed} at 0, 64, 0: velocity y -0.5850 -> 0.3276");
    }
}
