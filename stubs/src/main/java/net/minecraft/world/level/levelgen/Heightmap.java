// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.levelgen.Heightmap. Not the real class; only what the mod calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {

    public enum Types {
        // blocks with a collision shape, leaves excepted (see Level.getHeight)
        MOTION_BLOCKING_NO_LEAVES
    }
}
