/*
 * Computes per-frame offsets that make a first-person held item lag behind camera turns and player
 * movement, then writes them into the PoseStack. apply reads the player's yaw, pitch and velocity
 * and turns them into bounded position and rotation targets. It adds a walking bob whose size
 * depends on grounded, crouching and sprinting state, and scales everything by a Profile and an
 * action multiplier. updateAndApply eases six offsets toward those targets with smoothDamp,
 * keeping each offset's velocity in fields between calls. That state carries over from one apply
 * call to the next; reset clears it, and the call after a reset only records the camera and
 * applies nothing.
 */
package com.talnetro.sa_survival.client.motion;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

/**
 * Reusable held-item inertia for first-person item models.
 *
 * <p>The camera is not tilted. Only the item model gets lightweight position,
 * rotation, and walking-bob offsets.</p>
 */
public final class FirstPersonViewModelMotion {
    /**
     * Longest gap between apply calls, in seconds, that still counts as continuous; a longer or
     * negative gap resets all motion and restarts tracking.
     */
    private static final float MAX_FRAME_GAP = 0.25F;
    /**
     * Radians of bob phase added per block of horizontal travel.
     */
    private static final float BOB_RADIANS_PER_BLOCK = 4.4F;

    /** Compact tuning bundle used by each item. */
    public record Profile(
            float smoothTime,
            float strength,
            float walkBobAmplitude,
            float runBobAmplitude,
            float crouchBobAmplitude,
            float bobFollowTime) {
    }

    /** Balanced weight for ordinary medical items. */
    public static final Profile MEDICAL_LIGHT = new Profile(
            0.14F, 0.56F, 0.018F, 0.032F, 0.009F, 0.16F);

    /** Slightly heavier profile for bulkier medical items. */
    public static final Profile MEDICAL_HEAVY = new Profile(
            0.18F, 0.46F, 0.014F, 0.025F, 0.007F, 0.19F);

    /** Profile for the spray. */
    public static final Profile SPRAY = new Profile(
            0.13F, 0.64F, 0.020F, 0.036F, 0.010F, 0.15F);

    /** Profile for the flashlight. */
    public static final Profile FLASHLIGHT = new Profile(
            0.15F, 0.76F, 0.021F, 0.041F, 0.011F, 0.16F);

    /**
     * Pairs a value with its velocity, because smoothDamp must hand back both for each axis.
     */
    private record SmoothResult(float value, float velocity) {
    }

    /**
     * False until the first apply call after construction or reset; while false, apply only
     * records yaw, pitch and time.
     */
    private boolean hasLastCamera;
    private float lastYaw;
    private float lastPitch;
    private long lastFrameNanoTime;

    /**
     * Current eased offsets, written to the PoseStack each frame; the matching velocity fields
     * carry smoothDamp's momentum from one frame to the next.
     */
    private float x;
    private float y;
    private float z;
    private float rotX;
    private float rotY;
    private float rotZ;
    private float xVelocity;
    private float yVelocity;
    private float zVelocity;
    private float rotXVelocity;
    private float rotYVelocity;
    private float rotZVelocity;

    /**
     * Phase and eased amplitude of the walking bob; the amplitude blends toward the
     * state-dependent profile value rather than jumping to it.
     */
    private float walkBobPhase;
    private float walkBobAmplitude;

