/*
 * A placeable block item that can also be eaten. Right-clicking while not sneaking starts use
 * instead of placing; while sneaking, the BlockItem path runs. During use, a chew sound plays on
 * every remaining-tick count divisible by 12. When use finishes, the effects and finish sound are
 * applied if level.m_5776_() is false, then one item is removed unless the entity is a player with
 * the f_35937_ ability set. The effect list is also reported to the tooltip through
 * EffectTooltipSource.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.item.tooltip.EffectTooltipSource;
import com.talnetro.sa_survival.item.tooltip.EffectTooltipUtil;

import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public class ConsumableHerbBlockItem extends BlockItem implements EffectTooltipSource {
    private final List<MobEffectInstance> effects;
    private final int duration;
    private final SoundEvent chewSound;
    private final SoundEvent finishSound;

    public ConsumableHerbBlockItem(Block block, Item.Properties properties,
                                    List<MobEffectInstance> effects, int duration,
                                    SoundEvent chewSound, SoundEvent finishSound) {
        super(block, properties);
        // A null list becomes empty, and List.copyOf detaches the field from the caller's list; it
        // throws on null elements.
        this.effects    = effects != null ? List.copyOf(effects) : Collections.emptyList();
        this.duration   = duration;
        this.chewSound  = chewSound;
        this.finishSound = finishSound;
    }

    // ── Disable unwanted item properties ─────────────────────────────────────

    @Override public boolean m_5812_(ItemStack stack) { return false; }
    @Override public boolean m_8120_(ItemStack stack) { return false; }
    @Override public boolean isBookEnchantable(ItemStack stack, ItemStack book) { return false; }
    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack,
                                              Enchantment enchantment) {
        return false;
    }

    // ── Effect Tooltip ────────────────────────────────────────────────────────

    @Override
    public List<MobEffectInstance> getTooltipEffects() { return this.effects; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                         TooltipFlag flag) {
        // Effect lines are added before the inherited block-item lines.
        EffectTooltipUtil.addEffectTooltip(getTooltipEffects(), tooltip, 1.0f);
        super.m_7373_(stack, level, tooltip, flag);
    }

    // ── Consumption ───────────────────────────────────────────────────────────

    /** Right-click starts eating the item. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
                                                        InteractionHand hand) {
        // While sneaking, fall back to the default BlockItem behaviour
        if (player.m_6144_()) {
            // Sneaking hands the click to BlockItem's own m_7203_, and no eating starts.
            return super.m_7203_(level, player, hand);
        }
        // Starts using the item in this hand; the returned holder carries the held stack
        // unchanged.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /**
     * Called each use tick; plays a chew sound at regular intervals so the player
     * gets audio feedback throughout the eating animation.
     */
    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (level.m_5776_() || chewSound == null) return;
        // Only ticks where the remaining count is a multiple of 12 play; with the default duration
        // of 60 that includes remaining values such as 48, 36, 24 and 12.
        if (remainingUseDuration % 12 != 0) return;

        // Played quietly at volume 0.4; the pitch starts at 0.9 and adds 0.2 times a value drawn
        // from level.f_46441_, so repeated chews vary.
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                chewSound, entity.m_5720_(), 0.4F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.m_5776_()) {
            for (MobEffectInstance effect : effects) {
                // A new instance per effect keeps the stored templates from being the objects
                // attached to the entity.
                entity.m_7292_(new MobEffectInstance(effect));
            }
            if (finishSound != null) {
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        finishSound, entity.m_5720_(), 0.6F, 1.0F);
            }
        }

        // The shrink sits outside the m_5776_ check, so it runs on every call. Entities that are
        // not players, and players with the f_35937_ ability set, keep the stack intact.
        if (entity instanceof Player player && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        // The same stack object is returned, and it is empty once its last item has been shrunk
        // away.
        return stack;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.EAT; }

    /**
     * Use length in ticks; the Builder default is 60, against 32 in ConsumableEffectItem.
     */
    @Override
    public int m_8105_(ItemStack stack) { return duration; }

    // ── Builder ───────────────────────────────────────────────────────────────

    public static Builder builder(Block block, Item.Properties properties) {
        return new Builder(block, properties);
    }

    public static class Builder {
        private final Block block;
        private final Item.Properties properties;
        private List<MobEffectInstance> effects  = Collections.emptyList();
        private int duration                     = 60;
        private SoundEvent chewSound             = SoundEvents.f_11992_;
        /**
         * eatSound ends up as the item's finishSound; there is no separate eating-sound field on
         * the item.
         */
        private SoundEvent eatSound              = SoundEvents.f_11912_;

        public Builder(Block block, Item.Properties properties) {
            this.block      = block;
            this.properties = properties;
        }

        /**
         * Both effect setters replace the list instead of appending to it.
         */
        public Builder effect(MobEffectInstance effect) {
            this.effects = List.of(effect); return this;
        }

        public Builder effects(MobEffectInstance... effects) {
            this.effects = List.of(effects); return this;
        }

        public Builder duration(int duration) {
            this.duration = duration; return this;
        }

        public Builder chewSound(SoundEvent sound) {
            this.chewSound = sound; return this;
        }

        public Builder eatSound(SoundEvent sound) {
            this.eatSound = sound; return this;
        }

        public ConsumableHerbBlockItem build() {
            return new ConsumableHerbBlockItem(block, properties, effects, duration,
                    chewSound, eatSound);
        }
    }
}
