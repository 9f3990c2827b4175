// Stand-in for the host: a player's connection; keeps every packet sent and the linked client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final List<Packet> sent = new ArrayList<>();
    /** The client on the other end, or null when none is connected. */
    public Minecraft client;
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }

    public void send(Packet packet) { sent.add(packet); }
}
