// Stand-in for the host: objectives, display slots and scores per entity; each objective's name and
// scores are saved with the world and the objective is created again when the world is opened.
package net.minecraft.world.scores;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<Objective, Map<UUID, ScoreAccess>> scores = new HashMap<>();
    private final Map<DisplaySlot, Objective> display = new EnumMap<>(DisplaySlot.class);

    public Objective getObjective(String name) { return objectives.get(name); }

    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, Object numberFormat) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective named " + name + " already exists");
        Objective objective = new Objective(name, criteria, displayName, renderType);
        objectives.put(name, objective);
        return objective;
    }

    public void removeObjective(Objective objective) {
        objectives.remove(objective.name());
        scores.remove(objective);
        display.values().remove(objective);
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) { display.put(slot, objective); }

    public Objective getDisplayObjective(DisplaySlot slot) { return display.get(slot); }

    public ScoreAccess getOrCreatePlayerScore(Entity holder, Objective objective) {
        return scores.computeIfAbsent(objective, o -> new HashMap<>()).computeIfAbsent(holder.getUUID(), id -> new ScoreAccess());
    }

    /** What to save: each objective's name and its scores by holder. */
    public Map<String, Map<UUID, Integer>> toSaved() {
        Map<String, Map<UUID, Integer>> out = new LinkedHashMap<>();
        objectives.forEach((name, objective) -> {
            Map<UUID, Integer> values = new LinkedHashMap<>();
            scores.getOrDefault(objective, Map.of()).forEach((id, score) -> values.put(id, score.get()));
            out.put(name, values);
        });
        return out;
    }

    /** Creates each saved objective again, its display name its own name, with its scores. */
    public void loadSaved(Map<String, Map<UUID, Integer>> loaded) {
        loaded.forEach((name, values) -> {
            Objective objective = addObjective(name, ObjectiveCriteria.DUMMY, Component.literal(name),
                    ObjectiveCriteria.RenderType.INTEGER, false, null);
            Map<UUID, ScoreAccess> byHolder = scores.computeIfAbsent(objective, o -> new HashMap<>());
            values.forEach((id, value) -> byHolder.computeIfAbsent(id, k -> new ScoreAccess()).set(value));
        });
    }
}
