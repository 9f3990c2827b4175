/*
 * Drives the pay-to-unlock paths of ChunkLockManager as a server player would. One path is
 * clicking a border block face with an item in hand. The other is the ChunkBorderInteractPayload
 * sent from the client with USE or PICK. setUp enables the mod, locks chunk (1, 0) for 5 stone and
 * puts the given stack in hotbar slot 0. The tests then read back the stored ChunkData, stack
 * counts, action bar text and packets sent.
 */
package net.cyrivio;

import static net.minecraft.world.InteractionHand.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import net.cyrivio.chunklock.logic.ChunklockScoreboard;
import net.cyrivio.chunklock.network.ChunkBorderInteractPayload;
import net.cyrivio.chunklock.state.ChunkData;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;

/** Paying to unlock through UseBlockCallback and the USE payload, and picking the cost with PICK. */
class PayToUnlockTest extends HostFixture {
    static final ChunkPos EAST = new ChunkPos(1, 0);

    /**
     * Returns the very stack placed in slot 0, so tests can watch its count shrink.
     */
    ItemStack setUp(Item item, int count) {
        enableAndJoin();
        state(overworld()).set(EAST, ChunkData.locked(BuiltInRegistries.ITEM.getKey(STONE), 5));
        ItemStack held = new ItemStack(item, count);
        player.getInventory().setItem(0, held);
        return held;
    }

    static InteractionResult pay(ServerPlayer who, int x, int z) {
        // x*16-1 is the last block column before the target chunk; for x 1 that is block 15, whose
        // EAST face looks into chunk 1.
        BlockPos clicked = new BlockPos(x * 16 - 1, 64, z * 16 + 8);
        return who.useItemOn(MAIN_HAND, new BlockHitResult(Direction.EAST, clicked));
    }

    void send(ChunkPos pos, ChunkBorderInteractPayload.Action action, InteractionHand hand) {
        ClientPlayNetworking.send(new ChunkBorderInteractPayload(pos, action, hand));
        server.tick();
    }

    Object last() { return player.connection.sent.get(player.connection.sent.size() - 1); }

    ChunkData east() { return state(overworld()).get(EAST).orElseThrow(); }

    @Test
    void payingPartlyThenFullyUnlocksTheChunk() {
        ItemStack held = setUp(STONE, 3);
        ServerLevel level = overworld();
        // Chunk (2, 0) has no data until EAST unlocks and its neighbours get costs.
        assertFalse(state(level).isKnown(new ChunkPos(2, 0)));
        // A partial payment takes the whole stack of 3 and leaves 2 of the 5 outstanding.
        assertEquals(InteractionResult.SUCCESS, pay(player, 1, 0));
        assertEquals(0, held.getCount());
        assertEquals(2, east().remainingCount());
        assertEquals("Paid 3. 2 more Stone needed to unlock this chunk.", actionBar(player));
        assertTrue(level.played.stream().anyMatch(p -> p.what() == SoundEvents.END_PORTAL_FRAME_FILL));

        held = new ItemStack(STONE, 10);
        player.getInventory().setItem(0, held);
        // Of 10 stone, only the 2 still needed are taken, leaving 8.
        pay(player, 1, 0);
        assertEquals(8, held.getCount());
        assertTrue(state(level).isUnlocked(EAST));
        // Unlocking rolls a cost for each of EAST's further neighbours and adds one to the TOTAL
        // score.
        for (ChunkPos n : new ChunkPos[]{new ChunkPos(2, 0), new ChunkPos(1, 1), new ChunkPos(1, -1)}) {
            assertTrue(state(level).get(n).orElseThrow().costItem().isPresent(), "rolled " + n);
        }
        var total = server.getScoreboard().getObjective(ChunklockScoreboard.TOTAL);
        assertEquals(1, server.getScoreboard().getOrCreatePlayerScore(player, total).get());
        assertEquals("Chunk unlocked!", actionBar(player));
    }

