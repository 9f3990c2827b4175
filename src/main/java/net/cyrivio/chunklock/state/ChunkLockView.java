/*
 * Holds replaceable client-side checks that shared code can query without depending on client
 * classes. Each check defaults to a predicate that always answers false, and passing null to a
 * setter restores that default. The fields are volatile, so a check installed on one thread is
 * seen by callers on others.
 */
package net.cyrivio.chunklock.state;

import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

public final class ChunkLockView {
    private static volatile Predicate<ChunkPos> clientRestrictedCheck = pos -> false;
    private static volatile Predicate<ChunkPos> clientLockedCheck = pos -> false;
    private static volatile BiPredicate<ChunkPos, ItemStack> clientUnlockCheck = (pos, stack) -> false;

    private ChunkLockView() {}

    public static void setClientRestrictedCheck(Predicate<ChunkPos> check) {
        clientRestrictedCheck = check != null ? check : pos -> false;
    }

    public static void setClientLockedCheck(Predicate<ChunkPos> check) {
        clientLockedCheck = check != null ? check : pos -> false;
    }

    public static void setClientUnlockCheck(BiPredicate<ChunkPos, ItemStack> check) {
        clientUnlockCheck = check != null ? check : (pos, stack) -> false;
    }

    public static boolean isRestrictedOnClient(ChunkPos pos) {
        return clientRestrictedCheck.test(pos);
    }

    public static boolean isLockedOnClient(ChunkPos pos) {
        return clientLockedCheck.test(pos);
    }

    public static boolean canClientAttemptUnlock(ChunkPos pos, ItemStack stack) {
        return clientUnlockCheck.test(pos, stack);
    }
}
