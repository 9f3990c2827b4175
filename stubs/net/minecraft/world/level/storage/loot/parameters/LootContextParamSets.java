// Stand-in for the host: loot parameter sets.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    public static final ContextKeySet CHEST = new ContextKeySet("chest");

    private LootContextParamSets() {}
}
