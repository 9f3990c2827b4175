/*
 * Covers world-level rules. SpawnGuard sets the respawn radius rule and moves joining or
 * respawning players into open land. Changing level or taking an End gateway opens the arrival
 * chunk. ChunkCostRoller picks each locked chunk's cost item from the biome at its centre and
 * scales the count with progress and difficulty. radius reads the game rule, cost reads a known
 * chunk's item, and go teleports within a level and ticks.
 */
package net.cyrivio;

import static net.cyrivio.chunklock.state.ChunkLockManager.*;
import static net.minecraft.world.level.gamerules.GameRules.RESPAWN_RADIUS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.cyrivio.chunklock.logic.ChunkCostRoller;
import net.cyrivio.chunklock.logic.SpawnGuard;
import net.cyrivio.chunklock.state.ChunkData;
import net.cyrivio.chunklock.state.ChunklockDifficulty;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.RespawnData;
import org.junit.jupiter.api.Test;

/** The spawn guard, portal arrival and cost rolling. */
class WorldRulesTest extends HostFixture {
    static final Set<Item> END_STONE = Set.of(Items.END_STONE, Items.END_STONE_BRICKS, Items.END_STONE_BRICK_SLAB,
            Items.END_STONE_BRICK_STAIRS, Items.END_STONE_BRICK_WALL);

    int radius() { return server.getGameRules().get(RESPAWN_RADIUS); }

    Item cost(ServerLevel level, ChunkPos c) { return state(level).get(c).orElseThrow().costItemOrAir(); }

    void go(ServerLevel level, double x) { player.teleportTo(level, x, 49, 0.5, Set.of(), 0, 0, true); server.tick(); }

    @Test
    void spawnGuardFollowsTheSpawnChunkAndMovesPlayersIn() {
        enableAndJoin();
        ServerLevel ow = overworld();
        // The radius is 0 while home's neighbours are locked and 10 once all four are open.
        assertEquals(0, radius());
        for (ChunkPos n : cardinalNeighbors(new ChunkPos(0, 0))) setLocked(ow, n, false);
        assertEquals(10, radius());

        ServerPlayer late = server.newPlayer("Late", true);
        // A late joiner at 100, 100 is pulled into the home chunk.
        late.setPos(100, 64, 100);
        server.join(late);
        assertEquals(new ChunkPos(0, 0), late.chunkPosition());

        // Spawn moved to 40, 40, in chunk (2, 2), which is not open, sets the radius back to 0,
        // and the respawn lands in an open chunk instead.
        ow.setRespawnData(new RespawnData(new BlockPos(40, 64, 40), 0, 0));
        SpawnGuard.updateRespawnRadius(ow);
        assertEquals(0, radius());
        server.respawn(player);
        assertNotEquals(new ChunkPos(2, 2), player.chunkPosition());
        assertTrue(state(ow).isUnlocked(player.chunkPosition()));

        console("gamerule chunklock:enabled false");
        // Disabling the mod gives the radius back as 10.
        assertEquals(10, radius());
    }

    @Test
    void changingLevelOrTakingAGatewayUnlocksTheArrivalChunk() {
        enableAndJoin();
        ServerLevel nether = server.getLevel(Level.NETHER), end = server.getLevel(Level.END);
        // Arriving in the nether at x 56.5 opens chunk 3 and leaves chunk 4 locked.
        player.teleportTo(nether, 56.5, 64, 8.5, Set.of(), 0, 0, true);
        assertTrue(state(nether).isUnlocked(new ChunkPos(3, 0)));
        assertTrue(state(nether).isLocked(new ChunkPos(4, 0)));

        go(end, 100.5);
        // With a gateway placed beside the spot at x 100.5, the jump to chunk 11 opens it. The
        // next jump, to chunk 16, has no gateway at its start, and that chunk stays closed.
        end.setBlock(new BlockPos(102, 52, -2), Blocks.END_GATEWAY.defaultBlockState());
        go(end, 180.5);
        assertTrue(state(end).isUnlocked(new ChunkPos(11, 0)));
        go(end, 260.5);
        assertFalse(state(end).isUnlocked(new ChunkPos(16, 0)));
    }

