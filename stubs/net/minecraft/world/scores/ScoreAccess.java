// Stand-in for the host: one holder's score on one objective.
package net.minecraft.world.scores;

public class ScoreAccess {
    private int value;

    public int get() { return value; }

    public void set(int value) { this.value = value; }

    public void add(int amount) { value += amount; }
}
