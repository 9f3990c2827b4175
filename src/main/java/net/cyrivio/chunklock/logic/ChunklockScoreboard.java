/*
 * Maintains four dummy integer objectives that count chunk unlocks per player: one total and one
 * each for the overworld, the nether and the end. register creates any missing objective and shows
 * the total in the player list. incrementPlayerUnlock registers lazily, adds 1 to the total and to
 * the current dimension's objective, and returns the new total. resetAll sets those scores to zero
 * for online players.
 */
package net.cyrivio.chunklock.logic;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public final class ChunklockScoreboard {
	public static final String TOTAL = "ChunklockTotalUnlockedChunks";
	public static final String OVERWORLD = "ChunklockOverworldUnlockedChunks";
	public static final String NETHER = "ChunklockNetherUnlockedChunks";
	public static final String END = "ChunklockEndUnlockedChunks";

	private ChunklockScoreboard() {}

	public static void register(MinecraftServer server) {
		Scoreboard scoreboard = server.getScoreboard();
		Objective total = getOrCreate(scoreboard, TOTAL, Component.translatable("chunklock.scoreboard.total"));
		// The list display slot is reassigned on every call, even when the objective already
		// existed.
		scoreboard.setDisplayObjective(DisplaySlot.LIST, total);
		getOrCreate(scoreboard, OVERWORLD, Component.translatable("chunklock.scoreboard.overworld"));
		getOrCreate(scoreboard, NETHER, Component.translatable("chunklock.scoreboard.nether"));
		getOrCreate(scoreboard, END, Component.translatable("chunklock.scoreboard.end"));
	}

	public static int incrementPlayerUnlock(ServerPlayer player) {
		MinecraftServer server = player.level().getServer();
		if (server == null) {
			return 0;
		}
		Scoreboard scoreboard = server.getScoreboard();
		Objective total = scoreboard.getObjective(TOTAL);
		// If the total objective has been removed, all four are recreated before scoring so the
		// increment never targets a null objective.
		if (total == null) {
			register(server);
			total = scoreboard.getObjective(TOTAL);
		}
		scoreboard.getOrCreatePlayerScore(player, total).add(1);

		// Other dimensions, or a dimension objective that has been removed, yield null; only the
		// total is then incremented.
		Objective dimension = dimensionObjective(scoreboard, player.level());
		if (dimension != null) {
			scoreboard.getOrCreatePlayerScore(player, dimension).add(1);
		}

		// Returns the total after this increment, so a player at 7 gets 8.
		return scoreboard.getOrCreatePlayerScore(player, total).get();
	}

	private static Objective dimensionObjective(Scoreboard scoreboard, ServerLevel level) {
		String name;
		if (level.dimension() == Level.OVERWORLD) {
			name = OVERWORLD;
		} else if (level.dimension() == Level.NETHER) {
			name = NETHER;
		} else if (level.dimension() == Level.END) {
			name = END;
		} else {
			return null;
		}
		return scoreboard.getObjective(name);
	}

	public static void resetAll(MinecraftServer server) {
		Scoreboard scoreboard = server.getScoreboard();
		// Missing objectives are skipped. Only players currently online are zeroed, so score
		// holders who are offline keep their values.
		for (Objective objective : new Objective[] {
				scoreboard.getObjective(TOTAL),
				scoreboard.getObjective(OVERWORLD),
				scoreboard.getObjective(NETHER),
				scoreboard.getObjective(END)
		}) {
			if (objective == null) {
				continue;
			}
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				scoreboard.getOrCreatePlayerScore(player, objective).set(0);
			}
		}
	}

	/**
	 * An existing objective is returned unchanged, so its display name is not refreshed. New
	 * objectives use dummy criteria, which means only code like this changes their scores.
	 */
	private static Objective getOrCreate(Scoreboard scoreboard, String name, Component displayName) {
		Objective objective = scoreboard.getObjective(name);
		if (objective != null) {
			return objective;
		}
		return scoreboard.addObjective(
			name,
			ObjectiveCriteria.DUMMY,
			displayName,
			ObjectiveCriteria.RenderType.INTEGER,
			true,
			null
		);
	}
}
