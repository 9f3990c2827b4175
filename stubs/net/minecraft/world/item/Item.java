// Stand-in for the host: an item type, registered under minecraft:<path> as it is made.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Item {
    private final Component name;

    public Item(String path) {
        BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), this);
        // The host's English name: iron_ingot gives "Iron Ingot".
        StringBuilder text = new StringBuilder();
        for (String word : path.split("_")) {
            text.append(text.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        this.name = Component.literal(text.toString());
    }

    public Component getName() { return name; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
