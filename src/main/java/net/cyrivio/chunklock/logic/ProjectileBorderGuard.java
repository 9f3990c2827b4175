/*
 * Each server tick, this finds player-owned ender pearls near any player and checks whether the
 * pearl's latest step of horizontal motion leads into a restricted chunk. If it does, the pearl is
 * moved to a point just outside that chunk's border. Its owner is then teleported there, and the
 * pearl is discarded with portal particles and a teleport sound. findBorderCrossing walks the
 * chunk grid along the step, and ejectPoint chooses the closest unrestricted side when the step
 * starts or ends inside restricted land. A concurrent map of redirected pearl UUIDs stops a pearl
 * from being handled again, and entries expire after a fixed time.
 */
package net.cyrivio.chunklock.logic;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stops locked-chunk escape tricks: thrown ender pearls are cancelled at the
 * first locked-chunk boundary and the owner is teleported there.
 */
public final class ProjectileBorderGuard {

	/** Radius around each player in which thrown pearls are checked. */
	private static final double SCAN_RADIUS = 96.0;

	/**
	 * Maps the UUID of each redirected pearl to the wall-clock millisecond time it was handled.
	 * tickPearl skips any pearl that has an entry here.
	 */
	private static final Map<UUID, Long> HANDLED = new ConcurrentHashMap<>();
	/**
	 * Entries older than this many milliseconds are removed by pruneHandled at the start of each
	 * tick.
	 */
	private static final long HANDLED_TTL_MS = 60_000L;

	private ProjectileBorderGuard() {
	}

