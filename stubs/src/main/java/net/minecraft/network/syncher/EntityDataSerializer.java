// Stand-in for Minecraft 1.20.1: net.minecraft.network.syncher.EntityDataSerializer. Not the real class; only what the mod calls.
package net.minecraft.network.syncher;

// Simplified: both sides share one process, so a serializer only names the value type.
public interface EntityDataSerializer<T> {
}
