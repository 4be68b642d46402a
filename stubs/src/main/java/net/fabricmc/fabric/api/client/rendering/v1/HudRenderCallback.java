// Stand-in for Fabric API's HudRenderCallback, written from the mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = Event.create(listeners -> (context, tickDelta) -> listeners.forEach(l -> l.onHudRender(context, tickDelta)));

    void onHudRender(class_332 drawContext, float tickDelta);
}
