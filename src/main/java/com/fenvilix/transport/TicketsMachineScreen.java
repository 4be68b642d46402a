/*
 * Client screen for the ticket machine. It reads menuState and transactionResult from its handler
 * and rebuilds its buttons whenever either one changes. Each button press sends its id to the
 * server as a single int, so the server decides the next state and result. State 0 offers two
 * purchases, and state 1 shows the result with a button back to the menu.
 */
package com.fenvilix.transport;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

public class TicketsMachineScreen extends class_465<TicketsMachineScreenHandler> {

    /**
     * Stays at -1 until init records the handler's values; render compares against these pairs to
     * notice changes.
     */
    private int lastState = -1;
    private int lastResult = -1;
    private class_4185 btnBuyTicket;
    private class_4185 btnBuySuica;
    private class_4185 btnBack;

    public TicketsMachineScreen(TicketsMachineScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // GUIサイズ設定
        this.field_2792 = 230; 
        this.field_2779 = 160;
    }

    /**
     * Each press gets a fresh buffer holding only the id: 101 and 102 for the two purchases, 999
     * to return to the menu.
     */
    private void sendButtonToServer(int buttonId) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.writeInt(buttonId);
        ClientPlayNetworking.send(TicketsButtonPacket.ID, buf);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Records the values the buttons are about to be built for, so render does not rebuild
        // them again on the first frame.
        lastState = this.field_2797.menuState;
        lastResult = this.field_2797.transactionResult;
        refreshMachineUi();
    }

    private void refreshMachineUi() {
        // Clearing first removes the previous state's buttons; without it each rebuild would stack
        // new buttons on top of the old ones.
        this.method_37067();
        // Centres the panel: on a 480-wide screen, (480 - 230) / 2 = 125.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        int state = this.field_2797.menuState;
        // States other than 0 and 1 get no buttons at all.
        if (state == 0) {
            // 【状態0】種別選択メインメニュー
            btnBuyTicket = class_4185.method_46430(class_2561.method_43470("普通乗車券を購入 (200円)"), button -> sendButtonToServer(101))
                    .method_46434(x + 25, y + 55, 180, 24)
                    .method_46431();

            btnBuySuica = class_4185.method_46430(class_2561.method_43470("無記名 Suica を購入 (1000円)"), button -> sendButtonToServer(102))
                    .method_46434(x + 25, y + 90, 180, 24)
                    .method_46431();

            this.method_37063(btnBuyTicket);
            this.method_37063(btnBuySuica);

        } else if (state == 1) {
            // 【状態1】発券結果レポート画面
            btnBack = class_4185.method_46430(class_2561.method_43470("確認 (メニューへ)"), button -> sendButtonToServer(999))
                    .method_46434(x + 65, y + 115, 100, 22)
                    .method_46431();
            this.method_37063(btnBack);
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // 状態か結果コードが変わったらボタンを再生成
        if (this.field_2797.menuState != lastState || this.field_2797.transactionResult != lastResult) {
            // Both values are updated before rebuilding, so a change causes one rebuild rather
            // than one per frame.
            lastState = this.field_2797.menuState;
            lastResult = this.field_2797.transactionResult;
            refreshMachineUi();
        }

        // Order matters: the dimmed background goes first, then the panel and widgets, then the
        // hover layer on top.
        this.method_25420(guiGraphics);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        this.method_2380(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;

        guiGraphics.method_25294(x, y, x + this.field_2792, y + this.field_2779, 0xFF141D26); // 背景
        guiGraphics.method_49601(x, y, this.field_2792, this.field_2779, 0xFFD35400); // 外枠
        guiGraphics.method_49601(x + 1, y + 1, this.field_2792 - 2, this.field_2779 - 2, 0xFF2E3D4A); // 内枠

        // タイトルバー（グラデーション）
        guiGraphics.method_25296(x + 5, y + 5, x + this.field_2792 - 5, y + 25, 0xFFD35400, 0xFFE67E22);

        // タッチパネル液晶面の表示区画枠
        guiGraphics.method_25294(x + 5, y + 29, x + this.field_2792 - 5, y + this.field_2779 - 5, 0xFF1A242B);
        guiGraphics.method_49601(x + 5, y + 29, this.field_2792 - 10, this.field_2779 - 34, 0xFF354452);
    }

    @Override
    protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
        // Foreground text is positioned relative to the panel's top-left corner, not the screen.
        int x = 12;
        int y = 8;
        int state = this.field_2797.menuState;
        int res = this.field_2797.transactionResult;

        guiGraphics.method_51433(this.field_22793, "JR東日本  自動券売機", x, y, 0xFFFFFFFF, false);

        if (state == 0) {
            guiGraphics.method_51433(this.field_22793, "◆ きっぷをお選びください", x, y + 32, 0xFFF1C40F, false);
        } 
        else if (state == 1) {
            guiGraphics.method_51433(this.field_22793, "◆ 発券手続き完了", x, y + 32, 0xFF5DADE2, false);

            // Result codes: 1 means ticket issued, 3 means card issued, 2 means not enough money;
            // any other code shows only the heading.
            if (res == 1) {
                guiGraphics.method_51433(this.field_22793, "【乗車券発券成功】", x + 35, y + 60, 0xFF4EFE95, false);
                guiGraphics.method_51433(this.field_22793, "普通乗車券（200円）とお釣りをお受け取りください。", x + 5, y + 85, 0xFFCAD4E0, false);
            } 
            else if (res == 3) {
                guiGraphics.method_51433(this.field_22793, "【Suica新規購入成功】", x + 35, y + 60, 0xFF4EFE95, false);
                guiGraphics.method_51433(this.field_22793, "無記名Suicaカードとお釣りをお受け取りください。", x + 5, y + 85, 0xFFCAD4E0, false);
            }
            else if (res == 2) {
                guiGraphics.method_51433(this.field_22793, "【發券失敗：投入金額不足】", x + 25, y + 60, 0xFFFA5C5C, false);
                guiGraphics.method_51433(this.field_22793, "投入されたお金が不足しています。ご確認ください。", x + 5, y + 85, 0xFFCAD4E0, false);
            }
        }
    }
}
