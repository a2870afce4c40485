// Stand-in for SA Core (the maker's other mod; written from its callers): com.talnetro.sacore.registry.ModSounds. Not the real class; only what the mod calls.
package com.talnetro.sacore.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "sa_core");

    public static final RegistryObject<SoundEvent> ELECTRIC_PROC = SOUNDS.register("electric_proc",
            () -> SoundEvent.m_262824_(new ResourceLocation("sa_core", "electric_proc")));

    public static void register(IEventBus eventBus) {
        SOUNDS.register(eventBus);
    }
}
