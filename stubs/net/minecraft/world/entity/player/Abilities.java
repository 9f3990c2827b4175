// Stand-in for the host: a player's abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative building: placing and paying use up nothing. */
    public boolean instabuild;
}
