/*
 * Wires the chunk-lock features into the Fabric server lifecycle: it registers the helper modules,
 * reacts to game rule changes, and sets up worlds once the server has started. It also hooks
 * player join, disconnect and respawn, and runs a per-tick loop. Most hooks first check
 * ChunkLockManager.isEnabled and then push state to clients through
 * ChunkLockNetworking.syncToPlayer. LAST_SYNC_CHUNK is shared by the join, respawn, disconnect and
 * tick hooks, so a player is resynced when they enter a new chunk rather than on every tick.
 */
package net.cyrivio;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.cyrivio.chunklock.ChunklockGameRules;
import net.cyrivio.chunklock.command.ChunklockDebugCommands;
import net.cyrivio.chunklock.logic.BlockProtection;
import net.cyrivio.chunklock.logic.ChunklockScoreboard;
import net.cyrivio.chunklock.logic.ChunklockWelcome;
import net.cyrivio.chunklock.logic.MovementGuard;
import net.cyrivio.chunklock.logic.PortalArrival;
import net.cyrivio.chunklock.logic.ProjectileBorderGuard;
import net.cyrivio.chunklock.logic.SpawnGuard;
import net.cyrivio.chunklock.network.ChunkLockNetworking;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Chunklock implements ModInitializer {
	public static final String MOD_ID	= "chunklock";
	public static final Logger LOGGER	= LoggerFactory.getLogger(MOD_ID);

	/**
	 * Maps each online player's UUID to the packed chunk position they were last synced at;
	 * entries are written on join and respawn, replaced by the tick loop on a chunk change, and
	 * removed on disconnect.
	 */
	private static final Map<UUID, Long> LAST_SYNC_CHUNK = new HashMap<>();

	@Override
	public void onInitialize() {
		ChunklockGameRules.register();
		ChunkLockNetworking.register();
		ChunklockDebugCommands.register();
		BlockProtection.register();
		PortalArrival.register();
		ProjectileBorderGuard.register();

		/* ---------------------------------------------------
		* game rule convars
		* --------------------------------------------------- */
		GameRuleEvents.changeCallback(ChunklockGameRules.ENABLED).register((newValue, server) -> {
			// Skips setEnabled when the manager's state already matches the new rule value, so
			// only a real change reaches it.
			if (ChunkLockManager.isEnabled(server) == newValue) return;
			ChunkLockManager.setEnabled(server, newValue);
		});

		GameRuleEvents.changeCallback(ChunklockGameRules.CREATIVE_BYPASS_COLLISION)
				.register((value, server) -> {
					// Any change to this rule, whatever its new value, resyncs every online
					// player.
					for (ServerPlayer player : server.getPlayerList().getPlayers()) {
						ChunkLockNetworking.syncToPlayer(player);
					}
				});

		/* ---------------------------------------------------
		* once the server is ready, hook everything up
		* --------------------------------------------------- */
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			/* Apply the intended default right before we start managing state. */
			ChunkLockManager.applyWorldCreationEnablement(server);

			// With the feature off at startup, the scoreboard and world setup below are skipped;
			// only the overworld and the End are initialized here.
			if (!ChunkLockManager.isEnabled(server)) {
				return;
			}

			ChunklockScoreboard.register(server);

			ServerLevel overworld = server.getLevel(Level.OVERWORLD);
			if (overworld != null) ChunkLockManager.ensureWorldInitialized(overworld);

			ServerLevel end = server.getLevel(Level.END);
			if (end != null) ChunkLockManager.ensureWorldInitialized(end);
		});

		/* ---------------------------------------------------
		* player join / disconnect
		* --------------------------------------------------- */
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			ServerPlayer player = handler.getPlayer();
			ChunkLockManager.onPlayerJoin(player);
			ChunkLockNetworking.syncToPlayer(player);
			if (ChunkLockManager.isEnabled(server)) {
				SpawnGuard.ensureInUnlockedChunk(player);
				MovementGuard.onJoin(player);
				// A second sync runs after the spawn and movement guards so the client receives
				// state as it stands after they have acted.
				ChunkLockNetworking.syncToPlayer(player);
				ChunklockWelcome.onPlayerJoin(player);
			}

			// Recording the current chunk here means the first tick does not resync a player who
			// has not moved.
			LAST_SYNC_CHUNK.put(player.getUUID(), player.chunkPosition().pack());
		});

		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			ServerPlayer player = handler.getPlayer();
			MovementGuard.onDisconnect(player);
			PortalArrival.onDisconnect(player);
			LAST_SYNC_CHUNK.remove(player.getUUID());
		});

		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			if (ChunkLockManager.isEnabled(newPlayer.level())) {
				SpawnGuard.ensureInUnlockedChunk(newPlayer);
				MovementGuard.onRespawn(newPlayer);
			}
			ChunkLockNetworking.syncToPlayer(newPlayer);
			// Runs even when disabled, so the map keeps the respawn chunk.
			LAST_SYNC_CHUNK.put(newPlayer.getUUID(), newPlayer.chunkPosition().pack());
		});

		/* ---------------------------------------------------
		* server tick
		* --------------------------------------------------- */
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// While disabled the map is not updated, so the first enabled tick resyncs anyone
			// whose chunk changed in between.
			if (!ChunkLockManager.isEnabled(server)) {
				return;
			}
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				PortalArrival.tick(player);
				MovementGuard.tick(player);

				long packed = player.chunkPosition().pack();
				Long last = LAST_SYNC_CHUNK.get(player.getUUID());
				// Crossing from chunk (0,0) to (1,0) changes the packed value and triggers one
				// sync; later ticks in the same chunk send nothing.
				if (last == null || last != packed) {
					LAST_SYNC_CHUNK.put(player.getUUID(), packed);
					ChunkLockNetworking.syncToPlayer(player);
				}
			}
		});

		LOGGER.info("Chunklock initialized");
	}

	public static Identifier id(String path) {
		// For example, id("enabled") yields the identifier chunklock:enabled.
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
