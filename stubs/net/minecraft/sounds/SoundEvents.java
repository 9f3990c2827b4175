// Stand-in for the host: the sounds the mod plays.
package net.minecraft.sounds;

/**
 * Only four sounds here; the game's SoundEvents defines many more.
 */
public final class SoundEvents {
    public static final SoundEvent END_PORTAL_FRAME_FILL = new SoundEvent("minecraft:block.end_portal_frame.fill");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = new SoundEvent("minecraft:ui.toast.challenge_complete");
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent("minecraft:entity.player.levelup");
    public static final SoundEvent PLAYER_TELEPORT = new SoundEvent("minecraft:entity.player.teleport");

    private SoundEvents() {}
}
