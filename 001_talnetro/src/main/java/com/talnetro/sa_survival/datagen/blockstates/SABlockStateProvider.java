/*
 * Generates block state files for the four herb blocks in the "sa_combat" namespace, each rotated
 * horizontally by facing.
 */
package com.talnetro.sa_survival.datagen.blockstates;

import com.talnetro.sa_survival.registry.SASurvivalBlocks;

import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

public class SABlockStateProvider extends BlockStateProvider {
    public SABlockStateProvider(PackOutput output, ExistingFileHelper exFileHelper) {
        super(output, "sa_combat", exFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        horizontalDecorationBlock(SASurvivalBlocks.GREEN_HERB);
        horizontalDecorationBlock(SASurvivalBlocks.RED_HERB);
        horizontalDecorationBlock(SASurvivalBlocks.BLUE_HERB);
        horizontalDecorationBlock(SASurvivalBlocks.YELLOW_HERB);
    }

    private void horizontalDecorationBlock(RegistryObject<Block> block) {
        // The model is not generated here. It must already exist at block/<registry path>, because
        // getExistingFile checks it through the helper.
        horizontalBlock(block.get(), models().getExistingFile(modLoc("block/" + block.getId().m_135815_())));
    }
}
