package net.cyrivio.chunklock.logic;

import java.util.Set;

import net.cyrivio.chunklock.state.ChunkLockManager;
import net.cyrivio.chunklock.state.ChunkLockState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

/**
 * Adjusts the overworld respawn radius to the unlocked area and moves players
 * standing outside unlocked chunks back into one.
 */
public final class SpawnGuard {

	/** Vanilla default respawn radius. */
	private static final int VANILLA_RESPAWN_RADIUS = 10;

	private SpawnGuard() {
	}

	/**
	 * Set the overworld respawn radius to 0 when the respawn chunk is not unlocked
	 * or has any non-unlocked neighbor; otherwise, or when chunk locking is
	 * disabled, use the vanilla radius.
	 */
	public static void updateRespawnRadius(ServerLevel level) {
		if (level.dimension() != Level.OVERWORLD) {
			return;
		}

		MinecraftServer server = level.getServer();
		if (server == null) {
			return;
		}

		// With locking disabled the vanilla radius is restored, and the rule is written only when
		// its value differs.
		if (!ChunkLockManager.isEnabled(server)) {
			int current = level.getGameRules().get(GameRules.RESPAWN_RADIUS);
			if (current != VANILLA_RESPAWN_RADIUS) {
				level.getGameRules().set(GameRules.RESPAWN_RADIUS, VANILLA_RESPAWN_RADIUS, server);
			}
			return;
		}

		ChunkPos spawnChunk = ChunkPos.containing(level.getRespawnData().pos());
		ChunkLockState state = ChunkLockManager.getState(level);
		int radius = VANILLA_RESPAWN_RADIUS;

		// Radius stays at the vanilla value only when the spawn chunk and all four cardinal
		// neighbors are unlocked. Diagonal neighbors are not checked.
		if (state.isUnlocked(spawnChunk)) {
			for (ChunkPos neighbor : ChunkLockManager.cardinalNeighbors(spawnChunk)) {
				if (!state.isUnlocked(neighbor)) {
					radius = 0;
					break;
				}
			}
		} else {
			radius = 0;
		}

		int current = level.getGameRules().get(GameRules.RESPAWN_RADIUS);
		if (current != radius) {
			level.getGameRules().set(GameRules.RESPAWN_RADIUS, radius, server);
		}
	}

	/**
	 * If the player is not in an unlocked chunk, move them to the overworld spawn
	 * chunk or any other unlocked overworld chunk.
	 */
	public static void ensureInUnlockedChunk(ServerPlayer player) {
		ServerLevel level = player.level();
		// The check uses the player's current level, but any move always goes to the overworld.
		if (ChunkLockManager.isUnlocked(level, player.chunkPosition())) {
			return;
		}

		MinecraftServer server = level.getServer();
		if (server == null) {
			return;
		}

		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		if (overworld == null) {
			return;
		}

		ChunkPos home = homeUnlockedChunk(overworld);
		// With no unlocked overworld chunk known, the player stays where they are.
		if (home == null) {
			return;
		}

		BlockPos spawnBlock = PlayerSpawnFinder.getSpawnPosInChunk(overworld, home);
		Vec3 pos = Vec3.atBottomCenterOf(spawnBlock);
		float yaw = overworld.getRespawnData().yaw();
		float pitch = overworld.getRespawnData().pitch();

		player.teleportTo(overworld, pos.x, pos.y, pos.z, Set.of(), yaw, pitch, true);
	}

	private static ChunkPos homeUnlockedChunk(ServerLevel overworld) {
		BlockPos worldSpawn = overworld.getRespawnData().pos();
		ChunkPos spawnChunk = ChunkPos.containing(worldSpawn);
		if (ChunkLockManager.isUnlocked(overworld, spawnChunk)) {
			return spawnChunk;
		}

		ChunkLockState state = ChunkLockManager.getState(overworld);
		// The world spawn chunk is preferred; otherwise the first unlocked chunk in
		// knownPackedChunks order is used.
		for (long packed : state.knownPackedChunks()) {
			ChunkPos pos = ChunkPos.unpack(packed);
			if (state.isUnlocked(pos)) {
				return pos;
			}
		}
		return null;
	}
}
