/*
 * Keeps survival-style players out of locked chunks and hurts those who end up inside one. Two
 * UUID-keyed maps hold per-player state: whether the previous tick was in a restricted chunk, and
 * the last position seen in an unrestricted chunk. tick works on the root vehicle. On the tick the
 * player enters a locked chunk it ejects to an unlocked neighbor or snaps back to the safe
 * position. On later ticks inside it deals damage, and outside it walls off locked neighbors.
 * onJoin and onRespawn reseed both maps from the current chunk, and onDisconnect clears them.
 */
package net.cyrivio.chunklock.logic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.cyrivio.chunklock.ChunklockGameRules;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps Survival movement confined to unlocked chunks using wall collision,
 * and damages players standing past the boundary, scaled by distance to the nearest unlocked edge.
 */
public final class MovementGuard {
    /** 1.0 damage (half a heart) per 5 blocks past the edge. */
    private static final double DAMAGE_PER_BLOCK = 0.2;

    /**
     * A missing entry reads as false, so a player whose first tracked tick is inside a locked
     * chunk is treated as crossing in and gets an eject attempt.
     */
    private static final Map<UUID, Boolean> WAS_IN_RESTRICTED = new HashMap<>();
    /**
     * Written only while the tracked entity stands in an unrestricted chunk; it may hold the
     * vehicle's position rather than the player's.
     */
    private static final Map<UUID, Vec3> LAST_SAFE_POS = new HashMap<>();

    private MovementGuard() {
    }

    /** Resets boundary tracking for the player's current position. */
    public static void onJoin(ServerPlayer player) {
        // A player who joins inside a locked chunk is seeded as already inside, so the next tick
        // damages them instead of ejecting, and no old safe position is kept to snap back to.
        WAS_IN_RESTRICTED.put(player.getUUID(), ChunkLockManager.isRestricted(player.level(), player.chunkPosition()));
        if (!ChunkLockManager.isRestricted(player.level(), player.chunkPosition())) {
            LAST_SAFE_POS.put(player.getUUID(), player.position());
        } else {
            LAST_SAFE_POS.remove(player.getUUID());
        }
    }

    public static void onDisconnect(ServerPlayer player) {
        WAS_IN_RESTRICTED.remove(player.getUUID());
        LAST_SAFE_POS.remove(player.getUUID());
    }

    /**
     * Same seeding as onJoin, applied at the respawn point.
     */
    public static void onRespawn(ServerPlayer player) {
        WAS_IN_RESTRICTED.put(player.getUUID(), ChunkLockManager.isRestricted(player.level(), player.chunkPosition()));
        if (!ChunkLockManager.isRestricted(player.level(), player.chunkPosition())) {
            LAST_SAFE_POS.put(player.getUUID(), player.position());
        } else {
            LAST_SAFE_POS.remove(player.getUUID());
        }
    }

    public static void tick(ServerPlayer player) {
        ServerLevel level = player.level();
        // Walls follow the vehicle/boat the player is riding (and any passengers of that root).
        Entity moving = player.getRootVehicle();
        // Restriction is judged by the root vehicle's chunk, while the level comes from the
        // player.
        ChunkPos pos = moving.chunkPosition();
        boolean inRestricted = ChunkLockManager.isRestricted(level, pos);
        UUID id = player.getUUID();

        boolean bypassesCollision = player.gameMode() == GameType.SPECTATOR
                || (player.gameMode() == GameType.CREATIVE && level.getGameRules().get(ChunklockGameRules.CREATIVE_BYPASS_COLLISION));
        if (bypassesCollision) {
            // Spectators (and creative players with the bypass rule) pass through; no eject, no damage.
            WAS_IN_RESTRICTED.put(id, inRestricted);
            return;
        }

        boolean wasIn = WAS_IN_RESTRICTED.getOrDefault(id, false);

        if (inRestricted) {
            if (!wasIn) {
                // Crossing a boundary into a locked chunk: eject to the nearest unlocked neighbor,
                // falling back to the last safe position.
                if (ChunkWallCollision.ejectToNearestUnlocked(moving,
                        (lvl, chunk) -> ChunkLockManager.isRestricted((ServerLevel) lvl, chunk))) {
                    WAS_IN_RESTRICTED.put(id, false);
                    rememberSafe(id, moving);
                    return;
                }

                // Fallback when no neighbor could take the entity.
                Vec3 safe = LAST_SAFE_POS.get(id);
                if (safe != null) {
                    ChunkWallCollision.snapTo(moving, safe);
                    WAS_IN_RESTRICTED.put(id, false);
                    return;
                }
            } else {
                // Each further tick inside a locked chunk deals another hit.
                damageOutside(player);
            }

            // Reached when both the eject and the snap failed, or when the player was already
            // inside; either way the next tick takes the damage branch.
            WAS_IN_RESTRICTED.put(id, true);
            return;
        }

        WAS_IN_RESTRICTED.put(id, false);

        // Runs every tick spent in an unlocked chunk, and the safe position is recorded after any
        // push from the walls.
        ChunkWallCollision.blockEntryIntoLockedNeighbors(moving,
                (lvl, chunk) -> ChunkLockManager.isRestricted((ServerLevel) lvl, chunk));
        rememberSafe(id, moving);
    }

