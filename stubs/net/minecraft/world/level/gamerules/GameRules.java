// Stand-in for the host: a server's game rule values; set fires Fabric's change callbacks.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    /** Every rule made so far, by id text. */
    public static final Map<String, GameRule<?>> REGISTERED = new LinkedHashMap<>();
    public static final GameRule<Integer> RESPAWN_RADIUS =
            new GameRule<>(Identifier.withDefaultNamespace("respawn_radius"), 10, Integer::parseInt);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) { return (T) values.getOrDefault(rule, rule.defaultValue()); }

    public <T> void set(GameRule<T> rule, T value, MinecraftServer server) {
        values.put(rule, value);
        for (GameRuleEvents.ChangeCallback<T> listener : GameRuleEvents.changeCallback(rule).listeners()) {
            listener.onChange(value, server);
        }
    }

    /** The values as text, by rule id, for saving. */
    public Map<String, String> toText() {
        Map<String, String> text = new LinkedHashMap<>();
        values.forEach((rule, value) -> text.put(rule.id().toString(), String.valueOf(value)));
        return text;
    }

    /** Loads saved values without firing callbacks; unknown rules are skipped. */
    public void loadText(Map<String, String> text) {
        text.forEach((id, value) -> {
            GameRule<?> rule = REGISTERED.get(id);
            if (rule != null) values.put(rule, rule.parser().apply(value));
        });
    }
}