    /**
     * Applies the motion offsets for first-person display contexts. Left hand
     * receives the mirrored lateral push and roll while keeping identical
     * forward/vertical and bob behavior.
     */
    public void apply(
            ItemDisplayContext context,
            PoseStack poseStack,
            Profile profile,
            float actionMultiplier) {

        Minecraft minecraft = Minecraft.m_91087_();
        // A missing player or any non-first-person context clears state, so a return to first
        // person starts fresh without stale momentum.
        if (minecraft.f_91074_ == null || !isFirstPerson(context)) {
            reset();
            return;
        }

        float yaw = minecraft.f_91074_.m_146908_();
        float pitch = minecraft.f_91074_.m_146909_();
        long nanoTime = System.nanoTime();
        // The first frame only stores the camera: with no previous yaw, pitch and time there is
        // nothing to difference, and the pose is left untouched.
        if (!hasLastCamera) {
            beginTracking(yaw, pitch, nanoTime);
            return;
        }

        float rawDeltaTime = (nanoTime - lastFrameNanoTime) / 1_000_000_000.0F;
        // A gap above 0.25 s, or a negative one, restarts from zero instead of turning a large yaw
        // change into a huge velocity.
        if (rawDeltaTime > MAX_FRAME_GAP || rawDeltaTime < 0.0F) {
            reset();
            beginTracking(yaw, pitch, nanoTime);
            return;
        }

        // Gaps between 0.1 and 0.25 s are kept but treated as 0.1 s; a 0.2 s stall, for example,
        // integrates as 0.1 s.
        float deltaTime = Mth.m_14036_(rawDeltaTime, 0.0F, 0.1F);
        lastFrameNanoTime = nanoTime;

        // The per-frame turn is limited to 35 degrees each way before it is divided by time; only
        // the yaw difference goes through Mth.m_14177_ first.
        float yawDelta = Mth.m_14036_(Mth.m_14177_(yaw - lastYaw), -35.0F, 35.0F);
        float pitchDelta = Mth.m_14036_(pitch - lastPitch, -35.0F, 35.0F);
        lastYaw = yaw;
        lastPitch = pitch;

        // The floor avoids division by zero when two calls fall in the same nanosecond; velocities
        // are then capped at 1000 degrees per second.
        float safeDeltaTime = Math.max(deltaTime, 0.0001F);
        float yawVelocity = Mth.m_14036_(yawDelta / safeDeltaTime, -1000.0F, 1000.0F);
        float pitchVelocity = Mth.m_14036_(pitchDelta / safeDeltaTime, -1000.0F, 1000.0F);

        // For the left hand, -1 flips every lateral push, yaw rotation and roll term multiplied by
        // it; the vertical and depth terms are shared by both hands.
        float handSide = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                ? -1.0F
                : 1.0F;

        // Camera-relative inertia; left-hand items receive the mirrored response.
        float targetX = Mth.m_14036_(-yawVelocity * 0.00088F * handSide, -0.48F, 0.48F);
        float targetY = Mth.m_14036_(pitchVelocity * 0.00062F, -0.34F, 0.34F);
        // Depth only ever pushes toward negative z, driven by turn speed in either direction; 300
        // degrees per second of yaw alone gives -0.06.
        float targetZ = Mth.m_14036_(
                -Math.abs(yawVelocity) * 0.00020F
                        + -Math.abs(pitchVelocity) * 0.00013F,
                -0.21F, 0.0F);
        // Pitch velocity is negative while looking up.
        float targetRotX = Mth.m_14036_(pitchVelocity * 0.055F, -28.0F, 28.0F);
        // Example: a right hand turning at 300 degrees per second gives targetX -0.264 and
        // targetRotY -19.2, both inside their limits; the left hand gets the opposite signs.
        float targetRotY = Mth.m_14036_(-yawVelocity * 0.064F * handSide, -38.0F, 38.0F);
        float targetRotZ = Mth.m_14036_(
                (-yawVelocity * 0.041F + pitchVelocity * 0.018F) * handSide,
                -27.0F, 27.0F);

        // Cross terms: pitching also nudges the item sideways, and fast yaw dips it slightly,
        // capped at 0.08 and 0.075.
        targetX += Mth.m_14036_(pitchVelocity * -0.00018F * handSide, -0.08F, 0.08F);
        targetY += Mth.m_14036_(Math.abs(yawVelocity) * -0.000095F, -0.075F, 0.0F);

        Vec3 playerVelocity = minecraft.f_91074_.m_20184_();
        float playerYawRadians = minecraft.f_91074_.m_146908_() * 0.017453292F;
        // Horizontal velocity is split into components along and across the yaw direction, with
        // yaw turned into radians at 0.017453292 per degree. Forward motion pulls the item back
        // and tips it; sideways motion shifts and rolls it.
        float forwardSpeed = (float)(
                -playerVelocity.f_82479_ * Mth.m_14031_(playerYawRadians)
                        + playerVelocity.f_82481_ * Mth.m_14089_(playerYawRadians));
        float strafeSpeed = (float)(
                playerVelocity.f_82479_ * Mth.m_14089_(playerYawRadians)
                        + playerVelocity.f_82481_ * Mth.m_14031_(playerYawRadians));

        targetX += Mth.m_14036_(-strafeSpeed * 0.14F * handSide, -0.085F, 0.085F);
        targetZ += Mth.m_14036_(-Math.abs(forwardSpeed) * 0.10F, -0.060F, 0.0F);
        targetRotZ += Mth.m_14036_(-strafeSpeed * 21.0F * handSide, -8.0F, 8.0F);
        targetRotX += Mth.m_14036_(forwardSpeed * 15.0F, -6.5F, 6.5F);

        // Vertical velocity lifts or drops the item and tilts it by up to 4 degrees.
        targetY += Mth.m_14036_((float)-playerVelocity.f_82480_ * 0.055F, -0.055F, 0.055F);
        targetRotX += Mth.m_14036_((float)playerVelocity.f_82480_ * -7.5F, -4.0F, 4.0F);

        float horizontalSpeed = Mth.m_14116_((float)(
                playerVelocity.f_82479_ * playerVelocity.f_82479_
                        + playerVelocity.f_82481_ * playerVelocity.f_82481_));
        float targetBobAmplitude = 0.0F;
        // The bob only gets a nonzero target while m_20096_ is true and horizontal speed is at
        // least 0.005. Crouch is checked before sprint, so crouching while m_20142_ is true still
        // uses the crouch amplitude.
        if (minecraft.f_91074_.m_20096_() && horizontalSpeed >= 0.005F) {
            if (minecraft.f_91074_.m_6144_()) {
                targetBobAmplitude = profile.crouchBobAmplitude();
            } else if (minecraft.f_91074_.m_20142_()) {
                targetBobAmplitude = profile.runBobAmplitude();
            } else {
                targetBobAmplitude = profile.walkBobAmplitude();
            }
        }

        // Frame-rate independent follow: with 16 ms frames and a 0.16 s follow time, the weight
        // toward the target is 1 - e^-0.1 ≈ 0.095 each frame.
        float amplitudeFollow = 1.0F - (float)Math.exp(
                -deltaTime / Math.max(0.0001F, profile.bobFollowTime()));
        walkBobAmplitude = Mth.m_14179_(
                amplitudeFollow, walkBobAmplitude, targetBobAmplitude);

        // Bob phase advances with horizontal distance travelled and is wrapped
        // to keep float precision.
        walkBobPhase += horizontalSpeed * 20.0F * deltaTime
                * BOB_RADIANS_PER_BLOCK;
        walkBobPhase %= 25735.928F;
        // Lateral bob uses the phase and vertical bob twice the phase, so height makes two cycles
        // per side-to-side cycle. The pitch term uses the absolute height, so it always tips the
        // same way.
        if (walkBobAmplitude > 0.0001F) {
            float bobX = Mth.m_14031_(walkBobPhase) * walkBobAmplitude;
            float bobY = Mth.m_14031_(walkBobPhase * 2.0F) * walkBobAmplitude * 0.45F;
            targetX += bobX * handSide;
            targetY += bobY;
            targetRotZ += bobX * 44.0F * handSide;
            targetRotX += Math.abs(bobY) * 34.0F;
        }

        // actionMultiplier is held to 0..1.25 before scaling. At 0 every target becomes zero and
        // the item eases back to rest; FLASHLIGHT at 1.25 gives 0.76 × 1.25 = 0.95.
        float strength = profile.strength() * Mth.m_14036_(actionMultiplier, 0.0F, 1.25F);
        targetX *= strength;
        targetY *= strength;
        targetZ *= strength;
        targetRotX *= strength;
        targetRotY *= strength;
        targetRotZ *= strength;

        updateAndApply(
                targetX, targetY, targetZ, targetRotX, targetRotY, targetRotZ,
                deltaTime, profile.smoothTime(), poseStack);
    }

