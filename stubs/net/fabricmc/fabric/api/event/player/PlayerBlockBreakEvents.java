// Stand-in for Fabric API: block break events.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    /**
     * This event only stores listeners, whereas Fabric's invoker stops and cancels at the first
     * false.
     */
    public static final Event<Before> BEFORE = new Event<>();

    /** Returning false cancels the break. */
    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, Object blockEntity);
    }

    private PlayerBlockBreakEvents() {}
}
