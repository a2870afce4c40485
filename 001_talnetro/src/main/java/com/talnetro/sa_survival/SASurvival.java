/*
 * Startup hook for the mod's content. init hands the mod event bus to each content registry class
 * in turn, blocks first and loot modifiers last, then sets up the network channel, which is
 * registered without the bus.
 */
package com.talnetro.sa_survival;

import com.talnetro.sa_survival.network.SANetwork;
import com.talnetro.sa_survival.registry.SASurvivalBlocks;
import com.talnetro.sa_survival.registry.SASurvivalItems;
import com.talnetro.sa_survival.registry.SASurvivalLootModifiers;
import com.talnetro.sa_survival.registry.SASurvivalMenus;
import com.talnetro.sa_survival.registry.SASurvivalParticles;
import com.talnetro.sa_survival.registry.SASurvivalRecipes;
import com.talnetro.sa_survival.registry.SASurvivalSounds;
import com.talnetro.sa_survival.registry.SASurvivalTabs;

import net.minecraftforge.eventbus.api.IEventBus;

public final class SASurvival {
    /**
     * Mod id used by the client handlers' event subscriptions and by the namespaced resource
     * locations they build.
     */
    public static final String MODID = "sa_combat";

    private SASurvival() {}

    public static void init(IEventBus modBus) {
        SASurvivalBlocks.register(modBus);
        SASurvivalItems.register(modBus);
        SASurvivalSounds.register(modBus);
        SASurvivalParticles.register(modBus);
        SASurvivalTabs.register(modBus);
        SASurvivalMenus.register(modBus);
        SASurvivalRecipes.register(modBus);
        SASurvivalLootModifiers.register(modBus);

        SANetwork.register();
    }
}
