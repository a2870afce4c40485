// Stand-in for Minecraft 1.20.1: net.minecraft.client.player.LocalPlayer. Not the real class; only what the mod calls.
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
}
