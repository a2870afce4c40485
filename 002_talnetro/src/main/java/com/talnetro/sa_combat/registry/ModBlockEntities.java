/*
 * Declares the block entity types for the "sa_combat" namespace in a Forge deferred register. Each
 * type pairs a block entity constructor reference with the single block it belongs to. register
 * must be given the mod event bus before any of these types exist.
 */
package com.talnetro.sa_combat.registry;

import com.talnetro.sa_combat.block.entity.ArsenalTableBlockEntity;
import com.talnetro.sa_combat.block.entity.LandMineBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "sa_combat");

    /**
     * The block lookup sits inside the supplier so it runs only when Forge fills the block entity
     * registry, which happens after blocks are registered. Calling get() at class load would fail
     * because the block would not exist yet.
     */
    public static final RegistryObject<BlockEntityType<ArsenalTableBlockEntity>> ARSENAL_TABLE_BE =
            BLOCK_ENTITIES.register("arsenal_table_be",
                    () -> BlockEntityType.Builder.<ArsenalTableBlockEntity>m_155273_(
                            ArsenalTableBlockEntity::new, new Block[]{ModBlocks.ARSENAL_TABLE.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<LandMineBlockEntity>> LAND_MINE_BE =
            BLOCK_ENTITIES.register("land_mine_be",
                    () -> BlockEntityType.Builder.<LandMineBlockEntity>m_155273_(
                            LandMineBlockEntity::new, new Block[]{ModBlocks.LAND_MINE.get()}).m_58966_(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
