// Stand-in for the host: a server with overworld, Nether and End on a world folder, its players,
// game rules, scoreboard, advancements, loot tables, commands and task queue, and the calls
// through which the host's part starts, drives and stops it.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.RespawnData;
import net.minecraft.world.scores.Scoreboard;

/**
 * Unlike Minecraft's server, it runs no network or tick loop of its own; work happens only when
 * its methods are called.
 */
public class MinecraftServer {
    public final List<Component> consoleMessages = new ArrayList<>();
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList();
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ReloadableServerRegistries registries = new ReloadableServerRegistries();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final FeatureFlagSet features = new FeatureFlagSet(Set.of());

    /** Opens the world folder: its saved game rules and scores now, each level's saved data when first asked for. */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        addLevel(Level.OVERWORLD, Biomes.PLAINS, new BlockPos(8, 64, 8));
        addLevel(Level.NETHER, Biomes.NETHER_WASTES, new BlockPos(8, 64, 8));
        addLevel(Level.END, Biomes.THE_END, new BlockPos(100, 49, 0));
        Path rules = worldFolder.resolve("gamerules.json");
        try {
            if (Files.exists(rules)) {
                gameRules.loadText(new Gson().fromJson(Files.readString(rules), new TypeToken<Map<String, String>>() {}.getType()));
            }
            Path scores = worldFolder.resolve("scoreboard.json");
            if (Files.exists(scores)) {
                scoreboard.loadSaved(new Gson().fromJson(Files.readString(scores), new TypeToken<Map<String, Map<UUID, Integer>>>() {}.getType()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void addLevel(ResourceKey<Level> key, ResourceKey<Biome> biome, BlockPos spawn) {
        String name = key.identifier().getPath();
        // Each level's seed is its name's hash, whereas Minecraft's levels share the world seed.
        levels.put(key, new ServerLevel(this, key, worldFolder.resolve(name), biome, new RespawnData(spawn, 0, 0), name.hashCode()));
    }

    /** Registers the commands (the game's gamerule command, then the mods') and fires SERVER_STARTED. */
    public void start() {
        // Only the gamerule command is built in; Minecraft registers all its commands, with one
        // typed subcommand per rule under gamerule.
        commands.register(Commands.literal("gamerule")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.argument("rule", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            GameRules.REGISTERED.keySet().forEach(builder::suggest);
                            return builder.buildFuture();
                        })
                        .then(Commands.argument("value", StringArgumentType.word())
                                .executes(ctx -> setRule(ctx.getSource(), StringArgumentType.getString(ctx, "rule"),
                                        StringArgumentType.getString(ctx, "value"))))));
        for (CommandRegistrationCallback c : CommandRegistrationCallback.EVENT.listeners()) {
            c.register(commands, new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
        }
        // Only SERVER_STARTED fires; Fabric also fires SERVER_STARTING earlier.
        for (ServerLifecycleEvents.ServerStarted l : ServerLifecycleEvents.SERVER_STARTED.listeners()) l.onServerStarted(this);
    }

    @SuppressWarnings("unchecked")
    private <T> int setRule(CommandSourceStack source, String id, String text) {
        GameRule<T> rule = (GameRule<T>) GameRules.REGISTERED.get(id);
        try {
            T value = rule.parser().apply(text);
            gameRules.set(rule, value, this);
            source.sendSuccess(() -> Component.literal("Game rule " + id + " is now set to: " + value), true);
            return 1;
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal(rule == null ? "Unknown game rule: " + id : "Invalid value for " + id + ": " + text));
            return 0;
        }
    }

    /** A player standing at the overworld spawn, not yet joined; its UUID follows from its name. */
    public ServerPlayer newPlayer(String name, boolean operator) {
        ServerLevel overworld = getLevel(Level.OVERWORLD);
        // Minecraft's offline UUID hashes "OfflinePlayer:" plus the name; this hashes the bare
        // name.
        ServerPlayer player = new ServerPlayer(overworld, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), operator);
        BlockPos spawn = overworld.getRespawnData().pos();
        player.setPos(spawn.x() + 0.5, spawn.y(), spawn.z() + 0.5);
        return player;
    }

    public void join(ServerPlayer player) {
        playerList.getPlayers().add(player);
        for (ServerPlayConnectionEvents.Join l : ServerPlayConnectionEvents.JOIN.listeners()) l.onPlayReady(player.connection, null, this);
    }

    public void disconnect(ServerPlayer player) {
        for (ServerPlayConnectionEvents.Disconnect l : ServerPlayConnectionEvents.DISCONNECT.listeners()) l.onPlayDisconnect(player.connection, this);
        playerList.getPlayers().remove(player);
        if (player.connection.client != null) player.connection.client.disconnect();
    }

    /** Respawns the player at the overworld spawn, spread within the respawn radius, and fires AFTER_RESPAWN. */
    public void respawn(ServerPlayer player) {
        ServerLevel overworld = getLevel(Level.OVERWORLD);
        BlockPos spawn = overworld.getRespawnData().pos();
        int radius = gameRules.get(GameRules.RESPAWN_RADIUS);
        if (radius > 0) {
            // The offset keeps the spawn's height, where Minecraft searches for a safe surface
            // position.
            spawn = spawn.offset(overworld.getRandom().nextInt(2 * radius + 1) - radius, 0, overworld.getRandom().nextInt(2 * radius + 1) - radius);
        }
        player.respawnAt(overworld, spawn.x() + 0.5, spawn.y(), spawn.z() + 0.5);
        // Old and new player are one object, where Minecraft makes a new player entity on respawn.
        for (ServerPlayerEvents.AfterRespawn l : ServerPlayerEvents.AFTER_RESPAWN.listeners()) l.afterRespawn(player, player, false);
    }

    /** Runs the queued tasks, then fires END_SERVER_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        // Fabric also fires START_SERVER_TICK before the tick; this stub does not.
        for (ServerTickEvents.EndTick l : ServerTickEvents.END_SERVER_TICK.listeners()) l.onEndTick(this);
    }

    /** Runs a typed command line (the leading / optional); a failure is told to the source. */
    public int runCommand(CommandSourceStack source, String line) {
        try {
            return commands.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    public List<String> suggest(CommandSourceStack source, String line) {
        return commands.getCompletionSuggestions(line.startsWith("/") ? line.substring(1) : line, source);
    }

    public CommandSourceStack createCommandSourceStack() {
        // The console here has gamemaster permissions; Minecraft's console has owner-level ones.
        return new CommandSourceStack(this, null, PermissionSet.GAMEMASTER, consoleMessages::add);
    }

    /** Saves every level's dirty data, the game rules and the scoreboard's scores to the world folder. */
    public void stop() {
        levels.values().forEach(level -> level.getDataStorage().save());
        try {
            Files.createDirectories(worldFolder);
            Files.writeString(worldFolder.resolve("gamerules.json"), new Gson().toJson(gameRules.toText()));
            Files.writeString(worldFolder.resolve("scoreboard.json"), new Gson().toJson(scoreboard.toSaved()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void execute(Runnable task) { tasks.add(task); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }

    public GameRules getGameRules() { return gameRules; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    public ReloadableServerRegistries reloadableRegistries() { return registries; }

    public FeatureFlagSet enabledFeatures() { return features; }
}
