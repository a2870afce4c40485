/*
 * Generates block loot tables for the four herb blocks. The generate method pairs each block with
 * a single-item drop of its matching herb, and getKnownBlocks lists the same four blocks, so both
 * lists must change together whenever a herb block is added or removed.
 */
package com.talnetro.sa_survival.datagen.loot;

import com.talnetro.sa_survival.registry.SASurvivalBlocks;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import java.util.Set;

import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;

public class SABlockLootProvider extends BlockLootSubProvider {
    public SABlockLootProvider() {
        super(Set.of(), FeatureFlags.f_244280_.m_247355_());
    }

    @Override
    protected void m_245660_() {
        // 每种草药方块掉落对应的草药物品
        this.m_247577_(SASurvivalBlocks.GREEN_HERB.get(), this.m_247033_(SASurvivalItems.GREEN_HERB.get()));
        this.m_247577_(SASurvivalBlocks.RED_HERB.get(),   this.m_247033_(SASurvivalItems.RED_HERB.get()));
        this.m_247577_(SASurvivalBlocks.BLUE_HERB.get(),  this.m_247033_(SASurvivalItems.BLUE_HERB.get()));
        this.m_247577_(SASurvivalBlocks.YELLOW_HERB.get(),this.m_247033_(SASurvivalItems.YELLOW_HERB.get()));
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        // The base provider compares the tables built above against this set, so the two should
        // name exactly the same blocks.
        return Set.of(
            SASurvivalBlocks.GREEN_HERB.get(),
            SASurvivalBlocks.RED_HERB.get(),
            SASurvivalBlocks.BLUE_HERB.get(),
            SASurvivalBlocks.YELLOW_HERB.get()
        );
    }
}
