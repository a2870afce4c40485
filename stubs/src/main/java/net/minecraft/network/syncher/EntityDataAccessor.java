// Stand-in for Minecraft 1.20.1: net.minecraft.network.syncher.EntityDataAccessor. Not the real class; only what the mod calls.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
