// Stand-in for the host: a sound.
package net.minecraft.sounds;

public record SoundEvent(String id) {}
