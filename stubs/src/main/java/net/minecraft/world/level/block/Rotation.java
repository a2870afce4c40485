// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.Rotation. Not the real class; only what the mod calls.
package net.minecraft.world.level.block;

public enum Rotation {
    ;
}
