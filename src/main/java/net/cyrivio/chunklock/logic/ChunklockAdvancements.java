/*
 * Awards an advancement when a player unlocks a chunk whose cost item is one of nine mapped items,
 * granting the criterion "chunksUnlocked" on that advancement. The method does nothing when the
 * item is unmapped, the player's level has no server, or the server has no advancement with that
 * id loaded.
 */
package net.cyrivio.chunklock.logic;

import java.util.Map;

import net.cyrivio.Chunklock;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ChunklockAdvancements {
	/**
	 * Map.ofEntries builds an immutable map and throws during class initialisation if two entries
	 * share a key.
	 */
	private static final Map<Item, Identifier> ITEM_ADVANCEMENTS = Map.ofEntries(
		Map.entry(Items.STONE, Chunklock.id("main/chunk_item_stone")),
		Map.entry(Items.COAL, Chunklock.id("main/chunk_item_coal")),
		Map.entry(Items.IRON_INGOT, Chunklock.id("main/chunk_item_iron_ingot")),
		Map.entry(Items.GOLD_INGOT, Chunklock.id("main/chunk_item_gold_ingot")),
		Map.entry(Items.EMERALD, Chunklock.id("main/chunk_item_emerald")),
		Map.entry(Items.DIAMOND, Chunklock.id("main/chunk_item_diamond")),
		Map.entry(Items.PUFFERFISH, Chunklock.id("main/chunk_item_pufferfish")),
		Map.entry(Items.NETHER_BRICK, Chunklock.id("main/chunk_item_nether_brick")),
		Map.entry(Items.ANCIENT_DEBRIS, Chunklock.id("main/chunk_item_ancient_debris"))
	);

	private ChunklockAdvancements() {}

	public static void onPlayerUnlockChunk(ServerPlayer player, Item costItem) {
		Identifier advancementId = ITEM_ADVANCEMENTS.get(costItem);
		if (advancementId == null) {
			return;
		}

		MinecraftServer server = player.level().getServer();
		if (server == null) {
			return;
		}

		// Trigger the specific advancement for that item
		AdvancementHolder holder = server.getAdvancements().get(advancementId);
		if (holder != null) {
			// The criterion name must match a criterion in the advancement's definition for the
			// grant to take effect.
			player.getAdvancements().award(holder, "chunksUnlocked");
		}
	}
}
