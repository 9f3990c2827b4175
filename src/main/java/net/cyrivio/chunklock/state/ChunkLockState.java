/*
 * Keeps the per-world chunk lock state as saved world data: a map from packed chunk positions to
 * ChunkData, plus the difficulty, progress counters and an enabled flag. Loading goes through
 * CODEC. It first tries the current record layout and falls back to a bare list of chunk entries.
 * Either way it builds a fresh instance and fills in missing values from the chunk map. Every
 * mutator that changes something calls setDirty so the game writes the data again. set is the one
 * path that keeps unlockedCount in step with the map.
 */
package net.cyrivio.chunklock.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class ChunkLockState extends SavedData {

    /**
     * One chunk as stored on disk. costItem may be absent, and remainingCount reads as 0 when its
     * key is missing.
     */
    private record Entry(int x, int z, boolean locked, Optional<Identifier> costItem, int remainingCount) {
        private static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("x").forGetter(Entry::x),
                Codec.INT.fieldOf("z").forGetter(Entry::z),
                Codec.BOOL.fieldOf("locked").forGetter(Entry::locked),
                Identifier.CODEC.optionalFieldOf("costItem").forGetter(Entry::costItem),
                Codec.INT.optionalFieldOf("remainingCount", 0).forGetter(Entry::remainingCount)
        ).apply(instance, Entry::new));

        private ChunkData toData() {
            return new ChunkData(locked, costItem, remainingCount);
        }

        /**
         * Reverses the ChunkPos.pack key used by the map, so toSaved writes plain x and z values
         * back out.
         */
        private static Entry from(long packed, ChunkData data) {
            ChunkPos pos = ChunkPos.unpack(packed);
            return new Entry(pos.x(), pos.z(), data.locked(), data.costItem(), data.remainingCount());
        }
    }

    /**
     * legacyDisabled is read from the older "disabled" key. toSaved always writes it empty, so a
     * world that had it is stored with "enabled" on its next save.
     */
    private record Saved(boolean worldInitialized, int unlockedCount, int difficulty, int playerPaidUnlocks,
                         Optional<Boolean> enabled, Optional<Boolean> legacyDisabled, List<Entry> chunks) {
        private static final Codec<Saved> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("worldInitialized", false).forGetter(Saved::worldInitialized),
                Codec.INT.optionalFieldOf("unlockedCount", 0).forGetter(Saved::unlockedCount),
                Codec.INT.optionalFieldOf("difficulty", ChunklockDifficulty.NORMAL.id()).forGetter(Saved::difficulty),
                Codec.INT.optionalFieldOf("playerPaidUnlocks", 0).forGetter(Saved::playerPaidUnlocks),
                Codec.BOOL.optionalFieldOf("enabled").forGetter(Saved::enabled),
                Codec.BOOL.optionalFieldOf("disabled").forGetter(Saved::legacyDisabled),
                Entry.CODEC.listOf().fieldOf("chunks").forGetter(Saved::chunks)
        ).apply(instance, Saved::new));
    }

    // Falls back to the older format that stored only a plain list of chunk entries.
    public static final Codec<ChunkLockState> CODEC = Codec.withAlternative(
            Saved.CODEC.xmap(ChunkLockState::fromSaved, ChunkLockState::toSaved),
            Entry.CODEC.listOf().xmap(ChunkLockState::fromLegacyEntries, state -> state.toSaved().chunks())
    );

    /**
     * Registered as chunklock:chunk_state. ChunkLockState::new supplies the blank state for a
     * world that has no saved data yet.
     */
    public static final SavedDataType<ChunkLockState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("chunklock", "chunk_state"),
            ChunkLockState::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    /**
     * A chunk with no key here has never been recorded, which is different from a chunk stored as
     * locked.
     */
    private final Map<Long, ChunkData> chunks = new HashMap<>();
    private boolean worldInitialized;
    private int unlockedCount;
    private int difficulty = ChunklockDifficulty.NORMAL.id();
    private int playerPaidUnlocks;
    private boolean enabled;
    /**
     * Separates "never chosen" from an explicit false. Only a configured value is written under
     * "enabled".
     */
    private boolean enablementConfigured;

    private static ChunkLockState fromSaved(Saved saved) {
        ChunkLockState state = new ChunkLockState();
        state.worldInitialized = saved.worldInitialized();
        state.unlockedCount = saved.unlockedCount();
        state.difficulty = saved.difficulty();
        state.playerPaidUnlocks = saved.playerPaidUnlocks();
        for (Entry entry : saved.chunks()) {
            state.chunks.put(ChunkPos.pack(entry.x(), entry.z()), entry.toData());
        }
        // Older data could hold chunks without the flag; having any chunk implies the world was
        // already set up.
        if (!state.worldInitialized && !state.chunks.isEmpty()) {
            state.worldInitialized = true;
        }
        // A stored 0 is recounted from the map. For example, three entries with two unlocked give
        // 2, so a missing or stale counter is repaired on load.
        if (state.unlockedCount == 0) {
            state.unlockedCount = (int) state.chunks.values().stream().filter(d -> !d.locked()).count();
        }
        if (saved.enabled().isPresent()) {
            state.enabled = saved.enabled().get();
            state.enablementConfigured = true;
        } else if (saved.legacyDisabled().isPresent()) {
            state.enabled = !saved.legacyDisabled().get();
            state.enablementConfigured = true;
        } else {
            // No explicit setting: a fresh world stays unconfigured, an existing one counts as enabled.
            if (!state.worldInitialized && state.chunks.isEmpty()) {
                state.enabled = false;
                state.enablementConfigured = false;
            } else {
                state.enabled = true;
                state.enablementConfigured = true;
            }
        }
        return state;
    }

    /**
     * The legacy list carries no flags, so all of them are derived. An empty list yields an
     * uninitialized, disabled but configured state. Any entry yields an initialized, enabled one.
     */
    private static ChunkLockState fromLegacyEntries(List<Entry> entries) {
        ChunkLockState state = new ChunkLockState();
        for (Entry entry : entries) {
            state.chunks.put(ChunkPos.pack(entry.x(), entry.z()), entry.toData());
        }
        state.worldInitialized = !state.chunks.isEmpty();
        state.unlockedCount = (int) state.chunks.values().stream().filter(d -> !d.locked()).count();
        state.enabled = state.worldInitialized;
        state.enablementConfigured = true;
        return state;
    }

    /**
     * The list order follows HashMap iteration and is not stable between saves.
     */
    private Saved toSaved() {
        List<Entry> entries = chunks.entrySet().stream()
                .map(e -> Entry.from(e.getKey(), e.getValue()))
                .toList();
        return new Saved(worldInitialized, unlockedCount, difficulty, playerPaidUnlocks,
                enablementConfigured ? Optional.of(enabled) : Optional.empty(), Optional.empty(), entries);
    }

    public boolean isEnabled() { return enabled; }

    public boolean isEnablementConfigured() { return enablementConfigured; }

    public void setEnabled(boolean value) {
        // The first call always marks the flag configured, even when the value matches the default
        // false. Later calls with the same value skip setDirty.
        if (enablementConfigured && enabled == value) return;
        enabled = value;
        enablementConfigured = true;
        this.setDirty();
    }

    public boolean hasPlayerPaidUnlocks() { return playerPaidUnlocks > 0; }

    public void recordPlayerPaidUnlock() {
        playerPaidUnlocks++;
        this.setDirty();
    }

    /**
     * Ids with no matching level fall back to NORMAL through fromId.
     */
    public ChunklockDifficulty difficulty() {
        return ChunklockDifficulty.fromId(difficulty);
    }

    public void setDifficulty(ChunklockDifficulty value) {
        if (difficulty == value.id()) return;
        difficulty = value.id();
        this.setDirty();
    }

    /**
     * Leaves no known chunks and an uninitialized world, but keeps the difficulty and leaves the
     * world enabled.
     */
    public void clearProgress() {
        chunks.clear();
        unlockedCount = 0;
        worldInitialized = false;
        playerPaidUnlocks = 0;
        enabled = true;
        enablementConfigured = true;
        this.setDirty();
    }

    /**
     * Unlike clearProgress, this seeds the home chunk as unlocked, so the counter starts at 1 and
     * the world counts as set up.
     */
    public void clearAndInit(ChunkPos home) {
        chunks.clear();
        chunks.put(home.pack(), ChunkData.UNLOCKED);
        unlockedCount = 1;
        worldInitialized = true;
        playerPaidUnlocks = 0;
        enabled = true;
        enablementConfigured = true;
        this.setDirty();
    }

    public boolean isWorldInitialized() { return worldInitialized; }

    public void markWorldInitialized() {
        if (!worldInitialized) {
            worldInitialized = true;
            this.setDirty();
        }
    }

    public int unlockedCount() { return unlockedCount; }

    public Optional<ChunkData> get(ChunkPos pos) {
        return Optional.ofNullable(chunks.get(pos.pack()));
    }

    /**
     * A chunk that was never recorded is neither locked nor unlocked, so isRestricted returns true
     * for it.
     */
    public boolean isLocked(ChunkPos pos) {
        return get(pos).map(ChunkData::locked).orElse(false);
    }

    public boolean isUnlocked(ChunkPos pos) {
        return get(pos).map(d -> !d.locked()).orElse(false);
    }

    public boolean isRestricted(ChunkPos pos) {
        return !isUnlocked(pos);
    }

    public boolean isKnown(ChunkPos pos) {
        return chunks.containsKey(pos.pack());
    }

    /**
     * Returns a snapshot array of packed keys, so callers can iterate while the map changes.
     */
    public long[] knownPackedChunks() {
        return chunks.keySet().stream().mapToLong(Long::longValue).toArray();
    }

    /**
     * A previous value of null counts as not unlocked. Recording a new unlocked chunk adds 1,
     * turning unlocked into locked subtracts 1 (floored at 0), and any other change leaves the
     * count alone. setDirty runs even when nothing changed.
     */
    public void set(ChunkPos pos, ChunkData data) {
        ChunkData prev = chunks.put(pos.pack(), data);
        boolean wasUnlocked = prev != null && !prev.locked();
        boolean nowUnlocked = !data.locked();
        if (!wasUnlocked && nowUnlocked) unlockedCount++;
        else if (wasUnlocked && !nowUnlocked) unlockedCount = Math.max(0, unlockedCount - 1);
        this.setDirty();
    }

    public void setLocked(ChunkPos pos, boolean locked) {
        if (locked) set(pos, ChunkData.lockedWithoutCost());
        else set(pos, ChunkData.UNLOCKED);
    }
}
