/*
 * Stops players from attacking, breaking, using entities or using blocks in chunks the chunk-lock
 * state marks as restricted, by registering Fabric interaction callbacks. Each check asks the
 * client-side ChunkLockView on a logical client and ChunkLockManager on a ServerLevel. A block use
 * that touches a locked chunk becomes a pay attempt instead of a plain refusal. Spectators pass
 * every handler. When the server refuses or redirects an action, it re-sends the affected blocks
 * to the player so the client's predicted change is undone.
 */
package net.cyrivio.chunklock.logic;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.cyrivio.chunklock.state.ChunkLockView;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockProtection {

    private BlockProtection() {
    }

    public static void register() {
        // Returning FAIL cancels the left-click before any mining starts, while PASS leaves the
        // decision to other handlers and vanilla.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            if (player.isSpectator()) {
                return InteractionResult.PASS;
            }
            if (!isRestricted(level, pos)) {
                return InteractionResult.PASS;
            }
            return InteractionResult.FAIL;
        });

        // Returning false cancels the break. The client may already have removed the block
        // locally, so the server sends the real block state back.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (player.isSpectator()) {
                return true;
            }
            if (!isRestricted(level, pos)) {
                return true;
            }
            if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
                resyncBlock(serverPlayer, serverLevel, pos);
            }
            return false;
        });

        // An entity counts as restricted if either it or the vehicle at the bottom of its stack
        // stands in a restricted chunk.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            if (player.isSpectator()) {
                return InteractionResult.PASS;
            }
            if (!isRestrictedEntity(level, entity)) {
                return InteractionResult.PASS;
            }
            return InteractionResult.FAIL;
        });

        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            if (player.isSpectator()) {
                return InteractionResult.PASS;
            }
            BlockPos clicked = hitResult.getBlockPos();
            // The neighbour on the clicked face is where a placed block would land, so its chunk
            // is checked as well as the clicked one. For example, clicking the east face of a
            // block on a chunk's east edge places into the next chunk.
            BlockPos adjacent = clicked.relative(hitResult.getDirection());
            // The locked check runs before the restricted check, so a click touching a locked
            // chunk is always treated as a payment and never as a plain refusal.
            ChunkPos payChunk = resolvePayChunkFromBlockHit(level, clicked, adjacent);
            if (payChunk != null) {
                if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
                    ChunkLockManager.tryPayToUnlock(serverPlayer, serverLevel, payChunk, hand);
                    resyncBlock(serverPlayer, serverLevel, clicked);
                    resyncBlock(serverPlayer, serverLevel, adjacent);
                }
                // SUCCESS consumes the use, so nothing is placed or activated. On the client this
                // happens without a payment; only the server calls tryPayToUnlock.
                return InteractionResult.SUCCESS;
            }
            if (!isRestricted(level, clicked) && !isRestricted(level, adjacent)) {
                return InteractionResult.PASS;
            }
            if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
                resyncBlock(serverPlayer, serverLevel, clicked);
                resyncBlock(serverPlayer, serverLevel, adjacent);
                // Re-sends the open container's slots so a held item the client thought it had
                // used or placed shows up again.
                serverPlayer.containerMenu.broadcastChanges();
            }
            return InteractionResult.FAIL;
        });
    }

    private static boolean isRestrictedEntity(Level level, Entity entity) {
        Entity root = entity.getRootVehicle();
        return isRestricted(level, root.blockPosition()) || isRestricted(level, entity.blockPosition());
    }

    /**
     * The adjacent chunk is checked first, so when both chunks are locked the player pays for the
     * chunk the placement would enter.
     */
    private static ChunkPos resolvePayChunkFromBlockHit(Level level, BlockPos clicked, BlockPos adjacent) {
        ChunkPos adjacentChunk = ChunkPos.containing(adjacent);
        if (isLocked(level, adjacentChunk)) {
            return adjacentChunk;
        }
        ChunkPos clickedChunk = ChunkPos.containing(clicked);
        if (isLocked(level, clickedChunk)) {
            return clickedChunk;
        }
        return null;
    }

    private static void resyncBlock(ServerPlayer player, ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        player.connection.send(new ClientboundBlockUpdatePacket(pos, state));
    }

    /**
     * A level that is neither client-side nor a ServerLevel is reported as not locked, so the
     * interaction is not turned into a payment.
     */
    private static boolean isLocked(Level level, ChunkPos chunkPos) {
        if (level.isClientSide()) {
            return ChunkLockView.isLockedOnClient(chunkPos);
        }
        if (level instanceof ServerLevel serverLevel) {
            return ChunkLockManager.isLocked(serverLevel, chunkPos);
        }
        return false;
    }

    /**
     * This is the restriction query, which is separate from the locked query; it has the same
     * client/server split and the same false fallback.
     */
    private static boolean isRestricted(Level level, BlockPos pos) {
        ChunkPos chunkPos = ChunkPos.containing(pos);
        if (level.isClientSide()) {
            return ChunkLockView.isRestrictedOnClient(chunkPos);
        }
        if (level instanceof ServerLevel serverLevel) {
            return ChunkLockManager.isRestricted(serverLevel, chunkPos);
        }
        return false;
    }
}