	public static void register() {
		// Pruning runs once per tick, before any level is scanned, so expired entries never block
		// a new check in the same tick.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			pruneHandled();
			for (ServerLevel level : server.getAllLevels()) {
				tickLevel(level);
			}
		});
	}

	private static void tickLevel(ServerLevel level) {
		for (ServerPlayer player : level.players()) {
			// The box grows by 96 blocks on every axis. A pearl inside the boxes of several
			// players is returned once per player, so the isRemoved and HANDLED checks in
			// tickPearl absorb those repeats.
			AABB scan = player.getBoundingBox().inflate(SCAN_RADIUS);
			// Handle player-owned in-flight ender pearls.
			for (ThrownEnderpearl pearl : level.getEntitiesOfClass(
					ThrownEnderpearl.class, scan,
					pearl -> pearl.getOwner() instanceof ServerPlayer)) {
				tickPearl(level, pearl);
			}
		}
	}

	private static void tickPearl(ServerLevel level, ThrownEnderpearl pearl) {
		if (pearl.isRemoved() || HANDLED.containsKey(pearl.getUUID())) {
			return;
		}

		Vec3 end = pearl.position();
		// Approximate the previous position from the current motion.
		Vec3 start = end.subtract(pearl.getDeltaMovement());

		// A null result means the step stays in allowed chunks, or no unrestricted neighbour
		// exists to eject toward.
		BorderHit hit = findBorderCrossing(level, start, end);
		if (hit == null) {
			return;
		}

		// The pearl is marked before it is activated, so later scans in this tick or in later
		// ticks skip it.
		HANDLED.put(pearl.getUUID(), System.currentTimeMillis());
		// Only x and z are taken from the hit point, and the pearl keeps its current height.
		pearl.setPos(hit.x(), end.y, hit.z());
		activatePearl(level, pearl);
	}

	/**
	 * Walk across chunks from {@code start} to {@code end}. Return a point just
	 * before the first restricted chunk entered, an eject point if the path starts
	 * or ends in a restricted chunk, or {@code null} if the whole path stays safe.
	 */
	private static BorderHit findBorderCrossing(ServerLevel level, Vec3 start, Vec3 end) {
		ChunkPos startChunk = ChunkPos.containing(BlockPos.containing(start));
		ChunkPos endChunk = ChunkPos.containing(BlockPos.containing(end));

		if (ChunkLockManager.isRestricted(level, startChunk)) {
			// Already in restricted land; just kick it back to the edge.
			return ejectPoint(level, startChunk, end.x, end.z);
		}

		if (!ChunkLockManager.isRestricted(level, endChunk) && startChunk.equals(endChunk)) {
			return null; // common case: movement entirely inside an unlocked chunk
		}

		double dx = end.x - start.x;
		double dz = end.z - start.z;
		// With no horizontal motion there is no boundary to cross, so only the end chunk decides
		// the result.
		if (Math.abs(dx) < 1e-8 && Math.abs(dz) < 1e-8) {
			if (ChunkLockManager.isRestricted(level, endChunk)) {
				return ejectPoint(level, endChunk, end.x, end.z);
			}
			return null;
		}

		// This is a grid traversal in chunk units. t runs from 0 at start to 1 at end, and tDelta
		// is the t needed to cross one 16-block chunk. For example, with start.x = 10 and dx = 8,
		// tDeltaX = 2, nextBoundaryX = 16 and tMaxX = 0.75.
		int cx = SectionPos.blockToSectionCoord((int) Math.floor(start.x));
		int cz = SectionPos.blockToSectionCoord((int) Math.floor(start.z));
		int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
		int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
		double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 16.0 / Math.abs(dx);
		double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 16.0 / Math.abs(dz);

		double nextBoundaryX = stepX > 0 ? (cx + 1) * 16.0 : cx * 16.0;
		double nextBoundaryZ = stepZ > 0 ? (cz + 1) * 16.0 : cz * 16.0;
		double tMaxX = stepX == 0 ? Double.POSITIVE_INFINITY : (nextBoundaryX - start.x) / dx;
		double tMaxZ = stepZ == 0 ? Double.POSITIVE_INFINITY : (nextBoundaryZ - start.z) / dz;
		// This clamps slightly negative values so a crossing is never placed behind the start
		// point.
		if (tMaxX < 0) tMaxX = 0;
		if (tMaxZ < 0) tMaxZ = 0;

		double t = 0.0;
		int maxSteps = 32; // safety bound
		while (t <= 1.0 && maxSteps-- > 0) {
			// On a tie, the Z axis steps first.
			boolean stepXAxis = tMaxX < tMaxZ;
			double tHit = stepXAxis ? tMaxX : tMaxZ;
			if (tHit > 1.0) {
				break;
			}

			int prevX = cx, prevZ = cz;
			if (stepXAxis) {
				cx += stepX;
				t = tMaxX;
				tMaxX += tDeltaX;
			} else {
				cz += stepZ;
				t = tMaxZ;
				tMaxZ += tDeltaZ;
			}

			ChunkPos crossed = new ChunkPos(cx, cz);
			ChunkPos from = new ChunkPos(prevX, prevZ);
			if (ChunkLockManager.isRestricted(level, crossed) && !ChunkLockManager.isRestricted(level, from)) {
				// Crossed from an unrestricted chunk into a restricted chunk.
				double hitX = start.x + dx * t;
				double hitZ = start.z + dz * t;
				if (stepXAxis) {
					// The point sits 0.001 blocks outside the entered chunk, on the side it was
					// entered from. Moving +x into a chunk whose min block X is 32 gives 31.999,
					// and moving −x into a chunk whose max block X is 47 gives 48.001.
					hitX = stepX > 0 ? crossed.getMinBlockX() - 0.001 : crossed.getMaxBlockX() + 1.001;
				} else {
					hitZ = stepZ > 0 ? crossed.getMinBlockZ() - 0.001 : crossed.getMaxBlockZ() + 1.001;
				}
				return new BorderHit(hitX, hitZ);
			}
		}

		// This covers a path that ends restricted without the walk finding an
		// unrestricted-to-restricted step, for example when the step cap is reached.
		if (ChunkLockManager.isRestricted(level, endChunk)) {
			return ejectPoint(level, endChunk, end.x, end.z);
		}
		return null;
	}

	/** Safe point just outside a restricted chunk, or {@code null} if no neighbor is unrestricted. */
	private static BorderHit ejectPoint(ServerLevel level, ChunkPos here, double x, double z) {
		// Push out toward the nearest unrestricted neighbor, along that axis.
		double bestDepth = Double.POSITIVE_INFINITY;
		double outX = x;
		double outZ = z;
		// Depth is the distance from the point to each side that borders an unrestricted
		// neighbour, and the shallowest non-negative one wins. For chunk X 0–15 with x = 3, the −x
		// depth is 3 and the +x depth is 13, so outX = −0.001.
		for (ChunkPos neighbor : ChunkLockManager.cardinalNeighbors(here)) {
			if (ChunkLockManager.isRestricted(level, neighbor)) {
				continue;
			}
			if (neighbor.x() == here.x() + 1) {
				double depth = (here.getMaxBlockX() + 1.0) - x;
				if (depth < bestDepth && depth >= 0) {
					bestDepth = depth;
					outX = here.getMaxBlockX() + 1.0 + 0.001;
					outZ = z;
				}
			} else if (neighbor.x() == here.x() - 1) {
				double depth = x - here.getMinBlockX();
				if (depth < bestDepth && depth >= 0) {
					bestDepth = depth;
					outX = here.getMinBlockX() - 0.001;
					outZ = z;
				}
			} else if (neighbor.z() == here.z() + 1) {
				double depth = (here.getMaxBlockZ() + 1.0) - z;
				if (depth < bestDepth && depth >= 0) {
					bestDepth = depth;
					outX = x;
					outZ = here.getMaxBlockZ() + 1.0 + 0.001;
				}
			} else if (neighbor.z() == here.z() - 1) {
				double depth = z - here.getMinBlockZ();
				if (depth < bestDepth && depth >= 0) {
					bestDepth = depth;
					outX = x;
					outZ = here.getMinBlockZ() - 0.001;
				}
			}
		}
		// No unrestricted neighbour was found, so the caller leaves the pearl alone.
		if (bestDepth == Double.POSITIVE_INFINITY) {
			return null;
		}
		return new BorderHit(outX, outZ);
	}

	private static void activatePearl(ServerLevel level, ThrownEnderpearl pearl) {
		Entity owner = pearl.getOwner();
		if (owner instanceof ServerPlayer player) {
			// The empty set makes the coordinates absolute, and the owner keeps their current
			// facing.
			player.teleportTo(
					level,
					pearl.getX(),
					pearl.getY(),
					pearl.getZ(),
					Set.of(),
					player.getYRot(),
					player.getXRot(),
					true
			);
			// This clears fall distance gathered before the teleport.
			player.resetFallDistance();
		}
		level.sendParticles(ParticleTypes.PORTAL,
				pearl.getX(), pearl.getY(), pearl.getZ(), 32,
				0.5, 0.5, 0.5, 0.0);
		level.playSound(null,
				pearl.getX(), pearl.getY(), pearl.getZ(),
				SoundEvents.PLAYER_TELEPORT, SoundSource.PLAYERS, 1f, 1f);
		pearl.discard();
	}

	private static void pruneHandled() {
		long now = System.currentTimeMillis();
		Iterator<Map.Entry<UUID, Long>> it = HANDLED.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, Long> entry = it.next();
			if (now - entry.getValue() > HANDLED_TTL_MS) {
				it.remove();
			}
		}
	}

	/**
	 * Holds the horizontal x and z where a redirected pearl should land.
	 */
	private record BorderHit(double x, double z) {
	}
}
