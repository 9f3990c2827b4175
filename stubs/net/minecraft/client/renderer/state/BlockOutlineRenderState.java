// Stand-in for the host: the block outline about to be drawn.
package net.minecraft.client.renderer.state;

import net.minecraft.core.BlockPos;

public record BlockOutlineRenderState(BlockPos pos) {}
