/*
 * Handles touches at fare gates for IC cards, paper commuter passes and tickets, keeping journey
 * state in the item's NBT tag. processEntry picks a credential, checks it against the gate's
 * permission mask, charges a fare where needed and records inStation with the entry flag and kind.
 * processExit reads those back, checks them against the exit's mask, clears them and uses up paper
 * tickets. Both let PremiumGateJourney settle the touch first, and other outcomes go through
 * message or fail, which send chat text and play a gate sound. Exit fails unless an entry was
 * recorded.
 */
package com.fenvilix.transport;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

public final class GateLogic {
    private static final String ENTRY_FLAG = "gateEntryFlag";
    private static final String ENTRY_KIND = "gateEntryKind";

    private GateLogic() {}

    /**
     * Standing Suica gates use their fixed ALLOWED mask; every other gate reads its mask for this
     * position from the saved config.
     */
    static int mask(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_26204() instanceof StandingSuicaGateBlock
                ? StandingSuicaGateBlock.ALLOWED : GateConfigSavedData.get(world).getMask(world, pos);
    }

    /**
     * True only at a standing Suica gate touched with anything but a Suica card, so those gates
     * turn such items away before any other check.
     */
    private static boolean icOnly(class_3218 world, class_2338 pos, class_1799 stack) {
        return world.method_8320(pos).method_26204() instanceof StandingSuicaGateBlock
                && !(stack.method_7909() instanceof SuicaCardItem);
    }

    public static boolean processEntry(class_3218 world, class_2338 pos, class_1657 player, class_1799 stack) {
        if (icOnly(world, pos, stack)) return fail(world, pos, player, "Suicaカード専用です。");
        // A non-null result means the premium handler has settled this touch itself, and it is
        // returned as is.
        Boolean premium = PremiumGateJourney.handle(world, pos, player, stack, true);
        if (premium != null) return premium;
        if (!supported(stack)) return fail(world, pos, player, "ICカードまたは乗車券をタッチしてください。");
        class_2487 tag = stack.method_7948();
        int mask = mask(world, pos);
        // Rejecting a second entry stops a double charge and keeps the first recorded flag and
        // kind.
        if (tag.method_10577("inStation")) return fail(world, pos, player, "すでに入場しています。");
        int flag; String kind; int sound = 1;
        if (stack.method_7909() instanceof SuicaCardItem) {
            if (!owner(tag, player)) return fail(world, pos, player, "この記名Suicaはご本人様以外はご利用いただけません。");
            // Suica credentials are tried in priority order: an unexpired stored credential, an
            // active pass, Shinkansen registration, then stored balance, each only if the mask
            // allows its flag. For example, a card whose credential has expired and that has no
            // pass falls through to balance at a gate allowing ALLOW_SUICA.
            int ticket = credentialFlag(tag);
            if (ticket != 0 && tag.method_10537("transitCredentialExpire") > System.currentTimeMillis()
                    && GateConfig.allowed(mask, ticket)) { flag = ticket; kind = "credential"; }
            else if (TransitCredentialUtil.hasActiveSuicaPass(tag) && GateConfig.allowed(mask, GateConfig.ALLOW_COMMUTER_PASS)) {
                flag = GateConfig.ALLOW_COMMUTER_PASS; kind = "pass";
            } else if (tag.method_10577("shinkansen_registered") && GateConfig.allowed(mask, GateConfig.ALLOW_SHINKANSEN)) {
                flag = GateConfig.ALLOW_SHINKANSEN; kind = "touch_go";
            } else if (GateConfig.allowed(mask, GateConfig.ALLOW_SUICA)) {
                flag = GateConfig.ALLOW_SUICA; kind = "balance";
            } else return fail(world, pos, player, "この改札で利用できる有効な乗車資格がありません。設定と有効期限をご確認ください。");
            if (kind.equals("balance") || kind.equals("touch_go")) {
                // Standing gates charge their fixed FARE; others use the configured fare for this
                // position.
                int fare = world.method_8320(pos).method_26204() instanceof StandingSuicaGateBlock ? StandingSuicaGateBlock.FARE
                        : GateConfigSavedData.get(world).getFare(world, pos);
                int balance = SuicaData.balance(tag);
                // The check is strict, so a balance equal to the fare passes and leaves 0.
                if (balance < fare) return fail(world, pos, player, "残高不足です。運賃 " + fare + "円 / 残額 " + balance + "円");
                // Sound depends on what is left: balance 1500 and fare 200 leave 1300, over 1000,
                // so sound 3; balance 1100 leaves 900, so sound 5.
                sound = balance - fare > 1000 ? 3 : 5;
                SuicaData.balance(tag, balance - fare);
                SuicaData.history(tag, "改札入場 (-" + fare + "円)");
            } else {
                if (kind.equals("pass")) sound = passSound(tag);
                SuicaData.history(tag, "改札入場（" + (kind.equals("pass") ? "定期券" : "乗車資格") + "）");
            }
        } else if (stack.method_31574(ModItems.COMMUTER_PASS)) {
            flag = GateConfig.ALLOW_COMMUTER_PASS; kind = "paper_pass";
            if (!GateConfig.allowed(mask, flag)) return fail(world, pos, player, "定期券を利用できない改札です。");
            if (!validPass(tag)) return fail(world, pos, player, "定期券の期限または利用回数をご確認ください。");
            sound = passSound(tag);
            // Type 2 passes are counted by uses, and one use is spent on entry only, not on exit.
            if (tag.method_10550("type") == 2) tag.method_10569("remainingUses", tag.method_10550("remainingUses") - 1);
        } else {
            // Paper tickets are not charged or consumed here; the ticket is kept until exit.
            flag = TransitCredentialUtil.ticketFlag(stack); kind = "paper_ticket";
            if (!GateConfig.allowed(mask, flag)) return fail(world, pos, player, "この券種を利用できない改札です。");
        }
        tag.method_10556("inStation", true);
        // Storing the flag and kind lets exit check the same ticket type even if the card's
        // credentials change in between.
        tag.method_10569(ENTRY_FLAG, flag);
        tag.method_10582(ENTRY_KIND, kind);
        changed(player);
        return message(world, pos, player, "入場しました。ご乗車ありがとうございます。", sound);
    }

