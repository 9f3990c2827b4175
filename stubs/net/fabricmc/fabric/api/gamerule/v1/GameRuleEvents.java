// Stand-in for Fabric API: a change callback per game rule.
package net.fabricmc.fabric.api.gamerule.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRule;

public final class GameRuleEvents {
    private static final Map<GameRule<?>, Event<?>> CALLBACKS = new HashMap<>();

    public interface ChangeCallback<T> {
        void onChange(T value, MinecraftServer server);
    }

    private GameRuleEvents() {}

    @SuppressWarnings("unchecked")
    public static <T> Event<ChangeCallback<T>> changeCallback(GameRule<T> rule) {
        return (Event<ChangeCallback<T>>) CALLBACKS.computeIfAbsent(rule, r -> new Event<ChangeCallback<T>>());
    }
}
