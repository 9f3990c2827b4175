/*
 * Thin client adapters over the shared LockedChunkTargeting logic. Only resolveLookTarget adds
 * anything, supplying ClientChunkLockState.isLocked as the test for which chunks count as locked
 * targets; the cost HUD and border interactions both use it.
 */
package net.cyrivio.client;

import net.cyrivio.chunklock.logic.LockedChunkTargeting;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.ChunkPos;

/** Client-side wrappers around LockedChunkTargeting that use the synced lock state. */
public final class ClientLockedChunkTargeting {
    private ClientLockedChunkTargeting() {}

    public static ChunkPos resolveLookTarget(LocalPlayer player) {
        return LockedChunkTargeting.resolveLookTarget(player, ClientChunkLockState::isLocked);
    }

    public static boolean isBlockMiss(LocalPlayer player) {
        return LockedChunkTargeting.isBlockMiss(player);
    }

    public static boolean isWithinInteractionRange(LocalPlayer player, ChunkPos pos) {
        return LockedChunkTargeting.isWithinInteractionRange(player, pos);
    }
}
