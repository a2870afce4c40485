// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fluids.FluidStack. Not the real class; only what the mod calls.
package net.minecraftforge.fluids;

import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    /**
     * Gives the stored fluid even when the stack is empty, where Forge gives Fluids.EMPTY.
     */
    public Fluid getFluid() {
        return fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isEmpty() {
        return fluid == null || amount <= 0;
    }

    public FluidStack copy() {
        return new FluidStack(fluid, amount);
    }
}
