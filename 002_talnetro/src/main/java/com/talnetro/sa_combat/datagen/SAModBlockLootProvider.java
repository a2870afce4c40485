/*
 * Supplies block loot tables during data generation. The generate method adds one table per listed
 * block, and getKnownBlocks tells the base class which blocks to expect.
 */
package com.talnetro.sa_combat.datagen;

import com.talnetro.sa_combat.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;

public class SAModBlockLootProvider extends BlockLootSubProvider {
    public SAModBlockLootProvider() {
        super(Set.of(), FeatureFlags.f_244280_.m_247355_());
    }

    @Override
    protected void m_245660_() {
        m_245724_(ModBlocks.ARSENAL_TABLE.get());
        m_245724_(ModBlocks.LAND_MINE.get());
        m_245724_(ModBlocks.C4.get());
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        List<Block> blocks = new ArrayList<>();
        // Every entry in ModBlocks.BLOCKS is listed. A block added there therefore needs a
        // matching call in the method above, or the base class reports a missing table.
        ModBlocks.BLOCKS.getEntries().forEach(e -> blocks.add(e.get()));
        return blocks;
    }
}