    @Test
    void wrongItemShowsTheCostAndDiamondOnlyUnlocksOnEasy() {
        ItemStack held = setUp(DIAMOND, 3);
        // A wrong item still returns SUCCESS, but it only shows the cost and takes nothing.
        assertEquals(InteractionResult.SUCCESS, pay(player, 1, 0));
        assertEquals("Locked: pay 5 Stone to unlock this chunk.", actionBar(player));
        assertEquals(3, held.getCount());
        assertEquals(5, east().remainingCount());

        console("chunklock difficulty easy");
        // On easy, a single diamond pays for the whole chunk.
        pay(player, 1, 0);
        assertEquals(2, held.getCount());
        assertTrue(state(overworld()).isUnlocked(EAST));
    }

    @Test
    void barrierUnlocksForOneAndCreativeKeepsItsItems() {
        ItemStack held = setUp(BARRIER, 2);
        // A barrier unlocks for one item whatever the cost is.
        pay(player, 1, 0);
        assertEquals(1, held.getCount());
        assertTrue(state(overworld()).isUnlocked(EAST));

        player.setGameMode(GameType.CREATIVE);
        player.getInventory().setItem(0, held = new ItemStack(STONE, 64));
        ChunkPos next = new ChunkPos(2, 0);
        state(overworld()).set(next, ChunkData.locked(BuiltInRegistries.ITEM.getKey(STONE), 5));
        // In creative the chunk unlocks but the stack stays at 64.
        pay(player, 2, 0);
        assertEquals(64, held.getCount());
        assertTrue(state(overworld()).isUnlocked(next));
    }

    @Test
    void usePayloadIsCheckedForLockAndReach() {
        // An empty main hand leaves only the offhand stack to pay.
        setUp(AIR, 0);
        ItemStack off = new ItemStack(STONE, 5);
        player.getInventory().setOffhand(off);
        // This first USE comes before the player is moved to 14.5 by the border. The second is in
        // reach but sent while the mod is off. Neither may take the stones.
        send(EAST, ChunkBorderInteractPayload.Action.USE, OFF_HAND);
        player.setPos(14.5, 64, 8.5);
        console("gamerule chunklock:enabled false");
        send(EAST, ChunkBorderInteractPayload.Action.USE, OFF_HAND);
        assertEquals(5, off.getCount());
        assertTrue(east().locked());

        console("gamerule chunklock:enabled true");
        // Enabled and within reach, the offhand pays all 5.
        send(EAST, ChunkBorderInteractPayload.Action.USE, OFF_HAND);
        assertEquals(0, off.getCount());
        assertTrue(state(overworld()).isUnlocked(EAST));
    }

    @Test
    void pickSelectsSwapsOrGivesTheCostItem() {
        setUp(COAL, 1);
        player.setPos(14.5, 64, 8.5);
        var inv = player.getInventory();
        Runnable pick = () -> send(EAST, ChunkBorderInteractPayload.Action.PICK, MAIN_HAND);
        // In survival with no stone anywhere, nothing is given and the server only sends held slot
        // 0 again.
        pick.run();
        assertEquals(-1, inv.findSlotMatchingItem(new ItemStack(STONE)));
        assertEquals(new ClientboundSetHeldSlotPacket(0), last());

        inv.setItem(20, new ItemStack(STONE, 4));
        // Stone in slot 20 is swapped with the coal in the selected slot 0.
        pick.run();
        assertTrue(inv.getItem(0).is(STONE));
        assertTrue(inv.getItem(20).is(COAL));

        inv.setSelectedSlot(4);
        // Stone already in hotbar slot 0 is selected rather than moved.
        pick.run();
        assertEquals(0, inv.getSelectedSlot());
        assertEquals(new ClientboundSetHeldSlotPacket(0), last());

        inv.setItem(0, ItemStack.EMPTY);
        inv.setItem(20, ItemStack.EMPTY);
        inv.setSelectedSlot(4);
        player.setGameMode(GameType.CREATIVE);
        // In creative with no stone, one is put in slot 0 and that slot is selected, not the
        // earlier slot 4.
        pick.run();
        assertEquals(0, inv.getSelectedSlot());
        assertTrue(inv.getItem(0).is(STONE));
    }
}
