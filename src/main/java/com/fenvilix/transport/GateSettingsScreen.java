/*
 * Draws the client's gate settings panel in a fixed 500×350 layout scaled to fit the window, and
 * turns clicks into numbered requests to the server. Drawing rebuilds the list of click rectangles
 * each frame, and clicks are matched against that list in layout coordinates. The mask and fare
 * shown come from the handler, which the server keeps in sync.
 */
package com.fenvilix.transport;

import com.fenvilix.transport.mixin.SuicaFontAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_377;
import net.minecraft.class_465;
import net.minecraft.class_5481;

public class GateSettingsScreen extends class_465<GateSettingsScreenHandler>
{
    /**
     * Text gets a further 1.3 scale inside the already scaled panel.
     */
    private static final int W = 500, H = 350; private static final float TEXT_SCALE = 1.3F;
    /**
     * sent numbers requests from 1, matching the next sequence the handler accepts.
     */
    private float scale, left, top; private long sent;
    /**
     * detail is -1 for the toggle list, otherwise the row whose explanation is shown.
     */
    private int detail = -1; private final List<Hit> hits = new ArrayList<>();
    private record Hit(int x,int y,int w,int h,Runnable run){}
    private static final String[] LABELS = {"Suica 残額払い","普通乗車券","定期券","特急券","新幹線"};
    static final String[] DETAILS = {
        "Suica残額払いを許可します。記名式は本人のみ利用でき、運賃は入場時に引かれます。\n\n購入済みの特急・新幹線券（紙／Suica資格）は一般区の通行にも使えます。その券種を許可していない改札では「一般改札内」となり、追加の残額払いはありません。\n\n外側の入場・出口はSuica／普通乗車券だけをONにしてください。",
        "普通乗車券と、普通乗車資格を持つSuicaを許可します。\n\n特急・新幹線券にも一般区の通行資格が含まれます。SuicaをOFFにした普通券専用改札でも通過できます。\n\n外側はSuica／普通券のみ、内側は対象の特急／新幹線をONにすると二段階の改札になります。",
        "紙の定期券と有効な定期券付きSuicaを許可します。回数式は最初の入場時に1回減ります。\n\n乗車中に期限が切れたり最後の1回を使った場合も、入場記録があれば出場できます。定期券を許可した出口を利用してください。",
        "特急券と購入済み特急資格付きSuicaを許可します。\n\nこの項目がONなら、一般券もONでも特急区への入場が優先されます。外側はSuica／普通券のみONにしてください。\n\n一般区→特急区→一般区→駅外の順に利用できます。内側出口では回収せず、最終出口で回収します。直接特急区へ入った場合は特急出口で終了します。",
        "新幹線券と購入済み新幹線資格付きSuicaを許可します。この項目がONなら新幹線区への入場が優先されます。\n\n外側はSuica／普通券のみON、内側は新幹線ON。内側出口で一般区へ戻り、外側出口で回収します。直接入場は新幹線出口で終了します。\n\nタッチでGo!は従来の残額払い方式です。購入済み券の二段階通行とは別です。"};

