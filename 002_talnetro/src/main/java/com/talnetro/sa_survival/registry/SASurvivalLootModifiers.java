/*
 * Registers the codec that turns data-driven global loot modifier entries of type
 * sa_survival:hostile_herb_drops into HostileHerbLootModifier instances, once register has hooked
 * LOOT_MODIFIERS to the mod event bus.
 */
package com.talnetro.sa_survival.registry;

import com.mojang.serialization.Codec;
import com.talnetro.sa_survival.loot.HostileHerbLootModifier;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SASurvivalLootModifiers {

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "sa_survival");

    /**
     * The supplier hands back the shared static CODEC, so what gets registered is the decoder, not
     * a modifier instance.
     */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> HOSTILE_HERB_DROPS =
            LOOT_MODIFIERS.register("hostile_herb_drops", () -> HostileHerbLootModifier.CODEC);

    public static void register(IEventBus eventBus) {
        LOOT_MODIFIERS.register(eventBus);
    }
}
