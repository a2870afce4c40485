// Stand-in for Minecraft 1.20.1: net.minecraft.network.protocol.game.ClientGamePacketListener. Not the real class; only what the mod calls.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
