// Stand-in for Minecraft 1.20.1: net.minecraft.stats.Stats. Not the real class; only what the mod calls.
package net.minecraft.stats;

public class Stats {
}
