/*
 * Follows a player through joining, reconnecting, moving, respawning and disconnecting. It checks
 * where the server places them, when the chunk-lock sync and welcome text are sent, and what
 * scores and advancement criteria an unlock records. pay locks a chunk for one item, hands the
 * player that item and asserts tryPayToUnlock succeeds, so each call is one unlock in the player's
 * current level. text joins the rendered chat for substring checks.
 */
package net.cyrivio;

import static net.cyrivio.chunklock.logic.ChunklockScoreboard.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.stream.Collectors;

import net.cyrivio.chunklock.state.ChunkData;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.cyrivio.client.ClientChunkLockState;
import net.cyrivio.example.HostExample;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Join, respawn and disconnect; the scoreboard; advancements. */
class PlayerLifecycleTest extends HostFixture {
    static final ChunkPos HOME = new ChunkPos(0, 0), EAST = new ChunkPos(1, 0), WEST = new ChunkPos(-1, 0);

    static void pay(ServerPlayer p, ChunkPos c, Item item) {
        // State comes from the player's own level, so the same chunk position can be paid for once
        // per dimension.
        ChunkLockManager.getState(p.level()).set(c, ChunkData.locked(BuiltInRegistries.ITEM.getKey(item), 1));
        p.getInventory().setItem(0, new ItemStack(item, 1));
        assertTrue(ChunkLockManager.tryPayToUnlock(p, p.level(), c, InteractionHand.MAIN_HAND));
    }

    static String text(ServerPlayer p) { return p.messages.stream().map(HostExample::render).collect(Collectors.joining("\n")); }

    @Test
    void joinMovesSyncsAndWelcomesOnceTickAndRespawnResync() {
        console("gamerule chunklock:enabled true");
        ServerPlayer p = server.newPlayer("A", true);
        // The player starts in chunk (20, 20), and joining must bring them to home (0, 0).
        moveTo(p, new ChunkPos(20, 20));
        client.connect(p);
        server.join(p);
        assertEquals(HOME, p.chunkPosition());
        client.tick();
        assertFalse(ClientChunkLockState.isRestricted(HOME));
        assertTrue(ClientChunkLockState.isLocked(EAST));
        assertTrue(text(p).contains("Welcome to Chunklock!") && text(p).contains("[/chunklock difficulty easy]"));

        // A rejoin adds no messages, so the welcome appears once per player.
        int seen = p.messages.size();
        server.disconnect(p);
        server.join(p);
        assertEquals(seen, p.messages.size());
        pay(p, EAST, Items.END_STONE);
        // After any chunk has been unlocked, a new player gets no welcome either.
        ServerPlayer late = server.newPlayer("B", true);
        server.join(late);
        assertTrue(late.messages.isEmpty());

        moveTo(p, EAST);
        // Entering EAST brings one new sync on the next tick; a second tick in the same chunk
        // sends none.
        var sync = lastSync(p);
        server.tick();
        assertNotSame(sync, sync = lastSync(p));
        server.tick();
        assertSame(sync, lastSync(p));

        // Home is locked, so the respawn must land in the open EAST, and it sends a fresh sync.
        state(overworld()).set(HOME, ChunkData.lockedWithoutCost());
        server.respawn(p);
        assertEquals(EAST, p.chunkPosition());
        assertNotSame(sync, lastSync(p));
    }

    @Test
    void disconnectForgetsTheLastEndPosition() {
        enableAndJoin();
        ServerLevel end = server.getLevel(Level.END);
        player.teleportTo(end, 100.5, 49, 0.5, Set.of(), 0, 0, true);
        // The player stands in the End next to a gateway block, is ticked there, then disconnects.
        end.setBlock(new BlockPos(101, 49, 0), Blocks.END_GATEWAY.defaultBlockState());
        server.tick();
        server.disconnect(player);
        ChunkPos far = new ChunkPos(20, 0);
        state(end).set(far, ChunkData.UNLOCKED);
        moveTo(player, far);
        // Rejoining in chunk 20 must not count as a trip from that old spot, so chunk 21 beside it
        // stays unknown.
        server.join(player);
        server.tick();
        assertFalse(state(end).isKnown(new ChunkPos(21, 0)));
    }

    int score(String objective) {
        return server.getScoreboard().getOrCreatePlayerScore(player, server.getScoreboard().getObjective(objective)).get();
    }

    @Test
    void unlocksCountPerDimensionAndResetZeroesThem() {
        enableAndJoin();
        pay(player, EAST, Items.END_STONE);
        assertEquals(1, score(TOTAL));
        assertEquals(1, score(OVERWORLD));
        // The second pay hits chunk (1, 0) of the nether, a separate state, so TOTAL counts both
        // while each dimension counts its own.
        player.teleportTo(server.getLevel(Level.NETHER), 8.5, 64, 8.5, Set.of(), 0, 0, true);
        pay(player, EAST, Items.END_STONE);
        assertEquals(2, score(TOTAL));
        assertEquals(1, score(NETHER));
        assertEquals(0, score(END));
        console("chunklock reset confirm");
        assertEquals(0, score(TOTAL) + score(OVERWORLD) + score(NETHER));
    }

    @Test
    void onlyTheListedItemsAwardAnAdvancement() {
        enableAndJoin();
        var stone = Chunklock.id("main/chunk_item_stone");
        pay(player, EAST, Items.END_STONE);
        // End stone is not on the advancement's list; stone is, and it awards the chunksUnlocked
        // criterion.
        assertEquals(Set.of(), player.getAdvancements().awarded(stone));
        pay(player, WEST, Items.STONE);
        assertEquals(Set.of("chunksUnlocked"), player.getAdvancements().awarded(stone));
    }
}
