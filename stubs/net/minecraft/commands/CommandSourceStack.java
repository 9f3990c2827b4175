// Stand-in for the host: who runs a command, with what permissions, and where its output goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final PermissionSet permissions;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, Entity entity, PermissionSet permissions, Consumer<Component> output) {
        this.server = server;
        this.entity = entity;
        this.permissions = permissions;
        this.output = output;
    }

    public PermissionSet permissions() { return permissions; }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity() { return entity; }

    public boolean isPlayer() { return entity instanceof ServerPlayer; }

    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer player ? player : null; }

    /**
     * Unlike Minecraft, the failure message is not coloured red.
     */
    public void sendFailure(Component message) { output.accept(message); }

    /**
     * broadcastToAdmins is ignored; Minecraft may relay the message to operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { output.accept(message.get()); }
}
