/*
 * Holds the client's copy of the server's chunk-lock data: the locked chunks with their unlock
 * cost, the set of unlocked chunks, and two world flags. replaceAll overwrites everything from a
 * sync payload and marks the state as synced, while clear resets it to the unsynced defaults. Both
 * maps are keyed by ChunkPos.pack(). While disabled is set, every chunk reads as unlocked and
 * unrestricted with no cost. Before the first sync, no chunk is restricted.
 */
package net.cyrivio.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.cyrivio.chunklock.network.LockedChunksPayload;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;

/**
 * Client snapshot of the locked/unlocked chunk lists; replaced on each sync and cleared on disconnect.
 */
public final class ClientChunkLockState {
    /**
     * item is the id of the item the server asks for and remaining is the count still needed; an
     * empty id matches no stack.
     */
    public record Cost(Optional<Identifier> item, int remaining) {
        public boolean matches(ItemStack stack) {
            return item.isPresent()
                    && !stack.isEmpty()
                    && item.get().equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        }

        public Item itemOrAir() {
            // An id that has no registered item resolves to air, just as an absent id does.
            return item.flatMap(BuiltInRegistries.ITEM::getOptional).orElse(Items.AIR);
        }
    }

    private static final Map<Long, Cost> LOCKED = new HashMap<>();
    private static final Set<Long> UNLOCKED = new HashSet<>();
    private static boolean receivedSync;
    private static boolean disabled;
    private static boolean creativeBypassCollision;

    private ClientChunkLockState() {}

    public static void replaceAll(boolean worldDisabled, boolean worldCreativeBypassCollision,
            List<LockedChunksPayload.LockedEntry> lockedChunks, List<ChunkPos> unlockedChunks) {
        disabled = worldDisabled;
        creativeBypassCollision = worldCreativeBypassCollision;
        LOCKED.clear();
        UNLOCKED.clear();
        // When disabled is set, the incoming lists are ignored and both maps stay empty; the query
        // methods also return early on disabled.
        if (!disabled) {
            for (LockedChunksPayload.LockedEntry entry : lockedChunks) {
                LOCKED.put(entry.pos().pack(), new Cost(entry.costItem(), entry.remainingCount()));
            }
            for (ChunkPos pos : unlockedChunks) {
                UNLOCKED.add(pos.pack());
            }
        }
        receivedSync = true;
    }

    public static void clear() {
        LOCKED.clear();
        UNLOCKED.clear();
        receivedSync = false;
        disabled = false;
        creativeBypassCollision = false;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean creativeBypassCollision() {
        return creativeBypassCollision;
    }

    public static boolean isLocked(ChunkPos pos) {
        if (disabled) {
            return false;
        }
        return LOCKED.containsKey(pos.pack());
    }

    public static boolean isUnlocked(ChunkPos pos) {
        if (disabled) {
            return true;
        }
        return UNLOCKED.contains(pos.pack());
    }

    public static Cost getCost(ChunkPos pos) {
        if (disabled) {
            return null;
        }
        return LOCKED.get(pos.pack());
    }

    /** True when movement is blocked until the chunk is explicitly unlocked. */
    public static boolean isRestricted(ChunkPos pos) {
        // Unlike isLocked, a chunk missing from both maps counts as restricted, so any chunk
        // absent from the last sync's unlocked list blocks movement even when it has no cost
        // entry.
        if (disabled || !receivedSync) {
            return false;
        }
        return !isUnlocked(pos);
    }
}