    /**
     * The chunk is checked again because the eject or wall push may have moved the entity; a
     * restricted position is never stored.
     */
    private static void rememberSafe(UUID id, Entity entity) {
        if (!ChunkLockManager.isRestricted((ServerLevel) entity.level(), entity.chunkPosition())) {
            LAST_SAFE_POS.put(id, entity.position());
        }
    }

    private static void damageOutside(ServerPlayer player) {
        GameType mode = player.gameMode();
        // Creative players without the bypass rule are still walled and ejected but are never hurt
        // here.
        if (mode != GameType.SURVIVAL && mode != GameType.ADVENTURE) {
            return;
        }

        double distancePastWall = distancePastSafeEdge(player);
        // For example, 12 blocks gives floor(2.4) = 2 damage, and 3 blocks gives floor(0.6) = 0,
        // which is raised to the minimum of 1.
        float damage = Math.max(1, Mth.floor(distancePastWall * DAMAGE_PER_BLOCK));
        player.hurtServer(player.level(), player.damageSources().outOfBorder(), damage);
    }

    /**
     * Blocks from the player's horizontal position to the nearest unlocked chunk edge,
     * at least 1 (and 1 if no neighboring chunk is unlocked).
     */
    private static double distancePastSafeEdge(ServerPlayer player) {
        // The player's own chunk and position are used here, not the vehicle's.
        ServerLevel level = player.level();
        ChunkPos center = player.chunkPosition();
        double px = player.getX();
        double pz = player.getZ();

        double best = Double.POSITIVE_INFINITY;
        // Only the eight surrounding chunks are checked, so the distance is at most about 16
        // blocks and damage stays at 3 or less; with no unlocked neighbor it is 1.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                ChunkPos neighbor = new ChunkPos(center.x() + dx, center.z() + dz);
                if (!ChunkLockManager.isUnlocked(level, neighbor)) {
                    continue;
                }

                double dist;
                // For a diagonal neighbor, the larger of the two axis distances is used; 2 blocks
                // from the west edge and 5 from the north edge gives 5.
                if (dx != 0 && dz != 0) {
                    double edgeX = dx > 0 ? center.getMaxBlockX() + 1.0 - px : px - center.getMinBlockX();
                    double edgeZ = dz > 0 ? center.getMaxBlockZ() + 1.0 - pz : pz - center.getMinBlockZ();
                    dist = Math.max(1.0, Math.max(edgeX, edgeZ));
                } else if (neighbor.x() == center.x() + 1) {
                    // getMaxBlockX() + 1 is the east boundary; in chunk x = 0 with px = 10.5, this
                    // gives 16 − 10.5 = 5.5.
                    dist = center.getMaxBlockX() + 1.0 - px;
                } else if (neighbor.x() == center.x() - 1) {
                    dist = px - center.getMinBlockX();
                } else if (neighbor.z() == center.z() + 1) {
                    dist = center.getMaxBlockZ() + 1.0 - pz;
                } else {
                    // Remaining case: neighbor at z - 1.
                    dist = pz - center.getMinBlockZ();
                }
                best = Math.min(best, dist);
            }
        }

        return best == Double.POSITIVE_INFINITY ? 1.0 : Math.max(1.0, best);
    }
}
