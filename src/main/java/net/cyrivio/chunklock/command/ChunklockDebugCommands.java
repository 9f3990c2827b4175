/*
 * Registers the /chunklock command tree through Fabric's command registration event and implements
 * each subcommand's handler. The difficulty subcommand is open to gamemaster-level sources, and to
 * players while no player has paid for an unlock; reset, disable, enable and debug need gamemaster
 * permission. Reset, disable and enable work in two steps: the bare literal prints a warning with
 * a clickable button that runs its "confirm" child, and only the confirm handlers change state
 * through ChunkLockManager. The debug handlers act on the chunk the executing player stands in,
 * and the status and reroll paths push changed chunk data to tracking players through
 * ChunkLockNetworking. Handlers return 1 when they acted or reported, and 0 when they refused or
 * only displayed a prompt.
 */
package net.cyrivio.chunklock.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Optional;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.cyrivio.chunklock.logic.ChunkCostRoller;
import net.cyrivio.chunklock.logic.ChunklockWelcome;
import net.cyrivio.chunklock.network.ChunkLockNetworking;
import net.cyrivio.chunklock.state.ChunkData;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.cyrivio.chunklock.state.ChunkLockState;
import net.cyrivio.chunklock.state.ChunklockDifficulty;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * {@code /chunklock} admin commands.
 */
public final class ChunklockDebugCommands {
	/**
	 * Holds only static members, so it is never instantiated.
	 */
	private ChunklockDebugCommands() {
	}

	public static void register() {
		// Adds registerCommands as a listener, so the tree is built on every dispatcher that fires
		// the event; the commands exist only if this is called before that happens.
		CommandRegistrationCallback.EVENT.register(ChunklockDebugCommands::registerCommands);
	}

	private static void registerCommands(
			CommandDispatcher<CommandSourceStack> dispatcher,
			CommandBuildContext buildContext,
			Commands.CommandSelection environment
	) {
		// Neither the root "/chunklock" nor "debug" has its own executes, so typing them alone
		// fails as an incomplete command. Each "confirm" child repeats its parent's permission
		// check, so a player who lacks the permission cannot run it even by clicking a button.
		dispatcher.register(Commands.literal("chunklock")
				.then(Commands.literal("difficulty")
						.requires(ChunklockDebugCommands::canUseDifficulty)
						.executes(ctx -> showDifficultyPicker(ctx.getSource()))
						.then(Commands.argument("mode", StringArgumentType.word())
								.suggests((ctx, builder) -> {
									// These suggestions are fixed and do not limit input. Any
									// other word still reaches setDifficulty and is rejected there
									// by ChunklockDifficulty.parse, so a new difficulty needs a
									// matching suggestion added here.
									builder.suggest("easy");
									builder.suggest("normal");
									builder.suggest("hard");
									builder.suggest("impossible");
									return builder.buildFuture();
								})
								.executes(ctx -> setDifficulty(
										ctx.getSource(),
										StringArgumentType.getString(ctx, "mode")
								))
						)
				)
				.then(Commands.literal("reset")
						.requires(ChunklockDebugCommands::cheatsEnabled)
						.executes(ctx -> showResetConfirmation(ctx.getSource()))
						.then(Commands.literal("confirm")
								.requires(ChunklockDebugCommands::cheatsEnabled)
								.executes(ctx -> confirmReset(ctx.getSource()))
						)
				)
				.then(Commands.literal("disable")
						.requires(ChunklockDebugCommands::cheatsEnabled)
						.executes(ctx -> showDisableConfirmation(ctx.getSource()))
						.then(Commands.literal("confirm")
								.requires(ChunklockDebugCommands::cheatsEnabled)
								.executes(ctx -> confirmDisable(ctx.getSource()))
						)
				)
				.then(Commands.literal("enable")
						.requires(ChunklockDebugCommands::cheatsEnabled)
						.executes(ctx -> showEnableConfirmation(ctx.getSource()))
						.then(Commands.literal("confirm")
								.requires(ChunklockDebugCommands::cheatsEnabled)
								.executes(ctx -> confirmEnable(ctx.getSource()))
						)
				)
				.then(Commands.literal("debug")
						.requires(ChunklockDebugCommands::cheatsEnabled)
						.then(Commands.literal("status")
								.executes(ctx -> sendStatus(ctx.getSource()))
						)
						.then(Commands.literal("lock")
								.executes(ctx -> setLocked(ctx.getSource(), true))
						)
						.then(Commands.literal("unlock")
								.executes(ctx -> setLocked(ctx.getSource(), false))
						)
						.then(Commands.literal("reroll")
								.executes(ctx -> rerollCost(ctx.getSource()))
						)
				)
		);
	}

