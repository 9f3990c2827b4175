// Stand-in for the host: a stack of one item with a count.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void shrink(int amount) { if (this != EMPTY) count -= amount; }

    public boolean is(Item other) { return getItem() == other; }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }

    /**
     * Always the item's own name here; the real ItemStack returns the stack's custom name when it
     * has one.
     */
    public Component getHoverName() { return item.getName(); }

    public boolean isItemEnabled(FeatureFlagSet features) { return features.isEnabled(getItem()); }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
