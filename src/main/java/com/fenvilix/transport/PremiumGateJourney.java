/*
 * Moves a premium ticket or IC card through two paid areas, keeping the journey state in the
 * stack's tag: a regular area and an inner limited-express or shinkansen area. On each gate tap,
 * handle reads the zone key (0 none, 1 regular, 2 special), then enters, switches area or exits.
 * status turns the same keys into a label. A null from handle leaves the tap to other gate code.
 */
package com.fenvilix.transport;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

/**
 * OUTER records an entry made through a regular gate, and VISITED allows the inner area only once
 * per entry.
 */
public final class PremiumGateJourney{public static final String ZONE="premiumGateZone";private static final String OUTER="premiumGateViaRegular",VISITED="premiumGateVisited";
private static final int REGULAR=1,SPECIAL=2;private PremiumGateJourney(){}
private static boolean premium(int f){return f==GateConfig.ALLOW_LIMITED_EXPRESS||f==GateConfig.ALLOW_SHINKANSEN;}
private static boolean regularGate(int m){return GateConfig.allowed(m,GateConfig.ALLOW_SUICA|GateConfig.ALLOW_ORDINARY_TICKET);}
private static String area(int f){return f==GateConfig.ALLOW_SHINKANSEN?"新幹線":"特急";}
public static String status(class_2487 nbt){if(nbt==null)return "未入場";int z=nbt.method_10550(ZONE);return z==REGULAR?(nbt.method_10577(VISITED)?"一般改札内（専用区から出場済み）":"一般改札内（専用区は未入場）"):z==SPECIAL?area(nbt.method_10550("gateEntryFlag"))+"改札内":nbt.method_10577("inStation")?"入場中":"未入場";}
/**
 * When a zone is recorded, the stored entry flag is used instead of the current credential.
 * special means this gate's mask admits that flag.
 */
public static Boolean handle(class_3218 level,class_2338 pos,class_1657 player,class_1799 stack,boolean entering){if(stack.method_7960())return null;boolean ic=stack.method_7909() instanceof SuicaCardItem;boolean paper=stack.method_31574(ModItems.TICKET)||stack.method_31574(ModItems.LIMITED_EXPRESS_TICKET)||stack.method_31574(ModItems.SHINKANSEN_TICKET);if(!ic&&!paper)return null;class_2487 nbt=stack.method_7948();int zone=nbt.method_10550(ZONE);int f=zone!=0?nbt.method_10550("gateEntryFlag"):ic?GateLogic.credentialFlag(nbt):TransitCredentialUtil.ticketFlag(stack);if(!premium(f))return null;if(zone==0&&nbt.method_10577("inStation"))return null;if(ic&&!GateLogic.owner(nbt,player))return GateLogic.fail(level,pos,player,"この記名Suicaはご本人様以外はご利用いただけません。");if(zone==0&&ic&&nbt.method_10537("transitCredentialExpire")<=System.currentTimeMillis())return null;int g=GateLogic.mask(level,pos);boolean special=GateConfig.allowed(g,f);
// Example: a shinkansen ticket tapped at a regular gate gets zone 1, OUTER true and VISITED false.
// A later tap at a shinkansen gate sets zone 2 and VISITED, so a second inner entry is refused.
if(entering){if(zone==SPECIAL)return GateLogic.fail(level,pos,player,"すでに"+area(f)+"改札内です。");if(zone==REGULAR){if(!special)return GateLogic.fail(level,pos,player,"すでに一般改札内です。専用改札へお進みください。");if(nbt.method_10577(VISITED))return GateLogic.fail(level,pos,player,"この券の専用区利用は終了しています。一般出口へお進みください。");nbt.method_10569(ZONE,SPECIAL);nbt.method_10556(VISITED,true);return success(level,pos,player,nbt,ic,area(f)+"改札内に入りました。");}if(!special&&!regularGate(g))return GateLogic.fail(level,pos,player,"この券種を利用できない改札です。");nbt.method_10569(ZONE,special?SPECIAL:REGULAR);nbt.method_10556(OUTER,!special);nbt.method_10556(VISITED,special);nbt.method_10556("inStation",true);nbt.method_10569("gateEntryFlag",f);nbt.method_10582("gateEntryKind",ic?"credential":"paper_ticket");return success(level,pos,player,nbt,ic,special?area(f)+"改札内に入りました。":"一般改札内に入りました。専用区は未入場です。");}
// With OUTER set, leaving the inner area only returns to zone 1. Otherwise, zone 2 at a special
// gate or zone 1 at a regular non-special gate falls through to a full exit.
if(zone==0)return GateLogic.fail(level,pos,player,"入場記録がありません。");if(zone==SPECIAL){if(!special)return GateLogic.fail(level,pos,player,"先に"+area(f)+"の出口改札を通ってください。");if(nbt.method_10577(OUTER)){nbt.method_10569(ZONE,REGULAR);return success(level,pos,player,nbt,ic,"一般改札内へ戻りました。きっぷは一般出口までお持ちください。");}}else if(special||!regularGate(g))return GateLogic.fail(level,pos,player,"一般出口（Suicaまたは普通乗車券を許可）をご利用ください。");
// A full exit clears all journey keys. Cards also drop their credential fields, and a paper ticket
// is consumed by shrinking the stack by one.
nbt.method_10556("inStation",false);nbt.method_10551(ZONE);nbt.method_10551(OUTER);nbt.method_10551(VISITED);nbt.method_10551("gateEntryFlag");nbt.method_10551("gateEntryKind");if(ic){nbt.method_10556("hasTransitCredential",false);nbt.method_10551("transitCredentialType");nbt.method_10551("transitCredentialExpire");nbt.method_10551("transitCredentialPrice");}else stack.method_7934(1);return success(level,pos,player,nbt,ic,"出場しました。ご利用ありがとうございました。");}
private static boolean success(class_3218 level,class_2338 pos,class_1657 player,class_2487 nbt,boolean ic,String m){if(ic)SuicaData.history(nbt,m);GateLogic.changed(player);return GateLogic.message(level,pos,player,m,1);}
}
