// Stand-in for the host: a block type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String id;
    private final BlockState defaultState = new BlockState(this);

    public Block(String id) { this.id = id; }

    public BlockState defaultBlockState() { return defaultState; }

    /**
     * Bare id here; the real Block prints Block{id}.
     */
    @Override
    public String toString() { return "minecraft:" + id; }
}
