/*
 * Unlocks the chunk where a player arrives after a dimension change or an End gateway teleport. A
 * Fabric level-change callback calls onArrived. tick tracks each player's position in the End and
 * treats a horizontal jump of at least 64 blocks, starting near a gateway block, as a teleport.
 * Both paths unlock the player's current chunk and reseed MovementGuard, so the arrival is not
 * treated as a crossing into a locked chunk.
 */
package net.cyrivio.chunklock.logic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EndGatewayBlock;
import net.minecraft.world.phys.Vec3;

/**
 * Unlocks the arrival chunk when a player changes dimension ({@code AFTER_PLAYER_CHANGE_LEVEL}),
 * and when a player in the End is teleported by an End gateway, detected as a large horizontal
 * jump from a position near a gateway block.
 */
public final class PortalArrival {
    /** Minimum squared horizontal jump (64 blocks) treated as a gateway teleport. */
    private static final double GATEWAY_TELEPORT_DISTANCE_SQR = 64.0 * 64.0;

    /**
     * Last End position per player; it is cleared whenever the player is outside the End, changes
     * dimension or disconnects.
     */
    private static final Map<UUID, Vec3> LAST_END_POS = new HashMap<>();

    private PortalArrival() {
    }

    public static void register() {
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> onArrived(player));
    }

    /**
     * The world is initialized before the unlock, and the guard is reseeded after it so the
     * arrival chunk is already unlocked.
     */
    public static void onArrived(ServerPlayer player) {
        ChunkLockManager.ensureWorldInitialized(player.level());
        ChunkLockManager.unlockArrivalChunk(player.level(), player.chunkPosition());
        MovementGuard.onJoin(player);
        LAST_END_POS.remove(player.getUUID());
    }

    public static void onDisconnect(ServerPlayer player) {
        LAST_END_POS.remove(player.getUUID());
    }

    public static void tick(ServerPlayer player) {
        ServerLevel level = player.level();
        if (level.dimension() != Level.END) {
            LAST_END_POS.remove(player.getUUID());
            return;
        }

        Vec3 current = player.position();
        UUID id = player.getUUID();
        // put returns the previous tick's position; on the first End tick there is none, so the
        // jump is only measured from the second tick on.
        Vec3 previous = LAST_END_POS.put(id, current);
        if (previous == null) {
            return;
        }

        double dx = current.x - previous.x;
        double dz = current.z - previous.z;
        // A jump of 60 blocks in x and 30 in z gives 3600 + 900 = 4500, which is at least 4096 and
        // passes.
        if (dx * dx + dz * dz < GATEWAY_TELEPORT_DISTANCE_SQR) {
            return;
        }

        if (!nearEndGateway(level, previous)) {
            return;
        }

        ChunkLockManager.unlockArrivalChunk(level, player.chunkPosition());
        MovementGuard.onJoin(player);
    }

    private static boolean nearEndGateway(ServerLevel level, Vec3 pos) {
        BlockPos center = BlockPos.containing(pos);
        // Scans a 5 × 5 column from one block below to three above the previous position, 125
        // blocks in all.
        for (BlockPos check : BlockPos.betweenClosed(center.offset(-2, -1, -2), center.offset(2, 3, 2))) {
            if (level.getBlockState(check).getBlock() instanceof EndGatewayBlock) {
                return true;
            }
        }
        return false;
    }
}
