/*
 * Checks how game rules drive the mod. A chunklock:enabled value saved before start enables and
 * seeds the world. Starting with it off leaves state and scoreboard untouched. Flipping rules at
 * run time sends a fresh sync to online players.
 */
package net.cyrivio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import net.cyrivio.chunklock.logic.ChunklockScoreboard;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.cyrivio.example.HostExample;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.DisplaySlot;
import org.junit.jupiter.api.Test;

/** Start-up seeding from the game rule, and the game rules at run time. */
class StartupTest extends HostFixture {
    @Test
    void serverStartSeedsEnablementFromTheGameRuleOnce() throws Exception {
        Files.writeString(world.resolve("gamerules.json"), "{\"chunklock:enabled\":\"true\"}");
        // Replaces the fixture's server with one started on a world whose game rule file already
        // enables the mod.
        server = HostExample.startServer(world);

        assertTrue(ChunkLockManager.isEnabled(server));
        // Seeding opens home, rolls a cost for each neighbour, opens the End platform chunk and
        // shows TOTAL in the player list.
        assertTrue(state(overworld()).isUnlocked(new ChunkPos(0, 0)));
        for (ChunkPos n : ChunkLockManager.cardinalNeighbors(new ChunkPos(0, 0))) {
            assertTrue(state(overworld()).get(n).orElseThrow().costItem().isPresent(), "rolled cost at " + n);
        }
        assertTrue(state(server.getLevel(Level.END)).isUnlocked(ChunkLockManager.END_PLATFORM_CHUNK));
        assertEquals(ChunklockScoreboard.TOTAL, server.getScoreboard().getDisplayObjective(DisplaySlot.LIST).name());
    }

    @Test
    void startWithTheRuleOffLeavesTheWorldAlone() {
        assertFalse(ChunkLockManager.isEnabled(server));
        assertFalse(state(overworld()).isWorldInitialized());
        assertNull(server.getScoreboard().getObjective(ChunklockScoreboard.TOTAL));
    }

    @Test
    void enabledRuleTurnsTheModOnAndOff() {
        enableAndJoin();
        assertTrue(ChunkLockManager.isEnabled(server));
        assertTrue(state(overworld()).isUnlocked(new ChunkPos(0, 0)));

        console("gamerule chunklock:enabled false");
        assertFalse(ChunkLockManager.isEnabled(server));
        // Turning the rule off reaches the joined player as a sync marked disabled.
        assertTrue(lastSync(player).disabled());
    }

    @Test
    void creativeBypassRuleResyncsOnlinePlayers() {
        enableAndJoin();
        assertFalse(lastSync(player).creativeBypassCollision());
        console("gamerule chunklock:creative_bypass_collision true");
        assertTrue(lastSync(player).creativeBypassCollision());
    }
}
