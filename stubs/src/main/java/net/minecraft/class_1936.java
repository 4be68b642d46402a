// Stand-in for Minecraft 1.20.1's WorldAccess (class_1936), written from the mod's calls.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public interface class_1936 extends class_1922 {
    boolean method_8608();
    class_2784 method_8621();
    boolean method_8652(class_2338 pos, class_2680 state, int flags);
    boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker);
    default boolean method_22352(class_2338 pos, boolean drop) { return method_8651(pos, drop, null); }
    <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate);
    void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);
    MinecraftServer method_8503();
    void method_39279(class_2338 pos, class_2248 block, int delay);
}
