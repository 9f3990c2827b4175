// Stand-in for the host: a kind of damage.
package net.minecraft.world.damagesource;

public record DamageSource(String type) {}