    public static boolean processExit(class_3218 world, class_2338 pos, class_1657 player, class_1799 stack) {
        if (icOnly(world, pos, stack)) return fail(world, pos, player, "Suicaカード専用です。");
        Boolean premium = PremiumGateJourney.handle(world, pos, player, stack, false);
        if (premium != null) return premium;
        if (!supported(stack)) return fail(world, pos, player, "入場時に使用したICカードまたは乗車券をタッチしてください。");
        class_2487 tag = stack.method_7948();
        int mask = mask(world, pos);
        if (!tag.method_10577("inStation")) return fail(world, pos, player, "入場記録がありません。");
        boolean suica = stack.method_7909() instanceof SuicaCardItem;
        if (suica && !owner(tag, player)) return fail(world, pos, player, "この記名Suicaはご本人様以外はご利用いただけません。");
        int flag = tag.method_10550(ENTRY_FLAG); String kind = tag.method_10558(ENTRY_KIND);
        // Entries recorded without a stored flag fall back to what the item currently carries
        if (flag == 0) {
            // Fallback for entries without a stored flag: a stored credential first, then the
            // hasTransitPass flag, otherwise balance. Non-Suica items keep the kind that was read.
            if (suica) { flag = credentialFlag(tag); kind = flag != 0 ? "credential" : ""; if (flag == 0 && tag.method_10577("hasTransitPass")) { flag = GateConfig.ALLOW_COMMUTER_PASS; kind = "pass"; } if (flag == 0) { flag = GateConfig.ALLOW_SUICA; kind = "balance"; } }
            else flag = stack.method_31574(ModItems.COMMUTER_PASS) ? GateConfig.ALLOW_COMMUTER_PASS : TransitCredentialUtil.ticketFlag(stack);
        }
        // The exit must accept the ticket type used on entry, not whatever the item carries now.
        if (!GateConfig.allowed(mask, flag)) return fail(world, pos, player, "入場時に使用した券種に対応していない出口です。");
        // A stored credential covers one journey and is removed on exit.
        if (suica && kind.equals("credential")) { tag.method_10556("hasTransitCredential", false); tag.method_10551("transitCredentialType"); tag.method_10551("transitCredentialExpire"); tag.method_10551("transitCredentialPrice"); }
        tag.method_10556("inStation", false);
        tag.method_10551(ENTRY_FLAG); tag.method_10551(ENTRY_KIND);
        if (suica) SuicaData.history(tag, "改札出場");
        else if (!stack.method_31574(ModItems.COMMUTER_PASS)) stack.method_7934(1);
        changed(player);
        return message(world, pos, player, "出場しました。ご利用ありがとうございました。", stack.method_31574(ModItems.COMMUTER_PASS) ? passSound(tag) : 1);
    }

