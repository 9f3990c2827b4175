// Stand-in for the host: advancements read from data/<namespace>/advancement/<path>.json on the class path.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> loaded = new HashMap<>();

    /** The advancement, or null when the data has none under this id. */
    public AdvancementHolder get(Identifier id) {
        return loaded.computeIfAbsent(id, key -> {
            JsonObject json = ReloadableServerRegistries.readData(id, "advancement");
            return json == null ? null : new AdvancementHolder(id, Set.copyOf(json.getAsJsonObject("criteria").keySet()));
        });
    }
}
