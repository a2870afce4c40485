// Stand-in for Minecraft 1.20.1: net.minecraft.core.Direction. Not the real class; only what the mod calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    // from3DDataValue: index in DOWN, UP, NORTH, SOUTH, WEST, EAST order (wrapping)
    public static Direction m_122376_(int value) {
        return values()[Math.floorMod(value, 6)];
    }

    public int m_122411_() {
        return ordinal();
    }

    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }
}
