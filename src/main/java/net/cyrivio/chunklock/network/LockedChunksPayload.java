/*
 * Defines the server-to-client snapshot of chunk lock state and its byte layout. The layout is two
 * flags, then a count and the locked entries, then a count and the unlocked positions. Write and
 * read go through the fields in the same order, so any change to one must be matched in the other.
 */
package net.cyrivio.chunklock.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.cyrivio.Chunklock;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;

/**
 * Server -> client update of locked/unlocked chunks near the player.
 */
public record LockedChunksPayload(
        boolean disabled,
        boolean creativeBypassCollision,
        List<LockedEntry> lockedChunks,
        List<ChunkPos> unlockedChunks) implements CustomPacketPayload {
    /**
     * The cost item is optional because a chunk can be locked before a cost has been rolled for
     * it.
     */
    public record LockedEntry(ChunkPos pos, Optional<Identifier> costItem, int remainingCount) {}

    public static final Type<LockedChunksPayload> TYPE =
            new Type<>(Chunklock.id("locked_chunks"));

    public static final StreamCodec<RegistryFriendlyByteBuf, LockedChunksPayload> CODEC =
            StreamCodec.of(LockedChunksPayload::write, LockedChunksPayload::read);

    private static void write(RegistryFriendlyByteBuf buf, LockedChunksPayload payload) {
        buf.writeBoolean(payload.disabled());
        buf.writeBoolean(payload.creativeBypassCollision());

        // Each list is preceded by its size as a VarInt, which read uses as the loop count.
        buf.writeVarInt(payload.lockedChunks().size());
        for (LockedEntry entry : payload.lockedChunks()) {
            buf.writeLong(entry.pos().pack());
            // A presence flag comes before the identifier, and the identifier is written only when
            // the flag is true.
            buf.writeBoolean(entry.costItem().isPresent());
            entry.costItem().ifPresent(buf::writeIdentifier);
            // VarInt keeps small counts to one byte; for example, 64 still fits in a single byte.
            buf.writeVarInt(entry.remainingCount());
        }

        buf.writeVarInt(payload.unlockedChunks().size());
        for (ChunkPos pos : payload.unlockedChunks()) {
            buf.writeLong(pos.pack());
        }
    }

    private static LockedChunksPayload read(RegistryFriendlyByteBuf buf) {
        boolean disabled = buf.readBoolean();
        boolean creativeBypassCollision = buf.readBoolean();
        int lockedSize = buf.readVarInt();
        // The list is presized from the count that was sent, and exactly that many entries are
        // then read.
        List<LockedEntry> locked = new ArrayList<>(lockedSize);
        for (int i = 0; i < lockedSize; i++) {
            ChunkPos pos = ChunkPos.unpack(buf.readLong());
            Optional<Identifier> cost =
                    buf.readBoolean() ? Optional.of(buf.readIdentifier()) : Optional.empty();
            int remaining = buf.readVarInt();
            locked.add(new LockedEntry(pos, cost, remaining));
        }

        int unlockedSize = buf.readVarInt();
        // Each unlocked entry is just a packed position of 8 bytes, with no cost or count.
        List<ChunkPos> unlocked = new ArrayList<>(unlockedSize);
        for (int i = 0; i < unlockedSize; i++) {
            unlocked.add(ChunkPos.unpack(buf.readLong()));
        }

        return new LockedChunksPayload(disabled, creativeBypassCollision, locked, unlocked);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
