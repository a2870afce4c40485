// Stand-in for Minecraft 1.20.1: net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket. Not the real class; only what the mod calls.
package net.minecraft.network.protocol.game;

public class ClientboundBlockEntityDataPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
}
