/*
 * Registers one /shopchest command tree whose subcommands drive a shop chest's multi-step setup
 * dialogue and its transactions. The setup subcommands take no position. Each one finds the
 * caller's own chest that is still in setup with findActiveSetupChest, writes a staged or final
 * value, moves the chest's setup step and sends the next prompt. The chest's step number is
 * therefore the state that carries from one call to the next. The transact and payselect
 * subcommands instead take an explicit block position, check that the caller is within eight
 * blocks of it, and hand off to the chest.
 */
package com.fenvilix.transport;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2170;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3222;

public class ShopChestCommand {
    /**
     * Only adds a listener, so it must run during mod initialisation; the tree is built each time
     * the callback fires with a dispatcher.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("shopchest")
                    .requires(source -> true) // 管理者権限不要、誰でも使える
                    .then(class_2170.method_9247("confirm_price")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                ShopChestBlockEntity shop = findActiveSetupChest(player);
                                if (shop != null) {
                                    // Copies the price staged by set_price into the real unit
                                    // price; the chest's current temp value is used as-is,
                                    // whatever it holds.
                                    shop.setUnitPrice(shop.getTempPrice());
                                    // Step 3 is the mode-choice stage, which back_to_mode also
                                    // returns to.
                                    shop.setSetupStep(3);
                                    shop.chooseModePrompt(player);
                                }
                                // Returns 1 whether or not a chest was found, so a player with no
                                // chest in setup nearby sees no error and nothing changes; every
                                // setup subcommand behaves this way.
                                return 1;
                            })
                    )
                    .then(class_2170.method_9247("redo_price")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                ShopChestBlockEntity shop = findActiveSetupChest(player);
                                if (shop != null) {
                                    // Goes back to step 1 to re-enter the price; the staged price
                                    // is left alone until set_price overwrites it.
                                    shop.setSetupStep(1);
                                    shop.sendPricePrompt(player);
                                }
                                return 1;
                            })
                    )

                    .then(class_2170.method_9247("set_price")
                            .then(class_2170.method_9244("price", IntegerArgumentType.integer(1))
                                    .executes(context -> {
                                        class_3222 player = context.getSource().method_9207();
                                        ShopChestBlockEntity shop = findActiveSetupChest(player);
                                        if (shop != null) {
                                            // The argument's minimum of 1 makes the parser reject
                                            // 0 and negatives before this runs, so price is at
                                            // least 1 here.
                                            int price = IntegerArgumentType.getInteger(context, "price");
                                            // Only staged: the unit price itself changes only in
                                            // confirm_price, so a wrong entry can be redone.
                                            shop.setTempPrice(price);
                                            // Step 2 waits for confirm_price or redo_price.
                                            shop.setSetupStep(2);
                                            shop.sendPriceConfirmPrompt(player);
                                        }
                                        return 1;
                                    })
                            )
                    )

                    .then(class_2170.method_9247("set_limit")
                            .then(class_2170.method_9244("limit", IntegerArgumentType.integer(1))
                                    .executes(context -> {
                                        class_3222 player = context.getSource().method_9207();
                                        ShopChestBlockEntity shop = findActiveSetupChest(player);
                                        if (shop != null) {
                                            int limit = IntegerArgumentType.getInteger(context, "limit");
                                            // Staged like the price; the acquisition limit itself
                                            // is written only by confirm_limit.
                                            shop.setTempLimit(limit);
                                            // Step 6 waits for confirm_limit or redo_limit.
                                            shop.setSetupStep(6);
                                            shop.sendLimitConfirmPrompt(player);
                                        }
                                        return 1;
                                    })
                            )
                    )

                    .then(class_2170.method_9247("select_sell")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                ShopChestBlockEntity shop = findActiveSetupChest(player);
                                if (shop != null) {
                                    // Sell mode skips the limit steps and finishes setup straight
                                    // from the mode choice.
                                    shop.setAcquisitionMode(false);
                                    shop.setSetupStep(0); // セットアップ完了
                                    // Refreshes the sign and hologram once the final mode is set;
                                    // step 0 also makes findActiveSetupChest skip this chest from
                                    // now on.
                                    shop.updateSignAndHologram();
                                    player.method_43496(class_2561.method_43470("自販機（販売モード）のセットアップが完了しました。").method_27692(class_124.field_1060));
                                }
                                return 1;
                            })
                    )
                    .then(class_2170.method_9247("select_buy")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                ShopChestBlockEntity shop = findActiveSetupChest(player);
                                if (shop != null) {
                                    shop.setSetupStep(5); // 上限入力へ
                                    shop.sendLimitPrompt(player);
                                }
                                return 1;
                            })
                    )
                    .then(class_2170.method_9247("confirm_limit")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                ShopChestBlockEntity shop = findActiveSetupChest(player);
                                if (shop != null) {
                                    // Buy mode is switched on only here, after the limit is
                                    // confirmed, so leaving steps 5 or 6 by back_to_mode leaves
                                    // the mode unchanged.
                                    shop.setAcquisitionMode(true);
                                    shop.setAcquisitionLimit(shop.getTempLimit());
                                    shop.setSetupStep(0); // セットアップ完了
                                    shop.updateSignAndHologram();
                                    player.method_43496(class_2561.method_43470("自販機（買取モード）のセットアップが完了しました。").method_27692(class_124.field_1060));
                                }
                                return 1;
                            })
                    )
                    .then(class_2170.method_9247("redo_limit")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                ShopChestBlockEntity shop = findActiveSetupChest(player);
                                if (shop != null) {
                                    shop.setSetupStep(5);
                                    shop.sendLimitPrompt(player);
                                }
                                return 1;
                            })
                    )
                    .then(class_2170.method_9247("back_to_mode")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                ShopChestBlockEntity shop = findActiveSetupChest(player);
                                if (shop != null) {
                                    // Returns to the mode choice from the limit stages without
                                    // clearing the staged limit.
                                    shop.setSetupStep(3);
                                    shop.chooseModePrompt(player);
                                }
                                return 1;
                            })
                    )
                    .then(class_2170.method_9247("transact")
                            .then(class_2170.method_9244("pos", class_2262.method_9698())
                                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                            .then(class_2170.method_9244("method", StringArgumentType.word())
                                                    .executes(context -> {
                                                        class_3222 player = context.getSource().method_9207();
                                                        // The position comes from the command text, not from
                                                        // a setup search, so this works for any player and
                                                        // needs no ownership or setup step.
                                                        class_2338 pos = class_2262.method_9696(context, "pos");
                                                        
                                                        // プレイヤーが自販機から離れすぎていないかを検証（距離の二乗で比較）
                                                        double distSq = player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
                                                        // 64 is 8 squared, so the limit is 8 blocks from the
                                                        // block's centre: a player 8 blocks due east gives
                                                        // exactly 64 and may trade, while at 8.1 blocks it
                                                        // is 65.61 and refused.
                                                        if (distSq > 64.0D) {
                                                            player.method_43496(class_2561.method_43470("● [7-Eleven] 自動販売機から離れすぎているため、取引できません。").method_27692(class_124.field_1061));
                                                            // Returns 1 after the refusal message, so the
                                                            // command still counts as run.
                                                            return 1;
                                                        }
                                                        
                                                        int amount = IntegerArgumentType.getInteger(context, "amount");
                                                        // word() accepts a single token without spaces; the
                                                        // value is passed on unchecked for the chest to
                                                        // interpret.
                                                        String method = StringArgumentType.getString(context, "method");
                                                        class_2586 be = player.method_37908().method_8321(pos);
                                                        // Nothing happens if the position holds no block
                                                        // entity or a different one, for example after the
                                                        // chest was broken.
                                                        if (be instanceof ShopChestBlockEntity shop) {
                                                            shop.performTransaction(player, amount, method);
                                                        }
                                                        return 1;
                                                    })
                                            )
                                    )
                            )
                    )
                    .then(class_2170.method_9247("payselect")
                            .then(class_2170.method_9244("pos", class_2262.method_9698())
                                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                            .executes(context -> {
                                                class_3222 player = context.getSource().method_9207();
                                                class_2338 pos = class_2262.method_9696(context, "pos");
                                                
                                                // プレイヤーが自販機から離れすぎていないかを検証
                                                double distSq = player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
                                                if (distSq > 64.0D) {
                                                    player.method_43496(class_2561.method_43470("● [7-Eleven] 自動販売機から離れすぎているため、取引できません。").method_27692(class_124.field_1061));
                                                    return 1;
                                                }
                                                
                                                int amount = IntegerArgumentType.getInteger(context, "amount");
                                                class_2586 be = player.method_37908().method_8321(pos);
                                                if (be instanceof ShopChestBlockEntity shop) {
                                                    // Only asks the chest to prompt for a payment
                                                    // choice; no transaction is performed in this
                                                    // branch.
                                                    shop.promptPaymentSelection(player, amount);
                                                }
                                                return 1;
                                            })
                                    )
                            )
                    )
            );
        });
    }

    /**
     * Scans a box 10 blocks either way horizontally and 5 vertically around the player's block, 21
     * × 11 × 21 = 4851 positions, and returns the first chest owned by the player whose setup step
     * is above 0. If several chests qualify, the scan order decides; if none does, it returns null
     * and the calling subcommand does nothing.
     */
    private static ShopChestBlockEntity findActiveSetupChest(class_3222 player) {
        class_2338 playerPos = player.method_24515();
        for (class_2338 pos : class_2338.method_10097(playerPos.method_10069(-10, -5, -10), playerPos.method_10069(10, 5, 10))) {
            class_2586 be = player.method_37908().method_8321(pos);
            if (be instanceof ShopChestBlockEntity shop) {
                // Calling equals on the player's UUID means a chest with no owner simply fails the
                // test; a step of 0 marks finished setup.
                if (player.method_5667().equals(shop.getOwnerUuid()) && shop.getSetupStep() > 0) {
                    return shop;
                }
            }
        }
        return null;
    }
}
