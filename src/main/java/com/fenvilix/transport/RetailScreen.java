/*
 * Draws a fixed 560 by 380 retail canvas scaled into the window, with eased open and transition
 * animations, smoothed hover highlights and a timed toast; subclasses supply the content through
 * draw. Buttons drawn each frame register hit boxes, which mouse clicks test in the same canvas
 * coordinates. send builds a RetailRequest from the handler's token and next revision, then blocks
 * further sends until acknowledged clears pending.
 */
package com.fenvilix.transport;

import com.fenvilix.transport.mixin.SuicaFontAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_377;
import net.minecraft.class_4608;
import net.minecraft.class_465;
import net.minecraft.class_7833;
import net.minecraft.class_811;

public abstract class RetailScreen<T extends class_1703> extends class_465<T>{protected static final int W=560,H=380,INK=-12040384,MUTED=-8422544,ACCENT=-10060696,PAPER=-2040365,CARD=-1317156;protected final class_1661 playerInventory;protected float uiScale,left,top,slide,fade=1,dt,textScale=1;protected double mx,my;protected boolean pending;protected long opened=-1,lastFrame,transitionAt;protected RetailRequest.Action waitingAction;protected final List<Hit> hits=new ArrayList<>();private final Map<String,Float> hovers=new HashMap<>();private String toast="";private String pressed="";private long toastAt,pressedAt;
protected record Hit(float x,float y,float w,float h,boolean enabled,Runnable action){boolean contains(double px,double py){return px>=x&&px<x+w&&py>=y&&py<y+h;}}
protected RetailScreen(T menu,class_1661 inv,class_2561 title){super(menu,inv,title);playerInventory=inv;field_2792=W;field_2779=H;}
protected long now(){return System.nanoTime()/1_000_000L;}
/**
 * Every font id resolves to the terminal font. The scale keeps a 9 pixel margin and is capped at
 * 1: a 400 by 300 window gives min(382/560, 282/380) = 0.682, and text scale 0.83/0.682 ≈ 1.22,
 * clamped to 1.1–1.55. opened is set once, so resizing does not replay the opening.
 */
@Override protected void method_25426(){super.method_25426();@SuppressWarnings("unchecked") Function<class_2960,class_377> fonts=((SuicaFontAccessor)field_22787.field_1772).fenvilix$getFonts();field_22793=new class_327(s->fonts.apply(new class_2960("fenvilix_transport","terminal")),false);uiScale=Math.min(1,Math.min((field_22789-18)/(float)W,(field_22790-18)/(float)H));uiScale=Math.max(.1f,uiScale);left=(field_22789-W*uiScale)/2;top=(field_22790-H*uiScale)/2;textScale=Math.min(1.55f,Math.max(1.1f,0.83f/uiScale));if(opened<0){opened=now();transitionAt=opened;}}
/**
 * Restarts the fade-in and drops old hit boxes until the next frame rebuilds them.
 */
protected void transition(){transitionAt=now();hits.clear();}
/**
 * Only one request may be in flight, and the sequence sent is the handler's revision plus one.
 */
protected void send(RetailRequest.Action a,int slot,int amount,int source){if(pending)return;UUID t;long seq;if(field_2797 instanceof ShopShelfScreenHandler s){t=s.token;seq=s.revision;}else{var p=(PosRegisterScreenHandler)field_2797;t=p.token;seq=p.revision;}class_2540 b=PacketByteBufs.create();new RetailRequest(field_2797.field_7763,t,seq+1,a,slot,amount,source).write(b);pending=true;waitingAction=a;ClientPlayNetworking.send(RetailRequest.ID,b);}
public void acknowledged(){pending=false;}public void result(boolean ok,String m){toast=m;toastAt=now();}
/**
 * dt is capped at 0.1 s. Shadow and paper draw with fade forced to 1, so only the content fades
 * and slides up 9 pixels over 240 ms. The toast is opaque until 2900 ms, then fades out by 3500
 * ms.
 */
@Override public void method_25394(class_332 g,int rawX,int rawY,float partial){long now=now();dt=lastFrame==0?0:Math.min(.1f,(now-lastFrame)/1000f);lastFrame=now;hits.clear();fade=ease((now-transitionAt)/240f);slide=(1-fade)*9f;mx=(rawX-left)/uiScale;my=(rawY-top)/uiScale-slide;g.method_25294(0,0,field_22789,field_22790,-1722791616);g.method_51448().method_22903();g.method_51448().method_46416(left,top,0);g.method_51448().method_22905(uiScale,uiScale,1);float f=fade;fade=1;panel(g,0,4,W,H,19,0x40000000);panel(g,0,0,W,H,19,PAPER);fade=f;g.method_51448().method_22903();g.method_51448().method_46416(0,slide,0);draw(g);g.method_51448().method_22909();g.method_51448().method_22909();if(!(this instanceof PosRegisterScreen))CartHudOverlay.draw(g);drawOverlay(g);if(!toast.isEmpty()&&now-toastAt<3500){float o=1-ease((now-toastAt-2900)/600f);int w=Math.min(field_22789-24,field_22793.method_1727(toast)+24);SuicaVisuals.rounded(g,(field_22789-w)/2f,field_22790-37,w,25,8,alpha(-296661176,o),alpha(-296661176,o));g.method_51433(field_22793,field_22793.method_27523(toast,w-16),(field_22789-w)/2+8,field_22790-29,alpha(-988708,o),false);}}
protected abstract void draw(class_332 g);protected void drawOverlay(class_332 g){}
/**
 * Hover values ease toward 1 or 0 at a rate of 18 per second. At 50 ms per frame, each step covers
 * 1-exp(-0.9), about 59% of the gap.
 */
protected void title(class_332 g,String t,String s){text(g,t,24,22,INK);text(g,s,24,45,MUTED);panel(g,24,67,512,1,0,-3554120);}protected float hover(String key,float x,float y,float w,float h){float v=hovers.getOrDefault(key,0f);float target=mx>=x&&mx<x+w&&my>=y&&my<y+h?1:0;v+=(target-v)*(1-(float)Math.exp(-dt*18));hovers.put(key,v);return v;}
/**
 * The one-pixel pressed nudge lasts 130 ms and matches buttons by label only. Disabled or pending
 * buttons dim their text to 45% and register a hit that clicks skip.
 */
protected void button(class_332 g,float x,float y,float w,float h,String text,boolean enabled,Runnable action){float v=hover(text+x+y,x,y,w,h);panel(g,x,y+2,w,h,8,410020960);panel(g,x,y,w,h,8,SuicaVisuals.mix(CARD,-3550782,v));float old=fade;if(!enabled||pending)fade*=.45f;textFit(g,text,x+10,y+(h-9*textScale)/2+(pressed.equals(text)&&now()-pressedAt<130?1:0),w-20,INK);fade=old;hits.add(new Hit(x,y,w,h,enabled&&!pending,()->{pressed=text;pressedAt=now();action.run();}));}
protected void panel(class_332 g,float x,float y,float w,float h,float r,int c){SuicaVisuals.rounded(g,x,y,w,h,r,alpha(c,fade),alpha(SuicaVisuals.mix(c,-2830138,.07f),fade));}
/**
 * textFit only shrinks the scale to fit the max width, then restores it afterwards; for example,
 * text 200 wide in a width of 100 gives 0.5.
 */
protected void text(class_332 g,String s,float x,float y,int c){g.method_51448().method_22903();g.method_51448().method_46416(x,y,0);g.method_51448().method_22905(textScale,textScale,1);g.method_51433(field_22793,s,0,0,alpha(c,fade),false);g.method_51448().method_22909();}protected void textFit(class_332 g,String s,float x,float y,float max,int c){float old=textScale;textScale=Math.min(old,max/Math.max(1,field_22793.method_1727(s)));text(g,s,x,y,c);textScale=old;}
/**
 * Draws the item model at depth 140, with Y flipped for screen space, tilted 16 degrees and turned
 * by yaw at full brightness. GUI drawing is flushed before and after.
 */
protected void item(class_332 g,class_1799 s,float x,float y,float size,float yaw){if(s.method_7960())return;g.method_51452();g.method_51448().method_22903();g.method_51448().method_46416(x,y,140);g.method_51448().method_22905(size,-size,size);g.method_51448().method_22907(class_7833.field_40714.rotationDegrees(16));g.method_51448().method_22907(class_7833.field_40716.rotationDegrees(yaw));field_22787.method_1480().method_23178(s,class_811.field_4319,15728880,class_4608.field_21444,g.method_51448(),g.method_51450(),field_22787.field_1687,0);g.method_51448().method_22909();g.method_51452();}
/**
 * ease is a clamped cubic ease-out, so 0.5 maps to 0.875. alpha scales only the top byte; for
 * example, 0x40 at 0.5 becomes 0x20.
 */
protected static float ease(float v){v=Math.max(0,Math.min(1,v));return 1-(float)Math.pow(1-v,3);} protected static int alpha(int c,float a){return(((int)((c>>>24)*Math.max(0,Math.min(1,a)))<<24)|(c&16777215));}
/**
 * Hits are scanned newest first, so controls drawn later, on top, take the click. Any button other
 * than the left one returns false.
 */
@Override public boolean method_25402(double rawX,double rawY,int button){double px=(rawX-left)/uiScale,py=(rawY-top)/uiScale-slide;if(button==0)for(int i=hits.size()-1;i>=0;i--){Hit h=hits.get(i);if(h.enabled&&h.contains(px,py)){h.action.run();return true;}}return false;}
/**
 * These empty overrides keep the container's default background and labels from drawing.
 */
@Override protected void method_2389(class_332 g,float partialTick,int mouseX,int mouseY){}@Override protected void method_2388(class_332 g,int mouseX,int mouseY){}
}
