/*
 * A Geckolib-animated flashlight item whose on/off flag and battery charge live in the stack's
 * CompoundTag under TAG_ON and TAG_BATTERY. The item-use override toggles the light, and the
 * per-tick override drains one charge every second call while the light is on and held, switching
 * it off when the charge runs out. A weak map keyed by stack holds the tick counters between
 * calls. Animation mode and a play counter sit in static maps keyed by the item instance, so every
 * stack of the same item shares one animation state, which play() sets and the controller reads.
 */
package com.talnetro.sa_survival.item.common;

import com.talnetro.sa_survival.client.flashlight.FlashlightViewModelHandler;
import com.talnetro.sa_survival.client.renderer.FlashlightItemRenderer;
import com.talnetro.sa_survival.registry.SASurvivalSounds;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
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

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.ClientUtils;
import software.bernie.geckolib.util.GeckoLibUtil;

public class FlashlightItem extends Item implements GeoItem {
    public static final int MODE_IDLE = 0;
    public static final int MODE_DRAW = 1;
    public static final int MODE_CLICK_ON = 2;
    public static final int MODE_CLICK_OFF = 3;
    public static final int MODE_END = 4;

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle_loop");
    private static final RawAnimation DRAW = RawAnimation.begin().thenPlay("draw").thenLoop("idle_loop");
    private static final RawAnimation CLICK_ON = RawAnimation.begin().thenPlay("idle_click_on").thenLoop("idle_loop");
    private static final RawAnimation CLICK_OFF = RawAnimation.begin().thenPlay("idle_click_off").thenLoop("idle_loop");
    private static final RawAnimation END = RawAnimation.begin().thenPlayAndHold("end");

    /**
     * 24,000 charge units at one unit per two ticks gives 48,000 ticks of light from full.
     */
    private static final int MAX_BATTERY_TICKS = 24_000;
    /**
     * MODES holds the chosen animation and SEQUENCES counts play() calls; LAST_SEQUENCES records
     * the count the controller last reset on.
     */
    private static final Map<FlashlightItem, Integer> MODES = new ConcurrentHashMap<>();
    private static final Map<FlashlightItem, Integer> SEQUENCES = new ConcurrentHashMap<>();
    private static final Map<FlashlightItem, Integer> LAST_SEQUENCES = new ConcurrentHashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    public static final String TAG_ON = "FlashlightOn";
    public static final String TAG_BATTERY = "FlashlightBattery";
    /**
     * Entries disappear once the stack key is no longer strongly reachable, so stacks that are
     * thrown away do not keep counters alive.
     */
    private static final Map<ItemStack, RuntimeState> RUNTIME_STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public FlashlightItem(Properties properties) {
        super(properties);
    }

    public static boolean isOn(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stored true flag still reads as off once the charge is 0.
        return tag != null && tag.m_128471_(TAG_ON) && getBattery(stack) > 0;
    }

    public static int getBattery(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag or no battery key reads as full, so a fresh flashlight starts at
        // 24,000.
        if (tag == null || !tag.m_128441_(TAG_BATTERY)) {
            return getMaxBattery();
        }
        // Stored values are clamped to 0..24000 on read as well as on write.
        return Math.max(0, Math.min(tag.m_128451_(TAG_BATTERY), getMaxBattery()));
    }

    public static int getMaxBattery() {
        return MAX_BATTERY_TICKS;
    }

    public static float getBatteryPercent(ItemStack stack) {
        return Math.max(0.0F, Math.min(1.0F, (float) getBattery(stack) / getMaxBattery()));
    }

    // The beam flickers more and more as the battery runs low.
    public static boolean isLightOutputVisible(ItemStack stack, int tickCount) {
        if (!isOn(stack)) {
            return false;
        }

        float battery = getBatteryPercent(stack);
        // Thresholds in charge units: 4% is 960, 9% is 2,160 and 16% is 3,840; for example, tick
        // 14 under the first rule gives 14 % 14 = 0 < 5, so the beam shows.
        if (battery <= 0.04F) {
            return tickCount % 14 < 5 || (tickCount % 41) < 3;
        }
        if (battery <= 0.09F) {
            return tickCount % 28 < 19 && tickCount % 11 != 0;
        }
        if (battery <= 0.16F) {
            return tickCount % 70 < 62;
        }
        return true;
    }

