// Stand-in for the host: a player's 36 slots (0-8 the hotbar), the selected slot and the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    private ItemStack offhand = ItemStack.EMPTY;
    private int selected;

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    public ItemStack getOffhand() { return offhand; }

    public void setOffhand(ItemStack stack) { offhand = stack; }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) { selected = slot; }

    public ItemStack getSelectedItem() { return items[selected]; }

    /** The first slot holding the stack's item, or -1. */
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty() && items[i].is(stack.getItem())) return i;
        }
        return -1;
    }

    /** Swaps the given slot with the selected hotbar slot. */
    public void pickSlot(int slot) {
        ItemStack held = items[selected];
        items[selected] = items[slot];
        items[slot] = held;
    }

    /** Puts the stack in the first empty hotbar slot (else the selected one) and selects it. */
    public void addAndPickItem(ItemStack stack) {
        for (int i = 0; i < 9; i++) {
            if (items[i].isEmpty()) {
                selected = i;
                break;
            }
        }
        items[selected] = stack;
    }
}
