// Stand-in for the host: loot tables read from data/<namespace>/loot_table/<path>.json on the class path.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    private final Map<ResourceKey<LootTable>, LootTable> tables = new HashMap<>();

    /** LootTable.EMPTY when the data has no such table. */
    public LootTable getLootTable(ResourceKey<LootTable> key) {
        return tables.computeIfAbsent(key, k -> {
            JsonObject json = readData(key.identifier(), "loot_table");
            return json == null ? LootTable.EMPTY : LootTable.parse(json);
        });
    }

    /** The JSON file data/<namespace>/<kind>/<path>.json on the class path, or null when there is none. */
    static JsonObject readData(Identifier id, String kind) {
        String path = "data/" + id.getNamespace() + "/" + kind + "/" + id.getPath() + ".json";
        try (InputStream in = ReloadableServerRegistries.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