    private static boolean supported(class_1799 s) { return !s.method_7960() && (s.method_7909() instanceof SuicaCardItem || s.method_31574(ModItems.TICKET) || s.method_31574(ModItems.LIMITED_EXPRESS_TICKET) || s.method_31574(ModItems.SHINKANSEN_TICKET) || s.method_31574(ModItems.COMMUTER_PASS)); }
    /**
     * Unbound cards work for anyone; bound cards need the player's UUID to match the stored owner.
     */
    static boolean owner(class_2487 tag, class_1657 player) { return !tag.method_10577("isBound") || TransitCredentialUtil.hasMatchingOwner(tag, player.method_5667().toString()); }
    /**
     * Returns 0, meaning no usable credential, when none is flagged or the type is unknown.
     */
    static int credentialFlag(class_2487 t) { if (!t.method_10577("hasTransitCredential")) return 0; return switch (t.method_10558("transitCredentialType")) { case "ordinary" -> GateConfig.ALLOW_ORDINARY_TICKET; case "limited_express" -> GateConfig.ALLOW_LIMITED_EXPRESS; case "shinkansen" -> GateConfig.ALLOW_SHINKANSEN; default -> 0; }; }
    // Warning sound when the pass expires within 12 days
    private static int passSound(class_2487 t) { long e = t.method_10537(t.method_10577("hasTransitPass") ? "transitPassExpire" : "expireTimestamp"); return e > 0 && e - System.currentTimeMillis() <= 12L * 24L * 60L * 60L * 1000L ? 4 : 1; }
    /**
     * Type 2 passes need at least one use left; other passes are valid with no expiry set (0 or
     * less) or before it.
     */
    private static boolean validPass(class_2487 t) { if (t.method_10550("type") == 2) return t.method_10550("remainingUses") > 0; long e = t.method_10537("expireTimestamp"); return e <= 0 || System.currentTimeMillis() < e; }
    /**
     * Marks the inventory changed and syncs the open screen handler so NBT edits reach the client.
     */
    static void changed(class_1657 player) { player.method_31548().method_5431(); player.field_7498.method_7623(); }
    /**
     * Adds the error prefix, plays sound 2 and returns false so callers can return its result
     * directly.
     */
    static boolean fail(class_3218 world, class_2338 pos, class_1657 player, String message) { message(world, pos, player, "エラー: " + message, 2); return false; }
    /**
     * Always returns true, so callers can end a successful touch with return message(...).
     */
    static boolean message(class_3218 world, class_2338 pos, class_1657 player, String message, int sound) { player.method_7353(EntranceGateBlock.systemPrefix().method_10852(class_2561.method_43470(message)), false); world.method_8396(null, pos, ModSounds.getGateSound(sound), class_3419.field_15245, 1.0F, 1.0F); return true; }
}
