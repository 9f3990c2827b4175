/*
 * Drives the client half of the mod against the host from HostFixture. Server-side changes reach
 * the client snapshot only when client.tick runs, and what the client sends takes effect only
 * after server.tick, so most tests interleave the two ticks and assert between them. Rendering
 * checks read the records left by client.render(), and the ray walk runs on a bare Level and
 * Player.
 */
package net.cyrivio;

import static net.cyrivio.chunklock.logic.LockedChunkTargeting.resolveLookTarget;
import static net.cyrivio.chunklock.state.ChunkLockView.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.cyrivio.chunklock.network.ChunkBorderInteractPayload;
import net.cyrivio.chunklock.network.LockedChunksPayload;
import net.cyrivio.chunklock.network.LockedChunksPayload.LockedEntry;
import net.cyrivio.chunklock.state.ChunkData;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Payload codecs, client snapshot, cost HUD, border clicks, client guard, outline, border lines; the ray walk. */
class ClientTest extends HostFixture {
    /**
     * After enableAndJoin, HOME is the unlocked start chunk and EAST a locked neighbour whose cost
     * the tests read from server state.
     */
    static final ChunkPos HOME = new ChunkPos(0, 0), EAST = new ChunkPos(1, 0);

    ChunkData east() { return state(overworld()).get(EAST).orElseThrow(); }

    /**
     * Stands the player at x 14.5, 1.5 blocks west of the HOME/EAST border at x 16, facing east,
     * then ticks the client so it holds the position and a snapshot.
     */
    void lookEast() {
        enableAndJoin();
        player.teleportTo(overworld(), 14.5, 64, 8.5, Set.of(), -90, 0, true);
        client.tick();
    }

    /**
     * Moves only the client's copy of the player, then ticks so the client-side guard judges that
     * position.
     */
    void go(double x) {
        client.player.setPos(x, 64, 8.5);
        client.tick();
    }

    /**
     * Each record is x1, y1, z1, x2, y2, z2 and the colour, as the assertions below show.
     */
    List<float[]> lines() { return client.render().level().lines; }

