// Stand-in for the host: a level's damage kinds.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource outOfBorder = new DamageSource("outOfBorder");

    public DamageSource outOfBorder() { return outOfBorder; }
}
