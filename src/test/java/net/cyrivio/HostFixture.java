package net.cyrivio;

import java.nio.file.Path;
import java.util.List;

import net.cyrivio.chunklock.network.LockedChunksPayload;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.cyrivio.chunklock.state.ChunkLockState;
import net.cyrivio.example.HostExample;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod as the example does: entrypoints from fabric.mod.json, a server on a fresh world folder. */
abstract class HostFixture {
    @TempDir
    Path world;
    MinecraftServer server;
    ServerPlayer player;
    final Minecraft client = Minecraft.getInstance();

    @BeforeEach
    void startHost() {
        HostExample.loadMod();
        server = HostExample.startServer(world);
    }

    @AfterEach
    void stopHost() {
        for (ServerPlayer online : List.copyOf(server.getPlayerList().getPlayers())) server.disconnect(online);
    }

    /** Turns the mod on the way an admin does, then joins the operator with its client. */
    ServerPlayer enableAndJoin() {
        console("gamerule chunklock:enabled true");
        return player = HostExample.joinPlayer(server, "Op");
    }

    int console(String line) { return server.runCommand(server.createCommandSourceStack(), line); }

    /** Runs the line as the player and returns what the player was told, as plain text. */
    String as(ServerPlayer who, String line) {
        int before = who.messages.size();
        server.runCommand(who.createCommandSourceStack(), line);
        return String.join("\n", who.messages.subList(before, who.messages.size()).stream().map(HostExample::render).toList());
    }

    ServerLevel overworld() { return server.getLevel(Level.OVERWORLD); }

    ChunkLockState state(ServerLevel level) { return ChunkLockManager.getState(level); }

    static String actionBar(ServerPlayer who) {
        Component last = null;
        for (var packet : who.connection.sent) if (packet instanceof ClientboundSetActionBarTextPacket bar) last = bar.text();
        return last == null ? null : HostExample.render(last);
    }

    static LockedChunksPayload lastSync(ServerPlayer who) {
        LockedChunksPayload last = null;
        for (var packet : who.connection.sent) {
            if (packet instanceof ClientboundCustomPayloadPacket p && p.payload() instanceof LockedChunksPayload sync) last = sync;
        }
        return last;
    }

    /** Stands the player (and its client copy) in the middle of the chunk, at ground height. */
    void moveTo(ServerPlayer who, ChunkPos chunk) {
        who.teleportTo(who.level(), chunk.getMiddleBlockX() + 0.5, 64, chunk.getMiddleBlockZ() + 0.5, java.util.Set.of(), 0, 0, true);
    }
}
