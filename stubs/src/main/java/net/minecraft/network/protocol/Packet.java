// Stand-in for Minecraft 1.20.1: net.minecraft.network.protocol.Packet. Not the real class; only what the mod calls.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
