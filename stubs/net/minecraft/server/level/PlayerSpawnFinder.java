// Stand-in for the host: picks a standing spot in a chunk.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

public final class PlayerSpawnFinder {
    private PlayerSpawnFinder() {}

    /** The surface of the chunk's middle column. */
    public static BlockPos getSpawnPosInChunk(ServerLevel level, ChunkPos chunk) {
        int x = chunk.getMiddleBlockX(), z = chunk.getMiddleBlockZ();
        return new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);
    }
}
