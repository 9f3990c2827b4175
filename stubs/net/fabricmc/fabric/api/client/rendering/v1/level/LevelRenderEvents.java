// Stand-in for Fabric API: level rendering events, fired by the host each frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.state.BlockOutlineRenderState;

public final class LevelRenderEvents {
    public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = new Event<>();
    public static final Event<EndMain> END_MAIN = new Event<>();

    /** Returning false hides the outline. */
    public interface BeforeBlockOutline {
        boolean beforeBlockOutline(LevelRenderContext context, BlockOutlineRenderState outline);
    }

    public interface EndMain {
        void endMain(LevelRenderContext context);
    }

    private LevelRenderEvents() {}
}
