/*
 * Adds a small pitch, yaw and roll sway to the first-person camera while one of several medical or
 * flashlight items plays an animation. On each client tick, the item and mode read from the
 * player's stack are mapped to an Action, and a tick counter measures how long that pair has
 * stayed unchanged. Each time camera angles are computed, that counter plus the partial tick
 * becomes seconds, and the per-action curve turns those seconds into target angles. The running
 * offsets ease towards the target, are clamped and added on top of the event's angles. The
 * handlers share only the static fields below, so tick timing drives the per-frame curve.
 */
package com.talnetro.sa_survival.client.motion;

import com.talnetro.sa_survival.item.common.AnimatedBandageItem;
import com.talnetro.sa_survival.item.common.AnimatedFirstAidKitItem;
import com.talnetro.sa_survival.item.common.AnimatedFirstAidSprayItem;
import com.talnetro.sa_survival.item.common.AnimatedInjectorItem;
import com.talnetro.sa_survival.item.common.FlashlightItem;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AnimatedItemCameraHandler {

    /**
     * Hard limits in degrees applied after smoothing, so no curve sum can tilt the view further
     * than this.
     */
    private static final float MAX_PITCH = 4.25F;
    private static final float MAX_YAW = 3.25F;
    private static final float MAX_ROLL = 4.75F;

    /**
     * Item and action seen on the last tick; a change in either restarts actionTicks at zero so
     * every animation phase begins its curve at t = 0.
     */
    private static Item trackedItem;
    private static Action trackedAction = Action.NONE;
    private static int actionTicks;

    /**
     * Current offsets carried from frame to frame; the smoothing step eases these towards the
     * target rather than jumping.
     */
    private static float cameraPitch;
    private static float cameraYaw;
    private static float cameraRoll;
    /**
     * Zero means no previous frame is known, which makes the next frame's step length zero.
     */
    private static long lastFrameNanoTime;

    private AnimatedItemCameraHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only the END phase advances actionTicks once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With either client reference missing, state is cleared so a later session starts from
        // neutral.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            resetTracking();
            return;
        }

        ItemStack stack = minecraft.f_91074_.m_21205_();
        Action action = resolveAction(stack);
        Item item = stack.m_41619_() ? null : stack.m_41720_();

        if (item != trackedItem || action != trackedAction) {
            trackedItem = item;
            trackedAction = action;
            actionTicks = 0;
        } else if (action != Action.NONE) {
            actionTicks++;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // In any of these cases the offsets drop straight to zero instead of easing out.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null
                || !minecraft.f_91066_.m_92176_().m_90612_()) {
            relaxToNeutral();
            return;
        }

        // Converts ticks to seconds at 20 ticks per second, e.g. 10 ticks with partial tick 0.5
        // gives 10.5 / 20 = 0.525 s.
        float seconds = (actionTicks + (float) event.getPartialTick()) / 20.0F;
        CameraTarget target = targetFor(trackedAction, seconds);

        long now = System.nanoTime();
        // The first frame after a reset gets dt 0, so alpha is 0 and nothing moves. A gap longer
        // than 0.1 s, such as a stall, is capped so one late frame cannot snap the camera all the
        // way.
        float dt = lastFrameNanoTime == 0L
                ? 0.0F
                : Mth.m_14036_((now - lastFrameNanoTime) / 1_000_000_000.0F, 0.0F, 0.1F);
        lastFrameNanoTime = now;

        // Frame-rate independent exponential smoothing towards the target angles
        float followTime = trackedAction == Action.NONE ? 0.100F : target.followTime();
        // alpha = 1 - exp(-dt / followTime) gives the same easing at any frame rate. At 60 fps (dt
        // ≈ 0.0167) with followTime 0.045 alpha ≈ 0.31, and with the idle 0.100 alpha ≈ 0.15. The
        // 0.010 floor keeps the division finite.
        float alpha = dt <= 0.0F ? 0.0F : (1.0F - (float) Math.exp(-dt / Math.max(0.010F, followTime)));
        cameraPitch = Mth.m_14179_(alpha, cameraPitch, target.pitch());
        cameraYaw = Mth.m_14179_(alpha, cameraYaw, target.yaw());
        cameraRoll = Mth.m_14179_(alpha, cameraRoll, target.roll());

        cameraPitch = Mth.m_14036_(cameraPitch, -MAX_PITCH, MAX_PITCH);
        cameraYaw = Mth.m_14036_(cameraYaw, -MAX_YAW, MAX_YAW);
        cameraRoll = Mth.m_14036_(cameraRoll, -MAX_ROLL, MAX_ROLL);

        // Snaps tiny leftovers to exact zero, since the exponential approach would otherwise never
        // reach it.
        if (Math.abs(cameraPitch) < 0.0001F) {
            cameraPitch = 0.0F;
        }
        if (Math.abs(cameraYaw) < 0.0001F) {
            cameraYaw = 0.0F;
        }
        if (Math.abs(cameraRoll) < 0.0001F) {
            cameraRoll = 0.0F;
        }

        // The offsets are added to the angles already in the event, so earlier listeners' changes
        // are kept.
        event.setPitch(event.getPitch() + cameraPitch);
        event.setYaw(event.getYaw() + cameraYaw);
        event.setRoll(event.getRoll() + cameraRoll);
    }

    /**
     * Each item type reports an integer mode. Only the listed modes map to an action, and any
     * other mode, an empty stack or another item gives NONE.
     */
    private static Action resolveAction(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return Action.NONE;
        }

        if (stack.m_41720_() instanceof AnimatedBandageItem) {
            return switch (AnimatedBandageItem.getMode(stack)) {
                case 1 -> Action.BANDAGE_DRAW;
                case 2 -> Action.BANDAGE_USE;
                default -> Action.NONE;
            };
        }

        if (stack.m_41720_() instanceof AnimatedFirstAidKitItem) {
            return switch (AnimatedFirstAidKitItem.getMode(stack)) {
                case 1 -> Action.KIT_DRAW;
                case 2 -> Action.KIT_USE;
                default -> Action.NONE;
            };
        }

        if (stack.m_41720_() instanceof AnimatedInjectorItem) {
            return switch (AnimatedInjectorItem.getMode(stack)) {
                case 1 -> Action.INJECTOR_DRAW;
                case 2 -> Action.INJECTOR_USE;
                default -> Action.NONE;
            };
        }

        if (stack.m_41720_() instanceof AnimatedFirstAidSprayItem) {
            return switch (AnimatedFirstAidSprayItem.getMode(stack)) {
                case 1 -> Action.SPRAY_DRAW;
                case 2 -> Action.SPRAY_RIGHT;
                case 3 -> Action.SPRAY_LEFT_INITIAL;
                case 4 -> Action.SPRAY_LEFT_LOOP;
                case 5 -> Action.SPRAY_LEFT_END;
                default -> Action.NONE;
            };
        }

        if (stack.m_41720_() instanceof FlashlightItem) {
            return switch (FlashlightItem.getMode(stack)) {
                case 1 -> Action.FLASHLIGHT_DRAW;
                case 2 -> Action.FLASHLIGHT_CLICK_ON;
                case 3 -> Action.FLASHLIGHT_CLICK_OFF;
                case 4 -> Action.FLASHLIGHT_END;
                default -> Action.NONE;
            };
        }

        return Action.NONE;
    }

    /**
     * Draw-style actions share one curve shape with per-item duration and peak angles. Use and
     * click actions have their own curves.
     */
    private static CameraTarget targetFor(Action action, float t) {
        return switch (action) {
            case BANDAGE_DRAW -> drawTarget(t, 1.30F, 1.35F, -0.45F, -1.45F);
            case BANDAGE_USE -> bandageUseTarget(t);
            case KIT_DRAW -> drawTarget(t, 0.66F, 1.85F, -0.55F, -1.85F);
            case KIT_USE -> kitUseTarget(t);
            case INJECTOR_DRAW -> drawTarget(t, 1.30F, 1.55F, -0.50F, -1.65F);
            case INJECTOR_USE -> injectorUseTarget(t);
            case SPRAY_DRAW -> drawTarget(t, 0.95F, 1.35F, -0.42F, -1.42F);
            case SPRAY_RIGHT -> sprayRightTarget(t);
            case SPRAY_LEFT_INITIAL -> sprayLeftInitialTarget(t);
            case SPRAY_LEFT_LOOP -> sprayLeftLoopTarget(t);
            case SPRAY_LEFT_END -> sprayLeftEndTarget(t);
            case FLASHLIGHT_DRAW -> drawTarget(t, 1.10F, 1.55F, -0.50F, -1.90F);
            case FLASHLIGHT_CLICK_ON -> flashlightClickTarget(t, 1.0F);
            case FLASHLIGHT_CLICK_OFF -> flashlightClickTarget(t, -1.0F);
            case FLASHLIGHT_END -> reverseDrawTarget(t, 1.05F, 1.35F, -0.42F, -1.65F);
            case NONE -> CameraTarget.NEUTRAL;
        };
    }

    /**
     * rise = sin(pi x) peaks at the midpoint and returns to zero at x = 1. settle adds a
     * three-half-wave wobble that fades as x nears 1, and lateKick dips pitch near x = 0.63. For
     * example, bandage draw at t = 0.65 s gives x = 0.5, rise 1 and settle -0.16, so pitch ≈ 1.35
     * - 0.104 - 0.021 ≈ 1.23. Past the duration x stays at 1 and every term is about zero.
     */
    private static CameraTarget drawTarget(float t, float duration, float pitch, float yaw, float roll) {
        float x = Mth.m_14036_(t / duration, 0.0F, 1.0F);
        float rise = Mth.m_14031_(x * 3.1415927F);
        float settle = Mth.m_14031_(x * 3.1415927F * 3.0F) * (1.0F - x) * 0.32F;
        float lateKick = pulse(x, 0.63F, 0.12F) * 0.22F;
        return new CameraTarget(
                rise * pitch + settle * 0.65F - lateKick,
                rise * yaw + settle * 0.18F,
                rise * roll + settle * 1.15F,
                0.045F
        );
    }

    /**
     * Mirrors the draw curve in all three axes and eases slightly slower.
     */
    private static CameraTarget reverseDrawTarget(float t, float duration, float pitch, float yaw, float roll) {
        CameraTarget draw = drawTarget(t, duration, pitch, yaw, roll);
        return new CameraTarget(-draw.pitch(), -draw.yaw(), -draw.roll(), 0.050F);
    }

    /**
     * wrapA alternates sign across four pulses, so roll and yaw swing back and forth while
     * abs(wrapA) makes pitch nod the same way each time.
     */
    private static CameraTarget bandageUseTarget(float t) {
        float in = smoothEnvelope(t, 0.00F, 0.48F);
        float wrapA = pulse(t, 0.68F, 0.14F) - pulse(t, 1.34F, 0.14F) + pulse(t, 2.00F, 0.14F) - pulse(t, 2.66F, 0.14F);
        float knot = pulse(t, 3.08F, 0.18F);
        float out = pulse(t, 3.70F, 0.22F);
        return new CameraTarget(
                in * 0.85F + Math.abs(wrapA) * 0.42F + knot * 0.55F - out * 0.85F,
                wrapA * 0.34F - out * 0.18F,
                in * -0.75F + wrapA * 1.35F - knot * 0.50F + out * 0.65F,
                0.060F
        );
    }

    /**
     * aim rises from 0.35 to 1.15 s and falls away from 1.45 to 2.15 s, as aimHold builds. Four
     * alternating treatment pulses follow, then the out pulse tips pitch back.
     */
    private static CameraTarget kitUseTarget(float t) {
        float in = smoothEnvelope(t, 0.00F, 0.62F);
        float aim = smoothEnvelope(t, 0.35F, 1.15F) * (1.0F - smoothEnvelope(t, 1.45F, 2.15F));
        float aimHold = smoothEnvelope(t, 1.70F, 2.75F);
        float treatment = pulse(t, 3.18F, 0.16F) - pulse(t, 3.88F, 0.16F) + pulse(t, 4.58F, 0.16F) - pulse(t, 5.28F, 0.16F);
        float out = pulse(t, 6.10F, 0.25F);
        return new CameraTarget(
                in * 0.75F + aim * 1.05F - aimHold * 0.35F + Math.abs(treatment) * 0.34F - out * 0.95F,
                aim * -0.38F + treatment * 0.28F,
                in * -0.62F + aim * -1.05F + treatment * 1.05F + out * 0.62F,
                0.075F
        );
    }

    /**
     * A downward placePress near 0.66 s is followed at once by a narrower, larger upward inject
     * pulse at 0.88 s, giving a quick jolt. hold keeps a slight offset until about 2.35 s.
     */
    private static CameraTarget injectorUseTarget(float t) {
        float lift = smoothEnvelope(t, 0.00F, 0.46F);
        float placePress = pulse(t, 0.66F, 0.11F);
        float inject = pulse(t, 0.88F, 0.085F);
        float hold = smoothEnvelope(t, 0.86F, 1.15F) * (1.0F - smoothEnvelope(t, 2.35F, 2.68F));
        float out = pulse(t, 2.82F, 0.22F);
        return new CameraTarget(
                lift * 0.72F - placePress * 1.85F + inject * 2.55F + hold * 0.28F - out * 0.85F,
                lift * -0.30F + placePress * 0.42F - inject * 0.18F + out * 0.30F,
                lift * -0.95F + placePress * 1.20F - inject * 0.85F + hold * -0.24F + out * 0.75F,
                0.040F
        );
    }

    /**
     * hold gates both sine oscillations, so sway only runs between about 0.48 s and 5.15 s and is
     * zero before and after.
     */
    private static CameraTarget sprayRightTarget(float t) {
        float in = smoothEnvelope(t, 0.00F, 0.62F);
        float hold = smoothEnvelope(t, 0.48F, 0.95F) * (1.0F - smoothEnvelope(t, 4.48F, 5.15F));
        float spray = Mth.m_14031_(t * 4.6F) * hold;
        float mist = Mth.m_14031_(t * 9.2F + 0.7F) * hold;
        float out = pulse(t, 5.05F, 0.26F);
        return new CameraTarget(
                in * 0.82F + spray * 0.20F + mist * 0.08F - out * 0.72F,
                hold * -0.36F + mist * 0.08F,
                hold * -1.10F + spray * 0.32F + out * 0.72F,
                0.075F
        );
    }

    private static CameraTarget sprayLeftInitialTarget(float t) {
        float x = Mth.m_14036_(t / 0.76F, 0.0F, 1.0F);
        float breath = Mth.m_14031_(x * 3.1415927F);
        float settle = Mth.m_14031_(x * 3.1415927F * 2.0F) * (1.0F - x) * 0.25F;
        return new CameraTarget(breath * 1.05F + settle * 0.35F, breath * -0.32F, breath * -1.25F + settle * 0.65F, 0.045F);
    }

    /**
     * The loop has no end time. t grows for as long as the mode stays, and the sines stay bounded
     * around fixed offsets.
     */
    private static CameraTarget sprayLeftLoopTarget(float t) {
        float spray = Mth.m_14031_(t * 5.3F);
        float mist = Mth.m_14031_(t * 10.6F + 0.7F);
        return new CameraTarget(0.42F + spray * 0.24F + mist * 0.07F, -0.20F + mist * 0.08F, -0.78F + spray * 0.34F, 0.085F);
    }

    /**
     * Leans opposite to the initial curve, with back returning to zero at 0.75 s.
     */
    private static CameraTarget sprayLeftEndTarget(float t) {
        float x = Mth.m_14036_(t / 0.75F, 0.0F, 1.0F);
        float back = Mth.m_14031_(x * 3.1415927F);
        float settle = Mth.m_14031_(x * 3.1415927F * 2.0F) * (1.0F - x) * 0.22F;
        return new CameraTarget(-back * 0.78F + settle * 0.24F, back * 0.26F, back * 1.02F - settle * 0.52F, 0.050F);
    }

    /**
     * side is +1 for on and -1 for off, mirroring yaw and roll while pitch is the same for both
     * clicks.
     */
    private static CameraTarget flashlightClickTarget(float t, float side) {
        float press = pulse(t, 0.13F, 0.055F);
        float release = pulse(t, 0.25F, 0.075F);
        float settle = pulse(t, 0.40F, 0.10F);
        return new CameraTarget(
                press * 1.35F - release * 0.68F + settle * 0.20F,
                side * (press * 0.36F - release * 0.16F),
                side * (-press * 1.55F + release * 0.82F - settle * 0.24F),
                0.028F
        );
    }

    // Smoothstep from 0 at start to 1 at fullAt
    private static float smoothEnvelope(float t, float start, float fullAt) {
        // A zero or negative span becomes a hard step at fullAt, avoiding division by zero.
        if (fullAt <= start) {
            return t >= fullAt ? 1.0F : 0.0F;
        }
        float x = Mth.m_14036_((t - start) / (fullAt - start), 0.0F, 1.0F);
        // Smoothstep 3x² - 2x³, e.g. halfway gives 0.5 * 0.5 * 2 = 0.5, with zero slope at both
        // ends.
        return x * x * (3.0F - 2.0F * x);
    }

    // Gaussian bump peaking at 1 when t equals center
    private static float pulse(float t, float center, float width) {
        // The bump falls off as exp(-2d²), so one width from center it is exp(-2) ≈ 0.135. The
        // 0.001 floor guards against a zero width.
        float d = (t - center) / Math.max(width, 0.001F);
        return (float) Math.exp(-(d * d) * 2.0F);
    }

    /**
     * Zeroes the offsets at once and clears the frame timestamp so the next frame's dt is 0.
     */
    private static void relaxToNeutral() {
        cameraPitch = 0.0F;
        cameraYaw = 0.0F;
        cameraRoll = 0.0F;
        lastFrameNanoTime = 0L;
    }

    private static void resetTracking() {
        trackedItem = null;
        trackedAction = Action.NONE;
        actionTicks = 0;
        relaxToNeutral();
    }

    /**
     * NONE means no sway; each other constant selects one curve in targetFor.
     */
    private enum Action {
        NONE,
        BANDAGE_DRAW,
        BANDAGE_USE,
        KIT_DRAW,
        KIT_USE,
        INJECTOR_DRAW,
        INJECTOR_USE,
        SPRAY_DRAW,
        SPRAY_RIGHT,
        SPRAY_LEFT_INITIAL,
        SPRAY_LEFT_LOOP,
        SPRAY_LEFT_END,
        FLASHLIGHT_DRAW,
        FLASHLIGHT_CLICK_ON,
        FLASHLIGHT_CLICK_OFF,
        FLASHLIGHT_END
    }

    /**
     * followTime is the easing time constant in seconds, smaller meaning the camera tracks the
     * curve more tightly.
     */
    private record CameraTarget(float pitch, float yaw, float roll, float followTime) {
        private static final CameraTarget NEUTRAL = new CameraTarget(0.0F, 0.0F, 0.0F, 0.100F);
    }
}
