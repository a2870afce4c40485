// Stand-in for SA Core (the maker's other mod; written from its callers): its @Mod class, which registers what SA Core's callers use.
package com.talnetro.sacore;

import com.talnetro.sacore.registry.ModEffects;
import com.talnetro.sacore.registry.ModItems;
import com.talnetro.sacore.registry.ModParticles;
import com.talnetro.sacore.registry.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("sa_core")
public class SACore {
    public SACore() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.register(modEventBus);
        ModEffects.register(modEventBus);
        ModParticles.register(modEventBus);
        ModSounds.register(modEventBus);
    }
}
