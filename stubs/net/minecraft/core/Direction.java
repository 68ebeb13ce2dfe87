// Stand-in for Minecraft's Direction: a horizontal direction and its step.
package net.minecraft.core;

public enum Direction {
    EAST(1, 0), SOUTH(0, 1);

    final int stepX;
    final int stepZ;

    Direction(int stepX, int stepZ) {
        this.stepX = stepX;
        this.stepZ = stepZ;
    }
}
