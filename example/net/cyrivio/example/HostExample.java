package net.cyrivio.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Plays the host's part (loader and game) on the stand-in in stubs/: loads the mod from its
 * fabric.mod.json, starts a server on a world folder, joins one operator with a connected client,
 * then runs each line of standard input as a command typed by that player and prints what the
 * player received, as plain English text.
 */
public final class HostExample {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> LANG = readJson("assets/chunklock/lang/en_us.json", new TypeToken<Map<String, String>>() {});
    private static boolean loaded;

    private HostExample() {}

    public static void main(String[] args) throws IOException {
        loadMod();
        MinecraftServer server = startServer(Path.of(args.length > 0 ? args[0] : "target/world"));
        ServerPlayer player = joinPlayer(server, "Player");
        Minecraft client = Minecraft.getInstance();
        int seenMessages = 0, seenPackets = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = ""; line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                server.runCommand(player.createCommandSourceStack(), line.strip());
                server.tick();
                client.tick();
            }
            for (; seenMessages < player.messages.size(); seenMessages++) System.out.println(render(player.messages.get(seenMessages)));
            for (; seenPackets < player.connection.sent.size(); seenPackets++) {
                Packet packet = player.connection.sent.get(seenPackets);
                if (packet instanceof ClientboundSetActionBarTextPacket bar) System.out.println("[action bar] " + render(bar.text()));
            }
        }
        server.disconnect(player);
        client.stop();
        server.stop();
    }

    /** Creates the main and client entrypoints named in fabric.mod.json and initializes them, once. */
    public static synchronized void loadMod() {
        if (loaded) return;
        loaded = true;
        JsonObject entrypoints = readJson("fabric.mod.json", new TypeToken<JsonObject>() {}).getAsJsonObject("entrypoints");
        for (Object main : create(entrypoints, "main")) ((ModInitializer) main).onInitialize();
        for (Object client : create(entrypoints, "client")) ((ClientModInitializer) client).onInitializeClient();
    }

    private static List<Object> create(JsonObject entrypoints, String side) {
        List<Object> created = new ArrayList<>();
        entrypoints.getAsJsonArray(side).forEach(name -> {
            try {
                created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        });
        return created;
    }

    /** A server on the world folder (saved data loads from it), started: commands registered, SERVER_STARTED fired. */
    public static MinecraftServer startServer(Path worldFolder) {
        MinecraftServer server = new MinecraftServer(worldFolder);
        server.start();
        return server;
    }

    /** Joins an operator at the overworld spawn, with this process's client connected as that player. */
    public static ServerPlayer joinPlayer(MinecraftServer server, String name) {
        ServerPlayer player = server.newPlayer(name, true);
        Minecraft.getInstance().connect(player);
        server.join(player);
        return player;
    }

    /** Plain text: translations filled in from the language file, a click command in brackets after its label. */
    public static String render(Component component) {
        StringBuilder text = new StringBuilder();
        if (component.key() != null) {
            Object[] args = component.args().clone();
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Component arg) args[i] = render(arg);
            }
            text.append(String.format(LANG.getOrDefault(component.key(), component.key()), args));
        } else {
            text.append(component.text());
        }
        for (Component sibling : component.siblings()) text.append(render(sibling));
        if (component.style().clickEvent() instanceof ClickEvent.RunCommand run) text.append(" [").append(run.command()).append(']');
        return text.toString();
    }

    private static <T> T readJson(String resource, TypeToken<T> type) {
        try (InputStream in = HostExample.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("Missing resource " + resource);
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
