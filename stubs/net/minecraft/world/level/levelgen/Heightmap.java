// Stand-in for the host: heightmap kinds.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types { WORLD_SURFACE }

    private Heightmap() {}
}
