// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fluids.capability.IFluidHandlerItem. Not the real class; only what the mod calls.
package net.minecraftforge.fluids.capability;

public interface IFluidHandlerItem extends net.minecraftforge.fluids.capability.IFluidHandler {
}
