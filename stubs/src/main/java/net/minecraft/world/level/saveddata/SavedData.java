// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.saveddata.SavedData. Not the real class; only what the mod calls.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
}
