// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.material.Fluid. Not the real class; only what the mod calls.
package net.minecraft.world.level.material;

// A fluid type (what Forge's FluidStack and ForgeRegistries.FLUIDS hold); the stand-in world places none.
public abstract class Fluid {
}
