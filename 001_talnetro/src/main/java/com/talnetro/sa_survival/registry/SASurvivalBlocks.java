/*
 * Registers four herb blocks under the sa_combat namespace through one deferred register. Each is
 * a HerbBlock built from an identical properties chain, so only the registry name tells them
 * apart. Entries are created lazily from their suppliers. register must attach BLOCKS to the mod
 * event bus before the block registry fires, or none of them appear.
 */
package com.talnetro.sa_survival.registry;

import com.talnetro.sa_survival.block.custom.HerbBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SASurvivalBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "sa_combat");

    /**
     * The four property chains are separate copies, not a shared object, so a change to one herb's
     * chain does not reach the others.
     */
    public static final RegistryObject<Block> GREEN_HERB = BLOCKS.register("green_herb",
            () -> new HerbBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_)
                    .m_60978_(0.1f).m_60918_(SoundType.f_154666_).m_60955_()));

    public static final RegistryObject<Block> RED_HERB = BLOCKS.register("red_herb",
            () -> new HerbBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_)
                    .m_60978_(0.1f).m_60918_(SoundType.f_154666_).m_60955_()));

    public static final RegistryObject<Block> BLUE_HERB = BLOCKS.register("blue_herb",
            () -> new HerbBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_)
                    .m_60978_(0.1f).m_60918_(SoundType.f_154666_).m_60955_()));

    public static final RegistryObject<Block> YELLOW_HERB = BLOCKS.register("yellow_herb",
            () -> new HerbBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_)
                    .m_60978_(0.1f).m_60918_(SoundType.f_154666_).m_60955_()));

    /**
     * Call this once during mod setup, with the mod's own event bus.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
