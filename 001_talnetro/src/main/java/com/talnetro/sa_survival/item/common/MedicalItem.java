/*
 * Consumable medical item whose settings all come from a Builder and are copied field by field in
 * the constructor. While the item is in use, the use-tick method either plays local start and loop
 * sounds on the client or, on the server, drains health at a fixed interval and plays a random
 * loop sound. Finishing calls onConsumed, which applies copies of the configured effects, optional
 * bleeding removal, the chained extra action and then the finish sound. The tooltip combines the
 * shared effect lines with a computed health-cost line, and the Builder's factories let the
 * animated item types reuse the same configuration.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.item.tooltip.EffectTooltipSource;
import com.talnetro.sa_survival.item.tooltip.EffectTooltipUtil;
import com.talnetro.sa_survival.network.PlayLocalSoundPacket;
import com.talnetro.sa_survival.network.SANetwork;
import com.talnetro.sacore.content.item.custom.ConsumableItem;
import com.talnetro.sacore.registry.ModEffects;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Generic medical item configured through a {@link Builder}.
 */
public class MedicalItem extends ConsumableItem implements EffectTooltipSource {
    /**
     * Template effects: onConsumed gives the entity a fresh copy of each one, so these instances
     * stay as configured.
     */
    private final List<MobEffectInstance> effects;
    private final List<SoundEvent> tickSounds;
    private final SoundEvent finishSound;
    private final SoundEvent eatingSound;
    private final SoundEvent drinkingSound;
    private final int tickSoundInterval;
    private final List<SoundEvent> clientTickSounds;
    private final SoundEvent clientStartSound;
    private final int clientTickSoundInterval;
    /**
     * When true, the finish sound is played locally on the client and sent to a server player by
     * packet, instead of being broadcast through the level.
     */
    private final boolean clientFinishSound;
    /**
     * The same value is passed to the parent as the duration. The tooltip uses it to total the
     * drain cost, and the client compares the remaining ticks against it to find the first use
     * tick.
     */
    private final int useDurationTicks;
    private final float drainDamagePerTick;
    private final int drainInterval;
    private final SoundEvent drainSound;
    private final boolean removesBleeding;
    /**
     * Built up by heal, removePoison and onApply; it is null when none of them was called.
     */
    private final Consumer<LivingEntity> extraAction;
    private final boolean removesPoisonTooltip;
    /**
     * Null means there is no heal line; the last heal call sets it.
     */
    private final Float healsAmountTooltip;

    /**
     * Lists are stored as the builder holds them, and the builder only ever holds lists from
     * List.of, List.copyOf or Collections.emptyList.
     */
    protected MedicalItem(Builder builder) {
        super(builder.properties, builder.useAnim, builder.duration);
        this.effects = builder.effects;
        this.tickSounds = builder.tickSounds;
        this.finishSound = builder.finishSound;
        this.eatingSound = builder.eatingSound;
        this.drinkingSound = builder.drinkingSound;
        this.tickSoundInterval = builder.tickSoundInterval;
        this.clientTickSounds = builder.clientTickSounds;
        this.clientStartSound = builder.clientStartSound;
        this.clientTickSoundInterval = builder.clientTickSoundInterval;
        this.clientFinishSound = builder.clientFinishSound;
        this.useDurationTicks = builder.duration;
        this.drainDamagePerTick = builder.drainDamagePerTick;
        this.drainInterval = builder.drainInterval;
        this.drainSound = builder.drainSound;
        this.removesBleeding = builder.removesBleeding;
        this.extraAction = builder.extraAction;
        this.removesPoisonTooltip = builder.removesPoisonTooltip;
        this.healsAmountTooltip = builder.healsAmountTooltip;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }

