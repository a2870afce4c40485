/*
 * Registers the mod's single particle type, tactical_smoke, through a deferred register. That
 * register must be attached to the mod event bus via register before registration runs.
 */
package com.talnetro.sa_combat.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "sa_combat");

    /**
     * Passing false means the particle is not forced past the client's particle setting and
     * distance limits.
     */
    public static final RegistryObject<SimpleParticleType> TACTICAL_SMOKE = PARTICLES.register("tactical_smoke",
            () -> new SimpleParticleType(false));

    private ModParticles() {
    }

    public static void register(IEventBus modEventBus) {
        PARTICLES.register(modEventBus);
    }
}
