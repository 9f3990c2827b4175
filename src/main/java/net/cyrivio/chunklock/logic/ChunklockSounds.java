/*
 * Plays feedback for paying toward and completing chunk unlocks. playUnlock always plays the
 * partial-payment chime at the player, then picks one milestone sound from the running total. The
 * first unlock and multiples of 32 play a challenge toast to every player in the level, while
 * multiples of 16 and 8 play a level-up sound at the player.
 */
package net.cyrivio.chunklock.logic;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class ChunklockSounds {
	private ChunklockSounds() {}

	public static void playPartialPay(ServerLevel level, ServerPlayer player) {
		play(level, player, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1.0F, 1.5F);
	}

	public static void playUnlock(ServerLevel level, ServerPlayer player, int totalUnlocked) {
		playPartialPay(level, player);
		// Larger divisors are checked first, so 256 takes the 128 branch at pitch 0.9, 48 takes
		// the 16 branch at pitch 0.8, and 24 takes the 8 branch at pitch 1.2. Any other count
		// except 1 gets only the base chime, and 0 falls into the 128 branch.
		if (totalUnlocked == 1) {
			playForAll(level, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 0.8F);
		} else if (totalUnlocked % 128 == 0) {
			playForAll(level, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 0.9F);
		} else if (totalUnlocked % 64 == 0) {
			playForAll(level, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0F);
		} else if (totalUnlocked % 32 == 0) {
			playForAll(level, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.2F);
		} else if (totalUnlocked % 16 == 0) {
			play(level, player, SoundEvents.PLAYER_LEVELUP, SoundSource.AMBIENT, 1.0F, 0.8F);
		} else if (totalUnlocked % 8 == 0) {
			play(level, player, SoundEvents.PLAYER_LEVELUP, SoundSource.AMBIENT, 1.0F, 1.2F);
		}
	}

	private static void playForAll(ServerLevel level, SoundEvent sound, float pitch) {
		for (ServerPlayer listener : level.players()) {
			// playNotifySound plays to each listener alone at that listener's own position, so
			// every player hears it regardless of distance.
			listener.playNotifySound(sound, SoundSource.AMBIENT, 1.0F, pitch);
		}
	}

	private static void play(ServerLevel level, ServerPlayer player, SoundEvent sound, SoundSource source, float volume, float pitch) {
		// The null player argument makes the positional sound go to nearby players, including the
		// one at its source.
		level.playSound(null, player.getX(), player.getY(), player.getZ(), sound, source, volume, pitch);
	}
}
