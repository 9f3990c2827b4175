// Stand-in for the host: the criteria a player has been awarded, per advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
    private final Map<Identifier, Set<String>> awarded = new HashMap<>();

    /** False when the advancement has no such criterion or it was already awarded. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.criteria().contains(criterion)) return false;
        return awarded.computeIfAbsent(advancement.id(), id -> new HashSet<>()).add(criterion);
    }

    public Set<String> awarded(Identifier advancement) { return awarded.getOrDefault(advancement, Set.of()); }
}
