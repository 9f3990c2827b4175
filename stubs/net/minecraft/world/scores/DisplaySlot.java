// Stand-in for the host: where an objective is shown.
package net.minecraft.world.scores;

public enum DisplaySlot { LIST }
