/*
 * Renders the armor plate item through GeckoLib and adds procedural view-model motion in the two
 * first-person hand contexts. That motion combines sway from turning the camera, lean from
 * movement and a walking bob, each eased by smoothDamp, and it is applied before the fixed hand
 * pose. m_108829_ stores the stack and display context for one render so renderRecursively and
 * shouldRenderPlayerArmBones can read them, and it clears them in a finally block. During the bone
 * walk, the "camera" bone feeds ArmorPlateCameraAnimation, "idle_view" goes to
 * FixedFirstPersonView, and the four player-hand bones are skipped while
 * shouldRenderPlayerArmBones holds. Sway state lives in instance fields and restarts after a frame
 * gap longer than MAX_SWAY_FRAME_GAP.
 */
package com.talnetro.sa_combat.client.armorplate;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.client.render.FixedFirstPersonView;
import com.talnetro.sa_combat.item.ArmorPlateItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class ArmorPlateItemRenderer extends GeoItemRenderer<ArmorPlateItem> {
    private static final double FIRST_PERSON_X = 0.44D;
    private static final double FIRST_PERSON_Y = -0.65D;
    private static final double FIRST_PERSON_Z = 0.48D;
    private static final float FIRST_PERSON_SCALE = 0.85f;
    private static final float FIRST_PERSON_ROT_X = 0.0f;
    private static final float FIRST_PERSON_ROT_Y = 180.0f;
    private static final float FIRST_PERSON_ROT_Z = 0.0f;

    /**
     * Passed to smoothDamp as its smoothing time, which gives omega = 2 / 0.21 ≈ 9.52 per second.
     */
    private static final float SWAY_SMOOTH_TIME = 0.21f;
    private static final float MAX_SWAY_FRAME_GAP = 0.25f;
    private static final float SWAY_STRENGTH = 0.28f;

    /**
     * This is the bob phase gained per block travelled. At 4 blocks/s the phase grows by 17.6
     * rad/s, which is about 2.8 side-to-side cycles per second.
     */
    private static final float BOB_RADIANS_PER_BLOCK = 4.4f;
    private static final float WALK_BOB_AMPLITUDE = 0.003f;
    private static final float RUN_BOB_AMPLITUDE = 0.005f;
    private static final float CROUCH_BOB_AMPLITUDE = 0.002f;
    private static final float BOB_AMPLITUDE_FOLLOW_TIME = 0.23f;

    /**
     * These hold meaningful values only while m_108829_ is running. Outside it they are the empty
     * stack and NONE.
     */
    private ItemStack currentStack = ItemStack.f_41583_;
    private ItemDisplayContext currentDisplayContext = ItemDisplayContext.NONE;
    private final FixedFirstPersonView fixedView = new FixedFirstPersonView();

    /**
     * While this is false, the next sway frame only records yaw, pitch and time, and applies no
     * sway.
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

    /**
     * smoothDamp carries these velocities from frame to frame. Each one pairs with the sway value
     * of the same axis.
     */
    private float swayXVelocity;
    private float swayYVelocity;
    private float swayZVelocity;
    private float swayRotXVelocity;
    private float swayRotYVelocity;
    private float swayRotZVelocity;

    /**
     * The phase is in radians and grows with distance walked. The amplitude eases toward the
     * target chosen for the player's current movement state.
     */
    private float walkBobPhase;
    private float walkBobAmplitude;

    public ArmorPlateItemRenderer() {
        super(new ArmorPlateItemModel());
        addRenderLayer(new ArmorPlatePlayerArmLayer(this));
    }

    @Override
    public long getInstanceId(ArmorPlateItem animatable) {
        return ArmorPlateViewModelHandler.getRenderInstanceId(animatable);
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Null arguments become the empty stack and NONE, so later checks never meet a null.
        this.currentStack = stack == null ? ItemStack.f_41583_ : stack;
        this.currentDisplayContext = displayContext == null ? ItemDisplayContext.NONE : displayContext;
        // beginFrame receives the item, or null for an empty stack. The finally block always pairs
        // it with endFrame, even if rendering throws.
        this.fixedView.beginFrame(this.currentStack.m_41619_() ? null : this.currentStack.m_41720_());
        boolean transformed = isFirstPerson(this.currentDisplayContext);
        if (transformed) {
            poseStack.m_85836_();
            // Sway runs before applyFirstPersonPose, so its transforms come first on the stack and
            // the hand pose is applied inside them.
            applyViewModelSway(this.currentDisplayContext, poseStack);
            applyFirstPersonPose(poseStack, this.currentDisplayContext);
        }
        try {
            super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
        } finally {
            if (transformed) {
                poseStack.m_85849_();
            }
            this.fixedView.endFrame();
            this.currentStack = ItemStack.f_41583_;
            this.currentDisplayContext = ItemDisplayContext.NONE;
        }
    }

    private void applyFirstPersonPose(PoseStack poseStack, ItemDisplayContext context) {
        boolean left = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        // For the left hand, mirror flips the X offset and the Y and Z rotations. For example,
        // 0.44 becomes -0.44 and the 180° Y turn becomes -180°.
        double mirror = left ? -1.0D : 1.0D;

        poseStack.m_85837_(FIRST_PERSON_X * mirror, FIRST_PERSON_Y, FIRST_PERSON_Z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(FIRST_PERSON_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(FIRST_PERSON_ROT_Y * (float) mirror));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(FIRST_PERSON_ROT_Z * (float) mirror));
        poseStack.m_85841_(FIRST_PERSON_SCALE, FIRST_PERSON_SCALE, FIRST_PERSON_SCALE);
    }

    private void applyViewModelSway(ItemDisplayContext context, PoseStack poseStack) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            resetSwayState();
            return;
        }

        float yaw = minecraft.f_91074_.m_146908_();
        float pitch = minecraft.f_91074_.m_146909_();
        long now = System.nanoTime();
        // The first frame after a reset only sets the baseline, so that frame gets no sway
        // transform.
        if (!hasLastCamera) {
            beginSwayTracking(yaw, pitch, now);
            return;
        }

        float rawDeltaTime = (now - lastSwayNanoTime) / 1_000_000_000f;
        // A gap over 0.25 s clears all sway and bob state and starts tracking again, instead of
        // turning one stale delta into a jolt.
        if (rawDeltaTime > MAX_SWAY_FRAME_GAP) {
            resetSwayState();
            beginSwayTracking(yaw, pitch, now);
            return;
        }

        float deltaTime = Mth.m_14036_(rawDeltaTime, 0f, 0.10f);
        lastSwayNanoTime = now;

        // The yaw difference goes through m_14177_ before it is bounded. Both per-frame changes
        // are limited to ±35 degrees.
        float yawDelta = Mth.m_14036_(Mth.m_14177_(yaw - lastYaw), -35.0f, 35.0f);
        float pitchDelta = Mth.m_14036_(pitch - lastPitch, -35.0f, 35.0f);
        lastYaw = yaw;
        lastPitch = pitch;

        // The 0.0001 s floor keeps the division finite when two frames share a timestamp. For
        // example, a 10° turn in 1/60 s gives 600°/s.
        float safeDeltaTime = Math.max(deltaTime, 0.0001f);
        float yawVelocity = Mth.m_14036_(yawDelta / safeDeltaTime, -1000.0f, 1000.0f);
        float pitchVelocity = Mth.m_14036_(pitchDelta / safeDeltaTime, -1000.0f, 1000.0f);

        // handSide mirrors every side-to-side term for the left hand.
        float handSide = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? -1f : 1f;

        // Worked example for a right-hand 600°/s turn, before the later additions: -600 × 0.00072
        // = -0.432 is bounded to -0.42 for X, and the Y rotation is -31.8, which is within ±34.
        float targetX = Mth.m_14036_(-yawVelocity * 0.00072f * handSide, -0.42f, 0.42f);
        float targetY = Mth.m_14036_(pitchVelocity * 0.0005f, -0.30f, 0.30f);
        // The depth target is only ever zero or negative, and it grows with turn speed on either
        // axis.
        float targetZ = Mth.m_14036_(Math.abs(yawVelocity) * -0.00016f + Math.abs(pitchVelocity) * -0.0001f, -0.17f, 0f);
        float targetRotX = Mth.m_14036_(pitchVelocity * 0.045f, -25.0f, 25.0f);
        float targetRotY = Mth.m_14036_(-yawVelocity * 0.053f * handSide, -34.0f, 34.0f);
        float targetRotZ = Mth.m_14036_((-yawVelocity * 0.034f + pitchVelocity * 0.014f) * handSide, -23.0f, 23.0f);

        targetX += Mth.m_14036_(pitchVelocity * -0.00014f * handSide, -0.065f, 0.065f);
        targetY += Mth.m_14036_(Math.abs(yawVelocity) * -0.000075f, -0.06f, 0f);

        Vec3 velocity = minecraft.f_91074_.m_20184_();
        // The yaw is converted to radians so the horizontal velocity can be split into a component
        // along the facing direction and a sideways component.
        float yawRad = minecraft.f_91074_.m_146908_() * 0.017453292f;
        float forwardSpeed = (float) (-velocity.f_82479_ * Mth.m_14031_(yawRad) + velocity.f_82481_ * Mth.m_14089_(yawRad));
        float strafeSpeed = (float) (velocity.f_82479_ * Mth.m_14089_(yawRad) + velocity.f_82481_ * Mth.m_14031_(yawRad));

        targetX += Mth.m_14036_(-strafeSpeed * 0.025f * handSide, -0.018f, 0.018f);
        targetZ += Mth.m_14036_(-Math.abs(forwardSpeed) * 0.02f, -0.012f, 0f);
        targetRotZ += Mth.m_14036_(-strafeSpeed * 4.0f * handSide, -1.8f, 1.8f);
        targetRotX += Mth.m_14036_(forwardSpeed * 3.0f, -1.5f, 1.5f);

        float horizontalSpeed = Mth.m_14116_((float) (velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_));
        // Motion is stored per tick, and there are 20 ticks per second. A horizontal speed of 0.2
        // per tick is therefore 4 blocks/s.
        float speedBlocksPerSecond = horizontalSpeed * 20f;
        float targetBobAmplitude;
        // The checks run in order. Below 0.005 per tick, or when the first check fails, the target
        // is zero. Otherwise the crouch amplitude takes precedence over the run amplitude.
        if (!minecraft.f_91074_.m_20096_() || horizontalSpeed < 0.005f) {
            targetBobAmplitude = 0f;
        } else if (minecraft.f_91074_.m_6144_()) {
            targetBobAmplitude = CROUCH_BOB_AMPLITUDE;
        } else if (minecraft.f_91074_.m_20142_()) {
            targetBobAmplitude = RUN_BOB_AMPLITUDE;
        } else {
            targetBobAmplitude = WALK_BOB_AMPLITUDE;
        }
        // The amplitude follows its target with a 0.23 s time constant. At 1/60 s, ampFollow = 1 -
        // e^-0.0725 ≈ 0.07 per frame.
        float ampFollow = 1.0f - (float) Math.exp(-deltaTime / BOB_AMPLITUDE_FOLLOW_TIME);
        walkBobAmplitude = Mth.m_14179_(ampFollow, walkBobAmplitude, targetBobAmplitude);
        
        // At 4 blocks/s and 1/60 s, the phase advances 4 × 0.0167 × 4.4 ≈ 0.29 rad.
        walkBobPhase += speedBlocksPerSecond * deltaTime * BOB_RADIANS_PER_BLOCK;
        // Wrap the phase after 4096 full turns (2 * PI * 4096)
        walkBobPhase %= 25735.928f;
        // The vertical bob runs at twice the side frequency and at 0.45 of its size. Taking abs of
        // bobY means the X tilt it adds never goes negative.
        if (walkBobAmplitude > 0.0001f) {
            float bobX = Mth.m_14031_(walkBobPhase) * walkBobAmplitude;
            float bobY = Mth.m_14031_(walkBobPhase * 2.0f) * walkBobAmplitude * 0.45f;
            targetX += bobX * handSide;
            targetY += bobY;
            targetRotZ += bobX * 20.0f * handSide;
            targetRotX += Math.abs(bobY) * 14.0f;
        }

        // The scaling happens after all terms are summed, so the earlier bounds are pre-scale
        // limits. For example, -0.42 becomes about -0.118.
        targetX *= SWAY_STRENGTH;
        targetY *= SWAY_STRENGTH;
        targetZ *= SWAY_STRENGTH;
        targetRotX *= SWAY_STRENGTH;
        targetRotY *= SWAY_STRENGTH;
        targetRotZ *= SWAY_STRENGTH;

        updateAndApplySway(targetX, targetY, targetZ, targetRotX, targetRotY, targetRotZ, deltaTime, poseStack);
    }

    private void updateAndApplySway(float targetX, float targetY, float targetZ, float targetRotX, float targetRotY, float targetRotZ, float deltaTime, PoseStack poseStack) {
        // With a zero delta the stored sway is kept as it is, but it is still applied below, so
        // the item does not snap back for that frame.
        if (deltaTime > 0f) {
            SmoothResult resultX = smoothDamp(swayX, targetX, swayXVelocity, SWAY_SMOOTH_TIME, deltaTime);
            swayX = resultX.value();
            swayXVelocity = resultX.velocity();

            SmoothResult resultY = smoothDamp(swayY, targetY, swayYVelocity, SWAY_SMOOTH_TIME, deltaTime);
            swayY = resultY.value();
            swayYVelocity = resultY.velocity();

            SmoothResult resultZ = smoothDamp(swayZ, targetZ, swayZVelocity, SWAY_SMOOTH_TIME, deltaTime);
            swayZ = resultZ.value();
            swayZVelocity = resultZ.velocity();

            SmoothResult resultRotX = smoothDamp(swayRotX, targetRotX, swayRotXVelocity, SWAY_SMOOTH_TIME, deltaTime);
            swayRotX = resultRotX.value();
            swayRotXVelocity = resultRotX.velocity();

            SmoothResult resultRotY = smoothDamp(swayRotY, targetRotY, swayRotYVelocity, SWAY_SMOOTH_TIME, deltaTime);
            swayRotY = resultRotY.value();
            swayRotYVelocity = resultRotY.velocity();

            SmoothResult resultRotZ = smoothDamp(swayRotZ, targetRotZ, swayRotZVelocity, SWAY_SMOOTH_TIME, deltaTime);
            swayRotZ = resultRotZ.value();
            swayRotZVelocity = resultRotZ.velocity();
        }

        // The pose is rebuilt every frame from the stored sway: a translation followed by three
        // rotations in a fixed order.
        poseStack.m_252880_(swayX, swayY, swayZ);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(swayRotX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(swayRotY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(swayRotZ));
    }

    private static SmoothResult smoothDamp(float current, float target, float currentVelocity, float smoothTime, float deltaTime) {
        // The floor prevents a division by zero when computing omega.
        smoothTime = Math.max(0.0001f, smoothTime);
        float omega = 2f / smoothTime;
        float x = omega * deltaTime;
        float exp = 1f / (1f + x + 0.48f * x * x + 0.235f * x * x * x);

        float change = current - target;
        float originalTarget = target;
        float temp = (currentVelocity + omega * change) * deltaTime;
        float velocity = (currentVelocity - omega * temp) * exp;
        float output = target + (change + temp) * exp;

        // This catches overshoot. If the output has passed the target in the direction of travel,
        // it snaps to the target and the velocity is dropped. For example, with current 0 and
        // target 1, an output of 1.02 becomes 1 with velocity 0.
        if ((originalTarget - current > 0f) == (output > originalTarget)) {
            output = originalTarget;
            velocity = 0f;
        }

        return new SmoothResult(output, velocity);
    }

    /**
     * This only sets the baseline for the next delta. It leaves the sway and bob values untouched.
     */
    private void beginSwayTracking(float yaw, float pitch, long now) {
        lastYaw = yaw;
        lastPitch = pitch;
        lastSwayNanoTime = now;
        hasLastCamera = true;
    }

    /**
     * Clearing hasLastCamera makes the next sway frame set a new baseline. The bob phase and
     * amplitude restart from zero as well.
     */
    private void resetSwayState() {
        hasLastCamera = false;
        lastSwayNanoTime = 0L;
        swayX = 0f;
        swayY = 0f;
        swayZ = 0f;
        swayRotX = 0f;
        swayRotY = 0f;
        swayRotZ = 0f;
        swayXVelocity = 0f;
        swayYVelocity = 0f;
        swayZVelocity = 0f;
        swayRotXVelocity = 0f;
        swayRotYVelocity = 0f;
        swayRotZVelocity = 0f;
        walkBobPhase = 0f;
        walkBobAmplitude = 0f;
    }

    @Override
    public void renderRecursively(PoseStack poseStack, ArmorPlateItem animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // The camera pose is captured only on a first pass, not a re-render, of a first-person
        // render, and only from the bone named "camera".
        if (!isReRender && isFirstPerson(this.currentDisplayContext) && bone != null && "camera".equals(bone.getName())) {
            ArmorPlateCameraAnimation.capture(bone);
        }
        if (!isReRender && isFirstPerson(this.currentDisplayContext)) {
            // This runs for every bone visited in a first-person pass. If the model has no
            // "idle_view" bone, null is passed. The beginFrame and endFrame calls in m_108829_
            // bracket these calls.
            GeoBone idleView = getGeoModel().getBone("idle_view").orElse(null);
            this.fixedView.applyOnce(poseStack, idleView);
        }
        if (!isReRender && shouldSkipPlayerArmBone(bone)) {
            // Returning before super.renderRecursively means this bone, and anything that call
            // would draw beneath it, is not rendered here.
            return;
        }
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    boolean shouldRenderPlayerArmBones() {
        // Because the fields are cleared after every render, this can be true only while a
        // first-person render of a non-empty stack is in progress.
        return isFirstPerson(this.currentDisplayContext) && this.currentStack != null && !this.currentStack.m_41619_();
    }

    private boolean shouldSkipPlayerArmBone(GeoBone bone) {
        if (bone == null || !shouldRenderPlayerArmBones()) {
            return false;
        }
        String name = bone.getName();
        return "right_hand_wide".equals(name)
                || "right_hand_slim".equals(name)
                || "left_hand_wide".equals(name)
                || "left_hand_slim".equals(name);
    }

    private static boolean isFirstPerson(ItemDisplayContext context) {
        // Any other display context gets neither sway, the fixed hand pose nor camera capture.
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }

    /**
     * Holds the new value together with its velocity, so smoothDamp can return both at once.
     */
    private record SmoothResult(float value, float velocity) {
    }
}
