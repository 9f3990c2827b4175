// Stand-in for the host: the items a level's enabled features allow.
package net.minecraft.world.flag;

import java.util.Set;

import net.minecraft.world.item.Item;

public record FeatureFlagSet(Set<Item> disabledItems) {
    public boolean isEnabled(Item item) { return !disabledItems.contains(item); }
}
