// Stand-in for the host: particle types.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType PORTAL = new SimpleParticleType("minecraft:portal");

    private ParticleTypes() {}
}
