/*
 * Carries one shop-shelf or register action from client to server and answers it with an
 * acknowledgement. write and read use the same field order, and the two listing strings go on the
 * wire only for LISTING_TEXT. dispatch checks the open menu and hands the request to the matching
 * handler once its token and sequence are accepted. It then sends the ack.
 */
package com.fenvilix.transport;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public record RetailRequest(int menu,UUID token,long sequence,Action action,int slot,int amount,int source,String displayName,String description){public RetailRequest(int menu,UUID token,long sequence,Action action,int slot,int amount,int source){this(menu,token,sequence,action,slot,amount,source,"","");}public enum Action{BIND,PRICE,ADD,RESTOCK,TAKE,REQUEST_STOCK,CHECKOUT_CASH,CHECKOUT_BANK,REMOVE,LISTING_TEXT}
public static final class_2960 ID=new class_2960("fenvilix_transport","retail_action_v2"),ACK=new class_2960("fenvilix_transport","retail_ack_v2");
public void write(class_2540 b){b.method_10804(menu);b.method_10797(token);b.writeLong(sequence);b.method_10817(action);b.method_10804(slot);b.method_10804(amount);b.method_10804(source);if(action==Action.LISTING_TEXT){b.method_10788(displayName,ShopListingText.NAME_LIMIT);b.method_10788(description,ShopListingText.DESCRIPTION_LIMIT);}}
/**
 * Arguments are evaluated left to right, so the name string is read before the description,
 * matching write.
 */
public static RetailRequest read(class_2540 b){int m=b.method_10816();UUID t=b.method_10790();long s=b.readLong();Action a=b.method_10818(Action.class);int slot=b.method_10816(),amount=b.method_10816(),source=b.method_10816();return new RetailRequest(m,t,s,a,slot,amount,source,a==Action.LISTING_TEXT?b.method_10800(ShopListingText.NAME_LIMIT):"",a==Action.LISTING_TEXT?b.method_10800(ShopListingText.DESCRIPTION_LIMIT):"");}
/**
 * A request for a menu other than the one open is dropped without an ack. For a register, only the
 * two checkouts and REMOVE act.
 */
public void dispatch(class_3222 p){if(p.field_7512.field_7763!=menu)return;if(p.field_7512 instanceof ShopShelfScreenHandler s&&s.accept(p,token,sequence))ShelfPacketHandler.handle(p,s,this);else if(p.field_7512 instanceof PosRegisterScreenHandler r&&r.accept(p,token,sequence)){if(action==Action.CHECKOUT_BANK||action==Action.CHECKOUT_CASH)PosButtonPacket.processCheckout(p,action==Action.CHECKOUT_BANK?"bank":"cash");else if(action==Action.REMOVE)PosButtonPacket.remove(p,slot);}
 // The ack echoes menu, token and sequence even when neither handler accepted the request.
 class_2540 ack=PacketByteBufs.create();ack.method_10804(menu);ack.method_10797(token);ack.writeLong(sequence);ServerPlayNetworking.send(p,ACK,ack);}}
