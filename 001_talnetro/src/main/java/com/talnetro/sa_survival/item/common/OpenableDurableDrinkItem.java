/*
 * Multi-sip drink whose stack damage counts the sips taken. If opening is required, the first use
 * on the server tries to open it, with a can opener in the other hand when required, and records a
 * boolean in the stack tag. Later uses call m_6672_ to start a DRINK use. Each finished use
 * applies nutrition and effects on the server and then adds one damage point; once damage reaches
 * the maximum, the stack is replaced by ContainerReturnHelper's result. The opened flag also
 * switches the display name to a key ending in ".opened".
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.item.tooltip.EffectTooltipSource;
import com.talnetro.sa_survival.item.tooltip.EffectTooltipUtil;
import com.talnetro.sacore.registry.ModItems;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Drink that may need opening (optionally with a can opener), then is consumed across multiple sips.
 */
public class OpenableDurableDrinkItem extends SimpleFoodItem implements EffectTooltipSource {
    /**
     * Boolean tag key; a stack with no tag reads as unopened.
     */
    private static final String OPENED_TAG = "sa_survival_opened_drink";

    private final int nutrition;
    private final float saturation;
    private final int cooldownTicks;
    private final boolean needsOpening;
    private final boolean requiresCanOpener;
    private final SoundEvent openSound;
        /**
         * Container returned when the last sip is taken; null is passed to ContainerReturnHelper
         * as it is.
         */
        @Nullable
        private final ResourceLocation returnedContainerId;
    private final List<MobEffectInstance> effects;

    public OpenableDurableDrinkItem(
            Item.Properties properties,
            int nutrition,
            float saturation,
            int cooldownTicks,
            boolean needsOpening,
            boolean requiresCanOpener,
            @Nullable SoundEvent openSound,
            MobEffectInstance... effects
    ) {
        // Delegates with no returned container.
        this(properties, nutrition, saturation, cooldownTicks, needsOpening, requiresCanOpener, openSound, null, effects);
    }

    public OpenableDurableDrinkItem(
            Item.Properties properties,
            int nutrition,
            float saturation,
            int cooldownTicks,
            boolean needsOpening,
            boolean requiresCanOpener,
            @Nullable SoundEvent openSound,
            @Nullable ResourceLocation returnedContainerId,
            MobEffectInstance... effects
    ) {
        super(properties);
        // Negative nutrition, saturation and cooldown are clamped to zero, and zero nutrition
        // later skips the food call.
        this.nutrition = Math.max(0, nutrition);
        this.saturation = Math.max(0.0f, saturation);
        this.cooldownTicks = Math.max(0, cooldownTicks);
        this.needsOpening = needsOpening;
        this.requiresCanOpener = requiresCanOpener;
        this.openSound = openSound;
        this.returnedContainerId = returnedContainerId;
        this.effects = List.of(effects);
    }

    public boolean needsOpening() {
        return this.needsOpening;
    }

    public boolean requiresCanOpener() {
        return this.requiresCanOpener;
    }

    public SoundEvent getOpenSound() {
        return this.openSound;
    }

    /**
     * Static so that any stack can be tested; a stack without a tag counts as unopened.
     */
    public static boolean isOpened(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(OPENED_TAG);
    }

    public static void setOpened(ItemStack stack, boolean opened) {
        stack.m_41784_().m_128379_(OPENED_TAG, opened);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Only drinks that need opening switch names. The key is the description id from m_5671_
        // with ".opened" appended.
        if (this.needsOpening && isOpened(stack)) {
            return Component.m_237115_(this.m_5671_(stack) + ".opened");
        }
        return super.m_7626_(stack);
    }

    @Override
    public List<MobEffectInstance> getTooltipEffects() {
        return effects;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        EffectTooltipUtil.addEffectTooltip(getTooltipEffects(), tooltip, 1.0F);
        EffectTooltipUtil.addExtrasTooltip(this, tooltip);
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public SoundEvent m_6023_() {
        return SoundEvents.f_11970_;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // An unopened drink never starts drinking on this use. The client returns at once and the
        // server does the opening, so the tag and the opener wear are written only on the server.
        if (this.needsOpening && !isOpened(stack)) {
            if (level.f_46443_) {
                return InteractionResultHolder.m_19092_(stack, true);
            }

            // A failed opening leaves the stack unopened and unchanged.
            if (!tryOpen(level, player, hand, stack)) {
                return InteractionResultHolder.m_19100_(stack);
            }
            setOpened(stack, true);
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    private boolean tryOpen(Level level, Player player, InteractionHand drinkHand, ItemStack drinkStack) {
        // Without a can-opener requirement, the drink opens with just the sound.
        if (!this.requiresCanOpener) {
            playOpenSound(level, player);
            return true;
        }

        // The opener must be in the hand opposite the drink.
        InteractionHand openerHand = drinkHand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
        ItemStack openerStack = player.m_21120_(openerHand);

        if (!openerStack.m_150930_(ModItems.CAN_OPENER.get())) {
            player.m_5661_(Component.m_237115_("message.sa_combat.requires_can_opener_in_hand"), true);
            return false;
        }

        playOpenSound(level, player);

        // Opener wear happens only after the opener check passes. The drink's damage is then set
        // to zero, so the opened can starts with none of its sips used.
        damageCanOpener(openerStack, player, openerHand);
        drinkStack.m_41721_(0);
        return true;
    }

    public void playOpenSound(Level level, Player player) {
        if (this.openSound != null) {
            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    this.openSound,
                    player.m_5720_(),
                    0.85F,
                    0.95F + level.f_46441_.m_188501_() * 0.1F
            );
        }
    }

    private static void damageCanOpener(ItemStack openerStack, Player player, InteractionHand openerHand) {
        // No wear is applied when the opener stack is empty, when the player's f_35937_ ability
        // flag is set, or when m_41763_ returns false for the opener.
        if (openerStack.m_41619_() || player.m_150110_().f_35937_ || !openerStack.m_41763_()) {
            return;
        }
        // Costs one point; if the opener breaks, the callback passes the opener's hand to
        // m_21190_.
        openerStack.m_41622_(1, player, brokenPlayer -> brokenPlayer.m_21190_(openerHand));
    }

    @Override
    public net.minecraft.world.item.ItemStack m_5922_(
            net.minecraft.world.item.ItemStack stack,
            Level level,
            LivingEntity entity
    ) {
        // Food and effects apply only on the server, while the damage update below runs on both
        // sides.
        if (!level.f_46443_) {
            if (entity instanceof Player player && this.nutrition > 0) {
                player.m_36324_().m_38707_(this.nutrition, this.saturation);
            }

            for (MobEffectInstance effect : effects) {
                entity.m_7292_(new MobEffectInstance(effect));
            }

        }

        // Players with the f_35937_ ability flag drink without using up a sip.
        if (entity instanceof Player player && player.m_150110_().f_35937_) {
            return stack;
        }

        // Each finished use costs one damage point. With a maximum of 4, sips move damage from 0
        // to 1, 1 to 2 and 2 to 3, and the fourth sip reaches 4 and ends the drink. A maximum of 0
        // ends it after one sip.
        int newDamage = stack.m_41773_() + 1;
        if (newDamage >= stack.m_41776_()) {
            // An empty stack and the container id go to ContainerReturnHelper, and its result
            // replaces the drink.
            return ContainerReturnHelper.giveOrReturn(net.minecraft.world.item.ItemStack.f_41583_, level, entity, this.returnedContainerId);
        }

        stack.m_41721_(newDamage);
        return stack;
    }
}