    @Test
    void costComesFromTheCentreColumnBiomeTableOrAllBiome() {
        enableAndJoin();
        ServerLevel ow = overworld();
        Set<Item> all = Set.of(Items.STONE, Items.COAL, Items.IRON_INGOT, Items.GOLD_INGOT, Items.EMERALD, Items.DIAMOND, Items.ANCIENT_DEBRIS);
        // All home neighbours take their cost from the plain list.
        for (ChunkPos n : cardinalNeighbors(new ChunkPos(0, 0))) assertTrue(all.contains(cost(ow, n)));

        ChunkPos c = new ChunkPos(5, 0);
        int x = c.getMiddleBlockX(), z = c.getMiddleBlockZ();
        // Only chunk (5, 0)'s centre column changes: End biome at y 50 to 80 and deep dark near
        // the bottom. Forty rerolls must show both an end stone item from the surface table and a
        // plain-list item from the cave fallback.
        ow.setBiome(new BlockPos(x, 50, z), new BlockPos(x, 80, z), Biomes.THE_END);
        ow.setBiome(new BlockPos(x, -64, z), new BlockPos(x, -40, z), Biomes.DEEP_DARK);
        Set<Item> seen = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            setLocked(ow, c, true);
            seen.add(cost(ow, c));
        }
        assertTrue(seen.stream().anyMatch(END_STONE::contains), "surface table");
        assertTrue(seen.stream().anyMatch(all::contains), "cave biome falls back to all_biome");
    }

    @Test
    void countsScaleWithProgressAndDifficulty() {
        ServerLevel ow = overworld(), end = server.getLevel(Level.END);
        java.util.function.BiFunction<ServerLevel, Integer, Integer> cost =
                (l, unlocked) -> ChunkCostRoller.lockedCost(l, Items.STONE, 4, unlocked).remainingCount();
        // With base 4, 20 unlocks in the overworld double the count to 8; at 15 it stays 4, and a
        // base of 0 still gives 1.
        assertEquals(ChunkData.locked(Identifier.withDefaultNamespace("stone"), 8), ChunkCostRoller.lockedCost(ow, Items.STONE, 4, 20));
        assertEquals(4, cost.apply(ow, 15));
        assertEquals(1, ChunkCostRoller.lockedCost(ow, Items.STONE, 0, 0).remainingCount());
        // In the End, 31 unlocks keep 4 and 40 give 8.
        assertEquals(4, cost.apply(end, 31));
        assertEquals(8, cost.apply(end, 40));
        state(ow).setDifficulty(ChunklockDifficulty.HARD);
        // Hard gives 32 at 20 unlocks and 16 at none; easy gives 4 at 20.
        assertEquals(32, cost.apply(ow, 20));
        assertEquals(16, cost.apply(ow, 0));
        state(ow).setDifficulty(ChunklockDifficulty.EASY);
        assertEquals(4, cost.apply(ow, 20));
    }

    @Test
    void endPlatformAlwaysOffersAnEnderPearlEscape() {
        enableAndJoin();
        ServerLevel end = server.getLevel(Level.END);
        Predicate<Item> pearl = Items.ENDER_PEARL::equals;
        ChunkPos[] around = cardinalNeighbors(END_PLATFORM_CHUNK);
        java.util.function.Supplier<Long> pearls = () -> java.util.Arrays.stream(around).map(c -> cost(end, c)).filter(pearl).count();
        // Exactly one of the four platform neighbours costs a pearl, and the rest cost end stone
        // items; the easy reroll keeps one pearl.
        assertEquals(1, pearls.get());
        for (ChunkPos c : around) assertTrue(pearl.or(END_STONE::contains).test(cost(end, c)));
        console("chunklock difficulty easy");
        assertEquals(1, pearls.get());

        ChunkPos north = around[0];
        // After north's column turns to plains, the hard reroll leaves no pearl and gives north a
        // cost outside the end stone set.
        end.setBiome(new BlockPos(north.getMiddleBlockX(), 0, north.getMiddleBlockZ()),
                new BlockPos(north.getMiddleBlockX(), 255, north.getMiddleBlockZ()), Biomes.PLAINS);
        console("chunklock difficulty hard");
        assertEquals(0, pearls.get());
        assertFalse(END_STONE.contains(cost(end, north)));
    }
}
