// Stand-in for SA Core (the maker's other mod; written from its callers): com.talnetro.sacore.registry.ModParticles. Not the real class; only what the mod calls.
package com.talnetro.sacore.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "sa_core");

    public static final RegistryObject<SimpleParticleType> BLOOD_DRIP = PARTICLES.register("blood_drip",
            () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> ELECTRIC_SPARK = PARTICLES.register("electric_spark",
            () -> new SimpleParticleType(false));

    public static void register(IEventBus eventBus) {
        PARTICLES.register(eventBus);
    }
}
