package net.cyrivio.chunklock.logic;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Resolves which locked chunk a player is looking at — including chunks whose blocks
 * have been broken into air (the view ray is still walked through them).
 */
public final class LockedChunkTargeting {
    private LockedChunkTargeting() {
    }

    /**
     * Finds the locked chunk along the player's view ray, within interaction range.
     * <p>
     * When the block raytrace <em>hits</em> a block, returns the locked chunk on the hit face's side,
     * otherwise the hit block's chunk if locked, otherwise {@code null}.
     * When it <em>misses</em> (e.g. chunk was mined to air), returns the first locked chunk along the ray.
     *
     * @param isLocked locked-restricted check for a chunk position
     */
    public static ChunkPos resolveLookTarget(Player player, Predicate<ChunkPos> isLocked) {
        double range = player.blockInteractionRange();
        // The false argument leaves fluids out, so the ray passes through water and lava.
        HitResult hit = player.pick(range, 0.0f, false);

        if (hit.getType() == HitResult.Type.BLOCK && hit instanceof BlockHitResult blockHit) {
            BlockPos pos = blockHit.getBlockPos();
            // Prefer the block face side, not the block we clicked.
            BlockPos sidePos = pos.relative(blockHit.getDirection());
            // The face side is tested first, so a block face at a chunk edge targets the locked
            // chunk beyond it. If neither chunk is locked, returns null without walking further.
            ChunkPos sideChunk = ChunkPos.containing(sidePos);
            if (isLocked.test(sideChunk)) {
                return sideChunk;
            }
            ChunkPos hitChunk = ChunkPos.containing(pos);
            if (isLocked.test(hitChunk)) {
                return hitChunk;
            }
            return null;
        }

        Vec3 from = player.getEyePosition();
        // On a miss, walks the full interaction range from the eyes.
        Vec3 to = from.add(player.getViewVector(0.0f).scale(range));
        return firstLockedChunkAlongRay(from, to, isLocked);
    }

    /** True when the vanilla block raytrace misses all solid blocks (air / fluid only). */
    public static boolean isBlockMiss(Player player) {
        HitResult hit = player.pick(player.blockInteractionRange(), 0.0f, false);
        return hit.getType() != HitResult.Type.BLOCK;
    }

    /**
     * Whether any part of the locked chunk's column is within interaction range (plus one block)
     * of the player's eyes.
     */
    public static boolean isWithinInteractionRange(Player player, ChunkPos pos) {
        Vec3 eye = player.getEyePosition();
        // Clamps the eyes onto the chunk column's box, which spans minBlock to maxBlock + 1. Chunk
        // 0 covers x 0..16, so eye x 20 clamps to 16.
        double nearestX = Math.max(pos.getMinBlockX(), Math.min(eye.x, pos.getMaxBlockX() + 1.0));
        double nearestY = Math.max(player.level().getMinY(), Math.min(eye.y, player.level().getMaxY()));
        double nearestZ = Math.max(pos.getMinBlockZ(), Math.min(eye.z, pos.getMaxBlockZ() + 1.0));
        Vec3 nearest = new Vec3(nearestX, nearestY, nearestZ);
        // One extra block of slack over interaction range.
        double range = player.blockInteractionRange() + 1.0;
        return eye.distanceToSqr(nearest) <= range * range;
    }

    /**
     * 2D DDA (chunk grid) walk from {@code from} to {@code to}. Returns the first crossed chunk
     * that passes {@link Predicate#test}, or {@code null}.
     */
    private static ChunkPos firstLockedChunkAlongRay(Vec3 from, Vec3 to, Predicate<ChunkPos> isLocked) {
        double dx = to.x - from.x;
        double dz = to.z - from.z;
        // Looking straight up or down has no horizontal progress and yields null. The starting
        // chunk is never tested, only chunks entered after a crossing.
        if (Math.abs(dx) < 1.0E-7 && Math.abs(dz) < 1.0E-7) {
            return null;
        }

        // floor before the shift keeps negative coordinates right: x -0.5 gives block -1, chunk
        // -1.
        int px = SectionPos.blockToSectionCoord((int) Math.floor(from.x));
        int pz = SectionPos.blockToSectionCoord((int) Math.floor(from.z));

        int stepX = dx > 0 ? 1 : (dx < 0 ? -1 : 0);
        int stepZ = dz > 0 ? 1 : (dz < 0 ? -1 : 0);

        // t runs 0..1 along the ray. With dx = 4.5, crossing one 16-block chunk costs t ≈ 3.56, so
        // at most one X crossing fits.
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 16.0 / Math.abs(dx);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 16.0 / Math.abs(dz);
        double nextBoundaryX = stepX > 0 ? (px + 1) * 16.0 : px * 16.0;
        double nextBoundaryZ = stepZ > 0 ? (pz + 1) * 16.0 : pz * 16.0;
        double tMaxX = stepX == 0 ? Double.POSITIVE_INFINITY : (nextBoundaryX - from.x) / dx;
        double tMaxZ = stepZ == 0 ? Double.POSITIVE_INFINITY : (nextBoundaryZ - from.z) / dz;
        if (tMaxX < 0) {
            tMaxX = 0;
        }
        if (tMaxZ < 0) {
            tMaxZ = 0;
        }

        double t = 0.0;
        // Hard cap on loop iterations, independent of the t bound.
        int guard = 64;
        while (t <= 1.0 && guard-- > 0) {
            // On a tie, Z steps first and X follows next iteration, so the Z-side chunk is also
            // tested.
            if (tMaxX < tMaxZ) {
                px += stepX;
                t = tMaxX;
                tMaxX += tDeltaX;
            } else {
                pz += stepZ;
                t = tMaxZ;
                tMaxZ += tDeltaZ;
            }
            if (t > 1.0) {
                break;
            }
            ChunkPos cp = new ChunkPos(px, pz);
            if (isLocked.test(cp)) {
                return cp;
            }
        }
        return null;
    }
}
