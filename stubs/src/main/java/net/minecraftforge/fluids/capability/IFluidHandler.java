// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fluids.capability.IFluidHandler. Not the real class; only what the mod calls.
package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;

public interface IFluidHandler {
    int getTanks();

    FluidStack getFluidInTank(int tank);

    // drains up to the given stack; SIMULATE only tells what would be drained
    FluidStack drain(FluidStack resource, FluidAction action);

    enum FluidAction {
        EXECUTE,
        SIMULATE
    }
}
