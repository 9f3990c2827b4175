/*
 * Declares three boolean game rules in the MISC category, each defaulting to false and registered
 * under the mod's namespace while the class initializes. Calling the empty register() loads the
 * class, so these fields are registered before anything reads them.
 */
package net.cyrivio.chunklock;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.cyrivio.Chunklock;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

public final class ChunklockGameRules {
	public static final GameRule<Boolean> ENABLED = GameRuleBuilder.forBoolean(false)
			.category(GameRuleCategory.MISC)
			.buildAndRegister(Chunklock.id("enabled"));

	public static final GameRule<Boolean> LOOP_UNLOCKING = GameRuleBuilder.forBoolean(false)
			.category(GameRuleCategory.MISC)
			.buildAndRegister(Chunklock.id("loop_unlocking"));

	public static final GameRule<Boolean> CREATIVE_BYPASS_COLLISION = GameRuleBuilder.forBoolean(false)
			.category(GameRuleCategory.MISC)
			.buildAndRegister(Chunklock.id("creative_bypass_collision"));

	private ChunklockGameRules() {}

	public static void register() {
	}
}
