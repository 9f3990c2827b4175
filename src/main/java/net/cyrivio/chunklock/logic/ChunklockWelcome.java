/*
 * Shows a one-time welcome with a clickable difficulty picker to players who join before anyone
 * has paid for an unlock. onPlayerJoin runs a chain of early-return gates, records the player as
 * having seen the welcome, and then sends three text lines followed by the picker. The seen flag
 * is a per-player score in a dummy scoreboard objective: a score above 0 means seen.
 * clearSeenFlags deletes that objective, which resets every player at once. Each picker option
 * runs "/chunklock difficulty <mode>" when clicked.
 */
package net.cyrivio.chunklock.logic;

import java.util.Locale;

import net.cyrivio.chunklock.state.ChunkLockManager;
import net.cyrivio.chunklock.state.ChunklockDifficulty;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * First-run welcome: prompts players to choose difficulty and explains Chunklock once per player.
 */
public final class ChunklockWelcome {
    /**
     * Name of the scoreboard objective that holds the seen flag; the same objective is read,
     * written, created and removed through this one constant.
     */
    private static final String SEEN_OBJECTIVE = "ChunklockSeenWelcome";

    private ChunklockWelcome() {
    }

    /**
     * Each gate ends the method without a message; hasPlayerPaidUnlocks takes only the server, so
     * once it is true no player gets the welcome, including players who have never joined.
     */
    public static void onPlayerJoin(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        if (!ChunkLockManager.isEnabled(server)) {
            return;
        }
        if (ChunkLockManager.hasPlayerPaidUnlocks(server)) {
            return;
        }
        if (hasSeenWelcome(server, player)) {
            return;
        }
        // The flag is set before the messages go out, so the next join reads a score of 1 and
        // returns early.
        markSeenWelcome(server, player);
        sendWelcome(player, server);
    }

    /** Shown to new players on first join. */
    public static void sendWelcome(ServerPlayer player, MinecraftServer server) {
        // The current difficulty is read from the player's level and shown before the picker.
        ChunklockDifficulty current = ChunkLockManager.getDifficulty(player.level());

        player.sendSystemMessage(
                Component.translatable(
                                "chunklock.welcome.line1",
                                Component.translatable("chunklock.name").withStyle(style -> style.withColor(ChatFormatting.GOLD).withBold(true))
                        )
                        .withStyle(ChatFormatting.WHITE));
        player.sendSystemMessage(
                Component.translatable("chunklock.welcome.line2")
                        .withStyle(ChatFormatting.GRAY));
        player.sendSystemMessage(Component.translatable("chunklock.welcome.current_difficulty", current.displayComponent()));

        sendDifficultyPicker(player, server);
    }

    /** Difficulty picker with one clickable option per difficulty. */
    public static void sendDifficultyPicker(ServerPlayer player, MinecraftServer server) {
        // The picker is sent either way; lockedIn only chooses which hint line follows the title.
        boolean lockedIn = ChunkLockManager.hasPlayerPaidUnlocks(server);
        player.sendSystemMessage(
                Component.translatable("chunklock.welcome.picker_title")
                        .withStyle(style -> style.withColor(ChatFormatting.GOLD).withBold(true))
                        .append(Component.translatable(
                                lockedIn ? "chunklock.welcome.picker_hint_locked" : "chunklock.welcome.picker_hint_early"
                        ).withStyle(style -> style.withColor(ChatFormatting.WHITE).withItalic(true))));

        // Four options in a fixed order; NORMAL alone swaps its display component for the
        // "recommended" label.
        player.sendSystemMessage(difficultyOption(ChunklockDifficulty.EASY));
        player.sendSystemMessage(difficultyOption(ChunklockDifficulty.NORMAL, Component.translatable("chunklock.difficulty.normal.recommended")));
        player.sendSystemMessage(difficultyOption(ChunklockDifficulty.HARD));
        player.sendSystemMessage(difficultyOption(ChunklockDifficulty.IMPOSSIBLE));
    }

    /**
     * Removing the objective drops every player's score together; on the next check
     * getOrCreateSeenObjective recreates it with no scores, so each player counts as unseen again,
     * subject to the other gates.
     */
    public static void clearSeenFlags(MinecraftServer server) {
        Scoreboard scoreboard = server.getScoreboard();
        Objective objective = scoreboard.getObjective(SEEN_OBJECTIVE);
        if (objective != null) {
            scoreboard.removeObjective(objective);
        }
    }

    private static Component difficultyOption(ChunklockDifficulty difficulty) {
        return difficultyOption(difficulty, difficulty.displayComponent());
    }

    private static Component difficultyOption(ChunklockDifficulty difficulty, Component label) {
        // The command argument is the enum name in lower case, for example IMPOSSIBLE becomes
        // "/chunklock difficulty impossible"; Locale.ROOT keeps the casing from depending on the
        // server's default locale.
        String mode = difficulty.name().toLowerCase(Locale.ROOT);
        return Component.translatable("chunklock.welcome.option", label)
                .withStyle(style -> style
                        .withColor(difficulty.color())
                        .withClickEvent(new ClickEvent.RunCommand("/chunklock difficulty " + mode))
                        .withHoverEvent(new HoverEvent.ShowText(difficulty.descriptionComponent())));
    }

    /**
     * A player without a score reads as 0 through getOrCreatePlayerScore, so the check returns
     * false and the welcome is shown.
     */
    private static boolean hasSeenWelcome(MinecraftServer server, ServerPlayer player) {
        Objective objective = getOrCreateSeenObjective(server.getScoreboard());
        return server.getScoreboard().getOrCreatePlayerScore(player, objective).get() > 0;
    }

    private static void markSeenWelcome(MinecraftServer server, ServerPlayer player) {
        Objective objective = getOrCreateSeenObjective(server.getScoreboard());
        server.getScoreboard().getOrCreatePlayerScore(player, objective).set(1);
    }

    /**
     * The objective is created lazily on the first read or write; DUMMY criteria means only code
     * changes its scores.
     */
    private static Objective getOrCreateSeenObjective(Scoreboard scoreboard) {
        Objective objective = scoreboard.getObjective(SEEN_OBJECTIVE);
        if (objective != null) {
            return objective;
        }
        return scoreboard.addObjective(
                SEEN_OBJECTIVE,
                ObjectiveCriteria.DUMMY,
                Component.translatable("chunklock.welcome.objective"),
                ObjectiveCriteria.RenderType.INTEGER,
                true,
                null
        );
    }
}
