// Stand-in for Minecraft 1.20.1: net.minecraft.server.MinecraftServer. Not the real class; only what the mod calls.
package net.minecraft.server;

public class MinecraftServer {
}
