/*
 * Holds one gate settings session: gate position, session token, ticket mask and fare. The server
 * loads mask and fare from saved data and syncs them through two properties. Screen requests must
 * pass owner, reach, held-tool, token and sequence checks before saved data changes.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3915;

public class GateSettingsScreenHandler extends class_1703
{
    public final class_2338 gatePos; public final UUID token;
    private final class_1657 owner; private final class_1937 openedLevel; private long sequence;
    public int mask,fare;
    public GateSettingsScreenHandler(int id, class_1661 inv, class_2338 pos){this(id,inv,pos,UUID.randomUUID());}
    public GateSettingsScreenHandler(int id, class_1661 inv, class_2338 pos, UUID token)
    {
        super(ModScreenHandlers.GATE_SETTINGS_SCREEN_HANDLER, id); gatePos=pos.method_10062(); this.token=token; owner=inv.field_7546;
        // On the client, mask and fare stay 0 until the properties sync.
        openedLevel=owner==null?null:owner.method_37908();
        if(openedLevel instanceof class_3218 level){GateConfigSavedData data=GateConfigSavedData.get(level);mask=data.getMask(level,pos);fare=data.getFare(level,pos);}
        method_17362(new class_3915(){public int method_17407(){return mask;}public void method_17404(int v){mask=v;}});
        method_17362(new class_3915(){public int method_17407(){return fare;}public void method_17404(int v){fare=v;}});
    }
    /**
     * Reads the position and then the token, the order the tool item writes them.
     */
    public GateSettingsScreenHandler(int id, class_1661 inv, class_2540 b){this(id,inv,b.method_10811(),b.method_10790());} // CLIENT SCREEN-OPEN BUFFER
    /**
     * Valid only for the opening player in the same level, within squared distance 64 of the block
     * centre, with the gate block present and the tool passing either held-item check.
     */
    @Override public boolean method_7597(class_1657 p){return p==owner&&p.method_37908()==openedLevel&&p.method_5649(gatePos.method_10263()+.5,gatePos.method_10264()+.5,gatePos.method_10260()+.5)<=64&&p.method_37908().method_8320(gatePos).method_26204() instanceof AnimatedGateBlock&&(p.method_6047().method_7909() instanceof GateSettingsToolItem||p.method_6079().method_7909() instanceof GateSettingsToolItem);}
    public void request(class_1657 player,UUID session,long seq,int id,boolean enabled)
    {
        // seq must be exactly one more than the last accepted value, e.g. after 3 only 4 passes,
        // so repeated and stale packets are dropped.
        if(player.field_7512!=this||!method_7597(player)||!token.equals(session)||seq!=sequence+1||!(openedLevel instanceof class_3218 level)) return;
        // Values are re-read from saved data so that a change made through another session is not
        // overwritten.
        sequence=seq;GateConfigSavedData d=GateConfigSavedData.get(level);mask=d.getMask(level,gatePos);fare=d.getFare(level,gatePos);
        if(id>=1&&id<=5){int f=1<<(id-1);mask=enabled?mask|f:mask&~f;d.setMask(level,gatePos,mask);}
        else if(id==6||id==7){fare=Math.max(0,Math.min(20000,fare+(id==6?-10:10)));d.setFare(level,gatePos,fare);}
        method_7623();
    }
    @Override public void method_7623(){if(openedLevel instanceof class_3218 level){GateConfigSavedData d=GateConfigSavedData.get(level);mask=d.getMask(level,gatePos);fare=d.getFare(level,gatePos);}super.method_7623();}
    @Override public class_1799 method_7601(class_1657 p,int i){return class_1799.field_8037;}
}
