// Stand-in for the host: a loot table of pools with weighted item entries and set_count,
// rolled with the level's random.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private record Entry(Item item, int weight, int min, int max) {}

    private record Pool(int rolls, List<Entry> entries) {}

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) { this.pools = pools; }

    /** Reads the vanilla JSON form; an unknown item name fails. */
    public static LootTable parse(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                Identifier id = Identifier.parse(entry.get("name").getAsString());
                Item item = BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
                int min = 1, max = 1;
                if (entry.has("functions")) {
                    for (JsonElement f : entry.getAsJsonArray("functions")) {
                        JsonElement count = f.getAsJsonObject().get("count");
                        // Functions other than set_count are skipped, and a count is a number or a
                        // min/max pair; real tables apply every function, condition and entry
                        // type.
                        if (!f.getAsJsonObject().get("function").getAsString().endsWith("set_count")) continue;
                        if (count.isJsonObject()) {
                            min = count.getAsJsonObject().get("min").getAsInt();
                            max = count.getAsJsonObject().get("max").getAsInt();
                        } else {
                            min = max = count.getAsInt();
                        }
                    }
                }
                entries.add(new Entry(item, entry.has("weight") ? entry.get("weight").getAsInt() : 1, min, max));
            }
            // Rolls must be a plain number here, where the real pool also takes a range and bonus
            // rolls.
            pools.add(new Pool(pool.get("rolls").getAsInt(), entries));
        }
        return new LootTable(pools);
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.level().getRandom();
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        for (Pool pool : pools) {
            int total = pool.entries.stream().mapToInt(Entry::weight).sum();
            for (int roll = 0; roll < pool.rolls && total > 0; roll++) {
                int pick = random.nextInt(total);
                for (Entry entry : pool.entries) {
                    pick -= entry.weight;
                    if (pick < 0) {
                        items.add(new ItemStack(entry.item, entry.min + random.nextInt(entry.max - entry.min + 1)));
                        break;
                    }
                }
            }
        }
        return items;
    }
}
