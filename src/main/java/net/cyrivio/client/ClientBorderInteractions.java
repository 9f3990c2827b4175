/*
 * Turns pick-block and use key presses aimed at a locked chunk into ChunkBorderInteractPayload
 * packets for the server. At the start of every client tick, provided no screen is open and a
 * non-spectating player is in a level, it resolves the locked chunk in range under the crosshair.
 * handlePick and handleUseOnMiss then each drain their key's queued clicks, sending one packet per
 * click. Clicks drained here are no longer available to the normal key handling later in that
 * tick.
 */
package net.cyrivio.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.cyrivio.chunklock.network.ChunkBorderInteractPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;

/** Sends pick and use clicks aimed at the locked chunk under the crosshair to the server. */
public final class ClientBorderInteractions {
    private ClientBorderInteractions() {}

    public static void register() {
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (client.gui.screen() != null) {
                return;
            }
            LocalPlayer player = client.player;
            if (player == null || client.level == null || player.isSpectator()) {
                return;
            }

            ChunkPos target = resolveTarget(player);
            if (target == null) {
                return;
            }

            handlePick(client, target);
            handleUseOnMiss(client, player, target);
        });
    }

    private static void handlePick(Minecraft client, ChunkPos target) {
        // Only handle targets that have a valid cost; otherwise the pick input is left to vanilla.
        ClientChunkLockState.Cost cost = ClientChunkLockState.getCost(target);
        // These are the same conditions the HUD uses to show a cost, so a pick is sent only for
        // chunks whose cost is on screen.
        if (cost == null || cost.itemOrAir() == Items.AIR || cost.remaining() <= 0) {
            return;
        }

        while (client.options.keyPickItem.consumeClick()) {
            ClientPlayNetworking.send(new ChunkBorderInteractPayload(
                    target,
                    ChunkBorderInteractPayload.Action.PICK,
                    InteractionHand.MAIN_HAND
            ));
        }
    }

    private static void handleUseOnMiss(Minecraft client, LocalPlayer player, ChunkPos target) {
        // Use clicks are taken only when isBlockMiss holds for the player; otherwise they stay
        // queued for the normal use handling.
        if (!ClientLockedChunkTargeting.isBlockMiss(player)) {
            return;
        }

        while (client.options.keyUse.consumeClick()) {
            // An empty main hand sends OFF_HAND, so an item held only in the off hand can still be
            // offered.
            InteractionHand hand = player.getMainHandItem().isEmpty()
                    ? InteractionHand.OFF_HAND
                    : InteractionHand.MAIN_HAND;
            ClientPlayNetworking.send(new ChunkBorderInteractPayload(
                    target,
                    ChunkBorderInteractPayload.Action.USE,
                    hand
            ));
        }
    }

    private static ChunkPos resolveTarget(LocalPlayer player) {
        ChunkPos target = ClientLockedChunkTargeting.resolveLookTarget(player);
        if (target == null || !ClientLockedChunkTargeting.isWithinInteractionRange(player, target)) {
            return null;
        }
        return target;
    }
}
