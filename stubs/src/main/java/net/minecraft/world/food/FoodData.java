// Stand-in for Minecraft 1.20.1: net.minecraft.world.food.FoodData. Not the real class; only what the mod calls.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    // eat(nutrition, saturationModifier): food capped at 20, saturation at the food level
    public void m_38707_(int nutrition, float saturationModifier) {
        foodLevel = Math.min(foodLevel + nutrition, 20);
        saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2.0F, foodLevel);
    }

    // getFoodLevel / getSaturationLevel
    public int m_38702_() {
        return foodLevel;
    }

    public float m_38722_() {
        return saturationLevel;
    }
}
