// Stand-in for Minecraft 1.20.1: net.minecraft.client.Minecraft. Not the real class; only what the mod calls.
package net.minecraft.client;

public class Minecraft {
}
