// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.Ingredient. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

public class Ingredient implements java.util.function.Predicate<net.minecraft.world.item.ItemStack> {
    private final java.util.List<net.minecraft.world.item.ItemStack> stacks = new java.util.ArrayList<>();

    @Override
    public boolean test(net.minecraft.world.item.ItemStack stack) {
        return false;
    }
}
