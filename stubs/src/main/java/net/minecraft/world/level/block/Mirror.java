// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.Mirror. Not the real class; only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    // getRotation: the turn that mirrors the direction (LEFT_RIGHT flips north/south, FRONT_BACK flips west/east)
    public Rotation m_54846_(Direction direction) {
        boolean northSouth = direction == Direction.NORTH || direction == Direction.SOUTH;
        boolean westEast = direction == Direction.WEST || direction == Direction.EAST;
        return this == LEFT_RIGHT && northSouth || this == FRONT_BACK && westEast ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
