/*
 * Checks chunk protection at the border. Player actions aimed at a restricted chunk are refused on
 * both sides. The server tick pulls back or hurts entities in locked land, and ender pearls stop
 * at the border. The static wall and eject helpers of ChunkWallCollision are also called directly,
 * with a predicate saying which chunks are locked instead of saved state. The helper at builds a
 * bare entity, wall runs the wall on it, in lists chunks as x, z pairs, and is compares x, z and
 * horizontal velocity at once.
 */
package net.cyrivio;

import static net.cyrivio.chunklock.logic.ChunkWallCollision.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionResult.*;
import static net.minecraft.world.level.GameType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel.Played;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;

/** Block protection, the movement guard with its wall and eject rules, the pearl guard. */
class MovementProtectionTest extends HostFixture {
    /**
     * The east face of chunk (0, 0) is at x 16; less 0.001 keeps the position inside the home
     * chunk rather than on chunk 1.
     */
    static final double EDGE = 16 - .001;

    /**
     * Bare entity at y 64 with no vertical motion, so only x, z and horizontal velocity differ
     * between cases.
     */
    Entity at(double x, double z, double vx, double vz) {
        Entity e = new Entity(overworld(), UUID.randomUUID(), 1, 1);
        e.setPos(x, 64, z);
        e.setDeltaMovement(vx, 0, vz);
        return e;
    }

    Entity wall(double x, double z, double vx, double vz, BiPredicate<Level, ChunkPos> locked) {
        Entity e = at(x, z, vx, vz);
        blockEntryIntoLockedNeighbors(e, locked);
        return e;
    }

    /**
     * Values are read two at a time, so in(0, 0, 2, 0) matches chunks (0, 0) and (2, 0); with
     * negate() only those chunks are open.
     */
    static BiPredicate<Level, ChunkPos> in(int... xz) {
        return (l, p) -> { for (int i = 0; i < xz.length; i += 2) if (p.equals(new ChunkPos(xz[i], xz[i + 1]))) return true; return false; };
    }

    /**
     * Expected values are x, z, vx, vz in that order, each to within 1e-9.
     */
    static void is(Entity e, double... xzv) {
        assertArrayEquals(xzv, new double[] {e.getX(), e.getZ(), e.getDeltaMovement().x, e.getDeltaMovement().z}, 1e-9);
    }

    /**
     * z 8.5 is mid-row in chunk row 0; one tick lets the movement guard see the new spot.
     */
    void go(double x) {
        player.setPos(x, 64, 8.5);
        server.tick();
    }

    ThrownEnderpearl pearl(double x, double z, double vx, double vz) {
        ThrownEnderpearl p = new ThrownEnderpearl(overworld(), player);
        p.setPos(x, 70, z);
        p.setDeltaMovement(vx, 0, vz);
        overworld().addFreshEntity(p);
        return p;
    }

    @Test
    void restrictedChunksRefuseBlocksAndEntitiesOnBothSidesButNotSpectators() {
        enableAndJoin();
        client.tick();
        // x 50 lies in chunk 3, outside the open home chunk, while (8, 64, 8) is inside it.
        BlockPos pos = new BlockPos(50, 64, 8);
        var stone = Blocks.STONE.defaultBlockState();
        overworld().setBlock(pos, stone);
        Entity cow = at(50, 8, 0, 0), rider = at(8, 8, 0, 0);
        // The rider is placed in the home chunk but rides the cow in chunk 3, and interacting with
        // it is still expected to fail.
        rider.startRiding(cow);
        BlockHitResult hit = new BlockHitResult(Direction.UP, pos);
        for (Player p : List.of(player, client.player)) {
            assertEquals(FAIL, p.attackBlock(pos, Direction.UP));
            assertEquals(FAIL, p.useItemOn(MAIN_HAND, hit));
            assertEquals(FAIL, p.interactOn(rider, MAIN_HAND));
            assertFalse(p.breakBlock(pos));
            // Control case: the same attack inside the home chunk passes, so the refusals come
            // from the target chunk.
            assertEquals(PASS, p.attackBlock(new BlockPos(8, 64, 8), Direction.UP));
        }
        assertEquals(stone, overworld().getBlockState(pos));
        // After the refusals the block is unchanged, the server resends its state and broadcasts
        // the menu once, so a client that predicted the change is corrected.
        assertTrue(player.connection.sent.contains(new ClientboundBlockUpdatePacket(pos, stone)));
        assertEquals(1, player.containerMenu.broadcasts);
        // Spectator mode lifts every check, and the break now succeeds.
        player.setGameMode(SPECTATOR);
        assertEquals(PASS, client.player.attackBlock(pos, Direction.UP));
        assertEquals(PASS, player.useItemOn(MAIN_HAND, hit));
        assertEquals(PASS, player.interactOn(cow, MAIN_HAND));
        assertTrue(player.breakBlock(pos));
    }

