// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent. Not the real class; only what the mod calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipComponent {
}
