/*
 * Carries a player's click on a locked chunk from client to server: the chunk, whether the click
 * was a USE or a PICK, and which hand made it. On the wire it is one packed long followed by two
 * bytes holding the enum ordinals. The read step rebuilds both enums from those ordinals and
 * rejects any value past the end of either enum.
 */
package net.cyrivio.chunklock.network;

import net.cyrivio.Chunklock;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ChunkPos;

public record ChunkBorderInteractPayload(ChunkPos pos, Action action, InteractionHand hand)
        implements CustomPacketPayload {
    public enum Action {
        USE,
        PICK
    }

    public static final Type<ChunkBorderInteractPayload> TYPE = new Type<>(Chunklock.id("chunk_border_interact"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ChunkBorderInteractPayload> CODEC =
            StreamCodec.of(ChunkBorderInteractPayload::write, ChunkBorderInteractPayload::read);

    private static void write(RegistryFriendlyByteBuf buf, ChunkBorderInteractPayload payload) {
        buf.writeLong(payload.pos().pack());
        // Ordinals are sent rather than names, so both sides must declare Action in the same
        // order.
        buf.writeByte(payload.action().ordinal());
        buf.writeByte(payload.hand().ordinal());
    }

    private static ChunkBorderInteractPayload read(RegistryFriendlyByteBuf buf) {
        ChunkPos pos = ChunkPos.unpack(buf.readLong());
        // Masking with 0xFF reads the byte as unsigned, so a byte of -1 becomes 255 and is caught
        // by the bounds check below instead of becoming a negative array index.
        int actionOrd = buf.readByte() & 0xFF;
        int handOrd = buf.readByte() & 0xFF;
        Action[] actions = Action.values();
        InteractionHand[] hands = InteractionHand.values();
        // An out-of-range ordinal throws here, so the payload is never built with a missing action
        // or hand.
        if (actionOrd >= actions.length || handOrd >= hands.length) {
            throw new IllegalArgumentException(
                    "Invalid ChunkBorderInteractPayload ordinals: action=" + actionOrd + " hand=" + handOrd);
        }
        return new ChunkBorderInteractPayload(pos, actions[actionOrd], hands[handOrd]);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
