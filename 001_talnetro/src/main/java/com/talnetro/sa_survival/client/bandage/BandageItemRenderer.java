/*
 * Renders the animated bandage item with GeckoLib and, in first person, adds camera-driven
 * view-model sway and walk bob on top of a fixed hand pose. m_108829_ records the stack and
 * display context for the duration of the call and pushes a pose. It applies sway and then the
 * fixed pose, delegates to the parent, and in a finally block pops the pose and clears that state.
 * Sway state persists across frames in instance fields: the last camera angles and time, six
 * smoothed offsets with their velocities, and the bob phase and amplitude. renderRecursively reads
 * the recorded context to leave the right-hand arm bones out of the normal pass.
 */
package com.talnetro.sa_survival.client.bandage;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.talnetro.sa_survival.item.common.AnimatedBandageItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class BandageItemRenderer extends GeoItemRenderer<AnimatedBandageItem> {
    /**
     * Fixed first-person offset; X is negated for the left hand so the pose mirrors.
     */
    private static final double FIRST_PERSON_X = 0.44D;
    private static final double FIRST_PERSON_Y = -0.65D;
    private static final double FIRST_PERSON_Z = 0.48D;

    private static final float FIRST_PERSON_SCALE = 0.95F;
    private static final float FIRST_PERSON_ROT_X = 0.0F;
    private static final float FIRST_PERSON_ROT_Y = 180.0F;
    private static final float FIRST_PERSON_ROT_Z = 0.0F;
    /**
     * Smoothing time for smoothDamp; larger values make the sway trail the camera for longer.
     */
    private static final float SWAY_SMOOTH_TIME = 0.21F;
    /**
     * Frames more than this many seconds apart restart tracking instead of producing one large
     * jump.
     */
    private static final float MAX_SWAY_FRAME_GAP = 0.25F;
    private static final float SWAY_STRENGTH = 0.28F;
    /**
     * Bob phase advance in radians per block travelled; the three amplitudes below are pose
     * offsets for the crouch, run and walk cases.
     */
    private static final float BOB_RADIANS_PER_BLOCK = 4.4F;
    private static final float WALK_BOB_AMPLITUDE = 0.012F;
    private static final float RUN_BOB_AMPLITUDE = 0.019F;
    private static final float CROUCH_BOB_AMPLITUDE = 0.006F;
    private static final float BOB_AMPLITUDE_FOLLOW_TIME = 0.23F;

    /**
     * Valid only inside m_108829_; both fields are reset in its finally block, so a query outside
     * a render sees an empty stack and NONE.
     */
    private ItemStack currentStack = ItemStack.f_41583_;
    private ItemDisplayContext currentDisplayContext = ItemDisplayContext.NONE;
    /**
     * False until a frame has recorded camera angles; the first frame after a reset only records
     * them and applies no sway.
     */
    private boolean hasLastCamera;
    private float lastYaw;
    private float lastPitch;
    private long lastSwayNanoTime;
    private float swayX;
    private float swayY;
    private float swayZ;
    private float swayRotX;
    private float swayRotY;
    private float swayRotZ;
    private float swayXVelocity;
    private float swayYVelocity;
    private float swayZVelocity;
    private float swayRotXVelocity;
    private float swayRotYVelocity;
    private float swayRotZVelocity;
    private float walkBobPhase;
    private float walkBobAmplitude;

    public BandageItemRenderer() {
        super(new BandageItemModel());
        addRenderLayer(new BandagePlayerArmLayer(this));
    }

    @Override
    public long getInstanceId(AnimatedBandageItem animatable) {
        // The GeckoLib instance id comes from BandageViewModelHandler instead of the default, so
        // animation state is keyed the way that handler decides.
        return BandageViewModelHandler.getRenderInstanceId(animatable);
    }

    @Override
    public void m_108829_(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay) {
        this.currentStack = stack == null ? ItemStack.f_41583_ : stack;
        this.currentDisplayContext = displayContext == null ? ItemDisplayContext.NONE : displayContext;

        // Only the two first-person contexts get sway and the fixed pose. Sway is applied first,
        // so it acts in view space outside the hand offset, rotation and scale.
        boolean transformed = isFirstPerson(this.currentDisplayContext);
        if (transformed) {
            poseStack.m_85836_();
            applyViewModelSway(this.currentDisplayContext, poseStack);
            applyFirstPersonPose(poseStack, this.currentDisplayContext);
        }

        // The try/finally keeps the pose push and pop paired and clears the recorded stack even if
        // the parent render throws.
        try {
            super.m_108829_(
                    stack,
                    displayContext,
                    poseStack,
                    bufferSource,
                    packedLight,
                    packedOverlay);
        } finally {
            if (transformed) {
                poseStack.m_85849_();
            }
            this.currentStack = ItemStack.f_41583_;
            this.currentDisplayContext = ItemDisplayContext.NONE;
        }
    }

    private void applyFirstPersonPose(PoseStack poseStack, ItemDisplayContext context) {
        // For the left hand, the X offset and the Y and Z rotations are negated; the 180-degree Y
        // turn becomes -180 for that hand.
        boolean left = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        double mirror = left ? -1.0D : 1.0D;
        poseStack.m_85837_(FIRST_PERSON_X * mirror, FIRST_PERSON_Y, FIRST_PERSON_Z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(FIRST_PERSON_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(FIRST_PERSON_ROT_Y * (float) mirror));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(FIRST_PERSON_ROT_Z * (float) mirror));
        poseStack.m_85841_(FIRST_PERSON_SCALE, FIRST_PERSON_SCALE, FIRST_PERSON_SCALE);
    }

    private void applyViewModelSway(ItemDisplayContext context, PoseStack poseStack) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a local player, all sway state is zeroed and no sway transform is applied.
        if (minecraft.f_91074_ == null) {
            resetSwayState();
            return;
        }

        float yaw = minecraft.f_91074_.m_146908_();
        float pitch = minecraft.f_91074_.m_146909_();
        long now = System.nanoTime();

        if (!this.hasLastCamera) {
            beginSwayTracking(yaw, pitch, now);
            return;
        }

        // Converts nanoseconds to seconds. Gaps over 0.25 s reset everything; shorter gaps are
        // clamped to 0.1 s so one slow frame cannot over-integrate the springs.
        float rawDeltaTime = (now - this.lastSwayNanoTime) / 1.0E9F;
        if (rawDeltaTime > MAX_SWAY_FRAME_GAP) {
            resetSwayState();
            beginSwayTracking(yaw, pitch, now);
            return;
        }

        float deltaTime = Mth.m_14036_(rawDeltaTime, 0.0F, 0.1F);
        this.lastSwayNanoTime = now;

        // The yaw change is wrapped to the shortest signed angle, so crossing the 180/-180 seam
        // does not read as a full turn. Both deltas are then limited to 35 degrees per frame.
        float yawDelta = Mth.m_14036_(Mth.m_14177_(yaw - this.lastYaw), -35.0F, 35.0F);
        float pitchDelta = Mth.m_14036_(pitch - this.lastPitch, -35.0F, 35.0F);
        this.lastYaw = yaw;
        this.lastPitch = pitch;

        // The floor on the divisor avoids a division by zero when two frames share a timestamp.
        float safeDeltaTime = Math.max(deltaTime, 0.0001F);
        float yawVelocity = Mth.m_14036_(yawDelta / safeDeltaTime, -1000.0F, 1000.0F);
        float pitchVelocity = Mth.m_14036_(pitchDelta / safeDeltaTime, -1000.0F, 1000.0F);
        float handSide = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? -1.0F : 1.0F;

        // Camera velocity in degrees per second maps to target offsets, and handSide mirrors the
        // sideways terms for the left hand. Example: turning 2 degrees in 0.016 s gives 125 deg/s,
        // so targetX is -0.09 and targetRotY about -6.6 before the strength factor.
        float targetX = Mth.m_14036_(-yawVelocity * 0.00072F * handSide, -0.42F, 0.42F);
        float targetY = Mth.m_14036_(pitchVelocity * 0.0005F, -0.30F, 0.30F);
        // Z is limited to zero or below, so fast turning only pulls the item back.
        float targetZ = Mth.m_14036_(
                (Math.abs(yawVelocity) * -0.00016F) + (Math.abs(pitchVelocity) * -0.00010F),
                -0.17F,
                0.0F);
        float targetRotX = Mth.m_14036_(pitchVelocity * 0.045F, -25.0F, 25.0F);
        float targetRotY = Mth.m_14036_(-yawVelocity * 0.053F * handSide, -34.0F, 34.0F);
        float targetRotZ = Mth.m_14036_((-yawVelocity * 0.034F + pitchVelocity * 0.014F) * handSide, -23.0F, 23.0F);

        targetX += Mth.m_14036_(pitchVelocity * -0.00014F * handSide, -0.065F, 0.065F);
        targetY += Mth.m_14036_(Math.abs(yawVelocity) * -0.000075F, -0.06F, 0.0F);

        // Player velocity is projected onto the facing yaw: forwardSpeed along it and strafeSpeed
        // across it, each adding a small bounded offset and tilt.
        Vec3 velocity = minecraft.f_91074_.m_20184_();
        float yawRad = minecraft.f_91074_.m_146908_() * ((float) Math.PI / 180.0F);
        float forwardSpeed = (float) (-velocity.f_82479_ * Mth.m_14031_(yawRad) + velocity.f_82481_ * Mth.m_14089_(yawRad));
        float strafeSpeed = (float) (velocity.f_82479_ * Mth.m_14089_(yawRad) + velocity.f_82481_ * Mth.m_14031_(yawRad));
        targetX += Mth.m_14036_(-strafeSpeed * 0.10F * handSide, -0.065F, 0.065F);
        targetZ += Mth.m_14036_(-Math.abs(forwardSpeed) * 0.07F, -0.042F, 0.0F);
        targetRotZ += Mth.m_14036_(-strafeSpeed * 16.0F * handSide, -6.5F, 6.5F);
        targetRotX += Mth.m_14036_(forwardSpeed * 12.0F, -5.5F, 5.5F);

        float horizontalSpeed = Mth.m_14116_((float) (velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_));
        // Velocity is per tick, so multiplying by 20 gives blocks per second at the normal tick
        // rate.
        float speedBlocksPerSecond = horizontalSpeed * 20.0F;
        float targetBobAmplitude;
        // No bob when the first player check fails or horizontal speed is under 0.005 per tick;
        // otherwise the first matching branch picks the crouch, run or walk amplitude, in that
        // order.
        if (!minecraft.f_91074_.m_20096_() || horizontalSpeed < 0.005F) {
            targetBobAmplitude = 0.0F;
        } else if (minecraft.f_91074_.m_6144_()) {
            targetBobAmplitude = CROUCH_BOB_AMPLITUDE;
        } else if (minecraft.f_91074_.m_20142_()) {
            targetBobAmplitude = RUN_BOB_AMPLITUDE;
        } else {
            targetBobAmplitude = WALK_BOB_AMPLITUDE;
        }

        // A frame-rate-independent exponential follow: at dt 0.016 s the amplitude moves about
        // 6.7% of the way to its target.
        float ampFollow = 1.0F - (float) Math.exp(-deltaTime / BOB_AMPLITUDE_FOLLOW_TIME);
        this.walkBobAmplitude = Mth.m_14179_(ampFollow, this.walkBobAmplitude, targetBobAmplitude);
        // Example: 4 blocks/s over a 0.05 s frame advances the phase by 0.88 rad. Wrapping at
        // 8192π bounds float precision loss, and because that is a multiple of 2π, both sin(phase)
        // and sin(2·phase) stay continuous.
        this.walkBobPhase += speedBlocksPerSecond * deltaTime * BOB_RADIANS_PER_BLOCK;
        this.walkBobPhase %= (float) Math.PI * 8192.0F;

        if (this.walkBobAmplitude > 0.0001F) {
            float bobX = Mth.m_14031_(this.walkBobPhase) * this.walkBobAmplitude;
            // The vertical term runs at twice the side frequency, giving two dips per side-to-side
            // cycle.
            float bobY = Mth.m_14031_(this.walkBobPhase * 2.0F) * this.walkBobAmplitude * 0.45F;
            targetX += bobX * handSide;
            targetY += bobY;
            targetRotZ += bobX * 38.0F * handSide;
            targetRotX += Math.abs(bobY) * 28.0F;
        }

        // One overall factor scales every target before smoothing.
        targetX *= SWAY_STRENGTH;
        targetY *= SWAY_STRENGTH;
        targetZ *= SWAY_STRENGTH;
        targetRotX *= SWAY_STRENGTH;
        targetRotY *= SWAY_STRENGTH;
        targetRotZ *= SWAY_STRENGTH;

        updateAndApplySway(targetX, targetY, targetZ, targetRotX, targetRotY, targetRotZ, deltaTime, poseStack);
    }

    private void updateAndApplySway(
            float targetX,
            float targetY,
            float targetZ,
            float targetRotX,
            float targetRotY,
            float targetRotZ,
            float deltaTime,
            PoseStack poseStack) {
        // Each of the six channels is smoothed independently; with zero elapsed time, the previous
        // offsets are reapplied unchanged.
        if (deltaTime > 0.0F) {
            SmoothResult resultX = smoothDamp(this.swayX, targetX, this.swayXVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayX = resultX.value();
            this.swayXVelocity = resultX.velocity();

            SmoothResult resultY = smoothDamp(this.swayY, targetY, this.swayYVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayY = resultY.value();
            this.swayYVelocity = resultY.velocity();

            SmoothResult resultZ = smoothDamp(this.swayZ, targetZ, this.swayZVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayZ = resultZ.value();
            this.swayZVelocity = resultZ.velocity();

            SmoothResult resultRotX = smoothDamp(this.swayRotX, targetRotX, this.swayRotXVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayRotX = resultRotX.value();
            this.swayRotXVelocity = resultRotX.velocity();

            SmoothResult resultRotY = smoothDamp(this.swayRotY, targetRotY, this.swayRotYVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayRotY = resultRotY.value();
            this.swayRotYVelocity = resultRotY.velocity();

            SmoothResult resultRotZ = smoothDamp(this.swayRotZ, targetRotZ, this.swayRotZVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayRotZ = resultRotZ.value();
            this.swayRotZVelocity = resultRotZ.velocity();
        }

        // The translation comes before the X, Y and Z rotations, so the rotations pivot about the
        // shifted origin.
        poseStack.m_252880_(this.swayX, this.swayY, this.swayZ);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(this.swayRotX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(this.swayRotY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(this.swayRotZ));
    }

    // Critically damped spring toward the target; snaps to it when it would overshoot.
    private static SmoothResult smoothDamp(
            float current,
            float target,
            float currentVelocity,
            float smoothTime,
            float deltaTime) {
        // The floor keeps omega finite, and exp approximates e^-x with a cubic. Example:
        // smoothTime 0.21 and dt 0.016 give omega ≈ 9.52, x ≈ 0.152 and exp ≈ 0.859; moving from 0
        // toward 0.1 at rest yields output ≈ 0.001 and velocity ≈ 0.125.
        smoothTime = Math.max(0.0001F, smoothTime);
        float omega = 2.0F / smoothTime;
        float x = omega * deltaTime;
        float exp = 1.0F / (1.0F + x + 0.48F * x * x + 0.235F * x * x * x);
        float change = current - target;
        float originalTarget = target;

        float temp = (currentVelocity + omega * change) * deltaTime;
        float velocity = (currentVelocity - omega * temp) * exp;
        float output = target + (change + temp) * exp;

        // Compares the side of the target where the motion started with the side where the result
        // landed; if the result passed the target, it is pinned there with zero velocity.
        if ((originalTarget - current > 0.0F) == (output > originalTarget)) {
            output = originalTarget;
            velocity = 0.0F;
        }

        return new SmoothResult(output, velocity);
    }

    /**
     * Records the baseline only; the caller returns without applying sway on this frame.
     */
    private void beginSwayTracking(float yaw, float pitch, long now) {
        this.lastYaw = yaw;
        this.lastPitch = pitch;
        this.lastSwayNanoTime = now;
        this.hasLastCamera = true;
    }

    /**
     * Also clears the springs, velocities and bob, so sway restarts from rest rather than from
     * stale offsets.
     */
    private void resetSwayState() {
        this.hasLastCamera = false;
        this.lastSwayNanoTime = 0L;
        this.swayX = 0.0F;
        this.swayY = 0.0F;
        this.swayZ = 0.0F;
        this.swayRotX = 0.0F;
        this.swayRotY = 0.0F;
        this.swayRotZ = 0.0F;
        this.swayXVelocity = 0.0F;
        this.swayYVelocity = 0.0F;
        this.swayZVelocity = 0.0F;
        this.swayRotXVelocity = 0.0F;
        this.swayRotYVelocity = 0.0F;
        this.swayRotZVelocity = 0.0F;
        this.walkBobPhase = 0.0F;
        this.walkBobAmplitude = 0.0F;
    }

    private record SmoothResult(float value, float velocity) {
    }

    @Override
    public void renderRecursively(
            PoseStack poseStack,
            AnimatedBandageItem animatable,
            GeoBone bone,
            RenderType renderType,
            MultiBufferSource bufferSource,
            VertexConsumer buffer,
            boolean isReRender,
            float partialTick,
            int packedLight,
            int packedOverlay,
            float red,
            float green,
            float blue,
            float alpha) {
        // On the normal pass during a first-person render, the right-hand arm bones are left out,
        // along with anything the parent call would recurse into below them; re-render passes are
        // not filtered.
        if (!isReRender && shouldSkipPlayerArmBone(bone)) {
            return;
        }

        super.renderRecursively(
                poseStack,
                animatable,
                bone,
                renderType,
                bufferSource,
                buffer,
                isReRender,
                partialTick,
                packedLight,
                packedOverlay,
                red,
                green,
                blue,
                alpha);
    }

    /**
     * True only during a first-person render of a non-empty stack; it is package-visible and
     * meaningful only while m_108829_ is running.
     */
    boolean shouldRenderPlayerArmBones() {
        return isFirstPerson(this.currentDisplayContext)
                && this.currentStack != null
                && !this.currentStack.m_41619_();
    }

    private boolean shouldSkipPlayerArmBone(GeoBone bone) {
        if (bone == null || !shouldRenderPlayerArmBones()) {
            return false;
        }

        String name = bone.getName();
        // Only the right-hand bones are filtered; the left-hand bones keep whatever visibility the
        // model set.
        return "right_hand_wide".equals(name) || "right_hand_slim".equals(name);
    }

    private static boolean isFirstPerson(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }
}
