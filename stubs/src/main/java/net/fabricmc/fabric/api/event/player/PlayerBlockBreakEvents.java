// Stand-in for Fabric API's PlayerBlockBreakEvents, written from the mod's calls: any listener returning false cancels the break.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = Event.create(listeners -> (world, player, pos, state, be) -> {
        for (Before l : listeners) if (!l.beforeBlockBreak(world, player, pos, state, be)) return false;
        return true;
    });

    private PlayerBlockBreakEvents() {}

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
