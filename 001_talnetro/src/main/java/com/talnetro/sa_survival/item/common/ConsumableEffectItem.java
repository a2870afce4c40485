/*
 * Builds consumables whose whole configuration comes from a Builder. The use animation and
 * duration are passed up to ConsumableItem; the Builder also supplies an effect list, eating,
 * drinking and finish sounds, and one composed side-effect callback. When onConsumed runs with
 * level.m_5776_() false, it applies a fresh copy of every configured effect, then the callback,
 * then the finish sound. The same effect list is exposed through EffectTooltipSource for the
 * tooltip, and the four enchanting-related overrides all return false.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.item.tooltip.EffectTooltipSource;
import com.talnetro.sa_survival.item.tooltip.EffectTooltipUtil;
import com.talnetro.sacore.content.item.custom.ConsumableItem;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ConsumableEffectItem extends ConsumableItem implements EffectTooltipSource {
    /**
     * Unmodifiable on every path the Builder offers (empty list, List.of or List.copyOf), so the
     * list returned by getTooltipEffects cannot be altered through that reference.
     */
    private final List<MobEffectInstance> effects;
    private final SoundEvent finishSound;
    private final SoundEvent eatingSound;
    private final SoundEvent drinkingSound;
    /** Optional callback run after effects are applied (e.g. removing poison). */
    private final Consumer<LivingEntity> extraAction;
    /** True when the extra action removes poison — adds the poison-removal tooltip line. */
    private final boolean removesPoisonTooltip;

    /**
     * Reads each Builder field once. Later setter calls on the same Builder leave an already built
     * item alone, while a second build() produces an independent item with the new values.
     */
    protected ConsumableEffectItem(Builder builder) {
        super(builder.properties, builder.useAnim, builder.duration);
        this.effects = builder.effects;
        this.finishSound = builder.finishSound;
        this.eatingSound = builder.eatingSound;
        this.drinkingSound = builder.drinkingSound;
        this.extraAction = builder.extraAction;
        this.removesPoisonTooltip = builder.removesPoisonTooltip;
    }

    // ── Disable all unwanted properties ──────────────────────────────────────────

    @Override
    public boolean m_5812_(ItemStack stack) {
        return false; // No enchantment glint by default
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false; // Not enchantable
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return false;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return false;
    }

    // ── Effect Tooltip ───────────────────────────────────────────────────────────

    @Override
    public List<MobEffectInstance> getTooltipEffects() {
        return this.effects;
    }

    @Override
    public boolean tooltipRemovesPoison() {
        return this.removesPoisonTooltip;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Effect lines are added first at scale 1.0f, then the extra lines from addExtrasTooltip,
        // and only then whatever the superclass appends, so effect information sits above
        // inherited lines.
        EffectTooltipUtil.addEffectTooltip(getTooltipEffects(), tooltip, 1.0f);
        EffectTooltipUtil.addExtrasTooltip(this, tooltip);
        super.m_7373_(stack, level, tooltip, flag);
    }

    // ── Sounds ───────────────────────────────────────────────────────────────────

    @Override
    public SoundEvent m_6061_() {
        return eatingSound;
    }

    @Override
    public SoundEvent m_6023_() {
        return drinkingSound;
    }

    // ── Effect Application ───────────────────────────────────────────────────────

    @Override
    protected void onConsumed(ItemStack stack, Level level, LivingEntity entity) {
        // Effects, callback and sound below all run only when level.m_5776_() is false.
        if (level.m_5776_()) return;

        for (MobEffectInstance effect : effects) {
            // Each stored instance is a template shared by every use of this item, so a new
            // MobEffectInstance is built from it rather than handing the template itself to the
            // entity.
            entity.m_7292_(new MobEffectInstance(effect));
        }

        // The callback runs after the effects are added, so a callback such as the one from
        // removePoison can strip an effect that this same list just applied.
        if (extraAction != null) {
            extraAction.accept(entity);
        }

        // A null finish sound, possible through finishSound(null), skips playback; otherwise it
        // plays at volume 0.5 and normal pitch.
        if (finishSound != null) {
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    finishSound, entity.m_5720_(), 0.5F, 1.0F);
        }
    }

    // ── Builder ──────────────────────────────────────────────────────────────────

    public static Builder builder(Item.Properties properties) {
        return new Builder(properties);
    }

    public static class Builder {
        private final Item.Properties properties;
        /**
         * Defaults: eat animation over 32 ticks, no effects and no callback.
         */
        private UseAnim useAnim = UseAnim.EAT;
        private int duration = 32;
        private List<MobEffectInstance> effects = Collections.emptyList();
        private SoundEvent finishSound = SoundEvents.f_11912_;
        private SoundEvent eatingSound = SoundEvents.f_11912_;
        private SoundEvent drinkingSound = SoundEvents.f_11911_;
        private Consumer<LivingEntity> extraAction = null;
        private boolean removesPoisonTooltip = false;

        public Builder(Item.Properties properties) {
            this.properties = properties;
        }

        public Builder anim(UseAnim anim) {
            this.useAnim = anim;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * effect and both effects overloads replace the whole list rather than append, so
         * effect(a).effect(b) keeps only b. List.of and List.copyOf reject null elements with a
         * NullPointerException.
         */
        public Builder effect(MobEffectInstance effect) {
            this.effects = List.of(effect);
            return this;
        }

        public Builder effects(MobEffectInstance... effects) {
            this.effects = List.of(effects);
            return this;
        }

        public Builder effects(List<MobEffectInstance> effects) {
            this.effects = List.copyOf(effects);
            return this;
        }

        public Builder finishSound(SoundEvent finishSound) {
            this.finishSound = finishSound;
            return this;
        }

        public Builder eatingSound(SoundEvent eatingSound) {
            this.eatingSound = eatingSound;
            return this;
        }

        public Builder drinkingSound(SoundEvent drinkingSound) {
            this.drinkingSound = drinkingSound;
            return this;
        }

        /**
         * Cooldown setting; the value is currently ignored.
         * @param ticks cooldown duration in ticks.
         */
        @SuppressWarnings("unused")
        public Builder cooldown(int ticks) {
            return this;
        }

        /**
         * Makes this consumable remove the poison effect on consumption
         * and enables the poison-removal tooltip line.
         * Composes with any other onApply() calls added before or after.
         */
        public Builder removePoison() {
            // The previous callback is captured and run first, so the removal of
            // MobEffects.f_19614_ follows whatever was chained before it, and a later onApply runs
            // after it.
            Consumer<LivingEntity> prev = this.extraAction;
            this.extraAction = entity -> {
                if (prev != null) prev.accept(entity);
                entity.m_21195_(MobEffects.f_19614_);
            };
            this.removesPoisonTooltip = true;
            return this;
        }

        /** Run a side effect when this item is consumed. Can be chained with other methods. */
        public Builder onApply(Consumer<LivingEntity> action) {
            Consumer<LivingEntity> prev = this.extraAction;
            // andThen keeps call order: onApply(a).onApply(b) runs a then b on each consumption.
            this.extraAction = (prev == null) ? action : prev.andThen(action);
            return this;
        }

        public ConsumableEffectItem build() {
            return new ConsumableEffectItem(this);
        }
    }
}
