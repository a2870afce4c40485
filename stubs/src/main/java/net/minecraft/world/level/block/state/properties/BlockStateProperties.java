// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.state.properties.BlockStateProperties. Not the real class; only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class BlockStateProperties {
    // FACING
    public static final DirectionProperty f_61372_ = new DirectionProperty("facing", List.of(Direction.values()));
    // HORIZONTAL_FACING
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    // LEVEL (0..15)
    public static final IntegerProperty f_61422_ = new IntegerProperty("level", 0, 15);
}
