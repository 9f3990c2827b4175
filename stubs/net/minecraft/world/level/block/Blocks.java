// Stand-in for the host: the blocks a run places.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block END_GATEWAY = new EndGatewayBlock();

    private Blocks() {}
}
