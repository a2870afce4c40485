/*
 * Keeps a flashlight's on flag and battery charge in the stack's CompoundTag and runs the charge
 * down while a player holds the flashlight lit. The static helpers are the only path to that
 * state: getBattery seeds a missing charge with the configured maximum and caps reads at it,
 * setBattery clamps writes into 0..max, and setOn refuses to light an empty battery. The hand-use
 * override toggles the flag. The per-tick override drains charge when f_46443_ is false and turns
 * the light off when the stack leaves both hands or runs dry. The bar, tooltip and flicker helpers
 * all read the same percent.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.client.renderer.FlashlightItemRenderer;
import com.talnetro.sa_survival.config.SASurvivalCommonConfig;
import com.talnetro.sa_survival.registry.SASurvivalSounds;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

public class FlashlightItem extends Item {
    public static final String TAG_ON = "FlashlightOn";
    public static final String TAG_BATTERY = "FlashlightBattery";
    /**
     * The drain counter and the sound cooldown sit in the stack tag next to the charge, so each
     * stack keeps its own counts between ticks.
     */
    private static final String TAG_DRAIN_COUNTER = "FlashlightDrainCounter";
    private static final String TAG_LOW_BATTERY_SOUND_COOLDOWN = "FlashlightLowBatterySoundCooldown";

    public FlashlightItem(Properties properties) {
        super(properties);
    }

    /**
     * A stack counts as lit only when the flag is set and the charge is above zero, so a flag left
     * true on an empty battery still reads as off. The m_41782_ check short-circuits first, so a
     * stack that fails it never reaches getBattery.
     */
    public static boolean isOn(ItemStack stack) {
        return stack.m_41782_()
                && stack.m_41784_().m_128471_(TAG_ON)
                && getBattery(stack) > 0;
    }

    /**
     * When TAG_BATTERY is missing, the configured maximum is written first, so an unused
     * flashlight starts full. The result is capped at the current maximum, so lowering
     * FLASHLIGHT_BATTERY_TICKS shrinks the stored charge on every read without rewriting it.
     */
    public static int getBattery(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_(TAG_BATTERY)) {
            tag.m_128405_(TAG_BATTERY, getMaxBattery());
        }
        return Math.min(tag.m_128451_(TAG_BATTERY), getMaxBattery());
    }

    public static int getMaxBattery() {
        return SASurvivalCommonConfig.FLASHLIGHT_BATTERY_TICKS.get();
    }

    /**
     * Charge as a fraction clamped to 0..1; for example, 300 of 1200 gives 0.25.
     */
    public static float getBatteryPercent(ItemStack stack) {
        return Math.max(0.0F, Math.min(1.0F, (float) getBattery(stack) / getMaxBattery()));
    }

    /**
     * Flicker pattern for a lit stack, driven by tickCount modulo fixed periods, with the lowest
     * band checked first so the first match wins. At 4% or below the light shows 5 of every 14
     * ticks plus 3-tick blips every 41; at tick 20, 20%14=6 and 20%41=20, so it is dark. At 9% or
     * below it is lit 19 of 28 ticks except on multiples of 11. At 16% or below it is dark 8 of
     * every 70 ticks. Above that it stays steady.
     */
    public static boolean isLightOutputVisible(ItemStack stack, int tickCount) {
        if (!isOn(stack)) {
            return false;
        }

        float battery = getBatteryPercent(stack);
        if (battery <= 0.04F) {
            return tickCount % 14 < 5 || tickCount % 41 < 3;
        }
        if (battery <= 0.09F) {
            return tickCount % 28 < 19 && tickCount % 11 != 0;
        }
        if (battery <= 0.16F) {
            return tickCount % 70 < 62;
        }
        return true;
    }

    /**
     * Returns true for every stack.
     */
    public static boolean isHighMode(ItemStack stack) {
        return true;
    }

    /**
     * Fixed at 2, so the per-tick drain removes one charge unit on every second call, whatever the
     * stack.
     */
    private static int getDrainInterval(ItemStack stack) {
        return 2;
    }

    /**
     * Clamps before storing; with a maximum of 1200, a value of 5000 stores 1200 and -3 stores 0.
     */
    public static void setBattery(ItemStack stack, int value) {
        stack.m_41784_().m_128405_(TAG_BATTERY, Math.max(0, Math.min(value, getMaxBattery())));
    }

    /**
     * With no charge, the flag is forced false instead of taking the requested value.
     */
    public static void setOn(ItemStack stack, boolean on) {
        CompoundTag tag = stack.m_41784_();
        if (getBattery(stack) <= 0) {
            tag.m_128379_(TAG_ON, false);
            return;
        }
        tag.m_128379_(TAG_ON, on);
    }

    public static boolean isFull(ItemStack stack) {
        return getBattery(stack) >= getMaxBattery();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!SASurvivalCommonConfig.ENABLE_FLASHLIGHT_ITEM.get()) {
            setOn(stack, false);
            return InteractionResultHolder.m_19100_(stack);
        }

        boolean newOn = !isOn(stack);
        // This repeats setOn's empty-battery rule so that the sound chosen below matches the state
        // that is actually stored.
        if (getBattery(stack) <= 0) {
            newOn = false;
        }
        setOn(stack, newOn);
        level.m_6263_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(), newOn ? SASurvivalSounds.FLASHLIGHT_ON.get() : SASurvivalSounds.FLASHLIGHT_OFF.get(), SoundSource.PLAYERS, 0.65F, newOn ? 1.0F : 0.95F);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Does nothing when f_46443_ is set or the stack is dark.
        if (level.f_46443_ || !isOn(stack)) {
            return;
        }
        if (!SASurvivalCommonConfig.ENABLE_FLASHLIGHT_ITEM.get()) {
            setOn(stack, false);
            return;
        }

        if (!(entity instanceof Player player)) {
            return;
        }

        // The stack counts as held if it is in the selected slot or is the very object returned by
        // m_21206_, compared by reference. A lit flashlight moved anywhere else is switched off.
        boolean heldAny = selected || player.m_21206_() == stack;
        if (!heldAny) {
            setOn(stack, false);
            return;
        }

        CompoundTag tag = stack.m_41784_();
        // The warning cooldown counts down once per call, separate from the drain interval.
        int cooldown = tag.m_128451_(TAG_LOW_BATTERY_SOUND_COOLDOWN);
        if (cooldown > 0) {
            tag.m_128405_(TAG_LOW_BATTERY_SOUND_COOLDOWN, cooldown - 1);
        }

        // The counter goes to 1, then reaches the interval of 2, resets to 0 and drains one unit.
        // A full battery of N units therefore lasts about 2N held calls.
        int counter = tag.m_128451_(TAG_DRAIN_COUNTER) + 1;
        int drainInterval = getDrainInterval(stack);
        if (counter < drainInterval) {
            tag.m_128405_(TAG_DRAIN_COUNTER, counter);
            return;
        }
        tag.m_128405_(TAG_DRAIN_COUNTER, 0);

        int next = Math.max(0, getBattery(stack) - 1);
        setBattery(stack, next);
        // The warning plays only while some charge is left and the charge is at or below 15%, and
        // then it is blocked for the next 100 calls.
        if (next > 0 && getBatteryPercent(stack) <= 0.15F && tag.m_128451_(TAG_LOW_BATTERY_SOUND_COOLDOWN) <= 0) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12088_, SoundSource.PLAYERS, 0.18F, 0.55F);
            tag.m_128405_(TAG_LOW_BATTERY_SOUND_COOLDOWN, 100);
        }
        // Reaching zero clears the flag directly and plays a separate sound.
        if (next <= 0) {
            tag.m_128379_(TAG_ON, false);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12374_, SoundSource.PLAYERS, 0.45F, 0.85F);
        }
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return getBattery(stack) < getMaxBattery();
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Width on a 0..13 scale, rounded; 50% gives 6.5, which rounds to 7.
        return Math.round(getBatteryPercent(stack) * 13.0F);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        float percent = getBatteryPercent(stack);
        // Picks one of two fixed component pairs, depending on whether the charge is below 30%.
        int red = percent < 0.3F ? 14240312 : 15911244;
        int green = percent < 0.3F ? 58 : 201;
        return (red << 16) | (green << 8) | 53;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Tag edits, such as the charge dropping on every drain, do not retrigger the animation;
        // only a slot change or a different m_41720_ result does.
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // One FlashlightItemRenderer is made per extension object and is returned on every
        // request.
        consumer.accept(new IClientItemExtensions() {
            private final FlashlightItemRenderer renderer = new FlashlightItemRenderer();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The percent is rounded to a whole number and turns red at 20 or below; the recharge line
        // dims once isFull holds.
        int percent = Math.round(getBatteryPercent(stack) * 100.0F);
        tooltip.add(Component.m_237115_(isOn(stack) ? "tooltip.sa_survival.flashlight.on"
                : "tooltip.sa_survival.flashlight.off")
                .m_130940_(isOn(stack) ? ChatFormatting.YELLOW : ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("tooltip.sa_survival.flashlight.battery", percent)
                .m_130940_(percent <= 20 ? ChatFormatting.RED : ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_survival.flashlight.recharge")
                .m_130940_(isFull(stack) ? ChatFormatting.DARK_GRAY : ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_survival.flashlight.use").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
