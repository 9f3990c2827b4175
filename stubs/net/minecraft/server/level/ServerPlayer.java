// Stand-in for the host: a player on the server, with its connection, menu, messages received,
// advancements and damage taken.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    public final List<Component> messages = new ArrayList<>();
    public final List<DamageSource> damageTaken = new ArrayList<>();
    public final boolean operator;
    public float fallDistance;
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(ServerLevel level, UUID uuid, boolean operator) {
        super(level, uuid, new Inventory());
        this.operator = operator;
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public boolean hasInfiniteMaterials() { return gameMode() == GameType.CREATIVE; }

    /**
     * Only records the message. Nothing is sent to a client.
     */
    public void sendSystemMessage(Component message) { messages.add(message); }

    /** Plays a sound for this player's client alone, at the player. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        connection.send(new ClientboundSoundPacket(sound, source, getX(), getY(), getZ(), volume, pitch));
    }

    public DamageSources damageSources() { return level().damageSources(); }

    /**
     * Takes the full amount with no armour, invulnerability or death handling. Health can go below
     * zero. The game's version also returns whether damage was dealt.
     */
    public void hurtServer(ServerLevel level, DamageSource source, float amount) {
        health -= amount;
        damageTaken.add(source);
    }

    /** Moves the player (to another level too, which fires AFTER_PLAYER_CHANGE_LEVEL) and tells its client. */
    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yaw, float pitch, boolean resetCamera) {
        // The relative-flag set and resetCamera are ignored. Coordinates are always absolute.
        ServerLevel origin = level();
        setLevel(level);
        setPos(x, y, z);
        setRot(yaw, pitch);
        if (connection.client != null) connection.client.moveLocalPlayer(this);
        if (origin != level) {
            for (ServerEntityLevelChangeEvents.AfterPlayerChange l : ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.listeners()) {
                l.afterChangeLevel(this, origin, level);
            }
        }
    }

    /** Puts the player back, whole, in the level (a respawn, not a level change). */
    public void respawnAt(ServerLevel level, double x, double y, double z) {
        setLevel(level);
        setPos(x, y, z);
        health = 20;
        if (connection.client != null) connection.client.moveLocalPlayer(this);
    }

    public void resetFallDistance() { fallDistance = 0; }

    public PlayerAdvancements getAdvancements() { return advancements; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level().getServer(), this, operator ? PermissionSet.GAMEMASTER : PermissionSet.NONE, this::sendSystemMessage);
    }
}
