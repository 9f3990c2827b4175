// Stand-in for the host: the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public final int stepX, stepY, stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** The face pointing along the first non-zero axis of the step (x, then y, then z). */
    public static Direction fromStep(int dx, int dy, int dz) {
        if (dx != 0) return dx > 0 ? EAST : WEST;
        if (dy != 0) return dy > 0 ? UP : DOWN;
        return dz > 0 ? SOUTH : NORTH;
    }
}
