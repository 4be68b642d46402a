/*
 * Draws and drives a bank ATM screen entirely from rounded panels, lines and scaled text, with
 * each frame laid out in a fixed 620×400 space and then scaled onto the window. The local page,
 * card and amount choices are sent to the server through request(), which allows only one call in
 * flight. When the public synced() is called, the int state in the handler snapshot is mapped back
 * to a page. Each frame runs update() to advance the timers, then redraws everything and rebuilds
 * the hit list. Clicks are checked against the areas drawn in the previous frame. Timers in
 * milliseconds drive the opening splash, page slide, card insertion and ejection, hover glow and
 * balance count-up.
 */
package com.fenvilix.transport;

import com.fenvilix.transport.mixin.SuicaFontAccessor;

import io.netty.buffer.Unpooled;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_377;
import net.minecraft.class_465;
import org.lwjgl.glfw.GLFW;

/** Rounded, animated ATM screen drawn from geometry commands. */
public abstract class BankTerminalScreen<T extends class_1703> extends class_465<T> {
	/**
	 * Logical panel size. All drawing and hit coordinates use these units before the scale from
	 * method_25426 is applied.
	 */
	public static final int WIDTH = 620, HEIGHT = 400;
	private static final int TEXT = 0xFFE0E4E6, MUTED = 0xFF9BA8AD;
	/**
	 * Pages returned by serverPage() come from the server state. CARDS, CONFIRM, ISSUE_AGAIN,
	 * AMOUNT and TRANSFER_CONFIRM are reached only by local navigation.
	 */
	public enum Page { HOME, CARDS, DEPOSIT, WITHDRAW, CONFIRM, ISSUE_AGAIN, AGREEMENT, CAPTCHA, MANAGE, REVOKE, HISTORY, TARGET, AMOUNT, TRANSFER_CONFIRM, CUSTOM, RESULT, GUIDE }
	public enum Operation { DEPOSIT, WITHDRAW, HISTORY, MANAGE, TRANSFER }
	protected final BankProfile profile;
	protected Page page = Page.HOME;
	/**
	 * offset is the current list page index. lastState holds the last server state shown, and -1
	 * forces the first sync to switch pages. selectedSlot and number describe the chosen card and
	 * are serialized into every request.
	 */
	private Operation operation; private int amount, offset, lastState = -1, selectedSlot = -1; private String target="", number="", custom="", error="";
	/**
	 * All timestamps come from now() in milliseconds. A value of -1 means that animation is
	 * inactive. previousFrame of 0 marks the first frame, so it gets a zero time step.
	 */
	private long opened=-1, pageAt, insertAt=-1, ejectAt=-1, pendingAt; private boolean pending, openingDone, insertAck, cancelAnimation; private float left, top, scale=1, textScale=1, slide, alpha=1, frameSeconds; private long previousFrame; private double mx,my;
	/**
	 * hits is rebuilt on every draw, so clicks act only on controls that were visible in the last
	 * frame. hover keeps a smoothed 0–1 glow per control id across frames.
	 */
	private class_342 field; private final List<Hit> hits = new ArrayList<>(); private final Map<String,Float> hover=new HashMap<>(); private String pressed=""; private long pressedAt; private double displayBalance;
	/**
	 * The hit box is half-open, so a point exactly on the right or bottom edge falls outside it.
	 */
	private record Hit(float x,float y,float w,float h,String id,boolean enabled,Runnable action){ boolean contains(double px,double py){ return px>=x&&px<x+w&&py>=y&&py<y+h; } }
	protected BankTerminalScreen(T h,class_1661 i,class_2561 t,BankProfile p){super(h,i,t);profile=p;field_2792=WIDTH;field_2779=HEIGHT;}
	protected long now(){return System.nanoTime()/1_000_000L;}
	/**
	 * Handlers that are not AtmScreenHandler are cast to SevenAtmScreenHandler, so any other
	 * handler type throws ClassCastException.
	 */
	protected BankSession session(){return field_2797 instanceof AtmScreenHandler atm?atm.session:((SevenAtmScreenHandler)field_2797).session;}
	private boolean seven(){return profile==BankProfile.SEVEN;}
	private class_2487 data(){return field_2797 instanceof AtmScreenHandler atm?atm.snapshot():((SevenAtmScreenHandler)field_2797).snapshot();}
	/**
	 * Runs on every resize as well as on first open. The layout scales down to fit with an 8 px
	 * margin on each side, never above 1 and never below 0.1. Text scale is kept within 1.15–1.65
	 * so it stays readable when the panel shrinks. The opening timer, starting balance and first
	 * request are set only on the first call. Text typed into the field is kept across a resize.
	 */
	@Override protected void method_25426(){super.method_25426();Function<class_2960,class_377> fonts=((SuicaFontAccessor)field_22787.field_1772).fenvilix$getFonts();field_22793=new class_327(id->fonts.apply(new class_2960("fenvilix_transport","terminal")),false);scale=Math.min(1f,Math.min((field_22789-16f)/WIDTH,(field_22790-16f)/HEIGHT));scale=Math.max(.1f,scale);left=(field_22789-WIDTH*scale)/2f;top=(field_22790-HEIGHT*scale)/2f;textScale=Math.min(1.65f,Math.max(1.15f,.88f/scale));if(opened<0){opened=now();pageAt=opened;displayBalance=data().method_10550("balance");request(BankSession.SYNC,0);}String typed=field==null?null:field.method_1882();configureField();if(typed!=null&&field!=null)field.method_1852(typed);}
	/**
	 * Requests made while another is pending are dropped silently, and pending is cleared only by
	 * synced(). The request carries the session token, revision, selected slot, card number and
	 * target as they are at the moment of the call. Callers must therefore set those fields first.
	 * The packet id depends on the profile.
	 */
	protected void request(int action,int value){if(pending)return;class_2540 buf=new class_2540(Unpooled.buffer());new BankWire.Request(field_2797.field_7763,session().token,session().revision,action,selectedSlot,number,target,value).write(buf);pending=true;pendingAt=now();ClientPlayNetworking.send(seven()?SevenAtmButtonPacket.ID:ATMButtonPacket.ID,buf);}
	/**
	 * During the insertion animation a sync only records the acknowledgement, and update()
	 * switches the page once both that flag and 850 ms are in. Otherwise the page changes only
	 * when the state int differs from lastState. A repeated sync therefore leaves a local sub-page
	 * such as CONFIRM in place.
	 */
	public void synced(){pending=false;int s=data().method_10550("state");if(insertAt>=0){insertAck=true;return;}if(s!=lastState){lastState=s;show(serverPage(s));}}
	/**
	 * Each profile has its own state numbering, and any unlisted state falls back to HOME.
	 */
	private Page serverPage(int s){if(seven())return switch(s){case 1->Page.DEPOSIT;case 2->Page.WITHDRAW;case 5->Page.TARGET;case 8->Page.RESULT;default->Page.HOME;};return switch(s){case 6->Page.DEPOSIT;case 7->Page.WITHDRAW;case 10,14->Page.RESULT;case 11->Page.MANAGE;case 12->Page.REVOKE;case 13->Page.CAPTCHA;case 15->Page.HISTORY;case 16->Page.TARGET;case 19->Page.AGREEMENT;case 20->Page.CUSTOM;case 22->Page.GUIDE;default->Page.HOME;};}
	/**
	 * Changing page restarts the 230 ms slide-in, resets paging and errors, and clears hits so a
	 * second click cannot run a stale action before the next draw. A RESULT page with a card still
	 * inserted starts the ejection animation.
	 */
	protected void show(Page p){page=p;pageAt=now();offset=0;hits.clear();error="";configureField();if(p==Page.RESULT&&!number.isEmpty())ejectAt=now();}
	/**
	 * Only TARGET and AMOUNT get an input widget. Its position is divided by textScale because it
	 * is drawn inside a textScale-scaled matrix. The widget is pre-filled from target, or from
	 * amount with 0 shown as empty. AMOUNT input accepts digits only, up to 9 characters.
	 */
	private void configureField(){field=null;if(page!=Page.TARGET&&page!=Page.AMOUNT)return;field=new class_342(field_22793,(int)(216/textScale),(int)(163/textScale),(int)(344/textScale),24,class_2561.method_43470("入力"));field.method_1858(false);field.method_1868(TEXT);field.method_1880(page==Page.TARGET?16:9);if(page==Page.AMOUNT)field.method_1890(s->s.matches("[0-9]*"));field.method_1852(page==Page.TARGET?target:(amount==0?"":Integer.toString(amount)));field.method_25365(true);}
	private void choose(Operation o){operation=o;show(Page.CARDS);}
	/**
	 * The codes differ by profile only for deposit, withdraw and transfer. HISTORY and MANAGE send
	 * the same code for every profile.
	 */
	private int entry(){return switch(operation){case DEPOSIT->seven()?101:501;case WITHDRAW->seven()?102:502;case HISTORY->505;case MANAGE->504;case TRANSFER->seven()?103:506;};}
	/**
	 * Slot and card number are set before request() because it serializes them. The insertion
	 * animation starts at once, without waiting for the server reply.
	 */
	private void select(class_2487 c){selectedSlot=c.method_10550("slot");number=c.method_10558("cardNo");insertAt=now();insertAck=false;request(entry(),0);}
	/**
	 * The card number is left in place so the ejection animation can show it, and update() clears
	 * it after 550 ms. selectedSlot and the inputs are reset only after request() has already
	 * serialized them.
	 */
	private void home(){cancelAnimation=!number.isEmpty();if(cancelAnimation)ejectAt=now();request(999,0);target="";amount=0;custom="";selectedSlot=-1;}
	/**
	 * The frame step is capped at 0.1 s so a stall does not jump animations. The balance eases
	 * toward the snapshot value: at 16 ms a frame it closes about 1−e^(−0.224) ≈ 20% of the gap.
	 * After 8 s without a sync a waiting message appears, but pending stays set.
	 */
	private void update(){long n=now();frameSeconds=previousFrame==0?0:Math.min(.1f,(n-previousFrame)/1000f);previousFrame=n;if(!openingDone&&n-opened>=1800){openingDone=true;pageAt=n;}if(insertAt>=0&&insertAck&&n-insertAt>=850){insertAt=-1;lastState=data().method_10550("state");show(serverPage(lastState));}if(ejectAt>=0&&n-ejectAt>550){ejectAt=-1;number="";cancelAnimation=false;}displayBalance+=(data().method_10550("balance")-displayBalance)*(1-Math.exp(-frameSeconds*14));if(pending&&n-pendingAt>8000)error="応答を待っています。閉じて開き直すこともできます。";}
	/**
	 * Page entry ease p drives a 10-unit downward slide and the fade. The mouse is mapped into
	 * panel units with the same slide subtracted, so hover matches the shifted content. The header
	 * and sidebar draw at full alpha and only the content area uses p. The splash returns early
	 * after popping its matrix. Ejection is drawn outside the slide translation.
	 */
	@Override public void method_25394(class_332 g,int mx,int my,float delta){update();hits.clear();g.method_25294(0,0,field_22789,field_22790,0xB5090D12);float p=ease((now()-pageAt)/230f);slide=(1-p)*10;alpha=p;this.mx=(mx-left)/scale;this.my=(my-top)/scale-slide;g.method_51448().method_22903();g.method_51448().method_46416(left,top,0);g.method_51448().method_22905(scale,scale,1);alpha=1;panel(g,0,0,WIDTH,HEIGHT,20,profile.background,0xFF11171D);if(!openingDone){opening(g);g.method_51448().method_22909();return;}logo(g,24,20,1,1);text(g,profile.name,122,24,TEXT);text(g,"ATM  /  お取引端末",122,43,MUTED);String time=LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd  HH:mm:ss"));text(g,time,596-textWidth(time),27,MUTED);line(g,24,66,596,66,0xFF364149);sidebar(g);g.method_51448().method_22903();g.method_51448().method_46416(0,slide,0);alpha=p;if(insertAt>=0)insertion(g);else content(g);if(!error.isEmpty())textFit(g,error,204,326,380,0xFFD5B698);if(pending&&insertAt<0)text(g,"通信中…",496,372,MUTED);g.method_51448().method_22909();alpha=1;if(ejectAt>=0)ejection(g);g.method_51448().method_22909();}
	/**
	 * The balance shown is the smoothed displayBalance, rounded, so it counts toward the snapshot
	 * value.
	 */
	private void sidebar(class_332 g){panel(g,18,82,162,298,14,profile.surface,profile.background);text(g,"ご利用口座",32,102,MUTED);textFit(g,"残高  "+yen(Math.round(displayBalance)),32,126,138,TEXT);line(g,32,153,166,153,0xFF45504D);text(g,number.isEmpty()?"カード未挿入":"カード認証",32,172,MUTED);text(g,number.isEmpty()?"お手続きを選択":"•••• "+last4(number),32,196,profile.accent);panel(g,34,240,128,6,3,0xFF0A1014,0xFF10181B);line(g,44,248,151,248,profile.accent);text(g,"キャッシュカード",34,264,MUTED);text(g,seven()?"身近な場所で、安心を。":"安心して、お取引を。",32,328,MUTED);text(g,"FENVILIX / BANKING",32,351,0xFF7D8C92);}
	/**
	 * Over 1800 ms the logo fades in during the first 22% and out during the last 22%, and grows
	 * from 0.94 to 1 over the first 38%. Between 33% and 76% a 28-segment accent trail sweeps from
	 * x 160 to 460, each segment fainter than the one before.
	 */
	private void opening(class_332 g){float t=(now()-opened)/1800f;float fade=Math.min(ease(t/.22f),1-ease((t-.78f)/.22f));float s=.94f+.06f*ease(t/.38f);logo(g,252,116,1.45f*s,fade);alpha=fade*ease((t-.15f)/.22f);textCentered(g,profile.name,310,206,TEXT);textCentered(g,profile.greeting,310,235,MUTED);float sweep=clamp((t-.33f)/.43f);float x=160+300*sweep;if(sweep>0&&sweep<1)for(int i=0;i<28;i++)panel(g,x-i*3,276,3,1,0,withAlpha(profile.accent,(1-i/28f)*.32f),withAlpha(profile.accent,0));alpha=1;textCentered(g,"クリック / Enter でスキップ",310,357,MUTED);}
	/**
	 * The caller's alpha and matrix are saved and restored, so the logo opacity o does not leak
	 * into later drawing.
	 */
	private void logo(class_332 g,float x,float y,float sc,float o){g.method_51448().method_22903();g.method_51448().method_46416(x,y,0);g.method_51448().method_22905(sc,sc,1);float oldAlpha=alpha;alpha=o;if(profile==BankProfile.MUFG){panel(g,0,0,32,32,16,profile.accent,profile.accent);panel(g,7,7,18,18,9,profile.background,profile.background);text(g,"MUFG",38,11,profile.accent);}else if(profile==BankProfile.SMBC){panel(g,0,0,9,31,2,profile.accent,0xFF627D67);panel(g,12,0,9,31,2,0xFF647D67,profile.accent);text(g,"SMBC",29,11,profile.accent);}else{text(g,"7",1,8,profile.accent);text(g,"BANK",20,11,TEXT);line(g,0,30,73,30,0xFFAC7865);line(g,0,34,73,34,0xFF6F9380);}alpha=oldAlpha;g.method_51448().method_22909();}
	/**
	 * Over 650 ms the card shrinks to 20% width and 4% height while moving into the slot, then
	 * fades out during the last quarter. For example, w goes from 200 to 40.
	 */
	private void insertion(class_332 g){float t=clamp((now()-insertAt)/650f),e=ease(t);heading(g,"カードを確認しています…","そのままお待ちください");float w=200*(1-.80f*e),h=116*(1-.96f*e),x=288+106*e,y=147+120*e;card(g,x,y,w,h,number,1-clamp((t-.75f)/.25f));panel(g,320,270,166,8,4,0xFF080F13,0xFF1A2328);line(g,330,281,476,281,profile.accent);}
	/**
	 * This reverses insertion over 550 ms: the card rises from y 244 to 189 while its height grows
	 * from 4 to 57.
	 */
	private void ejection(class_332 g){float t=ease((now()-ejectAt)/550f);card(g,50,244-t*55,95,4+t*53,number,1);text(g,cancelAnimation?"カードを返却しています":"カードをお受け取りください",204,309,profile.accent);}
	/**
	 * The issue button skips to ISSUE_AGAIN when the snapshot already lists available cards.
	 * Otherwise it asks the server directly.
	 */
	private void content(class_332 g){switch(page){case HOME->{heading(g,"お取引を選択してください",profile.greeting);button(g,204,136,186,62,"deposit","お預入れ","現金を口座へ",true,()->choose(Operation.DEPOSIT));button(g,402,136,186,62,"withdraw","お引出し","現金のお受け取り",true,()->choose(Operation.WITHDRAW));button(g,204,210,186,62,"transfer","お振込み","オンラインの相手へ",!field_22787.method_47392(),()->choose(Operation.TRANSFER));button(g,402,210,186,62,"guide",seven()?"ご利用案内":"ご利用明細",seven()?"サービスについて":"取引履歴を確認",true,()->{if(seven())show(Page.GUIDE);else choose(Operation.HISTORY);});if(!seven()){button(g,204,284,186,49,"issue","カード発行","口座は開設済みです",true,()->{if(!data().method_10554("available",10).isEmpty())show(Page.ISSUE_AGAIN);else request(500,0);});button(g,402,284,186,49,"manage","カード管理","登録カードの解約",true,()->choose(Operation.MANAGE));button(g,204,345,186,31,"help","ご利用案内","",true,()->show(Page.GUIDE));}}
// The page index is clamped down to the last page. For 9 cards, (9−1)/4 = 2, so page 2 shows only
// card 8. Hover widens a card by ho on each side and lifts it by up to 3 units. The hit box
// follows that grown rectangle.
case CARDS->{heading(g,"キャッシュカードを選択","ご本人の有効なカードを表示しています");class_2499 cards=data().method_10554("available",10);offset=Math.min(offset,Math.max(0,(cards.size()-1)/4));if(cards.isEmpty())text(g,"ご利用可能なカードがありません。",204,162,MUTED);for(int i=offset*4;i<Math.min(cards.size(),offset*4+4);i++){class_2487 c=cards.method_10602(i);int s=i-offset*4;float x=204+(s%2)*198,y=139+(s/2)*89;String id="card"+i;float ho=hover(id,x,y,186,77);float lift=ho*3;card(g,x-ho,y-lift,186+ho*2,77+ho*2,c.method_10558("cardNo"),1);hits.add(new Hit(x-ho,y-lift,186+ho*2,77+ho*2,id,!pending,()->select(c)));}pagination(g,cards.size(),4);back(g,()->show(Page.HOME));}
// amount −1 marks the coin deposit, which CONFIRM turns into its own request code.
case DEPOSIT,WITHDRAW->{heading(g,page==Page.DEPOSIT?"お預入れ金額":"お引出し金額","金額を選択して、内容をご確認ください");int[] v={1000,5000,10000};for(int i=0;i<3;i++){int amt=v[i];button(g,204+i*130,141,122,62,"amount"+i,yen(amt),"",true,()->{amount=amt;show(Page.CONFIRM);});} if(!seven()&&page==Page.DEPOSIT){button(g,204,220,186,55,"custom","金額を指定","1,000円単位",true,()->request(510,0));button(g,402,220,186,55,"coins","硬貨を全額入金","内容を確認",true,()->{amount=-1;show(Page.CONFIRM);});}back(g,this::home);}
// The commit code is the profile base, plus 3 for a withdrawal, plus 0, 1 or 2 for 1000, 5000 or
// any other amount. For example, a withdrawal of 5000 on the non-seven profile gives 701+3+1 =
// 705.
case CONFIRM->{heading(g,"お取引内容の確認",operation==Operation.DEPOSIT?"お預入れ":"お引出し");summary(g,amount==-1?"所持硬貨を全額入金":yen(amount),"口座残高  "+yen(data().method_10550("balance")));button(g,402,269,186,44,"commit","確定する","",true,()->request(amount==-1?508:((seven()?201:701)+(operation==Operation.WITHDRAW?3:0)+(amount==1000?0:amount==5000?1:2)),0));back(g,()->show(operation==Operation.DEPOSIT?Page.DEPOSIT:Page.WITHDRAW));cancel(g);}
case ISSUE_AGAIN->{heading(g,"キャッシュカードの追加発行","すでにキャッシュカードをお持ちです。");text(g,"新しいカードを追加で発行しますか？",204,156,TEXT);text(g,"同じ口座に紐づくカードを発行します。",204,188,MUTED);button(g,402,257,186,48,"extra","追加で発行する","",true,()->request(500,0));back(g,()->show(Page.HOME));}
// The proceed button stays disabled until the server reports checked as 1.
case AGREEMENT->{heading(g,"キャッシュカード発行","銀行口座は、すでにご用意されています。");text(g,"カードはATMで口座を利用するためのものです。",204,143,TEXT);text(g,"新しい口座を作る手続きではありません。",204,169,MUTED);text(g,"第三者への譲渡・貸与をせず、大切に保管してください。",204,204,MUTED);boolean done=data().method_10550("checked")==1;button(g,204,257,186,44,"agree",done?"同意しました":"同意する","",true,()->request(601,0));button(g,402,257,186,44,"next","認証へ進む","",done,()->request(509,0));back(g,this::home);}
// Five entries fit per page. The revoke code is 200 plus the absolute list index, copied into idx
// so the lambda captures that row's value.
case MANAGE,HISTORY->{boolean manage=page==Page.MANAGE;class_2499 entries=data().method_10554(manage?"cards":"history",8);heading(g,manage?"登録カードの管理":"ご利用明細",manage?"カードを解約しても口座と残高は残ります。":"新しいお取引から表示しています");offset=Math.min(offset,Math.max(0,(entries.size()-1)/5));for(int i=offset*5;i<Math.min(entries.size(),offset*5+5);i++){int idx=i,y=140+(i-offset*5)*33;textFit(g,manage?"•••• "+last4(entries.method_10608(i)):entries.method_10608(i),204,y+10,manage?238:382,TEXT);if(manage)button(g,484,y,104,28,"revoke"+i,"解約申請","",true,()->request(200+idx,0));}pagination(g,entries.size(),5);back(g,this::home);}
// The cancel index is bounds-checked, so a value out of range shows no card digits instead of
// throwing.
case REVOKE->{heading(g,"カード解約の確認","対象のカードは無効になります。");class_2499 cs=data().method_10554("cards",8);int s=data().method_10550("cancel");text(g,"対象カード  •••• "+(s>=0&&s<cs.size()?last4(cs.method_10608(s)):""),204,143,profile.accent);text(g,"口座残高や他のカードは、そのまま利用できます。",204,182,TEXT);text(g,"解約したカードは元に戻せません。",204,213,MUTED);boolean done=data().method_10550("checked")==1;button(g,204,259,186,44,"agree",done?"確認しました":"内容を確認しました","",true,()->request(601,0));button(g,402,259,186,44,"revoke","解約を確定","",done,()->request(602,0));back(g,()->request(504,0));cancel(g);}
// Success means result 1, 3, 6 or 11, or state 10 on the non-seven profile. The checkmark's second
// stroke grows over 550 ms from pageAt.
case RESULT->{int result=data().method_10550("result");boolean issued=!seven()&&data().method_10550("state")==10;boolean ok=issued||result==1||result==3||result==6||result==11;heading(g,ok?"お手続きが完了しました":"お手続きを確認してください",issued?"キャッシュカードを発行しました。":resultMessage(result));if(ok){float ck=ease((now()-pageAt)/550f);panel(g,204,145,45,45,23,profile.surface,profile.background);line(g,214,166,223,175,profile.accent);line(g,223,175,223+17*ck,175-22*ck,profile.accent);}text(g,"口座残高  "+yen(data().method_10550("balance")),ok?262:204,161,TEXT);text(g,"下のボタンからメニューへお戻りください。",204,235,MUTED);button(g,342,345,246,35,"home","メニューへ戻る","",true,this::home);}
// The widget draws inside a textScale matrix, so the mouse position is divided by the same factor.
// A blank target keeps the page. A non-positive amount sets an error instead of advancing.
case TARGET,AMOUNT->{heading(g,page==Page.TARGET?"お振込先を入力":"お振込み金額",page==Page.TARGET?"オンラインのプレイヤー名":"お振込先  "+target);panel(g,204,149,384,51,9,0xFF101A20,0xFF202C30);if(field!=null){g.method_51448().method_22903();g.method_51448().method_22905(textScale,textScale,1);field.method_25394(g,(int)(mx/textScale),(int)(my/textScale),0);g.method_51448().method_22909();}text(g,"振込手数料：金額の0.5%（端数切り上げ）",204,224,MUTED);button(g,402,270,186,44,"next","次へ進む","",true,()->{if(page==Page.TARGET){target=field.method_1882().trim();if(!target.isEmpty())show(Page.AMOUNT);}else{amount=parse(field.method_1882());if(amount>0)show(Page.TRANSFER_CONFIRM);else error="金額を入力してください。";}});back(g,()->{if(page==Page.AMOUNT)show(Page.TARGET);else home();});cancel(g);}
// The fee is rounded up. For example, 1001 × 0.005 = 5.005 becomes 6, for a total of 1007. The
// transfer amount is sent as the request value.
case TRANSFER_CONFIRM->{heading(g,"お振込内容の確認","お振込先  "+target);long fee=(long)Math.ceil(amount*0.005d);summary(g,yen(amount),"手数料  "+yen(fee)+" / 合計  "+yen(amount+fee));button(g,402,269,186,44,"transferCommit","振込を確定","",true,()->request(seven()?301:603,amount));back(g,()->show(Page.AMOUNT));cancel(g);}
// On CAPTCHA each key goes to the server, with codes 0–9 for digits, 90 to clear and 91 to enter.
// On CUSTOM digits build a local string. Enter accepts only a positive multiple of 1000, for
// example 3000 but not 2500, and sends it as the value.
case CUSTOM,CAPTCHA->{boolean cap=page==Page.CAPTCHA;heading(g,cap?"認証コードを入力":"お預入れ金額を入力",cap?"表示された4桁の数字を入力してください":"紙幣 / 1,000円単位");text(g,cap?"認証コード":"ご指定金額",204,148,MUTED);text(g,cap?Integer.toString(data().method_10550("captcha")):yen(parse(custom)),204,178,profile.accent);if(cap)text(g,"入力  "+data().method_10550("input"),204,215,TEXT);if(data().method_10550("result")==7)text(g,"コードが一致しません",204,242,0xFFD5B698);for(int i=0;i<9;i++){int d=i+1;button(g,396+(i%3)*64,140+(i/3)*43,58,37,"digit"+d,d+"","",true,()->digit(d));}button(g,396,269,58,37,"clear","訂正","",true,()->{if(cap)request(90,0);else custom="";});button(g,460,269,58,37,"zero","0","",true,()->digit(0));button(g,524,269,58,37,"enter","確定","",true,()->{if(cap)request(91,0);else if(parse(custom)>0&&parse(custom)%1000==0)request(507,parse(custom));else error="1,000円単位で金額を入力してください。";});back(g,()->{if(cap)home();else request(512,0);});}
case GUIDE->{heading(g,"ご利用案内",profile.name+" ATM");text(g,"銀行口座はワールド参加時に用意されています。",204,145,TEXT);text(g,"存款・提款には、ご本人のカードを選択してください。".replace("存款・提款","預入れ・引出し"),204,175,MUTED);text(g,seven()?"カード発行・管理は銀行ATMをご利用ください。":"複数のカードで、同じ口座をご利用いただけます。",204,205,MUTED);text(g,"お振込みはオンラインのプレイヤーが対象です。",204,235,MUTED);text(g,"現金やカードが入らない場合は足元をご確認ください。",204,265,MUTED);back(g,()->show(Page.HOME));}}}
	/**
	 * A digit is appended only while custom holds fewer than 9 characters. parse accepts 1–9
	 * digits, so the largest value, 999,999,999, still fits an int. Empty or other strings yield
	 * 0.
	 */
	private void digit(int d){if(page==Page.CAPTCHA)request(d,0);else if(custom.length()<9)custom+=d;}private static int parse(String s){return s.matches("[0-9]{1,9}")?Integer.parseInt(s):0;}private String resultMessage(int r){return switch(r){case 1->"口座へのお預入れが完了しました。";case 3->"現金をお受け取りください。";case 6->"カードの解約が完了しました。";case 11->"お振込みが完了しました。";case 4,10->"口座残高が不足しています。";case 8->"有効なカードが見つかりません。";case 9->"お振込先が見つかりません。";case 2->"所持している紙幣をご確認ください。";default->"金額・カード・所持金をご確認ください。";};}
	/**
	 * back and cancel sit at fixed positions along the bottom row. cancel runs home(), which also
	 * returns any inserted card.
	 */
	private void heading(class_332 g,String title,String sub){textFit(g,title,204,91,384,TEXT);textFit(g,sub,204,115,384,MUTED);}private void summary(class_332 g,String main,String sub){panel(g,204,144,384,93,12,profile.surface,profile.background);textFit(g,main,220,161,352,profile.accent);textFit(g,sub,220,203,352,MUTED);}private void back(class_332 g,Runnable r){button(g,204,345,136,35,"back","戻る","",true,r);}private void cancel(class_332 g){button(g,352,345,136,35,"cancel","とりけし","",true,this::home);}
	/**
	 * The buttons are hidden when all items fit on one page. Next is enabled while (offset+1)·per
	 * < s. For example, with 9 items and 4 per page it is enabled on pages 0 and 1.
	 */
	private void pagination(class_332 g,int s,int per){if(s<=per)return;button(g,454,309,62,28,"previous","前へ","",offset>0,()->offset--);button(g,526,309,62,28,"following","次へ","",(offset+1)*per<s,()->offset++);}
	/**
	 * The glow moves toward 1 under the mouse and toward 0 otherwise, at a rate that does not
	 * depend on frame rate. It is forced toward 0 while a request is pending.
	 */
	private float hover(String id,float x,float y,float w,float h){boolean t=mx>=x&&mx<x+w&&my>=y&&my<y+h&&!pending;float v=hover.getOrDefault(id,0f);v+=((t?1:0)-v)*(1-(float)Math.exp(-frameSeconds*18));hover.put(id,v);return v;}
	/**
	 * A button is always added to hits, but only enabled ones react to a click. A pending request
	 * disables every button. For 140 ms after a press the labels shift down by 1. Disabled labels
	 * are drawn at 42% of the current alpha.
	 */
	private void button(class_332 g,float x,float y,float w,float h,String id,String title,String sub,boolean en,Runnable action){en&=!pending;float ho=hover(id,x,y,w,h);float py=id.equals(pressed)&&now()-pressedAt<140?1:0;panel(g,x,y,w,h,9,SuicaVisuals.mix(0xFF28333B,profile.surface,.55f+.45f*ho),0xFF1B252C);if(ho>.01f)panel(g,x+10,y+1,(w-20)*ho,1,0,withAlpha(profile.accent,ho*.55f),withAlpha(profile.accent,ho*.55f));float old=alpha;if(!en)alpha*=.42f;textFit(g,title,x+12,y+(sub.isEmpty()?(h-10*textScale)/2:10)+py,w-24,TEXT);if(!sub.isEmpty())textFit(g,sub,x+12,y+h-18+py,w-24,MUTED);alpha=old;hits.add(new Hit(x,y,w,h,id,en,action));}
	/**
	 * The card is drawn with a shadow offset by 3. Text and chip appear only when the height
	 * exceeds 35, so thin animation frames show just the card shape.
	 */
	private void card(class_332 g,float x,float y,float w,float h,String n,float o){float old=alpha;alpha*=o;panel(g,x,y+3,w,h,11,0x70000000,0x70000000);panel(g,x,y,w,h,11,profile.surface,0xFF1A252C);if(h>35){textFit(g,"CASH CARD",x+13,y+12,w-26,profile.accent);textFit(g,"••••  "+last4(n),x+13,y+h-24,w-26,TEXT);panel(g,x+w-32,y+14,16,12,3,0xFF9D9477,0xFF7B775F);}alpha=old;}
	/**
	 * withAlpha scales the colour's own alpha rather than replacing it. For example, 0xFF at 0.5
	 * gives 127. textFit uses the unscaled width, so the scale becomes min(textScale, max/width).
	 * For example, width 300 in 384 caps the scale at 1.28. yen formats 12345 as "12,345 円". last4
	 * returns short strings whole.
	 */
	private void panel(class_332 g,float x,float y,float w,float h,float r,int a,int b){SuicaVisuals.rounded(g,x,y,w,h,r,withAlpha(a,alpha),withAlpha(b,alpha));}private void line(class_332 g,float x,float y,float x2,float y2,int c){SuicaVisuals.stroke(g,x,y,x2,y2,1.3f,withAlpha(c,alpha));}private void text(class_332 g,String s,float x,float y,int c){g.method_51448().method_22903();g.method_51448().method_46416(x,y,0);g.method_51448().method_22905(textScale,textScale,1);g.method_51433(field_22793,s,0,0,withAlpha(c,alpha),false);g.method_51448().method_22909();}private void textFit(class_332 g,String s,float x,float y,float max,int c){float o=textScale;float w=Math.max(1,field_22793.method_1727(s));textScale=Math.min(o,max/w);text(g,s,x,y,c);textScale=o;}private void textCentered(class_332 g,String s,float cx,float y,int c){text(g,s,cx-textWidth(s)/2,y,c);}private float textWidth(String s){return field_22793.method_1727(s)*textScale;}private static String last4(String s){return s.substring(Math.max(0,s.length()-4));}private static String yen(long n){return String.format(Locale.JAPAN,"%,d 円",n);}private static int withAlpha(int c,float a){return ((int)((c>>>24)*clamp(a)))<<24|(c&0xFFFFFF);}private static float clamp(float v){return Math.max(0,Math.min(1,v));}private static float ease(float v){float x=clamp(v);return 1-(float)Math.pow(1-x,3);}
	/**
	 * Any click during the splash only ends it. Clicks are swallowed during insertion, during
	 * ejection after a cancel, and while a request is pending. Coordinates are mapped like the
	 * draw, including the slide. The input widget gets the click first. Only button 0 triggers
	 * hits.
	 */
	@Override public boolean method_25402(double mx,double my,int b){if(!openingDone){openingDone=true;pageAt=now();return true;}if(insertAt>=0||cancelAnimation||pending)return true;double x=(mx-left)/scale,y=(my-top)/scale-slide;if(field!=null&&field.method_25402(x/textScale,y/textScale,b))return true;if(b==0)for(var hit:hits)if(hit.enabled&&hit.contains(x,y)){pressed=hit.id;pressedAt=now();hit.action.run();return true;}return false;}
	/**
	 * Scrolling moves a page per notch, and a negative amount goes forward. Only the lower bound
	 * is enforced here, because content() clamps the upper bound when it draws. Escape is always
	 * consumed. Enter or Space skips the splash. Typing goes to the widget only when no request is
	 * pending.
	 */
	@Override public boolean method_25403(double mx,double my,int b,double dx,double dy){return field!=null&&field.method_25403((mx-left)/scale/textScale,((my-top)/scale-slide)/textScale,b,dx/scale/textScale,dy/scale/textScale);}@Override public boolean method_25401(double mx,double my,double a){if(page==Page.CARDS||page==Page.MANAGE||page==Page.HISTORY){offset=Math.max(0,offset+(a<0?1:-1));return true;}return false;}@Override public boolean method_25400(char ch,int m){return !pending&&field!=null&&field.method_25400(ch,m);}@Override public boolean method_25404(int k,int s,int m){if(k==GLFW.GLFW_KEY_ESCAPE){method_25419();return true;}if(!openingDone&&(k==GLFW.GLFW_KEY_ENTER||k==GLFW.GLFW_KEY_SPACE)){openingDone=true;pageAt=now();return true;}if(!pending&&field!=null)return field.method_25404(k,s,m);return super.method_25404(k,s,m);}
	/**
	 * Both inherited hooks are empty, so all drawing comes from method_25394.
	 */
	@Override protected void method_2389(class_332 g,float delta,int ox,int oy){}@Override protected void method_2388(class_332 g,int mx,int my){}
}