    public static boolean isHighMode(ItemStack stack) {
        return true;
    }

    private static int getDrainInterval(ItemStack stack) {
        return 2;
    }

    public static void setBattery(ItemStack stack, int value) {
        stack.m_41784_().m_128405_(TAG_BATTERY, Math.max(0, Math.min(value, getMaxBattery())));
    }

    public static void setOn(ItemStack stack, boolean on) {
        CompoundTag tag = stack.m_41784_();
        // Turning on an empty flashlight is refused by storing false.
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

        // With no charge, newState stays false, so the click animation and toggle show the light
        // as off.
        boolean newState = !isOn(stack);
        if (getBattery(stack) <= 0) {
            newState = false;
        }

        setOn(stack, newState);

        // When f_46443_ is true, only the view-model handler is told; otherwise play() records the
        // click mode and bumps the play counter.
        if (level.f_46443_) {
            FlashlightViewModelHandler.playToggle(stack, newState);
        } else {
            play(stack, newState ? MODE_CLICK_ON : MODE_CLICK_OFF);
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (level.f_46443_) {
            return;
        }

        // Switching off anywhere also drops the stack's counters, so a later switch-on starts with
        // fresh drain and sound timers.
        if (!isOn(stack)) {
            clearRuntimeState(stack);
            return;
        }

        if (!(entity instanceof Player player)) {
            return;
        }

        // The second test compares by reference: the stack must be the very object m_21206_
        // returns, or the light turns off.
        boolean isHeld = isSelected || player.m_21206_() == stack;
        if (!isHeld) {
            setOn(stack, false);
            clearRuntimeState(stack);
            return;
        }

        RuntimeState state = getRuntimeState(stack);
        // The cooldown counts down on every call, before the drain gate, so it counts ticks and
        // not charge units.
        if (state.lowBatterySoundCooldown > 0) {
            state.lowBatterySoundCooldown--;
        }

        state.drainCounter++;
        // getDrainInterval returns 2, so the counter goes 1 (return) and then 2 (drain and reset):
        // one unit per two calls.
        if (state.drainCounter < getDrainInterval(stack)) {
            return;
        }
        state.drainCounter = 0;

        int battery = Math.max(0, getBattery(stack) - 1);
        setBattery(stack, battery);

        // At 15% (3,600 units or fewer) the warning sound plays at most once per 100 calls; the
        // battery > 0 test keeps it from playing in the same call as the empty sound.
        if (battery > 0 && (float) battery / getMaxBattery() <= 0.15F && state.lowBatterySoundCooldown <= 0) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12088_, SoundSource.PLAYERS, 0.18F, 0.55F);
            state.lowBatterySoundCooldown = 100;
        }