    @Test
    void serverTickEjectsSnapsBackWallsAndHurtsWhoStaysInside() {
        enableAndJoin();
        // x 17.5 is 1.5 blocks into locked chunk 1; the tick puts the player at EDGE, and the
        // client copy follows.
        go(17.5);
        assertEquals(EDGE, player.getX(), 1e-9);
        assertEquals(EDGE, client.player.getX(), 1e-9);
        // 328.5 is in chunk 20, far past any neighbour, yet the player still lands back at EDGE.
        go(328.5);
        assertEquals(EDGE, player.getX(), 1e-9);
        // Walking east at 1 per tick from 15.5 is cut to .2 before the wall at x 16.
        player.setDeltaMovement(1, 0, 0);
        go(15.5);
        assertEquals(.2, player.getDeltaMovement().x, 1e-9);
        Entity boat = at(17.5, 8.5, 0, 0);
        // The boat, not only its rider, is moved back to the border.
        player.startRiding(boat);
        server.tick();
        assertEquals(EDGE, boat.getX(), 1e-9);
        player.startRiding(null);
        // Spectators are left where they are, which puts the player at 31.5 inside chunk 1 for the
        // next case.
        player.setGameMode(SPECTATOR);
        go(31.5);
        assertEquals(31.5, player.getX());
        player.setGameMode(SURVIVAL);
        go(31.5);
        go(17.5);
        // Back in survival and still inside, each of the two ticks deals out-of-border damage,
        // leaving health at 16.
        assertEquals(16, player.health);
        assertEquals(List.of(overworld().damageSources().outOfBorder(), overworld().damageSources().outOfBorder()), player.damageTaken);
        player.setGameMode(CREATIVE);
        go(8.5);
        // Creative players are still walled back unless creative_bypass_collision is on.
        go(17.5);
        assertEquals(EDGE, player.getX(), 1e-9);
        console("gamerule chunklock:creative_bypass_collision true");
        go(17.5);
        assertEquals(17.5, player.getX());
        console("gamerule chunklock:creative_bypass_collision false");
        go(17.5);
        // With the rule off again, the creative player at 17.5 takes no damage, so the count stays
        // at two.
        assertEquals(2, player.damageTaken.size());
    }

    @Test
    void wallsClampFacesAndCornersOnlyFromAnOpenChunk() {
        // The entity sits in open chunk (0, 0). At 15.8 moving .4 toward locked chunk 1, it is
        // pushed to 15.5, 0.5 short of x 16, and stops. From 15, a step of .8 is cut to .5. Motion
        // away from the wall is untouched.
        is(wall(15.8, 8, .4, 0, in(1, 0)), 15.5, 8, 0, 0);
        is(wall(15, 8, .8, 0, in(1, 0)), 15, 8, .5, 0);
        is(wall(15, 8, -.3, 0, in(1, 0)), 15, 8, -.3, 0);
        // The west wall mirrors this, 0.5 from x 0, and the north and south faces work the same
        // way along z.
        is(wall(.2, 8, -.1, 0, in(-1, 0)), .5, 8, 0, 0);
        is(wall(1, 8, -.8, 0, in(-1, 0)), 1, 8, -.5, 0);
        is(wall(8, 15.8, 0, .4, in(0, 1)), 8, 15.5, 0, 0);
        is(wall(8, 1, 0, -.8, in(0, -1)), 8, 1, 0, -.5);
        // With only diagonal chunk (1, 1) locked, the corner still blocks: 15.8, 15.8 is pulled to
        // 15.5, 15.5, and from 15.4 a .3 step shrinks to .1 on both axes.
        is(wall(15.8, 15.8, .1, .1, in(1, 1)), 15.5, 15.5, 0, 0);
        is(wall(15.4, 15.4, .3, .3, in(1, 1)), 15.4, 15.4, .1, .1);
        // At z 8, away from the corner, the diagonal lock has no effect.
        is(wall(15.8, 8, .1, .1, in(1, 1)), 15.8, 8, .1, .1);
        // When the entity's own chunk is locked as well, no wall is applied.
        is(wall(15.8, 8, .4, 0, in(0, 0, 1, 0)), 15.8, 8, .4, 0);
    }

