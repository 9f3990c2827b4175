/*
 * Chooses the item and count a player must pay to unlock a chunk. rollStack samples a biome in the
 * chunk's middle column and draws from the loot table "chunklock:biome/<biome path>", falling back
 * to biome/all_biome. The sample is the surface, or, with a 25% chance, one of the distinct cave
 * biomes found below it. The first drawn stack sets the base cost. lockedCost then multiplies the
 * count by progress in the dimension and by the difficulty's multiplier, but only when the
 * difficulty scales with progress. ensureCost rolls lazily for locked entries that need a roll and
 * stores the result in the given ChunkLockState.
 */
package net.cyrivio.chunklock.logic;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.cyrivio.chunklock.state.ChunkData;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.cyrivio.chunklock.state.ChunkLockState;
import net.cyrivio.chunklock.state.ChunklockDifficulty;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class ChunkCostRoller {

    private static final Identifier FALLBACK_TABLE = Identifier.fromNamespaceAndPath("chunklock", "biome/all_biome");
    /**
     * Applies only when at least one cave biome was found below the surface; otherwise the surface
     * is always used.
     */
    private static final float CAVE_PREFER_CHANCE = 0.25F;
    private static final Set<ResourceKey<Biome>> CAVE_BIOMES = Set.of(
        Biomes.LUSH_CAVES, Biomes.DRIPSTONE_CAVES, Biomes.DEEP_DARK, Biomes.SULFUR_CAVES
    );
    /**
     * Fixed probe heights. Each is clamped into the world's height range, and only those strictly
     * below the surface are kept.
     */
    private static final int[] CAVE_SAMPLE_YS = {-48, -16, 0, 16, 32, 48};

    private ChunkCostRoller() {
    }

    /**
     * An empty or air result is replaced by one stone, and the count is raised to at least 1, so
     * every locked chunk has a payable cost.
     */
    public static ChunkData rollLocked(ServerLevel level, ChunkPos chunkPos, int unlockedInDimension) {
        ItemStack stack = rollStack(level, chunkPos);
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (stack.isEmpty() || itemId.equals(BuiltInRegistries.ITEM.getKey(Items.AIR))) {
            stack = new ItemStack(Items.STONE, 1);
        }
        return lockedCost(level, stack.getItem(), Math.max(1, stack.getCount()), unlockedInDimension);
    }

    /**
     * Example: base 4 with 40 chunks unlocked in the Overworld gives step 16 and multiplier
     * 40/16+1 = 3, so the count is 12. A difficulty cost multiplier of 2 then gives 24. Without
     * progress scaling, the clamped base count is used unchanged.
     */
    public static ChunkData lockedCost(ServerLevel level, Item item, int baseCount, int unlockedInDimension) {
        Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
        int count = Math.max(1, baseCount);
        ChunklockDifficulty difficulty = ChunkLockManager.getDifficulty(level);
        if (difficulty.scalesWithProgress()) {
            count = applyProgressionScaling(level, count, unlockedInDimension);
            // Multipliers of 1 or less are ignored, so a difficulty can raise costs but never
            // lower them.
            if (difficulty.costMultiplier() > 1) {
                count = Math.max(1, count * difficulty.costMultiplier());
            }
        }
        return ChunkData.locked(itemId, count);
    }

    /**
     * Loot is rolled with the CHEST parameter set, with only ORIGIN set to the centre of the
     * sampled block.
     */
    private static ItemStack rollStack(ServerLevel level, ChunkPos chunkPos) {
        MinecraftServer server = level.getServer();
        if (server == null) {
            return new ItemStack(Items.STONE);
        }
        BlockPos sample = resolveSamplePos(level, chunkPos);
        Identifier tableId = tableForBiome(level.getBiome(sample));
        LootTable table = server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, tableId));
        // A missing biome table comes back as the LootTable.EMPTY sentinel, which is detected by
        // identity and replaced by the shared fallback table.
        if (table == LootTable.EMPTY) {
            table = server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, FALLBACK_TABLE));
        }
        LootParams params = new LootParams.Builder(level)
            .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(sample))
            .create(LootContextParamSets.CHEST);
        ObjectArrayList<ItemStack> items = table.getRandomItems(params);
        if (items.isEmpty()) {
            return new ItemStack(Items.STONE);
        }
        // Only the first generated stack counts. It is copied so later edits to the count or item
        // don't touch the loot result.
        return items.get(0).copy();
    }

    private static BlockPos resolveSamplePos(ServerLevel level, ChunkPos chunkPos) {
        int x = chunkPos.getMiddleBlockX();
        int z = chunkPos.getMiddleBlockZ();
        int minY = level.getMinY();
        int maxY = level.getMaxY();
        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        // The heightmap value is clamped into the world's range before it is used as a Y
        // coordinate.
        surfaceY = Math.max(minY, Math.min(surfaceY, maxY));
        BlockPos surfacePos = new BlockPos(x, surfaceY, z);
        List<BlockPos> caveHits = collectDistinctCaveSamples(level, x, z, minY, maxY, surfaceY);
        if (caveHits.isEmpty()) {
            return surfacePos;
        }
        RandomSource random = level.getRandom();
        if (random.nextFloat() < CAVE_PREFER_CHANCE) {
            return caveHits.get(random.nextInt(caveHits.size()));
        }
        return surfacePos;
    }

    /**
     * Keeps at most one position per cave biome, the lowest probe where that biome appears, in
     * ascending Y order. Example: with surface Y 10, only -48, -16 and 0 are probed. If a world's
     * minimum Y were 0, those three probes would all clamp to 0, and the biome there would be
     * recorded once.
     */
    private static List<BlockPos> collectDistinctCaveSamples(
        ServerLevel level, int x, int z, int minY, int maxY, int surfaceY
    ) {
        List<BlockPos> hits = new ArrayList<>(4);
        List<ResourceKey<Biome>> seen = new ArrayList<>(4);
        for (int rawY : CAVE_SAMPLE_YS) {
            int y = Math.max(minY, Math.min(rawY, maxY));
            if (y >= surfaceY) {
                continue;
            }
            BlockPos pos = new BlockPos(x, y, z);
            Holder<Biome> biome = level.getBiome(pos);
            biome.unwrapKey().ifPresent(key -> {
                if (CAVE_BIOMES.contains(key) && !seen.contains(key)) {
                    seen.add(key);
                    hits.add(pos);
                }
            });
        }
        return hits;
    }

    /**
     * Keeps only the biome's path. For example, minecraft:lush_caves maps to
     * chunklock:biome/lush_caves, so biomes from different namespaces that share a path share a
     * table. A holder with no key uses the fallback.
     */
    private static Identifier tableForBiome(Holder<Biome> biome) {
        return biome.unwrapKey()
            .map(ResourceKey::identifier)
            .map(id -> Identifier.fromNamespaceAndPath("chunklock", "biome/" + id.getPath()))
            .orElse(FALLBACK_TABLE);
    }

    /**
     * Adds one multiple of the base count per full step of unlocked chunks: the step is 32 in the
     * End and 16 elsewhere. Example: 15 unlocked gives multiplier 1, so the count is unchanged; 16
     * gives 2. In the End, 40 gives 2.
     */
    private static int applyProgressionScaling(ServerLevel level, int baseCount, int unlockedInDimension) {
        int step = level.dimension() == Level.END ? 32 : 16;
        int multiplier = unlockedInDimension / step + 1;
        if (multiplier >= 2) {
            return Math.max(1, baseCount * multiplier);
        }
        return baseCount;
    }

    /**
     * The roll uses the state's unlockedCount as the progress value and writes the result back, so
     * later calls for the same chunk return the stored cost without re-rolling.
     */
    public static ChunkData ensureCost(ServerLevel level, ChunkPos pos, ChunkData data, ChunkLockState state) {
        if (data.locked() && data.needsCostRoll()) {
            ChunkData rolled = rollLocked(level, pos, state.unlockedCount());
            state.set(pos, rolled);
            return rolled;
        }
        return data;
    }
}
