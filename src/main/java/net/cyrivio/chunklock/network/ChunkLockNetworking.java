/*
 * Registers both chunk-lock payload types and the server handler for border clicks, and sends
 * nearby lock state to clients. The handler drops a click unless the chunk is locked and the
 * player is in range. It then sends PICK to the cost-picking path and any other action to the
 * pay-to-unlock path. Each sync sends a full snapshot of the chunk square around one player.
 * syncToTrackingPlayers uses the same square test to decide who gets a fresh snapshot after one
 * chunk changes, and syncToPlayers sends one to every player in the level.
 */
package net.cyrivio.chunklock.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.cyrivio.chunklock.ChunklockGameRules;
import net.cyrivio.chunklock.state.ChunkData;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.cyrivio.chunklock.state.ChunkLockState;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public final class ChunkLockNetworking {
    /** Sync locked/unlocked chunks within this radius of the player (chunks). */
    public static final int SYNC_RADIUS = 8;

    private ChunkLockNetworking() {}

    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(LockedChunksPayload.TYPE, LockedChunksPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay()
                .register(ChunkBorderInteractPayload.TYPE, ChunkBorderInteractPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ChunkBorderInteractPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // The checks and the unlock are queued on the server's executor, so world state is
            // read and changed there rather than inside the packet callback.
            context.server().execute(() -> {
                ServerLevel level = player.level();
                ChunkPos pos = payload.pos();
                // A click on a chunk that is not locked is dropped with no reply to the client.
                if (!ChunkLockManager.isLocked(level, pos)) {
                    return;
                }
                // The server repeats the range check itself rather than relying on the client's
                // choice of chunk.
                if (!ChunkLockManager.isWithinInteractionRange(player, pos)) {
                    return;
                }
                // Only PICK is tested; USE, the only other Action, falls through to paying.
                if (payload.action() == ChunkBorderInteractPayload.Action.PICK) {
                    ChunkLockManager.tryPickLockedChunkCost(player, level, pos);
                } else {
                    ChunkLockManager.tryPayToUnlock(player, level, pos, payload.hand());
                }
            });
        });
    }

    public static void syncToPlayer(ServerPlayer player) {
        ServerLevel level = player.level();
        MinecraftServer server = level.getServer();
        // A null server counts as enabled, so the per-chunk scan below still runs.
        boolean disabled = server != null && !ChunkLockManager.isEnabled(server);
        boolean creativeBypassCollision =
                level.getGameRules().get(ChunklockGameRules.CREATIVE_BYPASS_COLLISION);

        // When disabled, the payload carries the flag and two empty lists, so the client gets no
        // chunk entries.
        if (disabled) {
            ServerPlayNetworking.send(player, new LockedChunksPayload(true, creativeBypassCollision, List.of(), List.of()));
            return;
        }

        ChunkLockState state = ChunkLockManager.getState(level);
        ChunkPos center = player.chunkPosition();
        List<LockedChunksPayload.LockedEntry> locked = new ArrayList<>();
        List<ChunkPos> unlocked = new ArrayList<>();

        // With a radius of 8 this scans a 17 by 17 square, 289 chunks centred on the player's
        // chunk.
        for (int dx = -SYNC_RADIUS; dx <= SYNC_RADIUS; dx++) {
            for (int dz = -SYNC_RADIUS; dz <= SYNC_RADIUS; dz++) {
                ChunkPos pos = new ChunkPos(center.x() + dx, center.z() + dz);
                // Chunks with no stored data appear in neither list.
                ChunkData data = state.get(pos).orElse(null);
                if (data == null) {
                    continue;
                }
                if (data.locked()) {
                    locked.add(new LockedChunksPayload.LockedEntry(
                            pos, data.costItem(), data.remainingCount()));
                } else {
                    unlocked.add(pos);
                }
            }
        }

        // The lists hold every known chunk in the square, so each send is a full snapshot and not
        // a change list.
        ServerPlayNetworking.send(player, new LockedChunksPayload(false, creativeBypassCollision, locked, unlocked));
    }

    /**
     * Syncs chunk lock state to players whose sync radius includes {@code changed}.
     * Uses Chebyshev distance — matches {@link #syncToPlayer} coverage.
     */
    public static void syncToTrackingPlayers(ServerLevel level, ChunkPos changed) {
        for (ServerPlayer player : level.players()) {
            ChunkPos playerChunk = player.chunkPosition();
            // For example, a player in chunk (10, 0) is resynced when chunk (18, -8) changes,
            // since both offsets are 8. A change at (19, 0) is one chunk too far.
            if (Math.abs(playerChunk.x() - changed.x()) <= SYNC_RADIUS
                    && Math.abs(playerChunk.z() - changed.z()) <= SYNC_RADIUS) {
                syncToPlayer(player);
            }
        }
    }

    /**
     * Each player gets a snapshot built around their own position, so the level is scanned once
     * per player.
     */
    public static void syncToPlayers(ServerLevel level) {
        for (ServerPlayer player : level.players()) {
            syncToPlayer(player);
        }
    }
}
