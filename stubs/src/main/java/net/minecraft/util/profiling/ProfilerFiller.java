// Stand-in for Minecraft 1.20.1: net.minecraft.util.profiling.ProfilerFiller. Not the real class; only what the mod calls.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
