// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fluids.capability.IFluidHandlerItem. Not the real class; only what the mod calls.
package net.minecraftforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    // the container item as it is after filling or draining
    ItemStack getContainer();
}
