/*
 * Places a table whose block entity acts as the menu provider. A right-click on the server opens
 * that menu for the player and plays the open sound. Replacing the table with a different block
 * empties its contents into the world before the block entity is removed.
 */
package com.talnetro.sa_combat.block;

import com.talnetro.sa_combat.block.entity.ArsenalTableBlockEntity;
import com.talnetro.sa_combat.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The arsenal table: opens the weapon crafting and upgrade menu of its block entity and
 * drops the weapon left in its upgrade slot when broken.
 */
public class ArsenalTableBlock extends BaseEntityBlock {
    public ArsenalTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArsenalTableBlockEntity(pos, state);
    }

    /**
     * BaseEntityBlock defaults to an invisible render shape, so without this override the block's
     * model would not be drawn.
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof ArsenalTableBlockEntity table) {
            // The client menu reads the table position back from the buffer.
            NetworkHooks.openScreen(serverPlayer, table, pos);
            // A null player sends the sound to every nearby listener, the opener included.
            level.m_5594_(null, pos, ModSounds.ARSENAL_TABLE_OPEN.get(), SoundSource.BLOCKS, 0.8F, 1.0F);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Checking the new block skips the drop when only the table's own state changes in place.
        if (!newState.m_60713_(this) && level.m_7702_(pos) instanceof ArsenalTableBlockEntity table) {
            table.dropContents();
        }
        // This runs after the drop because the inherited removal discards the block entity, and
        // its contents with it.
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