    /**
     * Zero readable bytes afterwards proves the decoder read exactly what the encoder wrote.
     */
    static <T> T trip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, value);
        T back = codec.decode(buf);
        assertEquals(0, buf.readableBytes());
        return back;
    }

    @Test
    void payloadsRoundTripAndBadOrdinalsAreRejected() {
        var sync = new LockedChunksPayload(true, false, List.of(new LockedEntry(new ChunkPos(-3, 7), Optional.of(Identifier.parse("stone")), 300),
                new LockedEntry(new ChunkPos(1, -1), Optional.empty(), 0)), List.of(new ChunkPos(0, -2)));
        assertEquals(sync, trip(LockedChunksPayload.CODEC, sync));
        var pick = new ChunkBorderInteractPayload(new ChunkPos(-5, 9), ChunkBorderInteractPayload.Action.PICK, InteractionHand.OFF_HAND);
        assertEquals(pick, trip(ChunkBorderInteractPayload.CODEC, pick));
        // Each buffer holds a zero chunk long and two ordinal bytes, with one out of range: 2 in
        // the first pair, -1 in the second.
        for (int[] bad : new int[][] {{2, 0}, {0, -1}}) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            buf.writeLong(0);
            buf.writeByte(bad[0]);
            buf.writeByte(bad[1]);
            assertThrows(IllegalArgumentException.class, () -> ChunkBorderInteractPayload.CODEC.decode(buf));
        }
    }

    @Test
    void syncReplacesTheClientSnapshotAndDisconnectClearsIt() {
        enableAndJoin();
        ChunkPos next = new ChunkPos(2, 0);
        // A sync was sent, but the client has not ticked, so its snapshot is still empty.
        assertFalse(isLockedOnClient(EAST));
        client.tick();
        assertTrue(isLockedOnClient(EAST) && isRestrictedOnClient(next) && !isRestrictedOnClient(HOME));
        assertTrue(canClientAttemptUnlock(EAST, new ItemStack(east().costItemOrAir(), 1)));
        assertFalse(canClientAttemptUnlock(EAST, new ItemStack(Items.BARRIER, 1)));
        // The server-side unlock stays invisible to the client until its next tick.
        ChunkLockManager.setLocked(overworld(), EAST, false);
        assertTrue(isLockedOnClient(EAST));
        client.tick();
        assertFalse(isRestrictedOnClient(EAST));
        assertTrue(isLockedOnClient(next));
        // Disconnecting empties the snapshot, so even a far chunk like (5,5) is no longer
        // restricted.
        server.disconnect(player);
        assertFalse(isLockedOnClient(next) || isRestrictedOnClient(new ChunkPos(5, 5)));
    }

    @Test
    void costHudShowsTheLockedChunkLookedAtWithinReach() {
        lookEast();
        assertEquals(List.of("fill 4 4 60 28 66000000", "item " + east().costItem().get() + " 6 6", "text x" + east().remainingCount() + " 24 12"),
                client.render().hud().drawn);
        // No tick follows the turn, so the HUD reads the rotation at render time; facing west, it
        // draws nothing.
        client.player.setRot(90, 0);
        assertEquals(List.of(), client.render().hud().drawn);
    }

    @Test
    void borderClicksSendPickAndOffHandUseOnlyWithNoScreenOpen() {
        lookEast();
        Inventory inv = player.getInventory();
        inv.setItem(5, new ItemStack(east().costItemOrAir(), 1));
        // Any non-null screen holds border clicks back; the pick press stays pending and is sent
        // on the first tick with no screen, and the slot changes only after server.tick.
        client.gui.screen = new Object();
        client.options.keyPickItem.click();
        client.tick();
        server.tick();
        assertEquals(0, inv.getSelectedSlot());
        client.gui.screen = null;
        client.tick();
        assertEquals(0, inv.getSelectedSlot());
        server.tick();
        assertEquals(5, inv.getSelectedSlot());
        inv.setSelectedSlot(0);
        inv.setOffhand(new ItemStack(Items.BARRIER, 1));
        client.options.keyUse.click();
        client.tick();
        server.tick();
        assertTrue(state(overworld()).isUnlocked(EAST));
    }

    @Test
    void clientGuardEjectsSnapsBackAndWallsFromTheSnapshot() {
        enableAndJoin();
        go(8.5);
        // Stepping into EAST snaps the client back to 0.001 inside x 16; a far jump snaps to the
        // same place.
        go(17.5);
        assertEquals(16 - .001, client.player.getX(), 1e-9);
        go(328.5);
        assertEquals(16 - .001, client.player.getX(), 1e-9);
        client.player.setDeltaMovement(1, 0, 0);
        go(15.5);
        assertEquals(.2, client.player.getDeltaMovement().x, 1e-9);
        // Spectators pass through; creative players are walled until the creative_bypass_collision
        // gamerule is on.
        player.setGameMode(GameType.SPECTATOR);
        go(17.5);
        assertEquals(17.5, client.player.getX());
        player.setGameMode(GameType.CREATIVE);
        go(8.5);
        go(17.5);
        assertEquals(16 - .001, client.player.getX(), 1e-9);
        console("gamerule chunklock:creative_bypass_collision true");
        go(17.5);
        assertEquals(17.5, client.player.getX());
    }

    @Test
    void outlineIsHiddenOnlyForBlocksInRestrictedChunks() {
        lookEast();
        overworld().setBlock(new BlockPos(16, 65, 8), Blocks.STONE.defaultBlockState());
        assertNull(client.render().outline());
        overworld().setBlock(new BlockPos(15, 65, 8), Blocks.STONE.defaultBlockState());
        assertEquals(new BlockPos(15, 65, 8), client.render().outline());
    }

    @Test
    void borderLinesFollowTheSnapshotAndSurviveClientStop() {
        enableAndJoin();
        assertEquals(0, lines().size());
        client.tick();
        // HOME's four edges border restricted chunks, each drawn at feet height 64 and at 64 +
        // WALL_HEIGHT = 67, giving 8 lines.
        assertEquals(8, lines().size());
        // Index 1 is the upper line of the north edge z = 0, index 2 the lower line of the east
        // edge x = 16.
        assertArrayEquals(new float[] {0, 67, 0, 16, 67, 0, 0xFFFF5555}, lines().get(1));
        assertArrayEquals(new float[] {16, 64, 0, 16, 64, 16, 0xFFFF5555}, lines().get(2));
        client.stop();
        assertEquals(8, lines().size());
        console("gamerule chunklock:enabled false");
        client.tick();
        assertEquals(0, lines().size());
        console("gamerule chunklock:enabled true");
        ChunkLockManager.setLocked(overworld(), new ChunkPos(8, 0), false);
        ChunkLockManager.setLocked(overworld(), new ChunkPos(9, 0), false);
        client.tick();
        // 14 is the 8 HOME lines plus two heights on three edges of (8,0); (9,0) adds none, so it
        // lies outside the synced square, and x = 144 is the edge between them.
        assertEquals(14, lines().size());
        assertTrue(lines().stream().noneMatch(line -> line[0] == 144 && line[3] == 144), "nothing drawn beyond the synced square");
    }

    @Test
    void rayWalkFindsTheFirstLockedChunkOrPrefersTheHitFaceSide() {
        Level level = new Level(Level.OVERWORLD, false, new HashMap<>());
        Player p = new Player(level, UUID.randomUUID(), new Inventory());
        ChunkPos corner = new ChunkPos(1, 1);
        // From (15.5, 14) at yaw -45 the ray heads south-east and crosses x = 16 into (1,0) before
        // z = 16 into (1,1); only (1,1) matches, so the walk passes (1,0).
        p.setPos(15.5, 64, 14);
        p.setRot(-45, 0);
        assertEquals(corner, resolveLookTarget(p, corner::equals));
        // Looking straight down the ray crosses no chunk border, and null comes back even though
        // every chunk matches.
        p.setRot(0, 90);
        assertNull(resolveLookTarget(p, c -> true));
        p.setPos(14.5, 64, 8.5);
        p.setRot(-90, 0);
        // The ray hits the west face of this stone: with every chunk matching, HOME on the face's
        // side wins; with only EAST matching, EAST is returned.
        level.setBlock(new BlockPos(16, 65, 8), Blocks.STONE.defaultBlockState());
        assertEquals(HOME, resolveLookTarget(p, c -> true));
        assertEquals(EAST, resolveLookTarget(p, EAST::equals));
    }
}
