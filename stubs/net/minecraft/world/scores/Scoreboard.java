// Stand-in for the host: objectives, display slots and scores per entity; the scores are saved
// with the world and given back when an objective of their name is added again.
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
    /** Loaded scores by objective name and holder, waiting for their objective to be added. */
    private final Map<String, Map<UUID, Integer>> saved = new HashMap<>();

    public Objective getObjective(String name) { return objectives.get(name); }

    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, Object numberFormat) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective named " + name + " already exists");
        Objective objective = new Objective(name, criteria, displayName, renderType);
        objectives.put(name, objective);
        Map<UUID, Integer> restored = saved.remove(name);
        if (restored != null) {
            Map<UUID, ScoreAccess> byHolder = scores.computeIfAbsent(objective, o -> new HashMap<>());
            restored.forEach((id, value) -> byHolder.computeIfAbsent(id, k -> new ScoreAccess()).set(value));
        }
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

    /** The scores to save: each objective's, and the loaded ones whose objective was not added again. */
    public Map<String, Map<UUID, Integer>> toSaved() {
        Map<String, Map<UUID, Integer>> out = new LinkedHashMap<>(saved);
        scores.forEach((objective, byHolder) -> {
            Map<UUID, Integer> values = new LinkedHashMap<>();
            byHolder.forEach((id, score) -> values.put(id, score.get()));
            out.put(objective.name(), values);
        });
        return out;
    }

    public void loadSaved(Map<String, Map<UUID, Integer>> loaded) { saved.putAll(loaded); }
}
