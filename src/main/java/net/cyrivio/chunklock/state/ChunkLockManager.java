/*
 * Tracks which chunks are locked or unlocked in each dimension, what each locked chunk costs to
 * open, and how players pay that cost. Each level keeps its own saved ChunkLockState. The enabled
 * flag, difficulty and paid-unlock flag are always read from and written to the overworld's state,
 * even when the chunk is in the Nether or End. A paid unlock runs tryPayToUnlock, then
 * completeUnlock, then setLocked(false), which gives costs to newly found neighbours through
 * discoverNeighborsFrom. After most state changes, the affected chunks are synced to the players
 * tracking them, and overworld changes also refresh SpawnGuard's respawn radius.
 */
package net.cyrivio.chunklock.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.cyrivio.chunklock.ChunklockGameRules;
import net.cyrivio.chunklock.logic.ChunkCostRoller;
import net.cyrivio.chunklock.logic.ChunkLoopUnlocker;
import net.cyrivio.chunklock.logic.ChunklockAdvancements;
import net.cyrivio.chunklock.logic.ChunklockScoreboard;
import net.cyrivio.chunklock.logic.ChunklockSounds;
import net.cyrivio.chunklock.logic.ChunklockWelcome;
import net.cyrivio.chunklock.logic.LockedChunkTargeting;
import net.cyrivio.chunklock.logic.MovementGuard;
import net.cyrivio.chunklock.logic.SpawnGuard;
import net.cyrivio.chunklock.network.ChunkLockNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * High-level operations on chunk lock state across the overworld, Nether and End.
 */
public final class ChunkLockManager {
    /**
     * Serves as the End's home chunk and as the centre whose four cardinal neighbours are checked
     * for an escape cost.
     */
    public static final ChunkPos END_PLATFORM_CHUNK = new ChunkPos(6, 0);

    private ChunkLockManager() {
    }

    /**
     * computeIfAbsent creates and registers an empty state the first time a level asks, so callers
     * never get null.
     */
    public static ChunkLockState getState(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(ChunkLockState.TYPE);
    }

    /**
     * When disabled, this and isRestricted report false and isUnlocked reports true, so a disabled
     * world behaves as fully open while its stored data stays untouched.
     */
    public static boolean isLocked(ServerLevel level, ChunkPos pos) {
        if (!isEnabled(level)) {
            return false;
        }
        return getState(level).isLocked(pos);
    }

    public static boolean isUnlocked(ServerLevel level, ChunkPos pos) {
        if (!isEnabled(level)) {
            return true;
        }
        return getState(level).isUnlocked(pos);
    }

    public static boolean isRestricted(ServerLevel level, ChunkPos pos) {
        if (!isEnabled(level)) {
            return false;
        }
        return getState(level).isRestricted(pos);
    }

    /**
     * A level with no server counts as disabled; otherwise the overworld's flag decides for every
     * dimension.
     */
    public static boolean isEnabled(ServerLevel level) {
        MinecraftServer server = level.getServer();
        return server != null && isEnabled(server);
    }

