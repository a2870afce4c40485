/*
 * Mod entry point for the "sa_combat" mod, whose constructor runs once when the mod loads and does
 * all of its setup. It starts GeckoLib, registers network messages, and registers a COMMON config
 * file. It then hands the same mod event bus to each Mod* registry and finally to SASurvival.init,
 * so both mods' content is registered on one bus.
 */
package com.talnetro.sa_combat;

import com.mojang.logging.LogUtils;
import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.registry.ModBlockEntities;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModCreativeTabs;
import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.registry.ModMenus;
import com.talnetro.sa_combat.registry.ModParticles;
import com.talnetro.sa_combat.registry.ModRecipes;
import com.talnetro.sa_combat.registry.ModSounds;
import com.talnetro.sa_survival.SASurvival;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import software.bernie.geckolib.GeckoLib;

@Mod(com.talnetro.sa_combat.SACombat.MOD_ID)
public class SACombat {
    public static final String MOD_ID = "sa_combat";
    /**
     * Shared logger that other classes can reach through SACombat.LOGGER.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public SACombat() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        GeckoLib.initialize();
        ModMessages.register();
        // The third argument sets the config file name, placing sa_combat.toml in a
        // "survivorsarsenal" subfolder instead of using the default name.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, MerchantCurrencyConfig.SPEC, "survivorsarsenal/sa_combat.toml");

        // Each register call hooks its deferred entries onto the bus, and the entries are only
        // created later when the bus fires its registry events.
        ModEntities.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModSounds.register(modEventBus);
        ModParticles.register(modEventBus);
        // SASurvival is initialised last, on the same bus as the content above.
        SASurvival.init(modEventBus);
    }

}
