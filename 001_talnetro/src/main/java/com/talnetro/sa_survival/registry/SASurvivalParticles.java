/*
 * Holds two simple particle types for first-aid effects under the sa_combat namespace. The class
 * cannot be instantiated and only exposes its registry objects plus register, which attaches
 * PARTICLES to the mod event bus so the types exist once registration runs.
 */
package com.talnetro.sa_survival.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SASurvivalParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "sa_combat");

    /**
     * Both types are plain SimpleParticleType instances built with the same false flag; only their
     * registry names differ.
     */
    public static final RegistryObject<SimpleParticleType> FIRST_AID_SPRAY = PARTICLES.register("first_aid_spray",
            () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FIRST_AID_CLOUD = PARTICLES.register("first_aid_cloud",
            () -> new SimpleParticleType(false));

    private SASurvivalParticles() {
    }

    public static void register(IEventBus modEventBus) {
        PARTICLES.register(modEventBus);
    }
}
