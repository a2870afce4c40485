/*
 * Declares three blocks in a Forge deferred block register, and a matching block item for each in
 * the item register owned by ModItems. Each block is built lazily by a supplier that sets its map
 * colour, strength values, sound type and further properties. Each item supplier reads its block's
 * registry object, so it depends on Forge filling blocks before items. register on the mod bus
 * creates only the blocks; the items appear only if ModItems hooks its own register too.
 */
package com.talnetro.sa_combat.registry;

import com.talnetro.sa_combat.block.ArsenalTableBlock;
import com.talnetro.sa_combat.block.C4Block;
import com.talnetro.sa_combat.block.LandMineBlock;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "sa_combat");

    /**
     * The arsenal table takes a single 3.5f strength value, while the two explosives below each
     * pass a pair with 0.0f as the second value.
     */
    public static final RegistryObject<Block> ARSENAL_TABLE = registerBlock("arsenal_table",
            () -> new ArsenalTableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5f)
                    .m_60999_()
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    /**
     * The four-argument predicate returns false for every state, world, position and type it is
     * given; C4 uses the same predicate.
     */
    public static final RegistryObject<Block> LAND_MINE = registerBlock("land_mine",
            () -> new LandMineBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(0.8f, 0.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()
                    .m_60922_((state, world, pos, type) -> false)));

    public static final RegistryObject<Block> C4 = registerBlock("c4",
            () -> new C4Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(0.6f, 0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()
                    .m_60922_((state, world, pos, type) -> false)));

    // Block items
    public static final RegistryObject<net.minecraft.world.item.Item> ARSENAL_TABLE_ITEM =
            ModItems.ITEMS.register("arsenal_table", () -> new BlockItem(ARSENAL_TABLE.get(), new Item.Properties()));

    /**
     * ARSENAL_TABLE.get() and LAND_MINE.get() run only inside the suppliers, when the item
     * registry is filled, and by then the blocks exist.
     */
    public static final RegistryObject<net.minecraft.world.item.Item> LAND_MINE_ITEM =
            ModItems.ITEMS.register("land_mine", () -> new BlockItem(LAND_MINE.get(), new Item.Properties()));

    public static final RegistryObject<net.minecraft.world.item.Item> C4_ITEM =
            ModItems.ITEMS.register("c4", () -> new BlockItem(C4.get(), new Item.Properties()));

    /**
     * A thin wrapper over BLOCKS.register that keeps the concrete block type T in the returned
     * RegistryObject.
     */
    private static <T extends net.minecraft.world.level.block.Block> RegistryObject<T> registerBlock(
            String name, Supplier<T> block) {
        return BLOCKS.register(name, block);
    }

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
