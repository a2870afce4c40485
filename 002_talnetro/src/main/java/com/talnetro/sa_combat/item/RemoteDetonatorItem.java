/*
 * Implements a handheld trigger bound to one C4 block. link stores the block's dimension id and
 * coordinates in a compound under the stack's tag. Use reads the link back and calls
 * C4Block.explode only after the dimension matches, the position passes the level's m_46749_
 * check, and the block there is still ModBlocks.C4. Each failed check sends the player a
 * translated message, and a link to a block that is gone is erased.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.block.C4Block;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RemoteDetonatorItem extends Item {
    /**
     * Key of the compound that holds the link, and the four keys below name its fields.
     */
    private static final String LINK_TAG = "SACombatLinkedC4";
    private static final String LINK_DIMENSION = "Dimension";
    private static final String LINK_X = "X";
    private static final String LINK_Y = "Y";
    private static final String LINK_Z = "Z";

    public RemoteDetonatorItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    /**
     * Overwrites any earlier link, so a detonator holds at most one target.
     */
    public static void link(ItemStack stack, ResourceLocation dimension, BlockPos pos) {
        CompoundTag link = new CompoundTag();
        link.m_128359_(LINK_DIMENSION, dimension.toString());
        link.m_128405_(LINK_X, pos.m_123341_());
        link.m_128405_(LINK_Y, pos.m_123342_());
        link.m_128405_(LINK_Z, pos.m_123343_());
        stack.m_41784_().m_128365_(LINK_TAG, link);
    }

    // Tag type 10 is a compound tag.
    @Nullable
    private static CompoundTag linkTag(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Returns null when the stack has no tag or when the key is missing or is not a compound.
        return tag != null && tag.m_128425_(LINK_TAG, 10) ? tag.m_128469_(LINK_TAG) : null;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.m_5776_()) {
            // The sound plays before any link check, so every use that passes this guard is heard
            // even when nothing detonates.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.LANDMINE.get(), SoundSource.PLAYERS, 0.95F, 1.35F);
        }

        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        CompoundTag link = linkTag(stack);

        if (link == null) {
            player.m_5661_(Component.m_237115_("message.sa_combat.remote_detonator.no_link"), true);
            return InteractionResultHolder.m_19090_(stack);
        }

        // A malformed dimension string can parse to null, and that is reported as the wrong
        // dimension.
        ResourceLocation linkedDimension = ResourceLocation.m_135820_(link.m_128461_(LINK_DIMENSION));

        if (linkedDimension == null || !linkedDimension.equals(level.m_46472_().m_135782_())) {
            player.m_5661_(Component.m_237115_("message.sa_combat.remote_detonator.wrong_dimension"), true);
            return InteractionResultHolder.m_19090_(stack);
        }

        BlockPos linkedPos = new BlockPos(
                link.m_128451_(LINK_X),
                link.m_128451_(LINK_Y),
                link.m_128451_(LINK_Z)
        );

        // When this check fails, nothing detonates and the link is kept for a later try.
        if (!level.m_46749_(linkedPos)) {
            player.m_5661_(Component.m_237115_("message.sa_combat.remote_detonator.not_loaded"), true);
            return InteractionResultHolder.m_19090_(stack);
        }

        if (!level.m_8055_(linkedPos).m_60713_(ModBlocks.C4.get())) {
            player.m_5661_(Component.m_237115_("message.sa_combat.remote_detonator.missing"), true);
            // The link is dropped here, so the next use reports no_link instead of missing again.
            stack.m_41784_().m_128473_(LINK_TAG);
            return InteractionResultHolder.m_19090_(stack);
        }

        C4Block.explode(level, linkedPos, player);

        player.m_5661_(Component.m_237115_("message.sa_combat.remote_detonator.detonated"), true);
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for any linked stack and otherwise defers to the base item.
        return linkTag(stack) != null || super.m_5812_(stack);
    }
}
