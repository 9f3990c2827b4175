/*
 * Keeps the local player's root vehicle out of restricted chunks at the end of every client tick,
 * passing ClientChunkLockState.isRestricted as the wall test to the shared ChunkWallCollision
 * helpers. wasInRestricted and lastSafePos carry over between ticks. Outside restricted chunks,
 * entry into restricted neighbours is blocked and the position is recorded. On first entry into a
 * restricted chunk, the vehicle is ejected or snapped back to that recorded position. Spectators,
 * creative players when the world allows bypass, and ticks with no game mode skip all of this.
 */
package net.cyrivio.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.cyrivio.chunklock.logic.ChunkWallCollision;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Local movement barrier that keeps the player's root vehicle out of restricted chunks, ejecting it
 * or snapping it back to the last safe position when it enters one.
 */
public final class ClientMovementGuard {
    private static boolean wasInRestricted;
    private static Vec3 lastSafePos;

    private ClientMovementGuard() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            LocalPlayer player = client.player;
            if (player == null || client.level == null) {
                wasInRestricted = false;
                lastSafePos = null;
                return;
            }

            Entity moving = player.getRootVehicle();
            boolean inRestricted = ClientChunkLockState.isRestricted(moving.chunkPosition());

            GameType gameMode = client.gameMode == null ? null : client.gameMode.getPlayerMode();
            boolean bypassesCollision = gameMode == GameType.SPECTATOR
                    || (gameMode == GameType.CREATIVE && ClientChunkLockState.creativeBypassCollision());
            // wasInRestricted is tracked here too, so switching out of a bypass mode while already
            // inside a restricted chunk does not count as a fresh entry and causes no ejection.
            if (gameMode == null || bypassesCollision) {
                wasInRestricted = inRestricted;
                return;
            }

            if (inRestricted) {
                // Correction is attempted only on the tick of entry; if ejection fails and no safe
                // position is known, later ticks inside leave the vehicle where it is.
                if (!wasInRestricted) {
                    if (ChunkWallCollision.ejectToNearestUnlocked(moving,
                            (level, pos) -> ClientChunkLockState.isRestricted(pos))) {
                        wasInRestricted = false;
                        lastSafePos = moving.position();
                        return;
                    }

                    if (lastSafePos != null) {
                        ChunkWallCollision.snapTo(moving, lastSafePos);
                        wasInRestricted = false;
                        return;
                    }
                }

                wasInRestricted = true;
            } else {
                wasInRestricted = false;
                ChunkWallCollision.blockEntryIntoLockedNeighbors(moving,
                        (level, pos) -> ClientChunkLockState.isRestricted(pos));

                // The chunk is checked again after blockEntryIntoLockedNeighbors, so a position is
                // recorded only while the vehicle is still outside restricted chunks.
                if (!ClientChunkLockState.isRestricted(moving.chunkPosition())) {
                    lastSafePos = moving.position();
                }
            }
        });
    }

    public static void clear() {
        wasInRestricted = false;
        lastSafePos = null;
    }
}
