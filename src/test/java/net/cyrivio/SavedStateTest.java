/*
 * Checks how ChunkLockState, ChunkData and ChunklockDifficulty are stored and read back. A real
 * restart must restore every chunk, the difficulty and the enabled and initialized flags. JSON in
 * older layouts must still parse with the right defaults. load runs the state codec on a JSON
 * string, and chunks maps packed positions to their data so that two states compare by content.
 */
package net.cyrivio;

import static net.cyrivio.chunklock.state.ChunklockDifficulty.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import net.cyrivio.chunklock.state.ChunkData;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.cyrivio.chunklock.state.ChunkLockState;
import net.cyrivio.example.HostExample;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Saved state across a restart and its older formats; the state, chunk data and difficulty rules. */
class SavedStateTest extends HostFixture {
    static final ChunkPos A = new ChunkPos(0, 0), B = new ChunkPos(1, 0);
    static final Identifier COAL = Identifier.withDefaultNamespace("coal");

    static ChunkLockState load(String json) { return ChunkLockState.CODEC.parse(JsonParser.parseString(json)); }

    static Map<Long, ChunkData> chunks(ChunkLockState s) {
        // A known position without data throws through orElseThrow.
        return Arrays.stream(s.knownPackedChunks()).boxed().collect(Collectors.toMap(k -> k, k -> s.get(ChunkPos.unpack(k)).orElseThrow()));
    }

    @Test
    void stateSurvivesARestart() {
        console("gamerule chunklock:enabled true");
        console("chunklock difficulty hard");
        // B is opened by hand so the save holds more than the seeded home; the later count of 2 is
        // home plus B.
        ChunkLockManager.setLocked(overworld(), B, false);
        Function<ServerLevel, Map<Long, ChunkData>> snap = l -> chunks(state(l));
        var ow = snap.apply(overworld());
        var end = snap.apply(server.getLevel(Level.END));
        server.stop();
        // A new server on the same world folder reads everything back from disk.
        server = HostExample.startServer(world);
        ChunkLockState s = state(overworld());
        assertEquals(ow, chunks(s));
        assertEquals(end, snap.apply(server.getLevel(Level.END)));
        assertEquals(2, s.unlockedCount());
        assertEquals(HARD, s.difficulty());
        assertTrue(s.isEnabled() && s.isWorldInitialized());
    }

    @Test
    void olderAndFreshSavesLoad() {
        // A bare array is the oldest layout; with chunks in it, it loads as enabled, configured
        // and initialized.
        ChunkLockState s = load("[{\"x\":0,\"z\":0,\"locked\":false},{\"x\":1,\"z\":0,\"locked\":true,\"costItem\":\"minecraft:coal\",\"remainingCount\":3}]");
        assertTrue(s.isEnabled() && s.isEnablementConfigured() && s.isWorldInitialized());
        assertEquals(1, s.unlockedCount());
        assertEquals(ChunkData.locked(COAL, 3), s.get(B).orElseThrow());
        // An empty array is configured but neither enabled nor initialized.
        s = load("[]");
        assertFalse(s.isEnabled() || s.isWorldInitialized());
        assertTrue(s.isEnablementConfigured());

        // disabled alone is honoured, but enabled wins when both are present, and encoding writes
        // only enabled.
        assertFalse(load("{\"disabled\":true,\"chunks\":[]}").isEnabled());
        s = load("{\"disabled\":false,\"chunks\":[]}");
        assertTrue(s.isEnabled() && s.isEnablementConfigured());
        assertTrue(load("{\"enabled\":true,\"disabled\":true,\"chunks\":[]}").isEnabled());
        var json = ChunkLockState.CODEC.encode(s).getAsJsonObject();
        assertTrue(json.get("enabled").getAsBoolean() && !json.has("disabled"));

        // Unknown difficulty id 9 falls back to NORMAL; with neither flag the state is
        // unconfigured, and encoding omits enabled.
        s = load("{\"difficulty\":9,\"chunks\":[]}");
        assertFalse(s.isEnabled() || s.isEnablementConfigured());
        assertEquals(NORMAL, s.difficulty());
        assertFalse(ChunkLockState.CODEC.encode(s).getAsJsonObject().has("enabled"));
        s = load("{\"chunks\":[{\"x\":0,\"z\":0,\"locked\":false}]}");
        assertTrue(s.isEnabled() && s.isWorldInitialized());
        assertEquals(1, s.unlockedCount());
        // An object without a chunks list is rejected.
        assertThrows(JsonParseException.class, () -> load("{}"));
    }

    @Test
    void unlockedTallyFollowsTransitions() {
        ChunkLockState s = new ChunkLockState();
        // The tally moves only on real transitions: locking a new chunk adds nothing, and
        // unlocking twice counts once.
        s.setLocked(A, true);
        assertEquals(0, s.unlockedCount());
        s.setLocked(A, false);
        s.setLocked(A, false);
        assertEquals(1, s.unlockedCount());
        s.setLocked(A, true);
        assertEquals(0, s.unlockedCount());
        // The stored tally of 1 is kept though two chunks are open, and locking both ends at 0
        // rather than -1.
        s = load("{\"unlockedCount\":1,\"chunks\":[{\"x\":0,\"z\":0,\"locked\":false},{\"x\":1,\"z\":0,\"locked\":false}]}");
        assertEquals(1, s.unlockedCount());
        s.setLocked(A, true);
        s.setLocked(B, true);
        assertEquals(0, s.unlockedCount());
    }

    @Test
    void chunkDataRules() {
        // Negative counts clamp to 0, both at creation and in withRemaining.
        ChunkData coal = ChunkData.locked(COAL, -3);
        assertEquals(0, coal.remainingCount());
        assertEquals(0, coal.withRemaining(5).withRemaining(-1).remainingCount());
        assertTrue(coal.matchesCost(new ItemStack(Items.COAL, 1)));
        assertFalse(coal.matchesCost(new ItemStack(Items.STONE, 1)) || coal.matchesCost(ItemStack.EMPTY)
                || ChunkData.UNLOCKED.matchesCost(new ItemStack(Items.COAL, 1)));
        assertEquals(Items.COAL, coal.costItemOrAir());
        // An unknown item id reads as air.
        assertEquals(Items.AIR, ChunkData.locked(Identifier.withDefaultNamespace("nope"), 1).costItemOrAir());
        // locked without costItem parses to lockedWithoutCost; an object without locked fails.
        assertEquals(ChunkData.lockedWithoutCost(), ChunkData.CODEC.parse(JsonParser.parseString("{\"locked\":true}")));
        assertThrows(JsonParseException.class, () -> ChunkData.CODEC.parse(JsonParser.parseString("{}")));
    }

    @Test
    void difficultyParsing() {
        for (var d : values()) {
            // Each level parses from its name and from its first letter, and its id round-trips
            // through fromId.
            assertEquals(Optional.of(d), parse(d.name()));
            assertEquals(Optional.of(d), parse(d.name().substring(0, 1)));
            assertEquals(d, fromId(d.id()));
        }
        // null, empty, blank and a longer word all give empty; id 0 maps to NORMAL.
        for (String bad : new String[] {null, "", " ", "hardest"}) assertEquals(Optional.empty(), parse(bad));
        assertEquals(NORMAL, fromId(0));
    }
}
