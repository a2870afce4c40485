// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.MenuType. Not the real class; only what the mod calls.
package net.minecraft.world.inventory;

public class MenuType<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
}
