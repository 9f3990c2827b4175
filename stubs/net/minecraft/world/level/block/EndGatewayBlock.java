// Stand-in for the host: the End gateway block.
package net.minecraft.world.level.block;

public class EndGatewayBlock extends Block {
    public EndGatewayBlock() { super("end_gateway"); }
}
