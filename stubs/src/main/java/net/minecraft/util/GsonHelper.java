// Stand-in for Minecraft 1.20.1: net.minecraft.util.GsonHelper. Not the real class; only what the mod calls.
package net.minecraft.util;

public class GsonHelper {
}
