// Stand-in for Fabric API: builds and registers a game rule.
package net.fabricmc.fabric.api.gamerule.v1;

import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

public final class GameRuleBuilder<T> {
    private final T defaultValue;
    private final Function<String, T> parser;

    private GameRuleBuilder(T defaultValue, Function<String, T> parser) {
        this.defaultValue = defaultValue;
        this.parser = parser;
    }

    /** Only "true" and "false" parse. */
    public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) {
        return new GameRuleBuilder<>(defaultValue, text -> switch (text) {
            case "true" -> true;
            case "false" -> false;
            default -> throw new IllegalArgumentException("Not a boolean: " + text);
        });
    }

    public GameRuleBuilder<T> category(GameRuleCategory category) { return this; }

    /**
     * Nothing is registered here and the category is dropped, unlike Fabric, which registers the
     * rule under this id in its category.
     */
    public GameRule<T> buildAndRegister(Identifier id) { return new GameRule<>(id, defaultValue, parser); }
}
