/*
 * Axe-profile weapon that can also be thrown. m_7203_ starts use for any non-empty stack, and
 * m_5551_ turns the time drawn into a TacticalTomahawkEntity launch. getThrowCharge eases the draw
 * time. That single charge value feeds both getThrowPower and getThrowInaccuracy, so speed and
 * spread change together until MAX_THROW_CHARGE_TICKS. A draw shorter than 3 does nothing.
 * Otherwise, under !level.m_5776_(), the projectile spawns and a stat is awarded. One item is
 * taken unless f_35937_ is set, and a sound plays.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.talnetro.sa_combat.entity.projectile.TacticalTomahawkEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class TacticalTomahawkItem extends MeleeToolWeaponItem {
    /**
     * Draw length at which the eased charge reaches 1; longer draws add nothing further.
     */
    private static final int MAX_THROW_CHARGE_TICKS = 28;
    private static final float MIN_THROW_POWER = 0.75F;
    private static final float MAX_THROW_POWER = 2.15F;
    private static final float MIN_THROW_INACCURACY = 0.35F;
    private static final float MAX_THROW_INACCURACY = 1.15F;

    public TacticalTomahawkItem(WeaponDefinition definition) {
        super(definition, ToolProfile.AXE);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        if (itemstack.m_41619_()) {
            // An empty stack returns m_19100_ and never starts use.
            return InteractionResultHolder.m_19100_(itemstack);
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(itemstack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player) || stack.m_41619_()) {
            return;
        }

        // drawTime counts up as timeLeft counts down from m_8105_'s 72000; for example, timeLeft
        // 71986 gives drawTime 14.
        int drawTime = this.m_8105_(stack) - timeLeft;
        // A release under 3 returns before any work, so a tap neither throws nor plays the sound.
        if (drawTime < 3) {
            return;
        }

        if (!level.m_5776_()) {
            // The entity receives tomahawkStack, built from stack by m_41777_ and then
            // m_41764_(1), rather than stack itself. The held stack is reduced separately below.
            ItemStack tomahawkStack = stack.m_41777_();
            tomahawkStack.m_41764_(1);
            TacticalTomahawkEntity tomahawk = new TacticalTomahawkEntity(level, player, tomahawkStack);
            // Starts 0.18 below the player's m_20188_ height, at the player's x and z.
            tomahawk.m_6034_(player.m_20185_(), player.m_20188_() - 0.18D, player.m_20189_());
            // Pitch and yaw come from the player, and power and inaccuracy both come from the same
            // drawTime.
            tomahawk.shootFromRotation(
                    player,
                    player.m_146909_(),
                    player.m_146908_(),
                    0.0F,
                    getThrowPower(drawTime),
                    getThrowInaccuracy(drawTime));
            level.m_7967_(tomahawk);

            // stack loses an item only while f_35937_ is false. Otherwise a tomahawk still spawns
            // and the held one stays.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }

            player.m_36246_(Stats.f_12982_.m_12902_(this));
        }

        if (!level.m_5776_()) {
            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_12520_,
                    SoundSource.PLAYERS,
                    0.85F,
                    0.82F + level.f_46441_.m_188501_() * 0.18F);
        }
    }

    private static float getThrowPower(int drawTime) {
        float charge = getThrowCharge(drawTime);
        return Mth.m_14179_(charge, MIN_THROW_POWER, MAX_THROW_POWER);
    }

    private static float getThrowInaccuracy(int drawTime) {
        float charge = getThrowCharge(drawTime);
        // Uses the same eased charge as getThrowPower, but passes MAX_THROW_INACCURACY before
        // MIN_THROW_INACCURACY, the reverse of the power bounds.
        return Mth.m_14179_(charge, MAX_THROW_INACCURACY, MIN_THROW_INACCURACY);
    }

    // Smoothstep easing of the clamped charge fraction.
    private static float getThrowCharge(int drawTime) {
        // drawTime 7 gives 7/28 = 0.25, eased to 0.25*0.25*(3-0.5) = 0.15625. drawTime 14 gives
        // 0.5 both before and after easing, and 28 or more gives 1.
        float charge = Mth.m_14036_(drawTime / (float) MAX_THROW_CHARGE_TICKS, 0.0F, 1.0F);
        return charge * charge * (3.0F - 2.0F * charge);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Adds one line built from the throw tooltip key and does not call the superclass.
        tooltip.add(Component.m_237115_("tooltip.sa_combat.tactical_tomahawk.throw"));
    }
}
