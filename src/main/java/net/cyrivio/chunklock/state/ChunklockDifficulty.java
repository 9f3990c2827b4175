/*
 * Lists the difficulty levels. Each carries a numeric id that ChunkLockState saves, a chat colour,
 * whether costs scale with progress, and a cost multiplier. fromId maps a saved id back to a
 * level. parse turns user-typed names into levels.
 */
package net.cyrivio.chunklock.state;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum ChunklockDifficulty {
    /**
     * These ids are the values written to saves. Changing one makes existing worlds load as
     * whatever fromId then returns, which is NORMAL when nothing matches.
     */
    EASY(1, ChatFormatting.WHITE, false, 1),
    NORMAL(2, ChatFormatting.AQUA, true, 1),
    HARD(3, ChatFormatting.YELLOW, true, 4),
    IMPOSSIBLE(4, ChatFormatting.RED, true, 16);

    private final int id;
    private final ChatFormatting color;
    private final boolean scalesWithProgress;
    private final int costMultiplier;

    ChunklockDifficulty(int id, ChatFormatting color, boolean scalesWithProgress, int costMultiplier) {
        this.id = id;
        this.color = color;
        this.scalesWithProgress = scalesWithProgress;
        this.costMultiplier = costMultiplier;
    }

    public int id() {
        return id;
    }

    /**
     * Built from the constant name, so HARD gives "chunklock.difficulty.hard" and its description
     * key is "chunklock.difficulty.hard.description".
     */
    public String translationKey() {
        return "chunklock.difficulty." + this.name().toLowerCase(Locale.ROOT);
    }

    public Component displayComponent() {
        return Component.translatable(translationKey()).withStyle(color);
    }

    public Component descriptionComponent() {
        return Component.translatable(translationKey() + ".description");
    }

    public ChatFormatting color() {
        return color;
    }

    public boolean scalesWithProgress() {
        return scalesWithProgress;
    }

    public int costMultiplier() {
        return costMultiplier;
    }

    /**
     * True only for EASY.
     */
    public boolean allowsDiamondUnlock() {
        return this == EASY;
    }

    /**
     * Scans all four levels; any id without a match, such as 0, returns NORMAL instead of failing.
     */
    public static ChunklockDifficulty fromId(int id) {
        for (ChunklockDifficulty value : values()) {
            if (value.id == id) return value;
        }
        return NORMAL;
    }

    /**
     * Matching ignores case and accepts a full name or its first letter, so "H" gives HARD. Null,
     * blank or unknown text gives an empty result.
     */
    public static Optional<ChunklockDifficulty> parse(String name) {
        if (name == null || name.isBlank()) return Optional.empty();
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "easy", "e" -> Optional.of(EASY);
            case "normal", "n" -> Optional.of(NORMAL);
            case "hard", "h" -> Optional.of(HARD);
            case "impossible", "i" -> Optional.of(IMPOSSIBLE);
            default -> Optional.empty();
        };
    }
}
