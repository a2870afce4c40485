/*
 * Renders the grenade item through GeckoLib, and in first-person hand views adds a fixed hand
 * offset, camera-driven sway and a slow breathing motion. The item render entry stores the stack
 * and display context in fields for the length of one call, so getInstanceId, renderRecursively
 * and the arm skin layer can tell a first-person grenade render from other views; finally clears
 * the fields again. Sway keeps spring state across frames: applyGrenadeSway turns camera yaw and
 * pitch changes into target offsets, updateAndApplySway eases toward them through smoothDamp, and
 * applySwayPose applies the result. resetCameraSway clears that state when there is no local
 * player, or when a non-hand render happens while the local player holds no grenade in either
 * hand.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.client.model.SpecialGrenadeItemModel;
import com.talnetro.sa_combat.item.SpecialGrenadeItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public class SpecialGrenadeItemRenderer extends GeoItemRenderer<SpecialGrenadeItem> {
    /**
     * Fixed id shared by every render that is not a first-person hand view, so those views share
     * one animation state instead of each stack getting its own.
     */
    private static final long STATIC_POSE_INSTANCE_ID = -9223372036854775763L;
    /**
     * First-person base offset in blocks; the X value is mirrored for the left hand, so 0.14
     * becomes -0.14.
     */
    private static final double GRENADE_FP_X = 0.14;
    private static final double GRENADE_FP_Y = 0.10;
    private static final double GRENADE_FP_Z = -0.22;
    private static final float GRENADE_FP_SCALE = 1.0F;

    /**
     * Base rotation in degrees; Y and Z are mirrored for the left hand, so the 25 degree yaw turns
     * into -25.
     */
    private static final float GRENADE_FP_ROT_X = 0.0F;
    private static final float GRENADE_FP_ROT_Y = 25.0F;
    private static final float GRENADE_FP_ROT_Z = 0.0F;

    /**
     * Breathing runs at 1.25 radians per second on Y and X-rotation, a period of about 5.0 s, and
     * at half that rate on X and Z-rotation, about 10.1 s; amplitudes are in blocks and degrees.
     */
    private static final double BREATHE_ANGULAR_FREQ = 1.25;
    private static final float BREATHE_AMP_X = 0.0085F;
    private static final float BREATHE_AMP_Y = 0.016F;
    private static final float BREATHE_AMP_ROT_X = 0.85F;
    private static final float BREATHE_AMP_ROT_Z = 0.55F;

    /**
     * Time in seconds smoothDamp takes to ease each sway channel toward its target; 0.075 gives
     * omega = 2 / 0.075, about 26.7.
     */
    private static final float SWAY_SMOOTH_TIME = 0.075F;

    /**
     * Gains from camera angular speed in degrees per second to sway offset in blocks and sway
     * rotation in degrees.
     */
    private static final float SWAY_YAW_TO_X = 0.0024F;
    private static final float SWAY_PITCH_TO_Y = 0.00165F;
    private static final float SWAY_YAW_TO_ROT_Y = 0.175F;
    private static final float SWAY_PITCH_TO_ROT_X = 0.145F;
    private static final float SWAY_YAW_TO_ROT_Z = 0.105F;

    /**
     * Extra forward and downward shift applied while the stack reports out ticks above zero.
     */
    private static final float OUT_FORWARD_Z = -0.10F;
    private static final float OUT_DOWN_Y = -0.025F;

    /**
     * Set only while the item render call runs; read during it by getInstanceId,
     * renderRecursively, updateAndApplySway and, through shouldRenderPlayerArmBones, the arm
     * layer.
     */
    private ItemStack currentStack = ItemStack.f_41583_;
    private ItemDisplayContext currentDisplayContext = ItemDisplayContext.NONE;

    /**
     * Camera reading from the previous sway frame; when hasLastCamera is false the next frame only
     * records yaw, pitch and time.
     */
    private boolean hasLastCamera;
    private float lastYaw;
    private float lastPitch;
    private long lastSwayNanoTime;

    /**
     * Current eased sway offsets and rotations, with their spring velocities below, carried from
     * frame to frame and zeroed by resetCameraSway.
     */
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

    public SpecialGrenadeItemRenderer() {
        super(new SpecialGrenadeItemModel());
        // The arm layer draws the hand bones with the player skin, since renderRecursively leaves
        // them out of the main pass.
        addRenderLayer(new SpecialGrenadePlayerArmSkinLayer(this));
    }

    @Override
    public long getInstanceId(SpecialGrenadeItem animatable) {
        // First-person hand views use the per-stack id so each held stack animates on its own.
        if (isFirstPersonHandRender(this.currentDisplayContext)) {
            return GeoItem.getId(this.currentStack);
        }

        return STATIC_POSE_INSTANCE_ID;
    }

    @Override
    public void m_108829_(
        ItemStack stack,
        ItemDisplayContext displayContext,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight,
        int packedOverlay
    ) {
        // Null inputs become the empty stack and NONE so the checks below and the callbacks during
        // the super call never see null.
        this.currentStack = stack == null ? ItemStack.f_41583_ : stack;
        this.currentDisplayContext = displayContext == null ? ItemDisplayContext.NONE : displayContext;

        // Only a grenade stack in a first-person hand view gets the extra pose; other items and
        // views keep the plain GeckoLib transform.
        boolean transformed = this.isSpecialGrenadeStack(this.currentStack)
            && isFirstPersonHandRender(this.currentDisplayContext);

        if (transformed) {
            // Pose is pushed before the offset and sway so the finally block can pop it, even if
            // rendering throws.
            poseStack.m_85836_();
            this.applyGrenadeFirstPersonPose(poseStack, this.currentDisplayContext);
            this.applyGrenadeSway(poseStack, this.currentDisplayContext);
        } else if (!this.isLocalPlayerHoldingGrenade()) {
            this.resetCameraSway();
        }

        try {
            super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
        } finally {
            if (transformed) {
                poseStack.m_85849_();
            }

            // Clearing the fields keeps a later render of another stack through this shared
            // renderer from reading stale context.
            this.currentStack = ItemStack.f_41583_;
            this.currentDisplayContext = ItemDisplayContext.NONE;
        }
    }

    private void applyGrenadeFirstPersonPose(PoseStack poseStack, ItemDisplayContext context) {
        // Left hand mirrors the X offset and the Y and Z rotations by -1; X rotation and scale are
        // not mirrored.
        boolean left = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        double mirror = left ? -1.0 : 1.0;

        poseStack.m_85837_(GRENADE_FP_X * mirror, GRENADE_FP_Y, GRENADE_FP_Z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(GRENADE_FP_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(GRENADE_FP_ROT_Y * (float) mirror));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(GRENADE_FP_ROT_Z * (float) mirror));
        poseStack.m_85841_(GRENADE_FP_SCALE, GRENADE_FP_SCALE, GRENADE_FP_SCALE);
    }

    private void applyGrenadeSway(PoseStack poseStack, ItemDisplayContext context) {
        Minecraft minecraft = Minecraft.m_91087_();

        // With no local player there is no camera to follow, so sway is cleared and no sway pose
        // is applied this frame.
        if (minecraft.f_91074_ == null) {
            this.resetCameraSway();
            return;
        }

        float yaw = minecraft.f_91074_.m_146908_();
        float pitch = minecraft.f_91074_.m_146909_();
        long now = System.nanoTime();

        // The first frame after a reset has no previous camera reading, so it only stores one and
        // applies breathing with handSide 0, which removes the mirrored X and Z-rotation breathing
        // terms.
        if (!this.hasLastCamera) {
            this.lastYaw = yaw;
            this.lastPitch = pitch;
            this.lastSwayNanoTime = now;
            this.hasLastCamera = true;
            this.applySwayPose(poseStack, 0.0F, 0.0F);
            return;
        }

        // Frame time in seconds, clamped to 0..0.1 so a long gap between renders counts as at most
        // 0.1 s of easing.
        float deltaTime = Mth.m_14036_((now - this.lastSwayNanoTime) / 1_000_000_000.0F, 0.0F, 0.1F);
        this.lastSwayNanoTime = now;

        // Yaw change is wrapped into the -180..180 range before clamping, so turning from 179 to
        // -179 degrees reads as 2 degrees, not -358; each delta is then limited to 35 degrees.
        float yawDelta = Mth.m_14036_(Mth.m_14177_(yaw - this.lastYaw), -35.0F, 35.0F);
        float pitchDelta = Mth.m_14036_(pitch - this.lastPitch, -35.0F, 35.0F);
        this.lastYaw = yaw;
        this.lastPitch = pitch;

        // A zero frame time is replaced by 0.0001 s to avoid dividing by zero; the resulting speed
        // is capped at 1000 degrees per second.
        float safeDeltaTime = Math.max(deltaTime, 0.0001F);
        float yawVelocity = Mth.m_14036_(yawDelta / safeDeltaTime, -1000.0F, 1000.0F);
        float pitchVelocity = Mth.m_14036_(pitchDelta / safeDeltaTime, -1000.0F, 1000.0F);

        float handSide = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? -1.0F : 1.0F;

        // Example: 5 degrees of yaw in 1/60 s is 300 deg/s, so targetX = -300 * 0.0024 = -0.72,
        // clamped to -0.52, targetRotY = -52.5, clamped to -44, and targetZ = -0.066, pulling the
        // grenade back as the camera turns faster.
        float targetX = Mth.m_14036_(-yawVelocity * SWAY_YAW_TO_X * handSide, -0.52F, 0.52F);
        float targetY = Mth.m_14036_(pitchVelocity * SWAY_PITCH_TO_Y, -0.34F, 0.34F);
        float targetZ = Mth.m_14036_(
            Math.abs(yawVelocity) * -0.00022F + Math.abs(pitchVelocity) * -0.00016F,
            -0.16F,
            0.0F
        );

        float targetRotX = Mth.m_14036_(pitchVelocity * SWAY_PITCH_TO_ROT_X, -32.0F, 32.0F);
        float targetRotY = Mth.m_14036_(-yawVelocity * SWAY_YAW_TO_ROT_Y * handSide, -44.0F, 44.0F);
        float targetRotZ = Mth.m_14036_(-yawVelocity * SWAY_YAW_TO_ROT_Z * handSide, -28.0F, 28.0F);

        // Cross terms added on top of the first targets, each under its own clamp: pitch speed
        // adds side shift and roll, and yaw speed lowers the grenade.
        targetX += Mth.m_14036_(pitchVelocity * -0.00042F * handSide, -0.12F, 0.12F);
        targetY += Mth.m_14036_(Math.abs(yawVelocity) * -0.00020F, -0.10F, 0.0F);
        targetRotZ += Mth.m_14036_(pitchVelocity * 0.040F * handSide, -12.0F, 12.0F);

        this.updateAndApplySway(targetX, targetY, targetZ, targetRotX, targetRotY, targetRotZ, deltaTime, poseStack, handSide);
    }

    private void updateAndApplySway(
        float targetX,
        float targetY,
        float targetZ,
        float targetRotX,
        float targetRotY,
        float targetRotZ,
        float deltaTime,
        PoseStack poseStack,
        float handSide
    ) {
        // A frame time of exactly zero skips easing and reapplies the stored sway unchanged.
        if (deltaTime > 0.0F) {
            SmoothResult resultX = smoothDamp(this.swayX, targetX, this.swayXVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayX = resultX.value;
            this.swayXVelocity = resultX.velocity;

            SmoothResult resultY = smoothDamp(this.swayY, targetY, this.swayYVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayY = resultY.value;
            this.swayYVelocity = resultY.velocity;

            SmoothResult resultZ = smoothDamp(this.swayZ, targetZ, this.swayZVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayZ = resultZ.value;
            this.swayZVelocity = resultZ.velocity;

            SmoothResult resultRotX = smoothDamp(this.swayRotX, targetRotX, this.swayRotXVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayRotX = resultRotX.value;
            this.swayRotXVelocity = resultRotX.velocity;

            SmoothResult resultRotY = smoothDamp(this.swayRotY, targetRotY, this.swayRotYVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayRotY = resultRotY.value;
            this.swayRotYVelocity = resultRotY.velocity;

            SmoothResult resultRotZ = smoothDamp(this.swayRotZ, targetRotZ, this.swayRotZVelocity, SWAY_SMOOTH_TIME, deltaTime);
            this.swayRotZ = resultRotZ.value;
            this.swayRotZVelocity = resultRotZ.velocity;
        }

        // Out shift is all or nothing: any positive out tick count applies the full forward and
        // down offset.
        float outProgress = SpecialGrenadeItem.getOutTicks(this.currentStack) > 0 ? 1.0F : 0.0F;
        this.applySwayPose(poseStack, outProgress, handSide);
    }

    private void applySwayPose(PoseStack poseStack, float outProgress, float handSide) {
        // Breathing uses wall-clock time, so it keeps moving regardless of the clamped frame time
        // and the sway state.
        double t = System.nanoTime() / 1_000_000_000.0;
        float breatheX = (float) (Math.sin(t * BREATHE_ANGULAR_FREQ * 0.5 + 1.1) * BREATHE_AMP_X) * handSide;
        float breatheY = (float) (Math.sin(t * BREATHE_ANGULAR_FREQ) * BREATHE_AMP_Y);
        float breatheRotX = (float) (Math.sin(t * BREATHE_ANGULAR_FREQ) * BREATHE_AMP_ROT_X);
        float breatheRotZ = (float) (Math.sin(t * BREATHE_ANGULAR_FREQ * 0.5 + 0.6) * BREATHE_AMP_ROT_Z) * handSide;

        float outZ = OUT_FORWARD_Z * outProgress;
        float outY = OUT_DOWN_Y * outProgress;

        // Applied after the base first-person pose, so this translation moves along the already
        // rotated axes.
        poseStack.m_252880_(this.swayX + breatheX, this.swayY + breatheY + outY, this.swayZ + outZ);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(this.swayRotX + breatheRotX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(this.swayRotY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(this.swayRotZ + breatheRotZ));
    }

    // Critically damped spring step toward the target; snaps to the target if it would overshoot.
    private static SmoothResult smoothDamp(float current, float target, float currentVelocity, float smoothTime, float deltaTime) {
        // smoothTime is floored at 0.0001 to keep omega finite.
        smoothTime = Math.max(0.0001F, smoothTime);
        float omega = 2.0F / smoothTime;
        float x = omega * deltaTime;
        // Polynomial approximation of exp(-x) used as the decay factor. Example: smoothTime 0.075
        // and deltaTime 1/60 give omega 26.7, x 0.444 and a factor of about 0.641; easing from 0
        // toward 0.1 at rest gives output about 0.0074 and velocity about 0.76.
        float exp = 1.0F / (1.0F + x + 0.48F * x * x + 0.235F * x * x * x);
        float change = current - target;
        float originalTarget = target;
        float velocity = currentVelocity;
        float temp = (velocity + omega * change) * deltaTime;
        velocity = (velocity - omega * temp) * exp;
        float output = target + (change + temp) * exp;

        // If the output has crossed the target in the direction of travel, it is snapped to the
        // target and velocity becomes zero; the caller only passes deltaTime above zero, so the
        // division is defined.
        if ((originalTarget - current > 0.0F) == (output > originalTarget)) {
            output = originalTarget;
            velocity = (output - originalTarget) / deltaTime;
        }

        return new SmoothResult(output, velocity);
    }

    @Override
    public void renderRecursively(
        PoseStack poseStack,
        SpecialGrenadeItem animatable,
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
        float alpha
    ) {
        // On the main pass the hand bones are skipped in first-person grenade renders; the arm
        // layer draws them again with isReRender true, which lets them through with the skin
        // texture.
        if (!isReRender && this.shouldSkipPlayerArmBoneOnMainPass(bone)) {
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
            alpha
        );
    }

    /**
     * True only for the six named hand bones and only during a first-person grenade render, the
     * same condition used for the pose and shouldRenderPlayerArmBones.
     */
    private boolean shouldSkipPlayerArmBoneOnMainPass(GeoBone bone) {
        if (bone == null
            || !this.isSpecialGrenadeStack(this.currentStack)
            || !isFirstPersonHandRender(this.currentDisplayContext)) {
            return false;
        }

        String name = bone.getName();

        return "right_hand".equals(name)
            || "left_hand".equals(name)
            || "right_hand_wide".equals(name)
            || "left_hand_wide".equals(name)
            || "right_hand_slim".equals(name)
            || "left_hand_slim".equals(name);
    }

    /**
     * Package-private so the arm skin layer can ask whether the current render should draw the
     * arms.
     */
    boolean shouldRenderPlayerArmBones() {
        return this.isSpecialGrenadeStack(this.currentStack)
            && isFirstPersonHandRender(this.currentDisplayContext);
    }

    private boolean isSpecialGrenadeStack(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_41720_() instanceof SpecialGrenadeItem;
    }

    /**
     * Checks both the main hand and the off hand; false when there is no local player.
     */
    private boolean isLocalPlayerHoldingGrenade() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null
            && (this.isSpecialGrenadeStack(minecraft.f_91074_.m_21205_())
                || this.isSpecialGrenadeStack(minecraft.f_91074_.m_21206_()));
    }

    private static boolean isFirstPersonHandRender(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
            || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }

    /**
     * With hasLastCamera false the next applyGrenadeSway records a fresh camera reading instead of
     * treating the jump since its last frame as fast motion.
     */
    private void resetCameraSway() {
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
    }

    /**
     * Pair returned by smoothDamp: the new eased value and its velocity.
     */
    private record SmoothResult(float value, float velocity) {
    }
}
