/*
 * Tilts the first-person camera by the rotation of the armor plate model's animated camera bone.
 * capture turns the bone's rotation from radians into degrees, passes each angle through m_14036_
 * with its ±MAX_* bounds, and stores the results as target angles with a timestamp. apply runs on
 * the camera angle event and moves static current angles toward those targets, then adds them to
 * the event's angles. Both methods share all state through static fields, and resetImmediately
 * zeroes every one of them.
 */
package com.talnetro.sa_combat.client.armorplate;

import com.talnetro.sa_combat.item.ArmorPlateItem;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.ViewportEvent;

import software.bernie.geckolib.cache.object.GeoBone;

public final class ArmorPlateCameraAnimation {
    /**
     * This is 180/π, the number of degrees in one radian.
     */
    private static final float RADIANS_TO_DEGREES = 57.295776f;
    private static final float MAX_PITCH = 3.25f;
    private static final float MAX_YAW = 2.25f;
    private static final float MAX_ROLL = 2.25f;
    private static final float RESPONSE_PER_SECOND = 34f;
    /**
     * This is 250 ms. If no capture arrives within this window, apply zeroes the targets and the
     * camera eases back to neutral.
     */
    private static final long CAPTURE_TIMEOUT_NANOS = 250_000_000L;

    private static float targetPitch;
    private static float targetYaw;
    private static float targetRoll;

    private static float currentPitch;
    private static float currentYaw;
    private static float currentRoll;

    private static long lastCaptureNanos;
    private static long lastApplyNanos;

    private ArmorPlateCameraAnimation() {
    }

    public static void capture(GeoBone cameraBone) {
        // A null bone leaves the previous targets and timestamp as they were.
        if (cameraBone == null) {
            return;
        }

        targetPitch = Mth.m_14036_(cameraBone.getRotX() * RADIANS_TO_DEGREES, -MAX_PITCH, MAX_PITCH);
        targetYaw = Mth.m_14036_(cameraBone.getRotY() * RADIANS_TO_DEGREES, -MAX_YAW, MAX_YAW);
        targetRoll = Mth.m_14036_(cameraBone.getRotZ() * RADIANS_TO_DEGREES, -MAX_ROLL, MAX_ROLL);
        lastCaptureNanos = System.nanoTime();
    }

    public static void apply(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // If the player reference is null, or either of the other two checks fails, all offsets
        // are dropped at once instead of being eased out.
        if (minecraft.f_91074_ == null || !minecraft.f_91066_.m_92176_().m_90612_()
                || !(minecraft.f_91074_.m_21205_().m_41720_() instanceof ArmorPlateItem)) {
            resetImmediately();
            return;
        }

        long now = System.nanoTime();
        // A value of 0 means nothing has been captured since the last reset.
        if (lastCaptureNanos == 0L || now - lastCaptureNanos > CAPTURE_TIMEOUT_NANOS) {
            targetPitch = 0f;
            targetYaw = 0f;
            targetRoll = 0f;
        }

        float deltaSeconds;
        if (lastApplyNanos == 0L) {
            // The first apply after a reset has no previous frame to measure, so it assumes a 60
            // fps frame.
            deltaSeconds = 1f / 60f;
        } else {
            deltaSeconds = Mth.m_14036_((now - lastApplyNanos) / 1_000_000_000f, 0f, 0.1f);
        }
        lastApplyNanos = now;

        // This makes the smoothing depend on elapsed time rather than frame rate. At 1/60 s the
        // weight is 1 - e^-0.567 ≈ 0.43, and at the 0.1 s bound it is 1 - e^-3.4 ≈ 0.97.
        float response = 1f - (float) Math.exp(-RESPONSE_PER_SECOND * deltaSeconds);
        currentPitch = Mth.m_14179_(response, currentPitch, targetPitch);
        currentYaw = Mth.m_14179_(response, currentYaw, targetYaw);
        currentRoll = Mth.m_14179_(response, currentRoll, targetRoll);

        // The offsets are added to whatever angles the event already carries.
        event.setPitch(event.getPitch() + currentPitch);
        event.setYaw(event.getYaw() + currentYaw);
        event.setRoll(event.getRoll() + currentRoll);
    }

    public static void resetImmediately() {
        targetPitch = 0f;
        targetYaw = 0f;
        targetRoll = 0f;
        currentPitch = 0f;
        currentYaw = 0f;
        currentRoll = 0f;
        // Zeroing the timestamps sends the next apply down the first-frame path.
        lastCaptureNanos = 0L;
        lastApplyNanos = 0L;
    }
}
