/*
 * Runs /chunklock subcommands as the operator, as a second player without operator rights and from
 * the console. It checks the replies as rendered text, the return values (0 for a refusal, 1 for
 * success) and the server state afterwards. The paid unlock, the text a player was told and the
 * chunk constants come from PlayerLifecycleTest.
 */
package net.cyrivio;

import static net.cyrivio.PlayerLifecycleTest.*;
import static net.cyrivio.chunklock.state.ChunkLockManager.*;
import static net.cyrivio.chunklock.state.ChunklockDifficulty.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.cyrivio.chunklock.state.ChunkData;
import net.cyrivio.chunklock.state.ChunklockDifficulty;
import net.cyrivio.example.HostExample;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** /chunklock difficulty, reset/disable/enable and debug, with their permission rules. */
class CommandsTest extends HostFixture {
    /**
     * Passes false where joinPlayer passes true for the operator, so B joins without operator
     * rights.
     */
    ServerPlayer other() {
        ServerPlayer b = server.newPlayer("B", false);
        server.join(b);
        return b;
    }

    /**
     * The 999 barrier cost is a mark: marked turns false once anything replaces the entry, and it
     * throws if the chunk is unknown.
     */
    void mark(ChunkPos c) { state(overworld()).set(c, ChunkData.locked(BuiltInRegistries.ITEM.getKey(Items.BARRIER), 999)); }

    boolean marked(ChunkPos c) { return state(overworld()).get(c).get().remainingCount() == 999; }

    /**
     * Renders the last console message; an empty console list makes it throw.
     */
    String consoleLast() { return HostExample.render(server.consoleMessages.get(server.consoleMessages.size() - 1)); }

    @Test
    void difficultyShowsThePickerAndSetsAnnouncesAndRerolls() {
        enableAndJoin();
        ServerPlayer b = other();
        String picker = as(player, "chunklock difficulty");
        assertTrue(picker.startsWith("Current difficulty: Normal\nChoose a difficulty"));
        assertTrue(picker.endsWith(" > Impossible [/chunklock difficulty impossible]"));
        // The console gets no clickable picker, only a usage line.
        console("chunklock difficulty");
        assertEquals("Use /chunklock difficulty <easy|normal|hard|impossible> to change it.", consoleLast());
        mark(EAST);
        // Changing the level rerolls locked costs, so the mark on EAST is gone, and B is told of
        // the change.
        assertTrue(as(player, "chunklock difficulty hard").endsWith("Difficulty set to Hard. All locked chunk costs were rerolled."));
        assertFalse(marked(EAST));
        assertEquals(HARD, getDifficulty(server));
        assertTrue(text(b).endsWith("Chunklock difficulty set to Hard!"));
        assertEquals(List.of("easy", "normal", "hard", "impossible"), server.suggest(player.createCommandSourceStack(), "chunklock difficulty "));
    }

    @Test
    void difficultyTakesAliasesRejectsUnknownOrSameModesAndKeepsPaidCosts() {
        enableAndJoin();
        // The first letter of each name is accepted; values() ends at Impossible, so the loop
        // leaves Impossible set and a second 'i' is refused.
        for (ChunklockDifficulty d : ChunklockDifficulty.values()) {
            console("chunklock difficulty " + d.name().charAt(0));
            assertEquals(d, getDifficulty(server));
        }
        assertEquals("Difficulty is already Impossible.", as(player, "chunklock difficulty i"));
        // An unknown name fails with 0 and leaves the level unchanged.
        assertEquals(0, console("chunklock difficulty x"));
        assertEquals(IMPOSSIBLE, getDifficulty(server));
        // After a paid unlock the level still changes, but costs are kept: the picker says so, and
        // WEST keeps its mark through the switch to Easy.
        pay(player, EAST, Items.STONE);
        assertTrue(as(player, "chunklock difficulty").contains("(chunks were already bought; current costs are kept)"));
        mark(WEST);
        assertTrue(as(player, "chunklock difficulty easy").endsWith("costs are kept. Click [Reset] [/chunklock reset] to start over."));
        assertTrue(marked(WEST));
        assertEquals(EASY, getDifficulty(server));
    }

    @Test
    void difficultyIsOpenToPlayersUntilAPaidUnlockTheRestToGamemastersOnly() {
        enableAndJoin();
        CommandSourceStack b = other().createCommandSourceStack();
        // B is offered only the difficulty branch, and disable is refused.
        assertEquals(List.of("difficulty"), server.suggest(b, "chunklock "));
        assertEquals(0, server.runCommand(b, "chunklock disable confirm"));
        // A source with no entity and no permissions is refused, while B may set the level.
        assertEquals(0, server.runCommand(new CommandSourceStack(server, null, PermissionSet.NONE, m -> {}), "chunklock difficulty hard"));
        assertEquals(1, server.runCommand(b, "chunklock difficulty hard"));
        // Once a chunk is bought, B loses even the difficulty branch; the console can still change
        // it, and B's refused disable left the world enabled.
        pay(player, EAST, Items.STONE);
        assertEquals(List.of(), server.suggest(b, "chunklock "));
        assertEquals(1, console("chunklock difficulty easy"));
        assertEquals(EASY, getDifficulty(server));
        assertTrue(isEnabled(server));
    }

