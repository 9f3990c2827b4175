// Stand-in for the host: the items the mod and its data name.
package net.minecraft.world.item;

/**
 * Only these items are registered here, so any other id is unknown to the item registry; the real
 * class registers every item.
 */
public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item STONE = new Item("stone");
    public static final Item DIAMOND = new Item("diamond");
    public static final Item BARRIER = new Item("barrier");
    public static final Item ENDER_PEARL = new Item("ender_pearl");
    public static final Item END_STONE = new Item("end_stone");
    public static final Item END_STONE_BRICKS = new Item("end_stone_bricks");
    public static final Item END_STONE_BRICK_SLAB = new Item("end_stone_brick_slab");
    public static final Item END_STONE_BRICK_STAIRS = new Item("end_stone_brick_stairs");
    public static final Item END_STONE_BRICK_WALL = new Item("end_stone_brick_wall");
    public static final Item COAL = new Item("coal");
    public static final Item IRON_INGOT = new Item("iron_ingot");
    public static final Item GOLD_INGOT = new Item("gold_ingot");
    public static final Item EMERALD = new Item("emerald");
    public static final Item PUFFERFISH = new Item("pufferfish");
    public static final Item NETHER_BRICK = new Item("nether_brick");
    public static final Item ANCIENT_DEBRIS = new Item("ancient_debris");

    private Items() {}

    /** Loads this class, which registers every item. */
    public static void bootstrap() {}
}
