/*
 * Keeps an entity out of chunks that a caller-supplied predicate marks as restricted, looking only
 * at the entity's current chunk and its eight neighbours. blockEntryIntoLockedNeighbors runs while
 * the entity stands in an allowed chunk. It pushes the bounding box back behind any locked face or
 * corner and trims horizontal velocity so the next step stops exactly at the boundary.
 * ejectToNearestUnlocked handles an entity already inside a restricted chunk: it moves the entity
 * just past the nearest edge bordering an allowed neighbour, or else to the centre of the closest
 * allowed chunk up to eight chunks away. Server players are moved with teleportTo and other
 * entities with setPos.
 */
package net.cyrivio.chunklock.logic;

import java.util.Set;
import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ChunkWallCollision {
	private ChunkWallCollision() {}

	/**
	 * The Player overload only widens the argument and forwards it to the Entity version.
	 */
	public static void blockEntryIntoLockedNeighbors(Player player, BiPredicate<Level, ChunkPos> isRestricted) {
		blockEntryIntoLockedNeighbors((Entity) player, isRestricted);
	}

	public static void blockEntryIntoLockedNeighbors(Entity entity, BiPredicate<Level, ChunkPos> isRestricted) {
		Level level = entity.level();
		ChunkPos here = entity.chunkPosition();
		// No walls are built while the entity's own chunk is restricted; ejectToNearestUnlocked is
		// the path for that case.
		if (isRestricted.test(level, here)) {
			return;
		}

		AABB box = entity.getBoundingBox();
		Vec3 velocity = entity.getDeltaMovement();
		double vx = velocity.x;
		double vz = velocity.z;
		double dx = 0.0;
		double dz = 0.0;

		// Boundary planes are in world coordinates, and east and south add 1 because the max block
		// coordinate is the last block inside the chunk. For example, chunk x=0 covers blocks
		// 0..15, so west is 0.0 and east is 16.0.
		double east = here.getMaxBlockX() + 1.0;
		double west = here.getMinBlockX();
		double south = here.getMaxBlockZ() + 1.0;
		double north = here.getMinBlockZ();

		// Positive x is east and positive z is south; the four diagonals are tested as well so
		// corners can be sealed below.
		boolean eastLocked = isRestricted.test(level, new ChunkPos(here.x() + 1, here.z()));
		boolean westLocked = isRestricted.test(level, new ChunkPos(here.x() - 1, here.z()));
		boolean southLocked = isRestricted.test(level, new ChunkPos(here.x(), here.z() + 1));
		boolean northLocked = isRestricted.test(level, new ChunkPos(here.x(), here.z() - 1));
		boolean southEastLocked = isRestricted.test(level, new ChunkPos(here.x() + 1, here.z() + 1));
		boolean southWestLocked = isRestricted.test(level, new ChunkPos(here.x() - 1, here.z() + 1));
		boolean northEastLocked = isRestricted.test(level, new ChunkPos(here.x() + 1, here.z() - 1));
		boolean northWestLocked = isRestricted.test(level, new ChunkPos(here.x() - 1, here.z() - 1));

		// The face clamps run in sequence, and each one receives the velocity already trimmed by
		// the previous clamp.
		if (eastLocked) {
			Clamp x = clampAxis(box.maxX, vx, east, true);
			dx += x.delta;
			vx = x.velocity;
		}
		if (westLocked) {
			Clamp x = clampAxis(box.minX, vx, west, false);
			dx += x.delta;
			vx = x.velocity;
		}
		if (southLocked) {
			Clamp z = clampAxis(box.maxZ, vz, south, true);
			dz += z.delta;
			vz = z.velocity;
		}
		if (northLocked) {
			Clamp z = clampAxis(box.minZ, vz, north, false);
			dz += z.delta;
			vz = z.velocity;
		}

		// A diagonal is clamped only when both faces next to it are open. Otherwise a face clamp
		// already blocks that direction, and without this step the entity could slip in through
		// the shared corner point.
		if (southEastLocked && !eastLocked && !southLocked) {
			CornerClamp c = clampDiagonalCorner(box.maxX, box.maxZ, vx, vz, east, south, true, true);
			dx += c.dx; dz += c.dz; vx = c.vx; vz = c.vz;
		}
		if (southWestLocked && !westLocked && !southLocked) {
			CornerClamp c = clampDiagonalCorner(box.minX, box.maxZ, vx, vz, west, south, false, true);
			dx += c.dx; dz += c.dz; vx = c.vx; vz = c.vz;
		}
		if (northEastLocked && !eastLocked && !northLocked) {
			CornerClamp c = clampDiagonalCorner(box.maxX, box.minZ, vx, vz, east, north, true, false);
			dx += c.dx; dz += c.dz; vx = c.vx; vz = c.vz;
		}
		if (northWestLocked && !westLocked && !northLocked) {
			CornerClamp c = clampDiagonalCorner(box.minX, box.minZ, vx, vz, west, north, false, false);
			dx += c.dx; dz += c.dz; vx = c.vx; vz = c.vz;
		}

		// The entity is written only when something changed, and vertical velocity is always kept
		// as it was.
		if (dx != 0.0 || dz != 0.0 || vx != velocity.x || vz != velocity.z) {
			if (dx != 0.0 || dz != 0.0) {
				entity.setPos(entity.getX() + dx, entity.getY(), entity.getZ() + dz);
			}
			entity.setDeltaMovement(vx, velocity.y, vz);
		}
	}

	/** If the entity is currently inside a locked chunk, instantly teleport them back to the nearest unlocked chunk edge. */
	public static boolean ejectToNearestUnlocked(Entity entity, BiPredicate<Level, ChunkPos> isRestricted) {
		Level level = entity.level();
		ChunkPos here = entity.chunkPosition();
		
		// Returns false without touching the entity, so callers can tell that no ejection
		// happened.
		if (!isRestricted.test(level, here)) {
			return false;
		}

		double x = entity.getX();
		double z = entity.getZ();
		double y = entity.getY();
		double vx = entity.getDeltaMovement().x;
		double vz = entity.getDeltaMovement().z;
		double vy = entity.getDeltaMovement().y;

		// Find the closest edge of an unlocked chunk
		double bestDepth = Double.POSITIVE_INFINITY;
		double outX = x;
		double outZ = z;
		double outVx = vx;
		double outVz = vz;

		// Check all eight neighbors
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (dx == 0 && dz == 0) continue;
				
				ChunkPos neighbor = new ChunkPos(here.x() + dx, here.z() + dz);
				if (!isRestricted.test(level, neighbor)) {
					double depth;
					double candidateX = x;
					double candidateZ = z;
					double candidateVx = vx;
					double candidateVz = vz;

					if (dx != 0 && dz != 0) {
						// Diagonal neighbor: move past both faces
						double distX = dx > 0 ? (here.getMaxBlockX() + 1.0) - x : x - here.getMinBlockX();
						double distZ = dz > 0 ? (here.getMaxBlockZ() + 1.0) - z : z - here.getMinBlockZ();
						// A diagonal exit has to cross both faces, so its cost is the larger of
						// the two distances.
						depth = Math.max(distX, distZ);
						// The 0.001 offset lands the position just outside the current chunk, so
						// chunkPosition resolves to the neighbour. For chunk x=0, an east exit
						// gives x=16.001.
						candidateX = dx > 0 ? here.getMaxBlockX() + 1.0 + 0.001 : here.getMinBlockX() - 0.001;
						candidateZ = dz > 0 ? here.getMaxBlockZ() + 1.0 + 0.001 : here.getMinBlockZ() - 0.001;
						// Velocity pointing back into the restricted chunk is zeroed; velocity
						// pointing away from it is kept.
						if (dx > 0 && candidateVx < 0) candidateVx = 0; 
						else if (dx < 0 && candidateVx > 0) candidateVx = 0;
						if (dz > 0 && candidateVz < 0) candidateVz = 0;
						else if (dz < 0 && candidateVz > 0) candidateVz = 0;
					} else if (dx == 1) {
						depth = (here.getMaxBlockX() + 1.0) - x;
						candidateX = here.getMaxBlockX() + 1.0 + 0.001;
						if (candidateVx < 0) candidateVx = 0;
					} else if (dx == -1) {
						depth = x - here.getMinBlockX();
						candidateX = here.getMinBlockX() - 0.001;
						if (candidateVx > 0) candidateVx = 0;
					} else if (dz == 1) {
						depth = (here.getMaxBlockZ() + 1.0) - z;
						candidateZ = here.getMaxBlockZ() + 1.0 + 0.001;
						if (candidateVz < 0) candidateVz = 0;
					} else {
						depth = z - here.getMinBlockZ();
						candidateZ = here.getMinBlockZ() - 0.001;
						if (candidateVz > 0) candidateVz = 0;
					}

					// Because the comparison is strict, ties keep the first neighbour visited,
					// scanning dx from -1 to 1 and then dz.
					if (depth >= 0 && depth < bestDepth) {
						bestDepth = depth;
						outX = candidateX;
						outZ = candidateZ;
						outVx = candidateVx;
						outVz = candidateVz;
					}
				}
			}
		}

		// None of the eight neighbours is allowed, so the search widens to rings 2..8.
		if (bestDepth == Double.POSITIVE_INFINITY) {
			// Fallback: search for ANY unlocked chunk within 8 radius
			Exit exit = findNearbyUnlockedExit(level, here, x, z, isRestricted);
			if (exit == null) return false;
			outX = exit.x;
			outZ = exit.z;
			// Velocity is cleared because the target is a chunk centre, not an edge with a known
			// outward direction.
			outVx = 0;
			outVz = 0;
		}

		// Height and vertical velocity are preserved; only x and z are replaced.
		teleportOrSetPos(entity, outX, y, outZ);
		entity.setDeltaMovement(outVx, vy, outVz);
		return true;
	}

	/** Instantly snaps the entity to the given position and stops horizontal velocity. */
	public static void snapTo(Entity entity, Vec3 pos) {
		// Vertical motion is re-read after the move and kept, while both horizontal components are
		// zeroed.
		teleportOrSetPos(entity, pos.x, pos.y, pos.z);
		Vec3 motion = entity.getDeltaMovement();
		entity.setDeltaMovement(0.0, motion.y, 0.0);
	}

	private static void teleportOrSetPos(Entity entity, double x, double y, double z) {
		if (entity instanceof ServerPlayer player) {
			// The empty relative-flag set makes x, y and z absolute, and the player's current yaw
			// and pitch are passed through unchanged.
			player.teleportTo(player.level(), x, y, z, Set.of(), player.getYRot(), player.getXRot(), true);
		} else {
			entity.setPos(x, y, z);
		}
	}

	/**
	 * edge is the box face on this side, plane is the chunk boundary, and positiveSide is true for
	 * east and south. If the face is already past the plane, the box is pushed back and motion
	 * toward the plane is dropped. If it would cross the plane this tick, velocity is shortened so
	 * it just reaches it. Example: maxX 15.8 with vx 0.5 and plane 16 gives velocity 0.2. maxX
	 * 16.3 gives delta -0.3.
	 */
	private static Clamp clampAxis(double edge, double velocity, double plane, boolean positiveSide) {
		if (positiveSide) {
			if (edge > plane) {
				return new Clamp(plane - edge, Math.min(velocity, 0.0));
			}
			if (velocity > 0.0 && edge + velocity > plane) {
				return new Clamp(0.0, plane - edge);
			}
		} else {
			if (edge < plane) {
				return new Clamp(plane - edge, Math.max(velocity, 0.0));
			}
			if (velocity < 0.0 && edge + velocity < plane) {
				return new Clamp(0.0, plane - edge);
			}
		}
		return new Clamp(0.0, velocity);
	}

	private static CornerClamp clampDiagonalCorner(
		double edgeX,
		double edgeZ,
		double vx,
		double vz,
		double planeX,
		double planeZ,
		boolean positiveX,
		boolean positiveZ
	) {
		boolean pastX = positiveX ? edgeX > planeX : edgeX < planeX;
		boolean pastZ = positiveZ ? edgeZ > planeZ : edgeZ < planeZ;
		boolean willX = positiveX ? vx > 0.0 && edgeX + vx > planeX : vx < 0.0 && edgeX + vx < planeX;
		boolean willZ = positiveZ ? vz > 0.0 && edgeZ + vz > planeZ : vz < 0.0 && edgeZ + vz < planeZ;
		// The corner counts only when both axes are past or crossing together; crossing one plane
		// alone leads into an open side chunk.
		boolean overlaps = (pastX || willX) && (pastZ || willZ);
		if (!overlaps) {
			return new CornerClamp(0.0, 0.0, vx, vz);
		}

		double dx = 0.0;
		double dz = 0.0;
		double outVx = vx;
		double outVz = vz;
		// Each axis gets the same push-back or shortening as clampAxis, applied independently.
		if (pastX) {
			dx = planeX - edgeX;
			outVx = positiveX ? Math.min(outVx, 0.0) : Math.max(outVx, 0.0);
		} else if (willX) {
			outVx = planeX - edgeX;
		}
		if (pastZ) {
			dz = planeZ - edgeZ;
			outVz = positiveZ ? Math.min(outVz, 0.0) : Math.max(outVz, 0.0);
		} else if (willZ) {
			outVz = planeZ - edgeZ;
		}

		return new CornerClamp(dx, dz, outVx, outVz);
	}

	private static Exit findNearbyUnlockedExit(Level level, ChunkPos here, double x, double z, BiPredicate<Level, ChunkPos> isRestricted) {
		Exit best = null;
		double bestDist = Double.POSITIVE_INFINITY;
		
		// Rings start at 2 because ring 1 was already checked, and the max-norm test keeps only
		// cells on the ring's border. The first ring that has any allowed chunk wins, and within
		// that ring the chunk whose centre is closest by squared distance is chosen.
		for (int radius = 2; radius <= 8; radius++) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
					ChunkPos neighbor = new ChunkPos(here.x() + dx, here.z() + dz);
					if (isRestricted.test(level, neighbor)) continue;
					
					// Adding 0.5 targets the centre of the chunk's middle block.
					double cx = neighbor.getMiddleBlockX() + 0.5;
					double cz = neighbor.getMiddleBlockZ() + 0.5;
					double dist = (cx - x) * (cx - x) + (cz - z) * (cz - z);
					if (dist < bestDist) {
						bestDist = dist;
						best = new Exit(cx, cz);
					}
				}
			}
			if (best != null) return best;
		}
		
		return null;
	}

	/**
	 * delta is the position shift along one axis, and velocity is the replacement speed on that
	 * axis.
	 */
	private record Clamp(double delta, double velocity) {}

	private record CornerClamp(double dx, double dz, double vx, double vz) {}

	private record Exit(double x, double z) {}
}
