// Stand-in for the host: loot parameters.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.phys.Vec3;

/**
 * Only ORIGIN exists here, unlike the real class.
 */
public final class LootContextParams {
    public static final ContextKey<Vec3> ORIGIN = new ContextKey<>("origin");

    private LootContextParams() {}
}