    public static boolean isEnabled(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return false;
        }
        return getState(overworld).isEnabled();
    }

    /**
     * On first load, seed world enablement from the gamerule (once only).
     * After that, the save owns enablement.
     */
    public static void applyWorldCreationEnablement(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return;
        }
        ChunkLockState state = getState(overworld);
        // Once the save records a configured value, later gamerule edits no longer change
        // enablement here.
        if (state.isEnablementConfigured()) {
            return;
        }
        boolean fromGamerule = overworld.getGameRules().get(ChunklockGameRules.ENABLED);
        state.setEnabled(fromGamerule);
        syncGamerule(server, fromGamerule);
    }

    /**
     * Turn Chunklock on or off for this world (source of truth: world state).
     * The gamerule is mirrored to match.
     */
    public static void setEnabled(MinecraftServer server, boolean enabled) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return;
        }
        getState(overworld).setEnabled(enabled);
        // The state is written before the gamerule is mirrored, so the save keeps the final say.
        syncGamerule(server, enabled);
        if (enabled) {
            ChunklockScoreboard.register(server);
            // Only the overworld and End are seeded here; ensureWorldInitialized ignores the
            // Nether in any case.
            ensureWorldInitialized(overworld);
            ServerLevel end = server.getLevel(Level.END);
            if (end != null) {
                ensureWorldInitialized(end);
            }
        } else {
            // Disabling keeps all stored chunk data and only refreshes the respawn radius.
            SpawnGuard.updateRespawnRadius(overworld);
        }
        // Every online player gets a fresh sync, but movement guarding is re-armed only when
        // turning on.
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            ChunkLockNetworking.syncToPlayer(online);
            if (enabled) {
                MovementGuard.onJoin(online);
            }
        }
    }

    private static void syncGamerule(MinecraftServer server, boolean enabled) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return;
        }
        // Writes only on a real change, so a matching gamerule is left alone.
        if (overworld.getGameRules().get(ChunklockGameRules.ENABLED) != enabled) {
            overworld.getGameRules().set(ChunklockGameRules.ENABLED, enabled, server);
        }
    }

    /**
     * Returns null for a chunk that has never been discovered.
     */
    public static ChunkData getData(ServerLevel level, ChunkPos pos) {
        ChunkLockState state = getState(level);
        return state.get(pos).orElse(null);
    }

    /**
     * Returns an empty stack for unknown or unlocked chunks and for an air cost; ensureCost may
     * fill in a missing cost and store it before the item is read.
     */
    public static ItemStack getCostPickStack(ServerLevel level, ChunkPos pos) {
        ChunkLockState state = getState(level);
        ChunkData data = state.get(pos).orElse(null);
        if (data == null || !data.locked()) {
            return ItemStack.EMPTY;
        }
        data = ChunkCostRoller.ensureCost(level, pos, data, state);
        Item item = data.costItemOrAir();
        if (item == null || item == Items.AIR) {
            return ItemStack.EMPTY;
        }
        return new ItemStack(item, 1);
    }

    /**
     * Works like vanilla pick-block: a hotbar match is selected, a match elsewhere is swapped into
     * the hotbar, and players with infinite materials get the item added if they lack it. It
     * returns true once a usable cost exists, even when nothing was found to select.
     */
    public static boolean tryPickLockedChunkCost(ServerPlayer player, ServerLevel level, ChunkPos pos) {
        ItemStack stack = getCostPickStack(level, pos);
        if (stack.isEmpty() || !stack.isItemEnabled(level.enabledFeatures())) {
            return false;
        }
        Inventory inventory = player.getInventory();
        int slot = inventory.findSlotMatchingItem(stack);
        if (slot != -1) {
            if (Inventory.isHotbarSlot(slot)) {
                inventory.setSelectedSlot(slot);
            } else {
                inventory.pickSlot(slot);
            }
        } else if (player.hasInfiniteMaterials()) {
            inventory.addAndPickItem(stack);
        }
        // Tells the client the selected slot and pushes any inventory changes from the pick.
        player.connection.send(new ClientboundSetHeldSlotPacket(inventory.getSelectedSlot()));
        player.containerMenu.broadcastChanges();
        return true;
    }

    public static boolean isWithinInteractionRange(ServerPlayer player, ChunkPos pos) {
        return LockedChunkTargeting.isWithinInteractionRange(player, pos);
    }

    /**
     * Locking rolls a fresh cost from the current unlocked count, replacing any earlier cost.
     * Unlocking stores UNLOCKED and rolls costs only for neighbours not yet known.
     */
    public static void setLocked(ServerLevel level, ChunkPos pos, boolean locked) {
        ChunkLockState state = getState(level);
        if (locked) {
            state.set(pos, ChunkCostRoller.rollLocked(level, pos, state.unlockedCount()));
        } else {
            state.set(pos, ChunkData.UNLOCKED);
            discoverNeighborsFrom(level, state, pos);
        }
        if (level.dimension() == Level.OVERWORLD) {
            SpawnGuard.updateRespawnRadius(level);
        }
        ChunkLockNetworking.syncToTrackingPlayers(level, pos);
    }

    /**
     * Returns false only when the chunk is unknown or already unlocked; every other branch uses up
     * the interaction and returns true, including a wrong item.
     */
    public static boolean tryPayToUnlock(ServerPlayer player, ServerLevel level, ChunkPos pos, InteractionHand hand) {
        ChunkLockState state = getState(level);
        ChunkData data = state.get(pos).orElse(null);
        if (data == null || !data.locked()) {
            return false;
        }
        data = ChunkCostRoller.ensureCost(level, pos, data, state);

        ItemStack held = player.getItemInHand(hand);
        boolean barrier = held.is(Items.BARRIER);
        // A diamond works as an instant key only when the difficulty allows it, whatever the
        // chunk's real cost.
        boolean diamond = getDifficulty(level).allowsDiamondUnlock()
                && held.is(Items.DIAMOND);

        if (barrier || diamond) {
            // Creative players keep the item but still unlock.
            if (!player.getAbilities().instabuild) {
                held.shrink(1);
            }
            // Diamond is passed for advancements only when a diamond was used and the chunk really
            // cost diamonds; a barrier or a diamond used as a shortcut passes AIR.
            Item advancementItem = !barrier && data.costItemOrAir() == Items.DIAMOND
                    ? Items.DIAMOND : Items.AIR;
            completeUnlock(player, level, pos, advancementItem);
            player.containerMenu.broadcastChanges();
            return true;
        }

        if (!data.matchesCost(held)) {
            sendActionBarMessage(player, costMessage(data));
            return true;
        }

        // Pays as much as the held stack allows. Example: 10 remaining and 4 held pays 4 and
        // leaves 6 stored; 16 held pays 10, reaches 0 and unlocks, and 6 stay in hand.
        int pay = Math.min(held.getCount(), data.remainingCount());
        if (!player.getAbilities().instabuild) {
            held.shrink(pay);
        }
        // In creative nothing leaves the hand, but the remaining count still drops by pay.
        int remaining = data.remainingCount() - pay;
        if (remaining <= 0) {
            completeUnlock(player, level, pos, data.costItemOrAir());
        } else {
            state.set(pos, data.withRemaining(remaining));
            ChunkLockNetworking.syncToTrackingPlayers(level, pos);
            ChunklockSounds.playPartialPay(level, player);
            sendActionBarMessage(player, Component.translatable(
                    "chunklock.message.paid",
                    pay,
                    remaining,
                    itemName(data)));
        }
        player.containerMenu.broadcastChanges();
        return true;
    }

    /**
     * The chunk is unlocked first so loop detection sees it as open. recordPlayerPaidUnlock then
     * sets the overworld flag that stops later difficulty changes from re-rolling costs. This path
     * runs only for player payments, not for arrival unlocks.
     */
    private static void completeUnlock(ServerPlayer player, ServerLevel level, ChunkPos pos, Item costItem) {
        setLocked(level, pos, false);
        int loopUnlocks = unlockEnclosedLoop(level, pos);
        int totalUnlocked = ChunklockScoreboard.incrementPlayerUnlock(player);
        recordPlayerPaidUnlock(player.level().getServer());
        ChunklockSounds.playUnlock(level, player, totalUnlocked);
        ChunklockAdvancements.onPlayerUnlockChunk(player, costItem);
        sendActionBarMessage(player, loopUnlocks > 0
                ? Component.translatable("chunklock.message.loop_unlocked", loopUnlocks)
                : Component.translatable("chunklock.message.unlocked"));
    }

    /**
     * Controlled by the LOOP_UNLOCKING gamerule of this level and returns how many chunks it
     * opened, or 0 when none.
     */
    private static int unlockEnclosedLoop(ServerLevel level, ChunkPos trigger) {
        if (!level.getGameRules().get(ChunklockGameRules.LOOP_UNLOCKING)) {
            return 0;
        }
        ChunkLockState state = getState(level);
        List<ChunkPos> enclosed = ChunkLoopUnlocker.findEnclosed(state, trigger);
        if (enclosed.isEmpty()) {
            return 0;
        }
        // All enclosed chunks are marked unlocked before any neighbour discovery, so neighbour
        // costs are rolled against the final unlocked count.
        for (ChunkPos pos : enclosed) {
            state.set(pos, ChunkData.UNLOCKED);
        }
        for (ChunkPos pos : enclosed) {
            discoverNeighborsFrom(level, state, pos);
        }
        if (level.dimension() == Level.OVERWORLD) {
            SpawnGuard.updateRespawnRadius(level);
        }
        // A full level sync is used because many chunks may have changed at once.
        ChunkLockNetworking.syncToPlayers(level);
        return enclosed.size();
    }

    /**
     * A chunk with no cost item shows the generic locked text; otherwise it shows the remaining
     * count and the item name.
     */
    public static Component costMessage(ChunkData data) {
        if (data.costItem().isEmpty()) {
            return Component.translatable("chunklock.message.locked");
        }
        return Component.translatable(
                "chunklock.message.cost",
                data.remainingCount(),
                itemName(data));
    }

    /**
     * Falls back to air's name when the chunk has no cost item.
     */
    private static Component itemName(ChunkData data) {
        return new ItemStack(data.costItemOrAir()).getHoverName();
    }

    private static void sendActionBarMessage(ServerPlayer player, Component message) {
        player.connection.send(new ClientboundSetActionBarTextPacket(message));
    }

    /**
     * Unlocks the chunk a player arrives in for free, without scoring or recording a paid unlock;
     * a chunk that is already unlocked only gets its missing neighbours discovered.
     */
    public static void unlockArrivalChunk(ServerLevel level, ChunkPos pos) {
        if (!isEnabled(level)) {
            return;
        }
        // Initialization must run first: if the arrival chunk were stored before it, hasAnyChunk
        // would be true and the home chunk would be backfilled instead of seeded.
        ensureWorldInitialized(level);
        ChunkLockState state = getState(level);
        if (state.isUnlocked(pos)) {
            discoverNeighborsFrom(level, state, pos);
            ChunkLockNetworking.syncToTrackingPlayers(level, pos);
        } else {
            setLocked(level, pos, false);
        }
    }

    public static void unlockArrivalAt(ServerLevel level, BlockPos blockPos) {
        unlockArrivalChunk(level, ChunkPos.containing(blockPos));
    }

    /**
     * Once per overworld or End level, marks the home chunk unlocked and reveals
     * its four neighbors; levels that already have chunks get neighbors backfilled
     * around their unlocked chunks instead.
     */
    public static void ensureWorldInitialized(ServerLevel level) {
        MinecraftServer server = level.getServer();
        if (server == null || !isEnabled(server)) {
            return;
        }
        if (level.dimension() != Level.OVERWORLD && level.dimension() != Level.END) {
            return;
        }
        ChunkLockState state = getState(level);
        // Even on later calls, the overworld's respawn radius is refreshed.
        if (state.isWorldInitialized()) {
            if (level.dimension() == Level.OVERWORLD) {
                SpawnGuard.updateRespawnRadius(level);
            }
            return;
        }

        // A level that already holds chunk data keeps it: only unlocked chunks gain missing
        // neighbours, and no home chunk is forced open.
        if (hasAnyChunk(state)) {
            backfillNeighborsForUnlocked(level, state);
            ensureEndPlatformEscapeCost(level, state);
            state.markWorldInitialized();
            if (level.dimension() == Level.OVERWORLD) {
                SpawnGuard.updateRespawnRadius(level);
            }
            return;
        }

        ChunkPos home = homeChunk(level);
        state.set(home, ChunkData.UNLOCKED);
        discoverNeighborsFrom(level, state, home);
        ensureEndPlatformEscapeCost(level, state);
        state.markWorldInitialized();
        if (level.dimension() == Level.OVERWORLD) {
            SpawnGuard.updateRespawnRadius(level);
        }
    }

    /**
     * In the End, if every locked cardinal neighbor of the platform chunk costs an
     * End-stone family item, one of them (picked at random) is re-rolled to cost
     * Ender Pearls (base count 1–2). Other neighbors keep their rolls.
     */
    private static void ensureEndPlatformEscapeCost(ServerLevel level, ChunkLockState state) {
        // Unknown or unlocked neighbours are skipped, and a single locked neighbour with any other
        // cost cancels the re-roll. Example: north costs END_STONE, east is unlocked, south costs
        // END_STONE_BRICKS and west is unknown, so north or south is picked.
        if (level.dimension() != Level.END) {
            return;
        }
        List<ChunkPos> endStoneNeighbors = new ArrayList<>(4);
        for (ChunkPos neighbor : cardinalNeighbors(END_PLATFORM_CHUNK)) {
            ChunkData data = state.get(neighbor).orElse(null);
            if (data == null || !data.locked()) {
                continue;
            }
            if (!isEndStoneFamilyCost(data)) {
                return;
            }
            endStoneNeighbors.add(neighbor);
        }
        if (endStoneNeighbors.isEmpty()) {
            return;
        }
        ChunkPos pick = endStoneNeighbors.get(level.getRandom().nextInt(endStoneNeighbors.size()));
        // nextInt(2) yields 0 or 1, so the base count is 1 or 2.
        int baseCount = 1 + level.getRandom().nextInt(2);
        state.set(pick, ChunkCostRoller.lockedCost(level, Items.ENDER_PEARL, baseCount, state.unlockedCount()));
        ChunkLockNetworking.syncToTrackingPlayers(level, pick);
    }

    /**
     * Costs are compared by registry identifier, since costItem() is filtered against these keys.
     */
    private static final Set<Identifier> END_STONE_FAMILY_COSTS = Set.of(
            BuiltInRegistries.ITEM.getKey(Items.END_STONE),
            BuiltInRegistries.ITEM.getKey(Items.END_STONE_BRICKS),
            BuiltInRegistries.ITEM.getKey(Items.END_STONE_BRICK_SLAB),
            BuiltInRegistries.ITEM.getKey(Items.END_STONE_BRICK_STAIRS),
            BuiltInRegistries.ITEM.getKey(Items.END_STONE_BRICK_WALL)
    );

    private static boolean isEndStoneFamilyCost(ChunkData data) {
        return data.costItem().filter(END_STONE_FAMILY_COSTS::contains).isPresent();
    }

    private static ChunkPos homeChunk(ServerLevel level) {
        if (level.dimension() == Level.END) {
            return END_PLATFORM_CHUNK;
        }
        // The overworld home is the chunk that contains the world respawn position.
        BlockPos spawn = level.getLevelData().getRespawnData().pos();
        return ChunkPos.containing(spawn);
    }

    /**
     * On join the overworld is always initialized, the End only when the player is in it, and the
     * Nether never.
     */
    public static void onPlayerJoin(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server == null || !isEnabled(server)) {
            return;
        }
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld != null) {
            ensureWorldInitialized(overworld);
        }
        if (player.level().dimension() == Level.END) {
            ensureWorldInitialized(player.level());
        }
    }

    /**
     * Neighbours are given in the order north (z - 1), east, south, west.
     */
    public static ChunkPos[] cardinalNeighbors(ChunkPos pos) {
        return new ChunkPos[]{
                new ChunkPos(pos.x(), pos.z() - 1),
                new ChunkPos(pos.x() + 1, pos.z()),
                new ChunkPos(pos.x(), pos.z() + 1),
                new ChunkPos(pos.x() - 1, pos.z())
        };
    }

    /**
     * Known neighbours, locked or unlocked, keep their data, so repeated calls never change an
     * existing cost.
     */
    private static void discoverNeighborsFrom(ServerLevel level, ChunkLockState state, ChunkPos origin) {
        for (ChunkPos neighbor : cardinalNeighbors(origin)) {
            if (!state.isKnown(neighbor)) {
                state.set(neighbor, ChunkCostRoller.rollLocked(level, neighbor, state.unlockedCount()));
            }
        }
    }

    private static void backfillNeighborsForUnlocked(ServerLevel level, ChunkLockState state) {
        // knownPackedChunks returns a fixed array, so chunks added during this loop are not
        // visited; each pass adds just one ring around the chunks that were unlocked at the start.
        for (long key : state.knownPackedChunks()) {
            ChunkPos pos = ChunkPos.unpack(key);
            if (state.isUnlocked(pos)) {
                discoverNeighborsFrom(level, state, pos);
            }
        }
    }

    private static boolean hasAnyChunk(ChunkLockState state) {
        return state.knownPackedChunks().length > 0;
    }

    public static ChunkPos getChunkPos(ServerPlayer player) {
        return player.chunkPosition();
    }

    /**
     * Uses NORMAL when there is no server or overworld; otherwise the overworld's state holds the
     * difficulty for all levels.
     */
    public static ChunklockDifficulty getDifficulty(ServerLevel level) {
        MinecraftServer server = level.getServer();
        if (server == null) {
            return ChunklockDifficulty.NORMAL;
        }
        return getDifficulty(server);
    }

    public static ChunklockDifficulty getDifficulty(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return ChunklockDifficulty.NORMAL;
        }
        return getState(overworld).difficulty();
    }

    public static void setDifficulty(MinecraftServer server, ChunklockDifficulty difficulty) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return;
        }
        ChunkLockState overworldState = getState(overworld);
        overworldState.setDifficulty(difficulty);
        // Once any player has paid for an unlock, a difficulty change keeps the existing costs and
        // affects only later rolls.
        if (!overworldState.hasPlayerPaidUnlocks()) {
            rerollAllLockedCosts(server);
        }
    }

    /**
     * Recomputes all locked-chunk costs from the current difficulty using
     * {@link ChunkCostRoller} and returns how many were re-rolled.
     */
    public static int rerollAllLockedCosts(MinecraftServer server) {
        int updated = 0;
        for (ServerLevel level : server.getAllLevels()) {
            // Only the overworld, Nether and End are handled; other dimensions are left alone.
            if (level.dimension() != Level.OVERWORLD
                    && level.dimension() != Level.NETHER
                    && level.dimension() != Level.END) {
                continue;
            }
            ChunkLockState state = getState(level);
            for (long key : state.knownPackedChunks()) {
                ChunkPos pos = ChunkPos.unpack(key);
                if (state.isLocked(pos)) {
                    // Every locked chunk gets a new cost based on the unlocked count of its own
                    // level, and is synced one by one.
                    state.set(pos, ChunkCostRoller.rollLocked(level, pos, state.unlockedCount()));
                    ChunkLockNetworking.syncToTrackingPlayers(level, pos);
                    updated++;
                }
            }
            // Re-rolling can undo the End escape cost, so the check runs again; outside the End it
            // returns at once.
            ensureEndPlatformEscapeCost(level, state);
        }
        return updated;
    }

    public static boolean hasPlayerPaidUnlocks(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return false;
        }
        return getState(overworld).hasPlayerPaidUnlocks();
    }

    /**
     * The flag is always stored in the overworld, whichever dimension the chunk was in.
     */
    private static void recordPlayerPaidUnlock(MinecraftServer server) {
        if (server == null) {
            return;
        }
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld != null) {
            getState(overworld).recordPlayerPaidUnlock();
        }
    }

    public static void resetWorld(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server != null) {
            resetWorld(server);
        }
    }

    /**
     * Clears unlocks on every tracked level and seeds the overworld home.
     */
    public static void resetWorld(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // Falls back to chunk 0,0 when no overworld is loaded.
        ChunkPos overworldHome = overworld != null
                ? ChunkPos.containing(overworld.getRespawnData().pos())
                : new ChunkPos(0, 0);

        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension() != Level.OVERWORLD
                    && level.dimension() != Level.NETHER
                    && level.dimension() != Level.END) {
                continue;
            }

            ChunkLockState state = getState(level);
            if (level.dimension() == Level.OVERWORLD) {
                // The home's neighbours are rolled at the difficulty read then, so Normal comes first.
                state.setDifficulty(ChunklockDifficulty.NORMAL);
                state.clearAndInit(overworldHome);
                discoverNeighborsFrom(level, state, overworldHome);
            } else {
                // The Nether and End only have their progress cleared; they are not seeded here.
                state.clearProgress();
            }
        }
        if (overworld != null) {
            // Reset should also leave the run in a clean, known-good state.
            getState(overworld).setEnabled(true);
            syncGamerule(server, true);
            SpawnGuard.updateRespawnRadius(overworld);
        }
        ChunklockScoreboard.resetAll(server);
        ChunklockWelcome.clearSeenFlags(server);
        // Each online player is moved into an unlocked chunk before movement guarding is re-armed
        // and the new state is synced.
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            SpawnGuard.ensureInUnlockedChunk(online);
            MovementGuard.onJoin(online);
            ChunkLockNetworking.syncToPlayer(online);
        }
    }
}
