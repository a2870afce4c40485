// Stand-in for SA Core (the maker's other mod; written from its callers): com.talnetro.sacore.registry.ModEffects. Not the real class; only what the mod calls.
package com.talnetro.sacore.registry;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "sa_core");

    // Plain harmful effects: the callers only apply, test and remove them.
    public static final RegistryObject<MobEffect> BLEEDING = EFFECTS.register("bleeding",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8A0303) {
            });
    public static final RegistryObject<MobEffect> ELECTRIC_SHOCK = EFFECTS.register("electric_shock",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x7DF9FF) {
            });

    public static void register(IEventBus eventBus) {
        EFFECTS.register(eventBus);
    }
}
