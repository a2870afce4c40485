// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.LevelAccessor. Not the real class; only what the mod calls.
package net.minecraft.world.level;

public interface LevelAccessor extends net.minecraft.world.level.LevelReader {
}