        if (battery <= 0) {
            // The flag is written directly because the charge is already 0 at this point, and
            // setOn would store false anyway.
            stack.m_41784_().m_128379_(TAG_ON, false);
            clearRuntimeState(stack);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12374_, SoundSource.PLAYERS, 0.45F, 0.85F);
        }
    }

    private static RuntimeState getRuntimeState(ItemStack stack) {
        // The map's own lock guards the lookup-or-create, so the returned state is the one stored
        // for that stack.
        synchronized (RUNTIME_STATES) {
            return RUNTIME_STATES.computeIfAbsent(stack, ignored -> new RuntimeState());
        }
    }

    private static void clearRuntimeState(ItemStack stack) {
        synchronized (RUNTIME_STATES) {
            RUNTIME_STATES.remove(stack);
        }
    }

    /**
     * Per-stack counters held only in memory; they are not written to the tag.
     */
    private static final class RuntimeState {
        private int drainCounter;
        private int lowBatterySoundCooldown;
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // True whenever the charge is below 24,000.
        return getBattery(stack) < getMaxBattery();
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // The charge fraction is scaled to 0..13, e.g. 50% gives Math.round(6.5) = 7.
        return Math.round(getBatteryPercent(stack) * 13.0F);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        // 0xD94A38 below 30% of charge, 0xF2C94C otherwise.
        return getBatteryPercent(stack) < 0.30F ? 0xD94A38 : 0xF2C94C;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Only a slot change or a different item triggers the re-equip; tag changes such as each
        // battery drain do not.
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The handler runs on every controller update: it first restarts the animation if play()
        // was called since the last update, then maps the shared mode to an animation, and an
        // unknown mode falls back to IDLE.
        AnimationController<FlashlightItem> controller = new AnimationController<>(this, "flashlight", 0, state -> {
            AnimationController<FlashlightItem> active = state.getController();
            forceResetIfSequenceChanged(active);

            int mode = MODES.getOrDefault(this, MODE_IDLE);
            if (mode == MODE_DRAW) {
                active.setAnimation(DRAW);
            } else if (mode == MODE_CLICK_ON) {
                active.setAnimation(CLICK_ON);
            } else if (mode == MODE_CLICK_OFF) {
                active.setAnimation(CLICK_OFF);
            } else if (mode == MODE_END) {
                active.setAnimation(END);
            } else {
                active.setAnimation(IDLE);
            }

            return PlayState.CONTINUE;
        }).setSoundKeyframeHandler(event -> playSoundKeyframe(event.getKeyframeData().getSound()));

        controllers.add(controller);
    }

    private void forceResetIfSequenceChanged(AnimationController<FlashlightItem> controller) {
        int sequence = SEQUENCES.getOrDefault(this, 0);
        // The MIN_VALUE default differs from any stored count, so the first update for an item
        // always forces a reset.
        int previous = LAST_SEQUENCES.getOrDefault(this, Integer.MIN_VALUE);
        if (sequence != previous) {
            LAST_SEQUENCES.put(this, sequence);
            // Without this reset, calling play() again with the same mode would set the same
            // animation and not restart it.
            controller.forceAnimationReset();
        }
    }

    private void playSoundKeyframe(String effect) {
        Player player = ClientUtils.getClientPlayer();
        if (player == null || effect == null) {
            return;
        }

        // Keyframe names are matched after trimming and lower-casing, so "Flashlight_On " still
        // matches; any other name plays nothing.
        String normalized = effect.trim().toLowerCase(Locale.ROOT);
        SoundEvent sound = switch (normalized) {
            case "flashlight_on" -> SASurvivalSounds.FLASHLIGHT_ON.get();
            case "flashlight_off" -> SASurvivalSounds.FLASHLIGHT_OFF.get();
            default -> null;
        };

        if (sound == null) {
            return;
        }

        // Both sounds use volume 0.85; the off sound plays at pitch 0.95 and the on sound at 1.0.
        player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 0.85F,
                "flashlight_off".equals(normalized) ? 0.95F : 1.0F, false);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    public static void play(ItemStack stack, int mode) {
        // Empty stacks, null and stacks of other items are ignored.
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof FlashlightItem item)) return;
        MODES.put(item, mode);
        // The counter bumps even when the mode is unchanged; the controller uses this to restart
        // the animation.
        SEQUENCES.merge(item, 1, Integer::sum);
    }

    public static void setIdle(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof FlashlightItem item)) return;
        // The counter is not bumped, so going idle switches animation without forcing a reset.
        MODES.put(item, MODE_IDLE);
    }

    public static int getMode(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof FlashlightItem item)) return MODE_IDLE;
        return MODES.getOrDefault(item, MODE_IDLE);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // One renderer is created per extension object and returned on every call.
            private final FlashlightItemRenderer renderer = new FlashlightItemRenderer();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Rounded to a whole percent, e.g. 4,800 units gives 20%, which is already shown in red.
        int percent = Math.round(getBatteryPercent(stack) * 100.0F);
        tooltip.add(Component.m_237115_(isOn(stack)
                ? "tooltip.sa_combat.flashlight.on"
                : "tooltip.sa_combat.flashlight.off")
                .m_130940_(isOn(stack) ? ChatFormatting.YELLOW : ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("tooltip.sa_combat.flashlight.battery", percent)
                .m_130940_(percent <= 20 ? ChatFormatting.RED : ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.flashlight.recharge")
                .m_130940_(isFull(stack) ? ChatFormatting.DARK_GRAY : ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.flashlight.use")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
