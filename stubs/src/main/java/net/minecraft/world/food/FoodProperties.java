// Stand-in for Minecraft 1.20.1: net.minecraft.world.food.FoodProperties. Not the real class; only what the mod calls.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.world.effect.MobEffectInstance;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean fastFood;
    private final List<Effect> effects;

    private FoodProperties(int nutrition, float saturationModifier, boolean fastFood, List<Effect> effects) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.fastFood = fastFood;
        this.effects = List.copyOf(effects);
    }

    // getNutrition / getSaturationModifier / isFastFood
    public int m_38744_() {
        return nutrition;
    }

    public float m_38745_() {
        return saturationModifier;
    }

    public boolean m_38748_() {
        return fastFood;
    }

    // getEffects; the real one returns Pair<MobEffectInstance, Float>, here a small record
    public List<Effect> m_38749_() {
        return effects;
    }

    public record Effect(Supplier<MobEffectInstance> effect, float probability) {
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean fastFood;
        private final List<Effect> effects = new ArrayList<>();

        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder m_38758_(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        // meat: only what wolves may eat, and the stand-in has no wolves
        public Builder m_38757_() {
            return this;
        }

        // Forge's effect(Supplier, probability)
        public Builder effect(Supplier<MobEffectInstance> effect, float probability) {
            effects.add(new Effect(effect, probability));
            return this;
        }

        public FoodProperties m_38767_() {
            return new FoodProperties(nutrition, saturationModifier, fastFood, effects);
        }
    }
}
