/*
 * An armor plate item that, in m_5922_, repairs the protection of the player's best equipped vest
 * by a fixed amount, but only when the plate's tier falls inside the vest's accepted tier range.
 * BallisticProtection supplies the vest lookup, both tier bounds, the repair itself and the HUD
 * sync. The item checks each result and reports the outcome to the player as a coloured message.
 * m_7203_ calls m_6672_ on the holding hand, and m_6164_ and m_8105_ return fixed values.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.combat.armor.BallisticProtection;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class ArmorPlateItem extends Item {
    /**
     * Checked against the vest's minimum and maximum accepted plate tiers before any repair is
     * attempted.
     */
    private final int tier;
    /**
     * Passed unchanged to repairProtection and shown in the tooltip; the amount reported to the
     * player is the value repairProtection returns, not this field.
     */
    private final int repairAmount;

    public ArmorPlateItem(Properties properties, int tier, int repairAmount) {
        super(properties);
        this.tier = tier;
        this.repairAmount = repairAmount;
    }

    public int getTier() {
        return tier;
    }

    public int getRepairAmount() {
        return repairAmount;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Fixed at 32 for every stack; the stack argument is not read.
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Nothing happens unless level.m_5776_() is false and the entity is a Player; in every
        // other case the stack is returned untouched.
        if (!level.m_5776_() && entity instanceof Player player) {
            BallisticProtection.findBestEquippedVest(player).ifPresentOrElse(vest -> {
                int minTier = BallisticProtection.getMinAcceptedPlateTier(vest);
                int maxTier = BallisticProtection.getAcceptedPlateTier(vest);
                // A bound of zero or below leaves that side unchecked. For example, min 2 and max
                // 3 reject tiers 1 and 4, while min 0 and max 3 accept tier 1.
                if ((minTier > 0 && tier < minTier) || (maxTier > 0 && tier > maxTier)) {
                    player.m_5661_(Component.m_237110_("message.sa_combat.armor_plate.incompatible", minTier, maxTier).m_130940_(ChatFormatting.RED), true);
                    return;
                }
                // A result of zero or less is treated as a full vest: no sound plays, no plate is
                // used and only a yellow message is shown.
                int repaired = BallisticProtection.repairProtection(vest, repairAmount);
                if (repaired <= 0) {
                    player.m_5661_(Component.m_237115_("message.sa_combat.armor_plate.full").m_130940_(ChatFormatting.YELLOW), true);
                    return;
                }
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11677_, SoundSource.PLAYERS, 0.8F, 1.05F);
                player.m_5661_(Component.m_237110_("message.sa_combat.armor_plate.repaired", repaired).m_130940_(ChatFormatting.GREEN), true);
                // One plate is taken from the stack only after a successful repair, and only when
                // f_35937_ of m_150110_() is false.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                // The HUD sync runs only for ServerPlayer instances, after the vest has been
                // changed.
                if (player instanceof ServerPlayer serverPlayer) {
                    BallisticProtection.syncHud(serverPlayer);
                }
            }, () -> player.m_5661_(Component.m_237115_("message.sa_combat.armor_plate.no_vest").m_130940_(ChatFormatting.RED), true));
        }
        return stack;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.sa_combat.armor_plate.repair", repairAmount).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.armor_plate.use").m_130940_(ChatFormatting.DARK_GREEN));
    }
}
