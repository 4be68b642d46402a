/*
 * Defines a wallet item that keeps up to nine yen stacks in its NBT. On the server, use builds a
 * nine-slot inventory that accepts only yen items and fills it from the Inventory list. It then
 * opens a WalletMenu over that inventory and registers a listener that writes the contents back to
 * the same compound on each change. The tooltip reads the stored list directly and sums face value
 * times count.
 */
package com.fenvilix.transport;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_747;

import org.jetbrains.annotations.Nullable;

public class WalletItem extends class_1792 {

    public WalletItem(class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 wallet = user.method_5998(hand);
        if (!world.method_8608()) {
            // The inventory's item check rejects wallets first and then allows only the eight yen
            // denominations; WalletMenu's slots consult this check, so every other item is
            // refused.
            class_1277 inv = new class_1277(9) {
                @Override public boolean method_5437(int slot, class_1799 s) {
                    class_1792 item = s.method_7909();
                    if (item == ModItems.WALLET) return false;
                    return item == ModItems.YEN_1 || item == ModItems.YEN_10 || item == ModItems.YEN_50 
                        || item == ModItems.YEN_100 || item == ModItems.YEN_500 || item == ModItems.YEN_1000 
                        || item == ModItems.YEN_5000 || item == ModItems.YEN_10000;
                }
            };
            class_2487 nbt = wallet.method_7948();
            // Stored contents are loaded only when Inventory is a list (tag type 9) of compounds
            // (type 10); otherwise the wallet opens empty.
            if (nbt.method_10573("Inventory", 9)) inv.method_7659(nbt.method_10554("Inventory", 10));

            user.method_17355(new class_747((i, pInv, p) ->
                    new WalletMenu(i, pInv, inv), class_2561.method_43470("§0個人財布 - コインケース")));
            // The listener captures the wallet's own compound, so each change to the open
            // inventory is rewritten into the stack's Inventory tag; it is attached only after the
            // stored contents are loaded.
            inv.method_5489(context -> nbt.method_10566("Inventory", inv.method_7660()));
        }
        return class_1271.method_29237(wallet, world.method_8608());
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("FENVILIX LEATHER GOODS").method_27694(style -> style.method_10982(true).method_36139(0x6D4C41)));
        tooltip.add(class_2561.method_43470("Premium Leather Wallet").method_27694(style -> style.method_10978(true).method_36139(0x9E9E9E)));
        tooltip.add(class_2561.method_43473());

        // total stays 0 when there is no NBT or no Inventory list.
        int total = 0;
        class_2487 nbt = stack.method_7969();
        if (nbt != null && nbt.method_10573("Inventory", 9)) {
            class_2499 contents = nbt.method_10554("Inventory", 10);
            for (int i = 0; i < contents.size(); i++) {
                // Each entry is decoded back into a stack; empty results are skipped, and items
                // outside the eight denominations add nothing.
                class_1799 money = class_1799.method_7915(contents.method_10602(i));
                if (!money.method_7960()) {
                    class_1792 item = money.method_7909();
                    int count = money.method_7947();
                    // Adds face value times count, so 3 of YEN_100 and 1 of YEN_1000 give 1300,
                    // which is shown below as 1,300 円 with locale digit grouping.
                    if (item == ModItems.YEN_1) total += 1 * count;
                    else if (item == ModItems.YEN_10) total += 10 * count;
                    else if (item == ModItems.YEN_50) total += 50 * count;
                    else if (item == ModItems.YEN_100) total += 100 * count;
                    else if (item == ModItems.YEN_500) total += 500 * count;
                    else if (item == ModItems.YEN_1000) total += 1000 * count;
                    else if (item == ModItems.YEN_5000) total += 5000 * count;
                    else if (item == ModItems.YEN_10000) total += 10000 * count;
                }
            }
        }

        tooltip.add(class_2561.method_43470("収納").method_27694(style -> style.method_36139(0x9E9E9E))
                .method_10852(class_2561.method_43470("　現金・硬貨（9スロット）").method_27694(style -> style.method_36139(0xFFFFFF))));
        tooltip.add(class_2561.method_43473());

        class_5250 amountLine = class_2561.method_43470("所持金").method_27694(style -> style.method_36139(0x9E9E9E));
        amountLine.method_10852(class_2561.method_43470("　" + String.format("%,d 円", total)).method_27694(style -> style.method_10982(true).method_36139(0x2E7D32)));
        tooltip.add(amountLine);
        tooltip.add(class_2561.method_43473());
        tooltip.add(class_2561.method_43470("右クリックで財布を開きます").method_27694(style -> style.method_10978(true).method_36139(0x777777)));
    }
}
