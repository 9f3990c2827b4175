// Stand-in for the host: a chunk column position (16x16 blocks), compared by value.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public static long pack(int x, int z) { return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32; }

    public static ChunkPos unpack(long packed) { return new ChunkPos((int) packed, (int) (packed >>> 32)); }

    public static ChunkPos containing(BlockPos pos) { return new ChunkPos(pos.x() >> 4, pos.z() >> 4); }

    public long pack() { return pack(x, z); }

    public int getMinBlockX() { return x << 4; }

    public int getMinBlockZ() { return z << 4; }

    public int getMaxBlockX() { return getMinBlockX() + 15; }

    public int getMaxBlockZ() { return getMinBlockZ() + 15; }

    public int getMiddleBlockX() { return getMinBlockX() + 8; }

    public int getMiddleBlockZ() { return getMinBlockZ() + 8; }
}
