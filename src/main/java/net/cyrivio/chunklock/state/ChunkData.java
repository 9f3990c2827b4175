/*
 * Holds one chunk's lock record: whether it is locked, which item unlocking it costs, and how many
 * of that item are still owed. It is stored through a codec and compared against held stacks
 * during payment. The factory and withRemaining clamp the count to zero or more. A locked record
 * with no cost item is what needsCostRoll detects.
 */
package net.cyrivio.chunklock.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record ChunkData(boolean locked, Optional<Identifier> costItem, int remainingCount) {
    public static final ChunkData UNLOCKED = new ChunkData(false, Optional.empty(), 0);

    /**
     * An empty costItem is left out of the encoded form, and a missing remainingCount decodes as
     * 0.
     */
    public static final Codec<ChunkData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.fieldOf("locked").forGetter(ChunkData::locked),
            Identifier.CODEC.optionalFieldOf("costItem").forGetter(ChunkData::costItem),
            Codec.INT.optionalFieldOf("remainingCount", 0).forGetter(ChunkData::remainingCount)
    ).apply(instance, ChunkData::new));

    public static ChunkData locked(Identifier costItem, int remainingCount) {
        // Negative counts are clamped, so locked(id, -3) stores 0.
        return new ChunkData(true, Optional.of(costItem), Math.max(0, remainingCount));
    }

    /** Locked without a cost item. */
    public static ChunkData lockedWithoutCost() {
        return new ChunkData(true, Optional.empty(), 0);
    }

    /** True when the chunk is locked but has no cost item yet. */
    public boolean needsCostRoll() {
        return locked && costItem.isEmpty();
    }

    public boolean matchesCost(ItemStack stack) {
        // An unlocked chunk, a chunk with no cost item, or an empty stack never matches.
        if (!locked || costItem.isEmpty() || stack.isEmpty()) {
            return false;
        }
        // Only the item's registry key is compared, so stack size and other stack data are ignored
        // here.
        Identifier held = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return costItem.get().equals(held);
    }

    public Item costItemOrAir() {
        // An absent cost, or an ID not found in the item registry, both give AIR.
        return costItem.flatMap(BuiltInRegistries.ITEM::getOptional).orElse(Items.AIR);
    }

    public ChunkData withRemaining(int remaining) {
        // The lock flag and cost are kept; withRemaining(5 - 7) stores 0, not -2.
        return new ChunkData(locked, costItem, Math.max(0, remaining));
    }
}
