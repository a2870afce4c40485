/*
 * capture() turns the bone's rotations into clamped degree targets and records when it happened.
 * apply() runs for each ComputeCameraAngles event: it zeroes targets after 250 ms without a
 * capture, eases the current angles toward the targets by real elapsed time, and adds them to the
 * event's angles. Both methods share the static fields, which resetImmediately clears.
 */
package com.talnetro.sa_combat.client.render;

import com.talnetro.sa_combat.item.SpecialGrenadeItem;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.ViewportEvent;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Converts the grenade camera bone into a brief first-person pitch/yaw/roll offset.
 *
 * <p>Captured bone rotations are clamped to small angles and eased toward each frame; without a
 * recent capture the offset returns to zero.</p>
 */
public final class GrenadeCameraAnimation {
    /**
     * A rotation of 0.1 rad converts to 5.73°, which the pitch limit clamps to 3.25°.
     */
    private static final float RADIANS_TO_DEGREES = 57.295776F;
    private static final float MAX_PITCH = 3.25F;
    private static final float MAX_YAW = 2.25F;
    private static final float MAX_ROLL = 2.25F;
    /**
     * At 60 fps one step covers 1 - e^(-0.567) ≈ 43% of the remaining gap.
     */
    private static final float RESPONSE_PER_SECOND = 34.0F;
    private static final long CAPTURE_TIMEOUT_NANOS = 250_000_000L;

    private static float targetPitch;
    private static float targetYaw;
    private static float targetRoll;
    private static float currentPitch;
    private static float currentYaw;
    private static float currentRoll;
    /**
     * Zero marks that no capture or apply has happened since the last reset.
     */
    private static long lastCaptureNanos;
    private static long lastApplyNanos;

    private GrenadeCameraAnimation() {}

    public static void capture(GeoBone cameraBone) {
        if (cameraBone == null) return;
        targetPitch = Mth.m_14036_(cameraBone.getRotX() * RADIANS_TO_DEGREES, -MAX_PITCH, MAX_PITCH);
        targetYaw = Mth.m_14036_(cameraBone.getRotY() * RADIANS_TO_DEGREES, -MAX_YAW, MAX_YAW);
        targetRoll = Mth.m_14036_(cameraBone.getRotZ() * RADIANS_TO_DEGREES, -MAX_ROLL, MAX_ROLL);
        lastCaptureNanos = System.nanoTime();
    }

    public static void apply(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a player, when the m_92176_().m_90612_() check fails, or when the held item
        // isn't a SpecialGrenadeItem, the offset is cleared without easing.
        if (minecraft.f_91074_ == null
                || !minecraft.f_91066_.m_92176_().m_90612_()
                || !(minecraft.f_91074_.m_21205_().m_41720_() instanceof SpecialGrenadeItem)) {
            resetImmediately();
            return;
        }

        long now = System.nanoTime();
        // Stale or absent captures give a zero target, so the angles drift back to neutral.
        if (lastCaptureNanos == 0L || now - lastCaptureNanos > CAPTURE_TIMEOUT_NANOS) {
            targetPitch = 0.0F;
            targetYaw = 0.0F;
            targetRoll = 0.0F;
        }

        // The 0.10 s cap limits one step to 1 - e^(-3.4) ≈ 97% after a long frame.
        float deltaTime = lastApplyNanos == 0L
                ? 1.0F / 60.0F
                : Mth.m_14036_((now - lastApplyNanos) / 1_000_000_000.0F, 0.0F, 0.10F);
        lastApplyNanos = now;
        float response = 1.0F - (float) Math.exp(-RESPONSE_PER_SECOND * deltaTime);
        currentPitch = Mth.m_14179_(response, currentPitch, targetPitch);
        currentYaw = Mth.m_14179_(response, currentYaw, targetYaw);
        currentRoll = Mth.m_14179_(response, currentRoll, targetRoll);

        // The offsets are added, so the event's existing angles are kept.
        event.setPitch(event.getPitch() + currentPitch);
        event.setYaw(event.getYaw() + currentYaw);
        event.setRoll(event.getRoll() + currentRoll);
    }

    public static void resetImmediately() {
        targetPitch = 0.0F;
        targetYaw = 0.0F;
        targetRoll = 0.0F;
        currentPitch = 0.0F;
        currentYaw = 0.0F;
        currentRoll = 0.0F;
        lastCaptureNanos = 0L;
        lastApplyNanos = 0L;
    }
}
