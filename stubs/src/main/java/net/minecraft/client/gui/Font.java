// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.Font. Not the real class; only what the mod calls.
package net.minecraft.client.gui;

public class Font {
}