    @Test
    void resetDisableAndEnableWarnFirstThenAct() {
        enableAndJoin();
        ServerPlayer b = other();
        pay(player, EAST, Items.STONE);
        console("chunklock difficulty hard");
        moveTo(player, EAST);
        // Without confirm, reset only warns with a confirm link, and EAST stays unlocked.
        assertTrue(as(player, "chunklock reset").contains("[Confirm Reset] [/chunklock reset confirm]"));
        assertTrue(state(overworld()).isUnlocked(EAST));
        // Confirm relocks EAST, leaves only the start chunk unlocked, forgets the End platform
        // chunk, sets Normal, rolls the neighbours at Normal, clears the paid-unlock flag and
        // moves the player from EAST to HOME.
        assertEquals("Chunklock reset. Start chunk: 0, 0.", as(player, "chunklock reset confirm"));
        assertTrue(state(overworld()).isLocked(EAST));
        assertEquals(1, state(overworld()).unlockedCount());
        assertFalse(state(server.getLevel(Level.END)).isKnown(END_PLATFORM_CHUNK));
        assertEquals(NORMAL, getDifficulty(server));
        for (ChunkPos n : List.of(EAST, WEST, new ChunkPos(0, 1), new ChunkPos(0, -1))) {
            assertTrue(state(overworld()).get(n).get().remainingCount() <= 16, "neighbours are rolled at Normal");
        }
        assertFalse(hasPlayerPaidUnlocks(server));
        assertEquals(HOME, player.chunkPosition());
        // With nothing bought any more, B's rejoin greeting again ends with the difficulty picker.
        server.disconnect(b);
        server.join(b);
        assertTrue(text(b).endsWith("[/chunklock difficulty impossible]"));

        // Disable and enable follow the same warn-then-confirm steps, and each confirm is
        // announced to B.
        assertTrue(as(player, "chunklock disable").contains("[Confirm Disable] [/chunklock disable confirm]"));
        assertTrue(isEnabled(server));
        as(player, "chunklock disable confirm");
        assertFalse(isEnabled(server));
        assertTrue(text(b).endsWith("Chunklock has been disabled."));
        assertTrue(as(player, "chunklock enable").contains("[Confirm Enable] [/chunklock enable confirm]"));
        assertFalse(isEnabled(server));
        assertTrue(as(player, "chunklock enable confirm").startsWith("Chunklock has been enabled!\nWelcome to Chunklock!"));
        assertTrue(isEnabled(server));
        assertTrue(text(b).endsWith("Chunklock has been enabled!"));
    }

    @Test
    void confirmsWithNothingToDoFailAndResetReenables() {
        enableAndJoin();
        // On an enabled world, enable answers with a note and its confirm form fails with 0;
        // disable acts the same once disabled.
        assertEquals("Chunklock is already enabled.", as(player, "chunklock enable"));
        assertEquals(0, console("chunklock enable confirm"));
        console("chunklock disable confirm");
        assertEquals(0, console("chunklock disable confirm"));
        assertEquals("Chunklock is already disabled.", consoleLast());
        // While disabled, disable offers enable and reset links, and reset warns that it will
        // enable the world again.
        assertTrue(as(player, "chunklock disable").endsWith("Click [Enable] [/chunklock enable] to turn it back on or [Reset] [/chunklock reset] to start over."));
        assertTrue(as(player, "chunklock reset").contains("resetting will enable it again."));
        assertFalse(isEnabled(server));
        assertEquals("Chunklock reset and enabled again. Start chunk: 0, 0.", as(player, "chunklock reset confirm"));
        assertTrue(isEnabled(server));
        assertEquals("Chunklock is already enabled.", as(player, "chunklock enable confirm"));
    }

    @Test
    void debugActsOnTheCallersChunk() {
        enableAndJoin();
        assertEquals("Chunk 0, 0 is unlocked. Difficulty: Normal", as(player, "chunklock debug status"));
        moveTo(player, EAST);
        // EAST is locked with no cost; running status fills one in, as the next assertion checks.
        state(overworld()).set(EAST, ChunkData.lockedWithoutCost());
        assertTrue(as(player, "chunklock debug status").startsWith("Chunk 1, 0 is locked: "));
        assertTrue(state(overworld()).get(EAST).get().costItem().isPresent());
        mark(EAST);
        assertTrue(as(player, "chunklock debug reroll").startsWith("Rerolled chunk 1, 0: now costs "));
        assertFalse(marked(EAST));
        // The debug unlock makes EAST's neighbour (2,0) known and locked.
        assertEquals("Unlocked chunk 1, 0.", as(player, "chunklock debug unlock"));
        assertTrue(state(overworld()).isLocked(new ChunkPos(2, 0)));
        assertEquals("Locked chunk 1, 0.", as(player, "chunklock debug lock"));
        assertTrue(state(overworld()).isLocked(EAST));
    }

    @Test
    void debugRefusesTheConsoleAndUnknownOrUnlockedRerolls() {
        enableAndJoin();
        // Each of the four subcommands needs a player and refuses the console with 0.
        for (String sub : new String[] {"status", "lock", "unlock", "reroll"}) {
            assertEquals(0, console("chunklock debug " + sub));
            assertEquals("This command can only be used by a player.", consoleLast());
        }
        assertEquals("This chunk is already unlocked.", as(player, "chunklock debug reroll"));
        // Status reports (5,5) as undiscovered without discovering it, and reroll refuses it.
        moveTo(player, new ChunkPos(5, 5));
        assertEquals("Chunk 5, 5 is not yet discovered. Difficulty: Normal", as(player, "chunklock debug status"));
        assertEquals("This chunk has not been discovered yet.", as(player, "chunklock debug reroll"));
        assertFalse(state(overworld()).isKnown(new ChunkPos(5, 5)));
        // With the world disabled, status opens with that notice instead of chunk details.
        console("gamerule chunklock:enabled false");
        assertTrue(as(player, "chunklock debug status").startsWith("Chunklock is disabled in this world."));
    }
}
