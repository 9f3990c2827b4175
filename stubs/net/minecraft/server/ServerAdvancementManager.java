// Stand-in for the host: advancements read from data/<namespace>/advancement/<path>.json on the class path.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> loaded = new HashMap<>();

    /** The advancement, or null when the data has none under this id. */
    public AdvancementHolder get(Identifier id) {
        return loaded.computeIfAbsent(id, key -> {
            String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
            try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) return null;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                return new AdvancementHolder(id, Set.copyOf(json.getAsJsonObject("criteria").keySet()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
