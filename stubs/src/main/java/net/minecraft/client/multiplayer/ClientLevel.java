// Stand-in for Minecraft 1.20.1: net.minecraft.client.multiplayer.ClientLevel. Not the real class; only what the mod calls.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
}
