/*
 * Entry point the mod loader constructs once. The constructor takes the mod event bus and hands it
 * to each registry holder so that their entries join the loading registration events. It then sets
 * up the SANetwork channel, which takes no bus, and registers the common config spec.
 */
package com.talnetro.sa_survival;

import com.talnetro.sa_survival.config.SASurvivalCommonConfig;
import com.talnetro.sa_survival.network.SANetwork;
import com.talnetro.sa_survival.registry.SASurvivalBlocks;
import com.talnetro.sa_survival.registry.SASurvivalItems;
import com.talnetro.sa_survival.registry.SASurvivalLootModifiers;
import com.talnetro.sa_survival.registry.SASurvivalMenus;
import com.talnetro.sa_survival.registry.SASurvivalRecipes;
import com.talnetro.sa_survival.registry.SASurvivalSounds;
import com.talnetro.sa_survival.registry.SASurvivalTabs;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(SASurvival.MODID)
public class SASurvival {

    /**
     * Used as the modid of the event subscribers and as the namespace of the mod's resource
     * locations; BackpackQuickSwapHandler repeats the same id as a literal string.
     */
    public static final String MODID = "sa_survival";

    public SASurvival() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        SASurvivalBlocks.register(modEventBus);
        SASurvivalItems.register(modEventBus);
        SASurvivalSounds.register(modEventBus);
        SASurvivalTabs.register(modEventBus);
        SASurvivalMenus.register(modEventBus);
        SASurvivalRecipes.register(modEventBus);
        SASurvivalLootModifiers.register(modEventBus);
        SANetwork.register();
        // The config file name is a path, so the file is written inside a survivorsarsenal
        // subfolder of the config directory.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SASurvivalCommonConfig.SPEC, "survivorsarsenal/sa_survival.toml");
    }
}
