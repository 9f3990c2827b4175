package net.cyrivio.client;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.world.level.ChunkPos;

/** Hides the crosshair block outline when targeting a block in a restricted chunk. */
public final class ClientBlockProtection {
    private ClientBlockProtection() {}

    public static void register() {
        LevelRenderEvents.BEFORE_BLOCK_OUTLINE.register((context, outline) -> {
            // With no outline there is nothing to check, so vanilla rendering goes ahead.
            if (outline == null) {
                return true;
            }
            // Returning false suppresses the outline for blocks inside restricted chunks.
            return !ClientChunkLockState.isRestricted(ChunkPos.containing(outline.pos()));
        });
    }
}
