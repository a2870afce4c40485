// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.Gui. Not the real class; only what the mod calls.
package net.minecraft.client.gui;

// The in-game HUD; the plain client draws nothing, so it holds nothing.
public class Gui {
}
