// Stand-in for the host: the client's player; its inventory and game mode follow the server player's.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(Level level, ServerPlayer server) {
        super(level, server.getUUID(), server.getInventory());
        this.server = server;
    }

    @Override
    public GameType gameMode() { return server.gameMode(); }
}
