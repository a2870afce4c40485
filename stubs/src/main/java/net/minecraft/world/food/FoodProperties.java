// Stand-in for Minecraft 1.20.1: net.minecraft.world.food.FoodProperties. Not the real class; only what the mod calls.
package net.minecraft.world.food;

public class FoodProperties {

    public static class Builder {
    }
}
