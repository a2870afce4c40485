// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.tooltip.TooltipComponent. Not the real class; only what the mod calls.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
