// Stand-in for Minecraft 1.20.1: net.minecraft.world.effect.MobEffect. Not the real class; only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    private final MobEffectCategory category;

    // the colour only tints particles, which are not drawn here
    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    // getDescriptionId: "effect.<namespace>.<path>"
    public String m_19481_() {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    // getDisplayName
    public Component m_19482_() {
        return Component.m_237115_(m_19481_());
    }

    // getCategory
    public MobEffectCategory m_19483_() {
        return category;
    }

    // isDurationEffectTick / applyEffectTick: the effect's work each tick; nothing by default
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }
}
