/*
 * Client entry point that points the shared ChunkLockView checks at the synced
 * ClientChunkLockState snapshot and installs a receiver that replaces that snapshot whenever a
 * LockedChunksPayload arrives. It also registers the HUD, block outline, border interaction and
 * movement guard features. Disconnecting clears both the snapshot and the movement guard's
 * remembered position, so stale lock data does not carry over to the next server.
 */
package net.cyrivio.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.cyrivio.chunklock.network.LockedChunksPayload;
import net.cyrivio.chunklock.state.ChunkLockView;

public class ChunklockClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Client-side predicate access for ChunkLockView that reads from the synced snapshot.
        ChunkLockView.setClientRestrictedCheck(ClientChunkLockState::isRestricted);
        ChunkLockView.setClientLockedCheck(ClientChunkLockState::isLocked);
        // A stack can unlock a chunk only when that chunk has a cost entry and the cost's item id
        // matches the stack's item.
        ChunkLockView.setClientUnlockCheck((pos, stack) -> {
            ClientChunkLockState.Cost cost = ClientChunkLockState.getCost(pos);
            return cost != null && cost.matches(stack);
        });

        ClientPlayNetworking.registerGlobalReceiver(LockedChunksPayload.TYPE, (payload, context) -> {
            // The swap is queued on the client's executor, and the payload's two flags and both
            // chunk lists replace the old state in a single call.
            context.client().execute(() -> ClientChunkLockState.replaceAll(
                    payload.disabled(), payload.creativeBypassCollision(),
                    payload.lockedChunks(), payload.unlockedChunks()));
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ClientChunkLockState.clear();
            ClientMovementGuard.clear();
        });

        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ChunkBorderRenderer.close());

        ChunkBorderRenderer.register();
        ChunkCostHud.register();
        ClientBlockProtection.register();
        ClientBorderInteractions.register();
        ClientMovementGuard.register();
    }
}