    /** Clears all inertia and bob history. */
    public void reset() {
        hasLastCamera = false;
        lastFrameNanoTime = 0L;
        x = y = z = rotX = rotY = rotZ = 0.0F;
        xVelocity = yVelocity = zVelocity = 0.0F;
        rotXVelocity = rotYVelocity = rotZVelocity = 0.0F;
        walkBobPhase = 0.0F;
        walkBobAmplitude = 0.0F;
    }

    /**
     * Eases all six offsets toward their targets with the same smoothTime, then pushes the
     * translation before the three rotations; reordering the rotations changes the combined
     * orientation.
     */
    private void updateAndApply(
            float targetX,
            float targetY,
            float targetZ,
            float targetRotX,
            float targetRotY,
            float targetRotZ,
            float deltaTime,
            float smoothTime,
            PoseStack poseStack) {

        // A zero delta leaves the offsets unchanged but still reapplies them, so the item holds
        // its current pose.
        if (deltaTime > 0.0F) {
            SmoothResult resultX = smoothDamp(
                    x, targetX, xVelocity, smoothTime, deltaTime);
            x = resultX.value();
            xVelocity = resultX.velocity();

            SmoothResult resultY = smoothDamp(
                    y, targetY, yVelocity, smoothTime, deltaTime);
            y = resultY.value();
            yVelocity = resultY.velocity();

            SmoothResult resultZ = smoothDamp(
                    z, targetZ, zVelocity, smoothTime, deltaTime);
            z = resultZ.value();
            zVelocity = resultZ.velocity();

            SmoothResult resultRotX = smoothDamp(
                    rotX, targetRotX, rotXVelocity, smoothTime, deltaTime);
            rotX = resultRotX.value();
            rotXVelocity = resultRotX.velocity();

            SmoothResult resultRotY = smoothDamp(
                    rotY, targetRotY, rotYVelocity, smoothTime, deltaTime);
            rotY = resultRotY.value();
            rotYVelocity = resultRotY.velocity();

            SmoothResult resultRotZ = smoothDamp(
                    rotZ, targetRotZ, rotZVelocity, smoothTime, deltaTime);
            rotZ = resultRotZ.value();
            rotZVelocity = resultRotZ.velocity();
        }

        poseStack.m_252880_(x, y, z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotZ));
    }

    /**
     * Stores the reference yaw, pitch and time for the next frame's deltas and turns smoothing on.
     */
    private void beginTracking(float yaw, float pitch, long nanoTime) {
        lastYaw = yaw;
        lastPitch = pitch;
        lastFrameNanoTime = nanoTime;
        hasLastCamera = true;
    }

    /** Critically damped smoothing in the style of Unity's SmoothDamp. */
    private static SmoothResult smoothDamp(
            float current,
            float target,
            float currentVelocity,
            float smoothTime,
            float deltaTime) {

        // omega is 2 / smoothTime, and exp is a cubic rational approximation of e^-(omega ×
        // deltaTime). With smoothTime 0.14 and deltaTime 0.016, omega ≈ 14.29 and exp ≈ 0.796;
        // moving from 0 at rest toward 0.1 then gives output ≈ 0.0022 and velocity ≈ 0.26.
        smoothTime = Math.max(0.0001F, smoothTime);
        float omega = 2.0F / smoothTime;
        float x = omega * deltaTime;
        float exp = 1.0F / (1.0F + x + 0.48F * x * x + 0.235F * x * x * x);

        float change = current - target;
        float originalTarget = target;
        float temp = (currentVelocity + omega * change) * deltaTime;
        float velocity = (currentVelocity - omega * temp) * exp;
        float output = target + (change + temp) * exp;

        // If the step crosses the target in either direction, the result is pinned to the target
        // and velocity set to zero, so the motion never overshoots. When current already equals
        // target, any output at or below it is also pinned.
        if ((originalTarget - current > 0.0F) == (output > originalTarget)) {
            output = originalTarget;
            velocity = 0.0F;
        }
        return new SmoothResult(output, velocity);
    }

    /**
     * Only the two first-person hand contexts count; any other context makes apply reset.
     */
    private static boolean isFirstPerson(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }
}
