/*
 * Draws a small top-left overlay showing which item, and how many of it, are still needed to
 * unlock the locked chunk the player is aiming at. register attaches extract after the vanilla
 * misc overlays. Each call of extract resolves the target again through ClientLockedChunkTargeting
 * and reads its cost from ClientChunkLockState, then draws a translucent box, the item icon and an
 * "xN" count. Nothing is drawn when there is no player or level, when the player is spectating,
 * when no locked chunk in range is targeted, or when the cost has no known item or nothing left to
 * pay.
 */
package net.cyrivio.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.cyrivio.Chunklock;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Shows the unlock cost of the locked chunk the player is looking at, drawn as an overlay in the
 * top-left corner of the screen: the required item and how many are still needed.
 */
public final class ChunkCostHud {
    /**
     * Both are reset by resolveTarget on every call of extract and stay null when nothing eligible
     * is targeted, so a previous frame's target never survives into the next.
     */
    private static ChunkPos lastTargetChunk;
    private static ClientChunkLockState.Cost lastCost;

    private ChunkCostHud() {}

    public static void register() {
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.MISC_OVERLAYS,
                Chunklock.id("chunk_cost_hud"),
                ChunkCostHud::extract
        );
    }

    private static void extract(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        Level level = mc.level;
        if (player == null || level == null || player.isSpectator()) {
            return;
        }

        resolveTarget(player);
        if (lastTargetChunk == null || lastCost == null) {
            return;
        }

        // itemOrAir turns a missing or unregistered item id into air, which the check below turns
        // into drawing nothing.
        ItemStack iconStack = new ItemStack(lastCost.itemOrAir(), 1);
        if (iconStack.getItem() == Items.AIR) {
            return;
        }
        int remaining = Math.max(0, lastCost.remaining());
        if (remaining <= 0) {
            return;
        }

        int x = 6;
        int y = 6;
        // The box spans (4,4) to (60,28), enclosing the 16px icon at (6,6) and the count text
        // starting at x 24, which is dropped 6px to sit level with the icon.
        extractor.fill(x - 2, y - 2, x + 54, y + 22, 0x66000000);
        extractor.fakeItem(iconStack, x, y);
        extractor.text(mc.font, "x" + remaining, x + 18, y + 6, 0xFFFFFFFF);
    }

    private static void resolveTarget(LocalPlayer player) {
        lastTargetChunk = null;
        lastCost = null;
        ChunkPos target = ClientLockedChunkTargeting.resolveLookTarget(player);
        if (target == null || !ClientLockedChunkTargeting.isWithinInteractionRange(player, target)) {
            return;
        }
        lastTargetChunk = target;
        lastCost = ClientChunkLockState.getCost(target);
    }
}
