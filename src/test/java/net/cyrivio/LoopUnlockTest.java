/*
 * Checks that, with the loop_unlocking gamerule on, a paid unlock closing a ring of unlocked
 * chunks also unlocks the chunks the ring encloses, and that with the rule off nothing extra is
 * unlocked.
 */
package net.cyrivio;

import static net.cyrivio.PayToUnlockTest.pay;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.cyrivio.chunklock.logic.ChunkLoopUnlocker;
import net.cyrivio.chunklock.state.ChunkData;
import net.cyrivio.chunklock.state.ChunkLockState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

/** Loop unlocking through a paid unlock, and the enclosure rules of ChunkLoopUnlocker. */
class LoopUnlockTest extends HostFixture {
    static final ChunkPos A = new ChunkPos(1, 1), B = new ChunkPos(2, 1);

    /**
     * Row index is z and column is x: U unlocks, L locks at a cost of one stone, any other
     * character leaves that chunk as it was; rows may differ in length.
     */
    static ChunkLockState grid(ChunkLockState st, String... rows) {
        for (int z = 0; z < rows.length; z++) for (int x = 0; x < rows[z].length(); x++) {
            char c = rows[z].charAt(x);
            if (c == 'U') st.set(new ChunkPos(x, z), ChunkData.UNLOCKED);
            if (c == 'L') st.set(new ChunkPos(x, z), ChunkData.locked(BuiltInRegistries.ITEM.getKey(Items.STONE), 1));
        }
        return st;
    }

    /**
     * A and B are the locked pair in row 1; after paying for (2,2), (3,2) is still locked, so the
     * ring stays open.
     */
    void closeRing() {
        enableAndJoin();
        grid(state(overworld()), "UUUU", "ULLU", "UULL");
        player.getInventory().setItem(0, new ItemStack(Items.BARRIER, 2));
        pay(player, 2, 2);
    }

    @Test
    void closingARingUnlocksWhatItEncloses() {
        console("gamerule chunklock:loop_unlocking true");
        closeRing();
        assertEquals("Chunk unlocked!", actionBar(player), "A and B touch (3,2) at a corner");
        assertTrue(state(overworld()).isLocked(B));

        // Paying for (3,2) closes the ring, and A and B are unlocked with it and appear in the
        // next sync.
        pay(player, 3, 2);
        assertEquals("Chunk unlocked! 2 enclosed chunks were unlocked too.", actionBar(player));
        assertTrue(state(overworld()).isUnlocked(A) && state(overworld()).isUnlocked(B));
        assertTrue(lastSync(player).unlockedChunks().contains(A));
    }

    @Test
    void ruleOffUnlocksNothingExtra() {
        closeRing();
        pay(player, 3, 2);
        assertEquals("Chunk unlocked!", actionBar(player));
        assertTrue(state(overworld()).isLocked(A));
    }

    @Test
    void findEnclosedRules() {
        // The undiscovered (1,1) is enclosed and returned; (3,3) is not, as it touches the missing
        // (4,4) at a corner; starting from the locked (3,1) finds nothing.
        ChunkLockState st = grid(new ChunkLockState(), "UUUUU", "U.ULU", "UUUUU", "UUULU", "UUUU");
        assertEquals(List.of(new ChunkPos(1, 1), new ChunkPos(3, 1)), ChunkLoopUnlocker.findEnclosed(st, new ChunkPos(0, 0)));
        assertEquals(List.of(), ChunkLoopUnlocker.findEnclosed(st, new ChunkPos(3, 1)));
    }
}
