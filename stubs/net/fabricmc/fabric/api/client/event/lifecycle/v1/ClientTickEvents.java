// Stand-in for Fabric API: client tick events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<Tick> START_CLIENT_TICK = new Event<>();
    public static final Event<Tick> END_CLIENT_TICK = new Event<>();

    /**
     * Fabric uses separate StartTick and EndTick interfaces, whereas one Tick type serves both
     * here.
     */
    public interface Tick {
        void onTick(Minecraft client);
    }

    private ClientTickEvents() {}
}
