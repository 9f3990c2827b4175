// Stand-in for the host: game rule categories.
package net.minecraft.world.level.gamerules;

public record GameRuleCategory(String name) {
    public static final GameRuleCategory MISC = new GameRuleCategory("misc");
}
