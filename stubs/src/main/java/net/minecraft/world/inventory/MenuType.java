// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.MenuType. Not the real class; only what the mod calls.
package net.minecraft.world.inventory;

// The mod makes its menu types with IForgeMenuType.create, which subclasses this.
public class MenuType<T extends AbstractContainerMenu> {
    protected MenuType() {
    }
}
