package net.cyrivio.client;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.cyrivio.chunklock.network.ChunkLockNetworking;
import net.cyrivio.chunklock.state.ChunkLockManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * Draws the borders between the chunks the player may stand in and the restricted chunks around
 * the player, from the synced snapshot, as two lines along each border edge. Both chunks of a
 * drawn edge lie within SYNC_RADIUS of the player's chunk, so each border is a known one.
 */
public final class ChunkBorderRenderer {
    private static final int COLOR = 0xFFFF5555;
    /** Height of the upper line above the player's feet. */
    private static final float WALL_HEIGHT = 3.0F;

    /**
     * Line vertices, refilled every frame. Allocated on the first frame and released by close.
     */
    private static ByteBufferBuilder vertices;

    private ChunkBorderRenderer() {}

    public static void register() {
        LevelRenderEvents.END_MAIN.register(ChunkBorderRenderer::render);
    }

    private static void render(LevelRenderContext context) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Nothing is drawn while the world is disabled. Before the first sync isRestricted is
        // false everywhere, so nothing is drawn either.
        if (player == null || ClientChunkLockState.isDisabled()) {
            return;
        }
        if (vertices == null) {
            vertices = new ByteBufferBuilder(1024);
        }
        vertices.clear();

        ChunkPos center = player.chunkPosition();
        float y = (float) player.getY();
        int radius = ChunkLockNetworking.SYNC_RADIUS;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                ChunkPos open = new ChunkPos(center.x() + dx, center.z() + dz);
                if (ClientChunkLockState.isRestricted(open)) {
                    continue;
                }
                for (ChunkPos neighbor : ChunkLockManager.cardinalNeighbors(open)) {
                    boolean synced = Math.abs(neighbor.x() - center.x()) <= radius
                            && Math.abs(neighbor.z() - center.z()) <= radius;
                    if (synced && ClientChunkLockState.isRestricted(neighbor)) {
                        addEdge(open, neighbor, y);
                        addEdge(open, neighbor, y + WALL_HEIGHT);
                    }
                }
            }
        }
        if (vertices.size() > 0) {
            context.drawLines(vertices, COLOR);
        }
    }

    /**
     * The edge shared by two side-by-side chunks, at height y. For example, chunk (0,0) and its
     * east neighbour share x = 16 from z = 0 to z = 16.
     */
    private static void addEdge(ChunkPos open, ChunkPos restricted, float y) {
        float x1 = open.getMinBlockX();
        float x2 = open.getMaxBlockX() + 1;
        float z1 = open.getMinBlockZ();
        float z2 = open.getMaxBlockZ() + 1;
        if (restricted.x() > open.x()) {
            x1 = x2;
        } else if (restricted.x() < open.x()) {
            x2 = x1;
        } else if (restricted.z() > open.z()) {
            z1 = z2;
        } else {
            z2 = z1;
        }
        vertices.putFloat(x1);
        vertices.putFloat(y);
        vertices.putFloat(z1);
        vertices.putFloat(x2);
        vertices.putFloat(y);
        vertices.putFloat(z2);
    }

    public static void close() {
        if (vertices != null) {
            vertices.close();
            vertices = null;
        }
    }
}