    @Test
    void ejectPicksTheNearestOpenNeighbourThenTheNearestRingElseFails() {
        Entity e;
        // From x 20 in chunk 1, open chunk 0 is 4 blocks away against 12 to chunk 2, so the entity
        // goes to EDGE and its eastward motion is zeroed.
        assertTrue(ejectToNearestUnlocked(e = at(20, 8, .5, 0), in(0, 0, 2, 0).negate()));
        is(e, EDGE, 8, 0, 0);
        // From x 28, chunk 2 is 4 blocks off, so the entity goes to 32.001 and keeps the .5 that
        // already points into that chunk.
        assertTrue(ejectToNearestUnlocked(e = at(28, 8, .5, 0), in(0, 0, 2, 0).negate()));
        is(e, 32.001, 8, .5, 0);
        assertTrue(ejectToNearestUnlocked(e = at(17, 17, .5, .5), in(0, 0).negate()));
        is(e, EDGE, EDGE, 0, 0);
        // No neighbour is open, so a wider search picks chunk (3, 1) over the farther (-3, -3) and
        // places the entity at that chunk's middle, 56.5, 24.5.
        assertTrue(ejectToNearestUnlocked(e = at(8, 8, 1, 1), in(3, 1, -3, -3).negate()));
        is(e, 56.5, 24.5, 0, 0);
        // A lone open chunk nine away is not found; the call returns false and leaves position and
        // motion as they were.
        assertFalse(ejectToNearestUnlocked(e = at(8, 8, 1, 1), in(9, 0).negate()));
        is(e, 8, 8, 1, 1);
        // An entity already in an open chunk has nothing to leave, and the call also returns
        // false.
        assertFalse(ejectToNearestUnlocked(e, in(0, 0).negate()));
    }

    @Test
    void pearlEnteringLockedLandStopsAtItsBorderWithTheOwner() {
        enableAndJoin();
        player.fallDistance = 9;
        // The pearl starts at x 20 in locked chunk 1, moving 8 blocks east per tick.
        ThrownEnderpearl p = pearl(20, 8.5, 8, 0);
        overworld().played.clear();
        server.tick();
        assertTrue(p.isRemoved());
        // The pearl is removed, and its particles and sound play at the border point EDGE, 70,
        // 8.5. The owner is brought there at the pearl's height with fall distance cleared.
        assertEquals(List.of(new Played(ParticleTypes.PORTAL, EDGE, 70, 8.5, 0), new Played(SoundEvents.PLAYER_TELEPORT, EDGE, 70, 8.5, 1)), overworld().played);
        assertEquals(new ChunkPos(0, 0), player.chunkPosition());
        assertEquals(70, player.getY());
        assertEquals(0, player.fallDistance);
    }

    @Test
    void pearlsStopOnlyWhenEnteringOrAlreadyInsideRestrictedLand() {
        enableAndJoin();
        // north starts in chunk (0, -1), home stays in chunk 0 after its 4-block step, and inside
        // starts in chunk 1.
        ThrownEnderpearl north = pearl(8, -4, 0, -8), home = pearl(10, 8, 4, 0), inside = pearl(18, 8.5, 1, 0);
        overworld().played.clear();
        server.tick();
        assertTrue(north.isRemoved() && inside.isRemoved());
        assertFalse(home.isRemoved());
        // Each stop is 0.001 inside home: z 0.001 (written -1 + 1.001) for north, x EDGE for
        // inside.
        assertEquals(List.of(List.of(8.0, -1 + 1.001), List.of(EDGE, 8.5)), overworld().played.stream()
                .filter(d -> d.what() == ParticleTypes.PORTAL).map(d -> List.of(d.x(), d.z())).toList());
    }
}
