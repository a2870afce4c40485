// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.extensions.IForgeMenuType. Not the real class; only what the mod calls.
package net.minecraftforge.common.extensions;

public interface IForgeMenuType<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
}
