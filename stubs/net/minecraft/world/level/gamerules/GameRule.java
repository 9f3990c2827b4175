// Stand-in for the host: a game rule with its id, default and text parser.
package net.minecraft.world.level.gamerules;

import java.util.function.Function;

import net.minecraft.resources.Identifier;

public record GameRule<T>(Identifier id, T defaultValue, Function<String, T> parser) {
    public GameRule {
        GameRules.REGISTERED.put(id.toString(), this);
    }
}
