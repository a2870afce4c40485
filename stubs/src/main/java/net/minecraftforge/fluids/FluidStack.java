// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fluids.FluidStack. Not the real class; only what the mod calls.
package net.minecraftforge.fluids;

public class FluidStack {
}