	private static boolean cheatsEnabled(CommandSourceStack source) {
		// True only when the source has gamemaster command permission; this gates every subcommand
		// except difficulty.
		return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	private static boolean canUseDifficulty(CommandSourceStack source) {
		// Gamemasters may always change difficulty.
		if (cheatsEnabled(source)) {
			return true;
		}
		MinecraftServer server = source.getServer();
		// Other sources qualify only as players, with a server present, while no player has paid
		// for an unlock. A console or command block without the permission is always refused.
		return source.isPlayer() && server != null && !ChunkLockManager.hasPlayerPaidUnlocks(server);
	}

	private static int sendStatus(CommandSourceStack source) {
		// Command blocks and the console have no ServerPlayer, so they get a failure message and
		// 0.
		ServerPlayer player = source.getEntity() instanceof ServerPlayer serverPlayer ? serverPlayer : null;
		if (player == null) {
			source.sendFailure(Component.translatable("chunklock.command.player_only"));
			return 0;
		}
		ChunkPos chunkPos = player.chunkPosition();
		ChunkLockState state = ChunkLockManager.getState(player.level());
		// State and difficulty are read before the enabled check; when chunklock is disabled, only
		// a hint is shown, and the result is still 1.
		ChunklockDifficulty difficulty = ChunkLockManager.getDifficulty(player.level());
		if (!ChunkLockManager.isEnabled(player.level())) {
			source.sendSuccess(() -> Component.translatable("chunklock.command.disabled_hint"), false);
			return 1;
		}
		boolean known = state.isKnown(chunkPos);
		// Unknown chunks are reported as not locked without calling isLocked.
		boolean locked = known && state.isLocked(chunkPos);

		if (locked) {
			// If the state reports a lock but holds no entry, a locked entry without a cost is
			// used. ensureCost receives the state and returns the data that is displayed, so this
			// status query can store a new cost, and the sync that follows keeps nearby clients in
			// step.
			ChunkData data = state.get(chunkPos).orElse(ChunkData.lockedWithoutCost());
			data = ChunkCostRoller.ensureCost(player.level(), chunkPos, data, state);
			ChunkLockNetworking.syncToTrackingPlayers(player.level(), chunkPos);
			// data is reassigned above, so the lambda needs this effectively final copy.
			ChunkData finalData = data;
			source.sendSuccess(() -> Component.translatable(
					"chunklock.command.status.locked",
					chunkPos.x(), chunkPos.z(), finalData.remainingCount(),
					new ItemStack(finalData.costItemOrAir()).getHoverName(),
					difficulty.displayComponent()
			), false);
		} else {
			// A chunk the state knows is labelled unlocked; otherwise it is labelled unknown.
			Component stateLabel = Component.translatable(known
					? "chunklock.command.status.unlocked_label"
					: "chunklock.command.status.unknown_label");
			source.sendSuccess(() -> Component.translatable(
					"chunklock.command.status.other",
					chunkPos.x(), chunkPos.z(), stateLabel,
					difficulty.displayComponent()
			), false);
		}
		return 1;
	}

	private static int setLocked(CommandSourceStack source, boolean locked) {
		ServerPlayer player = source.getEntity() instanceof ServerPlayer serverPlayer ? serverPlayer : null;
		if (player == null) {
			source.sendFailure(Component.translatable("chunklock.command.player_only"));
			return 0;
		}
		ChunkPos chunkPos = player.chunkPosition();
		// Forces the lock flag for the player's current chunk whatever its prior state.
		ChunkLockManager.setLocked(player.level(), chunkPos, locked);
		source.sendSuccess(() -> Component.translatable(
				locked ? "chunklock.command.set_locked" : "chunklock.command.set_unlocked",
				chunkPos.x(), chunkPos.z()
		), false);
		return 1;
	}

	private static int rerollCost(CommandSourceStack source) {
		ServerPlayer player = source.getEntity() instanceof ServerPlayer serverPlayer ? serverPlayer : null;
		if (player == null) {
			source.sendFailure(Component.translatable("chunklock.command.player_only"));
			return 0;
		}
		ChunkPos chunkPos = player.chunkPosition();
		ChunkLockState state = ChunkLockManager.getState(player.level());
		// A chunk with no entry cannot be rerolled.
		ChunkData current = state.get(chunkPos).orElse(null);
		if (current == null) {
			source.sendFailure(Component.translatable("chunklock.command.reroll.unknown"));
			return 0;
		}
		// Only locked chunks have a cost to reroll.
		if (!current.locked()) {
			source.sendFailure(Component.translatable("chunklock.command.reroll.unlocked"));
			return 0;
		}
		// The new roll takes the current unlocked count, so the cost reflects how far the world
		// has progressed. The result replaces the whole entry, and is then synced so clients show
		// the new cost.
		ChunkData rerolled = ChunkCostRoller.rollLocked(player.level(), chunkPos, state.unlockedCount());
		state.set(chunkPos, rerolled);
		ChunkLockNetworking.syncToTrackingPlayers(player.level(), chunkPos);
		source.sendSuccess(() -> Component.translatable(
				"chunklock.command.reroll.done",
				chunkPos.x(), chunkPos.z(),
				rerolled.remainingCount(),
				new ItemStack(rerolled.costItemOrAir()).getHoverName()
		), false);
		return 1;
	}

	private static int showDifficultyPicker(CommandSourceStack source) {
		// Null for non-player sources; those get a text hint instead of the picker below.
		ServerPlayer player = source.getPlayer();
		MinecraftServer server = source.getServer();
		// Without a server nothing can be read, so it returns 0 silently.
		if (server == null) {
			return 0;
		}

		ChunklockDifficulty current = ChunkLockManager.getDifficulty(server);
		source.sendSuccess(
				() -> Component.translatable("chunklock.command.difficulty.current", current.displayComponent()),
				false
		);

		if (player != null) {
			// A player gets the interactive picker, while the console gets a hint.
			ChunklockWelcome.sendDifficultyPicker(player, server);
		} else {
			source.sendSuccess(
					() -> Component.translatable("chunklock.command.difficulty.console_hint"),
					false
			);
		}
		return 1;
	}

	private static int setDifficulty(CommandSourceStack source, String modeName) {
		MinecraftServer server = source.getServer();
		if (server == null) {
			return 0;
		}

		Optional<ChunklockDifficulty> parsed = ChunklockDifficulty.parse(modeName);
		if (parsed.isEmpty()) {
			source.sendFailure(Component.translatable("chunklock.command.difficulty.unknown"));
			return 0;
		}

		ChunklockDifficulty difficulty = parsed.get();
		ChunklockDifficulty previous = ChunkLockManager.getDifficulty(server);
		// Choosing the current difficulty only reports it: there is no change, no announcement,
		// and the result is still 1.
		if (previous == difficulty) {
			source.sendSuccess(
					() -> Component.translatable("chunklock.command.difficulty.already", difficulty.displayComponent()),
					false
			);
			return 1;
		}

		// Captured before setDifficulty runs. If no unlocks were paid, the sender gets the
		// "rerolled" message; otherwise the sender gets a clickable /chunklock reset link.
		final boolean earlyGame = !ChunkLockManager.hasPlayerPaidUnlocks(server);
		ChunkLockManager.setDifficulty(server, difficulty);

		// The announcement is white and bold, with the mod name in gold and bold, and is sent to
		// every online player, including the sender.
		Component announcement = Component.translatable(
						"chunklock.command.difficulty.announcement",
						Component.translatable("chunklock.name").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
						difficulty.displayComponent().copy().withStyle(style -> style.withBold(true))
				)
				.withStyle(Style.EMPTY.withColor(ChatFormatting.WHITE).withBold(true));
		for (ServerPlayer online : server.getPlayerList().getPlayers()) {
			online.sendSystemMessage(announcement);
		}

		if (earlyGame) {
			source.sendSuccess(
					() -> Component.translatable("chunklock.command.difficulty.rerolled", difficulty.displayComponent()),
					false
			);
		} else {
			source.sendSuccess(
					() -> Component.translatable(
							"chunklock.command.difficulty.kept",
							clickable(
									"chunklock.command.difficulty.reset_link",
									"/chunklock reset",
									"chunklock.command.difficulty.reset_hover"
							)
					),
					false
			);
		}
		return 1;
	}

	// ── 重置交互链路 ──────────────────────────────────────────────

	/** 第一步：展示警告与确认按钮（不执行任何操作）。 */
	private static int showResetConfirmation(CommandSourceStack source) {
		// False when there is no server, so the extra disabled warning is then skipped.
		boolean wasDisabled = source.getServer() != null && !ChunkLockManager.isEnabled(source.getServer());

		// Only shows the warning; nothing changes until the confirm button or command runs, which
		// is why it returns 0.
		source.sendFailure(Component.translatable("chunklock.command.reset.title")
				.withStyle(s -> s.withColor(ChatFormatting.RED).withBold(true)));
		source.sendFailure(Component.translatable("chunklock.command.reset.line1").withStyle(ChatFormatting.GRAY));
		source.sendFailure(Component.translatable("chunklock.command.reset.line2").withStyle(ChatFormatting.GRAY));
		source.sendFailure(Component.translatable("chunklock.command.reset.line3").withStyle(ChatFormatting.GRAY));
		if (wasDisabled) {
			source.sendFailure(Component.translatable("chunklock.command.reset.was_disabled").withStyle(ChatFormatting.YELLOW));
		}

		// Clicking runs "/chunklock reset confirm" as the clicking player.
		source.sendFailure(Component.empty()
				.append(clickable("chunklock.command.reset.confirm_button", "/chunklock reset confirm", "chunklock.command.reset.confirm_hover"))
				.append(Component.literal("  "))
				.append(Component.translatable("chunklock.command.reset.cannot_undo").withStyle(ChatFormatting.DARK_GRAY)));
		return 0;
	}

	/** 第二步：真正执行重置。 */
	private static int confirmReset(CommandSourceStack source) {
		MinecraftServer server = source.getServer();
		if (server == null) {
			return 0;
		}
		// Read before resetWorld, so the message can pick the "done_reenabled" variant when
		// chunklock was off.
		boolean wasDisabled = !ChunkLockManager.isEnabled(server);
		ChunkLockManager.resetWorld(server);
		// The spawn chunk comes from the overworld respawn position. For example, a respawn at
		// x=100, z=-20 lies in chunk (6, -2). With no overworld loaded, (0, 0) is reported.
		ChunkPos spawnChunk = server.getLevel(Level.OVERWORLD) != null
				? ChunkPos.containing(server.getLevel(Level.OVERWORLD).getRespawnData().pos())
				: new ChunkPos(0, 0);
		// Passing true also broadcasts the feedback to other operators.
		source.sendSuccess(
				() -> Component.translatable(
						wasDisabled ? "chunklock.command.reset.done_reenabled" : "chunklock.command.reset.done",
						Component.literal(String.valueOf(spawnChunk.x())).withStyle(ChatFormatting.GOLD),
						Component.literal(String.valueOf(spawnChunk.z())).withStyle(ChatFormatting.GOLD)
				),
				true
		);
		return 1;
	}

	// ── 禁用/启用交互链路 ─────────────────────────────────────────

	private static int showDisableConfirmation(CommandSourceStack source) {
		// When already disabled, it offers clickable enable and reset links instead of a confirm
		// button.
		if (source.getServer() != null && !ChunkLockManager.isEnabled(source.getServer())) {
			source.sendFailure(Component.translatable("chunklock.command.disable.already").withStyle(ChatFormatting.GRAY));
			source.sendFailure(Component.translatable(
					"chunklock.command.disable.hint",
					clickable("chunklock.command.link.enable", "/chunklock enable", "chunklock.command.link.enable_hover"),
					clickable("chunklock.command.link.reset", "/chunklock reset", "chunklock.command.link.reset_hover")
			));
			return 0;
		}
		source.sendFailure(Component.translatable("chunklock.command.disable.title")
				.withStyle(s -> s.withColor(ChatFormatting.RED).withBold(true)));
		source.sendFailure(Component.translatable("chunklock.command.disable.line1").withStyle(ChatFormatting.GRAY));
		source.sendFailure(Component.translatable("chunklock.command.disable.line2").withStyle(ChatFormatting.GRAY));
		source.sendFailure(Component.translatable(
				"chunklock.command.disable.line3",
				Component.literal("/chunklock enable").withStyle(ChatFormatting.YELLOW),
				Component.literal("/chunklock reset").withStyle(ChatFormatting.YELLOW)
		).withStyle(ChatFormatting.GRAY));

		source.sendFailure(Component.empty()
				.append(clickable("chunklock.command.disable.confirm_button", "/chunklock disable confirm", "chunklock.command.disable.confirm_hover"))
				.append(Component.literal("  "))
				.append(Component.translatable("chunklock.command.disable.can_reenable").withStyle(ChatFormatting.DARK_GRAY)));
		return 0;
	}

	private static int confirmDisable(CommandSourceStack source) {
		MinecraftServer server = source.getServer();
		if (server == null) {
			return 0;
		}
		// Checked again because the confirm command can be typed directly or clicked twice.
		if (!ChunkLockManager.isEnabled(server)) {
			source.sendFailure(Component.translatable("chunklock.command.disable.already_short"));
			return 0;
		}
		// The flag changes first, then every online player is told.
		ChunkLockManager.setEnabled(server, false);
		Component announcement = Component.translatable(
						"chunklock.command.disable.announcement",
						Component.translatable("chunklock.name").withStyle(s -> s.withColor(ChatFormatting.GOLD).withBold(true))
				)
				.withStyle(Style.EMPTY.withColor(ChatFormatting.WHITE).withBold(true));
		for (ServerPlayer online : server.getPlayerList().getPlayers()) {
			online.sendSystemMessage(announcement);
		}
		source.sendSuccess(() -> Component.translatable("chunklock.command.disable.done"), true);
		return 1;
	}

	private static int showEnableConfirmation(CommandSourceStack source) {
		// When already enabled, nothing is shown except a note.
		if (source.getServer() != null && ChunkLockManager.isEnabled(source.getServer())) {
			source.sendFailure(Component.translatable("chunklock.command.enable.already").withStyle(ChatFormatting.GRAY));
			return 0;
		}
		source.sendFailure(Component.translatable("chunklock.command.enable.title")
				.withStyle(s -> s.withColor(ChatFormatting.GOLD).withBold(true)));
		source.sendFailure(Component.translatable("chunklock.command.enable.line1").withStyle(ChatFormatting.GRAY));
		source.sendFailure(Component.translatable("chunklock.command.enable.line2").withStyle(ChatFormatting.GRAY));
		source.sendFailure(Component.translatable("chunklock.command.enable.line3").withStyle(ChatFormatting.GRAY));

		source.sendFailure(Component.empty()
				.append(clickable("chunklock.command.enable.confirm_button", "/chunklock enable confirm", "chunklock.command.enable.confirm_hover"))
				.append(Component.literal("  "))
				.append(Component.translatable("chunklock.command.enable.requires_cheats").withStyle(ChatFormatting.DARK_GRAY)));
		return 0;
	}

	private static int confirmEnable(CommandSourceStack source) {
		MinecraftServer server = source.getServer();
		// Kept so that the welcome goes only to the issuing player; a console issuer leaves this
		// null, so nobody gets a welcome.
		ServerPlayer player = source.getPlayer();
		if (server == null) {
			return 0;
		}
		if (ChunkLockManager.isEnabled(server)) {
			source.sendFailure(Component.translatable("chunklock.command.enable.already_short"));
			return 0;
		}
		ChunkLockManager.setEnabled(server, true);
		Component announcement = Component.translatable(
						"chunklock.command.enable.announcement",
						Component.translatable("chunklock.name").withStyle(s -> s.withColor(ChatFormatting.GOLD).withBold(true))
				)
				.withStyle(Style.EMPTY.withColor(ChatFormatting.WHITE).withBold(true));
		for (ServerPlayer online : server.getPlayerList().getPlayers()) {
			online.sendSystemMessage(announcement);
			// Other online players receive only the announcement.
			if (online == player) {
				ChunklockWelcome.sendWelcome(online, server);
			}
		}
		source.sendSuccess(() -> Component.translatable("chunklock.command.enable.done"), true);
		return 1;
	}

	// ── 工具 ──────────────────────────────────────────────────────

	/** 构造一个可点击按钮（红色加粗 + 悬停提示）。 */
	private static Component clickable(String labelKey, String command, String hoverKey) {
		// The click event makes the client send the command as whoever clicks, so that player's
		// own permission checks apply, not those of the source that printed the button.
		return Component.translatable(labelKey).withStyle(
				s -> s.withColor(ChatFormatting.RED)
						.withBold(true)
						.withClickEvent(new ClickEvent.RunCommand(command))
						.withHoverEvent(new HoverEvent.ShowText(Component.translatable(hoverKey)))
		);
	}
}
