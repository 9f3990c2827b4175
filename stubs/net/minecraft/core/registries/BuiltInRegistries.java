// Stand-in for the host: the built-in registries the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        // Items register themselves here as their class loads.
        Items.bootstrap();
    }

    private BuiltInRegistries() {}
}
