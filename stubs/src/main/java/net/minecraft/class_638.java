// Stand-in for Minecraft 1.20.1's ClientWorld (class_638): the client's copy of the blocks and block entity data.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
    public class_638() { super(true, MinecraftServer.OVERWORLD); }

    public void advanceTime() { time++; }

    @Override public MinecraftServer method_8503() { return null; }

    public void applyBlockEntityUpdate(class_2622 packet) { applyInitialData(packet.getPos(), packet.getNbt()); }

    public void applyInitialData(class_2338 pos, class_2487 nbt) {
        class_2586 be = method_8321(pos);
        if (be != null && nbt != null) be.method_11014(nbt);
    }
}