    public GateSettingsScreen(GateSettingsScreenHandler h,class_1661 i,class_2561 t){super(h,i,t);field_2792=W;field_2779=H;}
    /**
     * scale fits the layout in the window less a 16 px margin, kept within 0.1 to 1; a 400×300
     * window gives min(384/500, 284/350)=0.768, so left=(400-384)/2=8.
     */
    @Override protected void method_25426(){super.method_25426();Function<class_2960,class_377> fonts=((SuicaFontAccessor)field_22787.field_1772).fenvilix$getFonts();field_22793=new class_327(id->fonts.apply(new class_2960("fenvilix_transport","terminal")),false);scale=Math.max(0.1F,Math.min(1F,Math.min((field_22789-16F)/W,(field_22790-16F)/H)));left=(field_22789-W*scale)/2;top=(field_22790-H*scale)/2;}
    /**
     * Buffer order is sync id, token, counter, id, flag, which is the order the server reads it
     * in. For ids 1 to 5 the flag is the inverse of the current bit, so a click toggles that
     * ticket type.
     */
    protected void send(int id){class_2540 b=PacketByteBufs.create();b.method_10804(field_2797.field_7763);b.method_10797(field_2797.token);b.writeLong(++sent);b.method_10804(id);b.writeBoolean(id<=5&&!GateConfig.allowed(field_2797.mask,1<<(id-1)));ClientPlayNetworking.send(GateSettingsButtonPacket.ID,b);}
    private void text(class_332 c,String s,float x,float y,int col){c.method_51448().method_22903();c.method_51448().method_46416(x,y,0);c.method_51448().method_22905(TEXT_SCALE,TEXT_SCALE,1);c.method_51433(field_22793,s,0,0,col,false);c.method_51448().method_22909();}
    /**
     * A button is clickable only in frames where it was drawn.
     */
    private void button(class_332 c,int x,int y,int w,int h,String s,Runnable r){SuicaVisuals.rounded(c,x,y,w,h,6,0xFF303A40,0xFF344047);text(c,s,x+9,y+(h-9*TEXT_SCALE)/2,0xFFE0E4E2);hits.add(new Hit(x,y,w,h,r));}
    @Override public void method_25394(class_332 c,int mx,int my,float d){method_25420(c);hits.clear();c.method_51448().method_22903();c.method_51448().method_46416(left,top,0);c.method_51448().method_22905(scale,scale,1F);SuicaVisuals.rounded(c,0,0,W,H,12,0xF020282D,0xF0232C31);text(c,"改札機設定",20,18,0xFFE0E5E2);
        // A wrap width of 353 times the 1.3 text scale is about 459 layout units.
        if(detail>=0){text(c,LABELS[detail]+" / 対象と利用条件",20,47,0xFFA6C2A5);int y=74;for(class_5481 line:field_22793.method_1728(class_2561.method_43470(DETAILS[detail]),353)){c.method_51448().method_22903();c.method_51448().method_46416(20,y,0);c.method_51448().method_22905(TEXT_SCALE,TEXT_SCALE,1F);c.method_51430(field_22793,line,0,0,0xFFCFD5D4,false);c.method_51448().method_22909();y+=15;}
            button(c,20,307,112,28,"設定へ戻る",()->detail=-1);
        }else{text(c,"許可した券種のいずれかに対応していれば利用できます。",20,42,0xFFAEB8B7);
            // row copies i for the lambdas; ids 1 to 5 map to mask bits 0 to 4.
            for(int i=0;i<5;i++){int row=i,y=65+i*39;button(c,20,y,365,31,(GateConfig.allowed(field_2797.mask,1<<i)?"ON   ":"OFF  ")+LABELS[i],()->send(row+1));button(c,396,y,84,31,"詳細",()->detail=row);}
            // Ids 6 and 7 ask the server for fare −10 and +10.
            text(c,"残額払い / タッチでGo! 運賃: "+field_2797.fare+" 円",20,274,0xFFD4DCDA);button(c,338,265,64,28,"−10",()->send(6));button(c,412,265,68,28,"+10",()->send(7));
            text(c,"対象: "+field_2797.gatePos.method_23854()+" / 変更は即時保存",20,319,0xFF94A19F);button(c,396,307,84,28,"閉じる",this::method_25419);}
        c.method_51448().method_22909();}
    /**
     * Only button 0 counts; the mouse is mapped back into layout space, e.g. x=100 with left=8 and
     * scale 0.768 gives about 119.8, and the first matching rectangle wins.
     */
    @Override public boolean method_25402(double x,double y,int b){if(b!=0)return false;double px=(x-left)/scale,py=(y-top)/scale;for(Hit h:hits)if(px>=h.x&&px<h.x+h.w&&py>=h.y&&py<h.y+h.h){h.run.run();return true;}return false;}
    /**
     * Left empty so render alone draws the panel.
     */
    @Override protected void method_2389(class_332 c,float d,int x,int y){}@Override protected void method_2388(class_332 c,int x,int y){}
}
