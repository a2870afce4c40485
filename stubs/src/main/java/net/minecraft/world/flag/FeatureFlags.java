// Stand-in for Minecraft 1.20.1: net.minecraft.world.flag.FeatureFlags. Not the real class; only what the mod calls.
package net.minecraft.world.flag;

public class FeatureFlags {
}