    /**
     * Books and the enchanting table both refuse this item, whatever the stack or enchantment.
     */
    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return false;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return false;
    }

    @Override
    public List<MobEffectInstance> getTooltipEffects() {
        return effects;
    }

    @Override
    public boolean tooltipRemovesBleeding() {
        return removesBleeding;
    }

    @Override
    public boolean tooltipRemovesPoison() {
        return removesPoisonTooltip;
    }

    @Override
    public Float tooltipHealsAmount() {
        return healsAmountTooltip;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Effect lines use a 1.0 multiplier, and the extras line is given this item itself as the
        // EffectTooltipSource.
        EffectTooltipUtil.addEffectTooltip(getTooltipEffects(), tooltip, 1.0F);
        EffectTooltipUtil.addExtrasTooltip(this, tooltip);

        // The cost line appears only when all three values are positive, which also keeps the
        // division below from using a zero interval.
        if (drainDamagePerTick > 0.0F && drainInterval > 0 && useDurationTicks > 0) {
            // The number of drain hits is computed as a float division and multiplied by the
            // damage per hit. For example, 40 ticks with interval 8 and 1.0 damage gives 5.0
            // damage, or 2.5 hearts; interval 10 with 2.0 damage gives 8.0 damage, or 4 hearts.
            float totalDamage = ((float) useDurationTicks / (float) drainInterval) * drainDamagePerTick;
            float hearts = totalDamage / 2.0F;
            // Whole-heart values print without a decimal point ("4"), and other values go through
            // Float.toString ("2.5").
            String heartsText = hearts == (int) hearts
                    ? Integer.toString((int) hearts)
                    : Float.toString(hearts);
            tooltip.add(Component.m_237110_("tooltip.sa_combat.costs_hearts", new Object[]{heartsText})
                    .m_130940_(ChatFormatting.RED));
        }
        // The parent's tooltip lines come after the medical lines.
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override public SoundEvent m_6061_() {
        return eatingSound;
    }

    @Override public SoundEvent m_6023_() {
        return drinkingSound;
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // On the client only the local use sounds run; damage and level-wide sounds are left to
        // the server branch below.
        if (level.f_46443_) {
            playClientUseSounds(level, entity, remainingUseDuration);
            return;
        }
        // Drain fires when the remaining tick count is a positive multiple of the interval. A zero
        // interval turns drain off, so the modulo never divides by zero.
        if (drainDamagePerTick > 0.0F && drainInterval > 0 && remainingUseDuration > 0
                && remainingUseDuration % drainInterval == 0) {
            // Drain is refused when health is at or below the per-hit damage plus 2. With 4.0
            // damage, health 6.0 stops the use and health 7.0 takes the hit. Returning here also
            // skips this call's tick sound.
            if (entity.m_21223_() <= drainDamagePerTick + 2.0F) {
                if (entity instanceof Player player) {
                    player.m_5661_(Component.m_237115_("message.sa_combat.too_weak_to_fill_blood_bag"), true);
                }
                entity.m_5810_();
                return;
            }
            entity.m_6469_(level.m_269111_().m_269425_(), drainDamagePerTick);
            // The drain sound is optional and is broadcast at the entity's position with volume
            // 0.65.
            if (drainSound != null) {
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), drainSound,
                        entity.m_5720_(), 0.65F, 1.0F);
            }
        }
        // The server tick sounds have no interval guard, so a non-empty tickSounds list needs a
        // nonzero tickInterval, or the modulo below throws ArithmeticException.
        if (tickSounds.isEmpty()) {
            return;
        }
        if (remainingUseDuration % tickSoundInterval != 0) {
            return;
        }
        // With a single sound no random number is drawn; otherwise an index below the list size
        // comes from the level's random source.
        SoundEvent sound = tickSounds.size() == 1
                ? tickSounds.get(0)
                : tickSounds.get(level.f_46441_.m_188503_(tickSounds.size()));
        // Pitch is 0.9 plus a random fraction scaled by 0.2.
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound,
                entity.m_5720_(), 0.55F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
    }

    /**
     * The start sound plays once, on the call whose remaining count equals the full use duration.
     * Loop sounds then play at remaining counts that are positive multiples of the client
     * interval.
     */
    private void playClientUseSounds(Level level, LivingEntity entity, int remainingUseDuration) {
        if (clientStartSound != null && remainingUseDuration == useDurationTicks) {
            level.m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), clientStartSound,
                    entity.m_5720_(), 0.65F, 1.0F, false);
        }

        // Unlike the server path, a zero or negative client interval simply turns the loop sounds
        // off instead of dividing by it.
        if (clientTickSounds.isEmpty() || clientTickSoundInterval <= 0) {
            return;
        }
        if (remainingUseDuration <= 0 || remainingUseDuration % clientTickSoundInterval != 0) {
            return;
        }

        SoundEvent sound = clientTickSounds.size() == 1
                ? clientTickSounds.get(0)
                : clientTickSounds.get(level.f_46441_.m_188503_(clientTickSounds.size()));
        // Pitch spread is narrower than on the server loop: 0.95 plus 0.1 times a random fraction.
        level.m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound,
                entity.m_5720_(), 0.55F, 0.95F + level.f_46441_.m_188501_() * 0.1F, false);
    }

    /**
     * Steps run in this order: effect copies, bleeding removal, extra action, then finish sound.
     * On the client only the local finish sound can play. On the server, with clientFinishSound
     * set, a ServerPlayer gets the sound by packet and other entities get none; without it, the
     * sound is broadcast through the level.
     */
    protected void onConsumed(ItemStack stack, Level level, LivingEntity entity) {
        if (level.f_46443_) {
            if (clientFinishSound && finishSound != null) {
                level.m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), finishSound,
                        entity.m_5720_(), 0.8F, 1.0F, false);
            }
            return;
        }
        for (MobEffectInstance e : effects) {
            // A new instance for each use keeps the stored templates from being handed to the
            // entity.
            entity.m_7292_(new MobEffectInstance(e));
        }
        if (removesBleeding) {
            entity.m_21195_(ModEffects.BLEEDING.get());
        }
        if (extraAction != null) {
            extraAction.accept(entity);
        }
        if (finishSound != null) {
            if (clientFinishSound && entity instanceof ServerPlayer serverPlayer) {
                SANetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new PlayLocalSoundPacket(finishSound, entity.m_5720_(),
                                entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 0.8F, 1.0F));
            } else if (!clientFinishSound) {
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), finishSound,
                        entity.m_5720_(), 0.8F, 1.0F);
            }
        }
    }

    public static Builder builder(Item.Properties properties) {
        return new Builder(properties);
    }

    /**
     * Holds settings until build or one of the animated factories is called. The defaults give a
     * 40-tick BOW use with no effects, no tick sounds, no drain, and default finish, eating and
     * drinking sounds.
     */
    public static class Builder {
        private final Item.Properties properties;
        private UseAnim useAnim = UseAnim.BOW;
        private int duration = 40;
        private List<MobEffectInstance> effects = Collections.emptyList();
        private List<SoundEvent> tickSounds = Collections.emptyList();
        private SoundEvent finishSound = SoundEvents.f_184214_;
        private SoundEvent eatingSound = SoundEvents.f_11912_;
        private SoundEvent drinkingSound = SoundEvents.f_11911_;
        private int tickSoundInterval = 10;
        private List<SoundEvent> clientTickSounds = Collections.emptyList();
        private SoundEvent clientStartSound = null;
        private int clientTickSoundInterval = 10;
        private boolean clientFinishSound = false;
        /**
         * Drain stays off until drainDamage sets a positive damage and a positive interval.
         */
        private float drainDamagePerTick = 0.0F;
        private int drainInterval = 0;
        private SoundEvent drainSound = null;
        private boolean removesBleeding = false;
        private Consumer<LivingEntity> extraAction = null;
        private boolean removesPoisonTooltip = false;
        private Float healsAmountTooltip = null;

        public Builder(Item.Properties properties) {
            this.properties = properties;
        }

        public Builder anim(UseAnim anim) { this.useAnim = anim; return this; }
        public Builder duration(int ticks) { this.duration = ticks; return this; }
        /**
         * List.of rejects null elements, so a null effect or sound throws here rather than later
         * during use.
         */
        public Builder effects(MobEffectInstance... instances) { this.effects = List.of(instances); return this; }
        public Builder effects(List<MobEffectInstance> list) { this.effects = List.copyOf(list); return this; }
        public Builder tickSounds(SoundEvent... sounds) { this.tickSounds = List.of(sounds); return this; }
        public Builder tickInterval(int ticks) { this.tickSoundInterval = ticks; return this; }
        public Builder clientStartSound(SoundEvent sound) { this.clientStartSound = sound; return this; }
        public Builder clientTickSounds(SoundEvent... sounds) { this.clientTickSounds = List.of(sounds); return this; }
        public Builder clientTickInterval(int ticks) { this.clientTickSoundInterval = ticks; return this; }
        public Builder finishSound(SoundEvent sound) { this.finishSound = sound; return this; }
        public Builder clientFinishSound() { this.clientFinishSound = true; return this; }
        public Builder eatingSound(SoundEvent sound) { this.eatingSound = sound; return this; }
        public Builder drinkingSound(SoundEvent sound) { this.drinkingSound = sound; return this; }
        public Builder cooldown(int ticks) { return this; } // ignored; no cooldown is applied
        /**
         * The sound may be null for a silent drain; the damage and interval both need to be
         * positive for the tooltip and tick code to use them.
         */
        public Builder drainDamage(float damagePerTick, int intervalTicks, @Nullable SoundEvent sound) {
            this.drainDamagePerTick = damagePerTick;
            this.drainInterval = intervalTicks;
            this.drainSound = sound;
            return this;
        }

        public Builder removesBleeding() { this.removesBleeding = true; return this; }

        /** Heals the consumer by the given amount on finish and shows the heal line in the tooltip. */
        public Builder heal(float amount) {
            // Wraps any earlier action so that it runs first. Calling heal twice heals twice, but
            // the tooltip shows only the last amount.
            Consumer<LivingEntity> prev = this.extraAction;
            this.extraAction = e -> { if (prev != null) prev.accept(e); e.m_5634_(amount); };
            this.healsAmountTooltip = amount;
            return this;
        }

        /** Clears the poison effect on finish and shows the poison-removal line in the tooltip. */
        public Builder removePoison() {
            Consumer<LivingEntity> prev = this.extraAction;
            this.extraAction = e -> { if (prev != null) prev.accept(e); e.m_21195_(MobEffects.f_19614_); };
            this.removesPoisonTooltip = true;
            return this;
        }

        /** Appends an arbitrary effect callback (effects are still applied first). */
        public Builder onApply(Consumer<LivingEntity> action) {
            Consumer<LivingEntity> prev = this.extraAction;
            // Actions are appended with andThen, so they run in the order they were registered,
            // after the effects and bleeding removal in onConsumed.
            this.extraAction = prev == null ? action : prev.andThen(action);
            return this;
        }

        /** Builds an AnimatedInjectorItem backed by this builder's configuration. */
        public AnimatedInjectorItem buildAnimatedInjector(AnimatedInjectorItem.InjectorType injectorType) {
            return new AnimatedInjectorItem(this, injectorType);
        }

        /** Builds an AnimatedBandageItem backed by this builder's configuration. */
        public AnimatedBandageItem buildAnimatedBandage(AnimatedBandageItem.BandageType bandageType) {
            return new AnimatedBandageItem(this, bandageType);
        }

        /** Builds an AnimatedFirstAidKitItem backed by this builder's configuration. */
        public AnimatedFirstAidKitItem buildAnimatedFirstAidKit() {
            return new AnimatedFirstAidKitItem(this);
        }

        /** Builds an AnimatedFirstAidSprayItem backed by this builder's configuration. */
        public AnimatedFirstAidSprayItem buildAnimatedFirstAidSpray() {
            return new AnimatedFirstAidSprayItem(this);
        }

        public MedicalItem build() {
            return new MedicalItem(this);
        }
    }
}
