// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.ClickAction. Not the real class; only what the mod calls.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY,
    SECONDARY
}
