/*
 * Draws the special grenade items in two ways, chosen by display context. Outside first-person
 * hand passes, a grenade that uses the rendered item bone is drawn from its baked visual model;
 * any other item goes to a nested GeckoLib renderer that always reports one fixed instance id.
 * First-person hand passes go through this GeckoLib renderer instead. Before the model is drawn,
 * they stack a camera-driven sway, a walk bob, an out-ticks offset and a fixed hand pose. The bone
 * hooks then capture the camera bone, draw the held visual item, skip the arm bones and shake a
 * cooking grenade. currentStack and currentDisplayContext are set only while a first-person render
 * runs and are read by those hooks; the sway and fuse fields carry over between frames.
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
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.RenderUtils;

public class SpecialGrenadeItemRenderer extends GeoItemRenderer<SpecialGrenadeItem> {
    private static final long STATIC_POSE_INSTANCE_ID = -9_223_372_036_854_775_763L;
    private static final ResourceLocation PIPE_BOMB_VISUAL_MODEL =
            new ResourceLocation("sa_combat", "item/pipe_bomb_visual");
    private static final ResourceLocation NAIL_BOMB_VISUAL_MODEL =
            new ResourceLocation("sa_combat", "item/nail_bomb_visual");
    private static final ResourceLocation MOLOTOV_VISUAL_MODEL =
            new ResourceLocation("sa_combat", "item/molotov_visual");

    /**
     * Only non-first-person passes that do not draw a baked visual model are sent here.
     */
    private final StaticGrenadeRenderer staticRenderer = new StaticGrenadeRenderer();

    // First-person display pose and scale.
    private static final double GRENADE_FP_X = 0.14D;
    private static final double GRENADE_FP_Y = 0.10D;
    private static final double GRENADE_FP_Z = -0.22D;
    private static final float GRENADE_FP_SCALE = 1.0F;
    private static final float GRENADE_FP_ROT_X = 0.0F;
    private static final float GRENADE_FP_ROT_Y = 25.0F;
    private static final float GRENADE_FP_ROT_Z = 0.0F;
    private static final float HELD_ITEM_SCALE = 1.0F;
    private static final double HELD_ITEM_Y = 0.060D;

    /**
     * Brackets each first-person frame through beginFrame and endFrame and receives the idle_view
     * bone from the recursive bone hook.
     */
    private final FixedFirstPersonView fixedView = new FixedFirstPersonView();

    /**
     * Sway springs toward their targets over SWAY_SMOOTH_TIME seconds; a frame gap longer than
     * MAX_SWAY_FRAME_GAP restarts tracking; every target is scaled by SWAY_STRENGTH.
     */
    private static final float SWAY_SMOOTH_TIME = 0.20F;
    private static final float MAX_SWAY_FRAME_GAP = 0.25F;
    private static final float SWAY_STRENGTH = 0.48F;

    /**
     * Bob phase advances by this many radians per block walked; the amplitude eases toward the
     * walk, run or crouch value over BOB_AMPLITUDE_FOLLOW_TIME seconds.
     */
    private static final float BOB_RADIANS_PER_BLOCK = 4.4F;
    private static final float WALK_BOB_AMPLITUDE = 0.0025F;
    private static final float RUN_BOB_AMPLITUDE = 0.0045F;
    private static final float CROUCH_BOB_AMPLITUDE = 0.0015F;
    private static final float BOB_AMPLITUDE_FOLLOW_TIME = 0.23F;


    // Cooking shake. Runs only while a grenade with a cookable fuse is being charged.
    private static final float FUSE_SHAKE_MIN_FREQUENCY = 5.0F;
    private static final float FUSE_SHAKE_MAX_FREQUENCY = 16.0F;
    private static final float FUSE_SHAKE_TRANSLATION = 0.0035F;
    private static final float FUSE_SHAKE_ROTATION_DEGREES = 0.18F;

    /**
     * Extra offset added in one step, with no easing, whenever the stack reports out ticks above
     * zero.
     */
    private static final float OUT_FORWARD_Z = -0.10F;
    private static final float OUT_DOWN_Y = -0.025F;

    /**
     * Set at the start of a first-person render and reset in its finally block, so getInstanceId
     * and the bone hooks see the stack only during that render.
     */
    private ItemStack currentStack = ItemStack.f_41583_;
    private ItemDisplayContext currentDisplayContext = ItemDisplayContext.NONE;

    /**
     * Camera baseline from the previous frame; while false, the next sway frame only records a
     * baseline and computes no velocity.
     */
    private boolean hasLastCamera;
    private float lastYaw;
    private float lastPitch;
    private long lastSwayNanoTime;

    /**
     * Current sway offsets in blocks and rotations in degrees; each pairs with a spring velocity
     * below that smoothDamp carries from frame to frame.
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

    private float walkBobPhase;
    private float walkBobAmplitude;

    /**
     * Fuse timing is counted locally from fuseStartPlayerTick; it is re-seeded when tracking is
     * off, the stack's instance id changes, or frames stop for more than 2.5 ticks.
     */
    private boolean fuseTracking;
    private long fuseTrackedInstanceId = Long.MIN_VALUE;
    private float fuseStartPlayerTick;
    private float lastFuseRenderTick = -1000.0F;

    private static final class StaticGrenadeRenderer extends GeoItemRenderer<SpecialGrenadeItem> {
        private StaticGrenadeRenderer() {
            super(new SpecialGrenadeItemModel());
        }

        @Override
        public long getInstanceId(SpecialGrenadeItem animatable) {
            // One fixed id for all static passes, kept apart from the per-stack ids of the first-person renderer.
            return STATIC_POSE_INSTANCE_ID;
        }
    }

    public SpecialGrenadeItemRenderer() {
        super(new SpecialGrenadeItemModel());
        addRenderLayer(new SpecialGrenadePlayerArmSkinLayer(this));
    }

    /**
     * Gives the first-person pass the stack's GeckoLib id, so animation state follows the stack
     * being drawn.
     */
    @Override
    public long getInstanceId(SpecialGrenadeItem animatable) {
        return GeoItem.getId(currentStack);
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // A null context is treated as NONE, so every later context check runs against a real
        // value.
        ItemDisplayContext safeContext = displayContext == null ? ItemDisplayContext.NONE : displayContext;
        if (!isFirstPersonHandRender(safeContext)) {
            if (renderAuthoredItemModel(stack, safeContext, poseStack, bufferSource, packedLight, packedOverlay)) {
                return;
            }
            // Non-first-person passes use a separate static renderer so the first-person sway cannot touch its cache.
            staticRenderer.m_108829_(stack, safeContext, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }

        // Stores the stack and context for the bone hooks; a null stack becomes the empty stack,
        // so later calls on currentStack never meet null.
        currentStack = stack == null ? ItemStack.f_41583_ : stack;
        currentDisplayContext = safeContext;
        fixedView.beginFrame(currentStack.m_41619_() ? null : currentStack.m_41720_());
        boolean transformed = isSpecialGrenadeStack(currentStack);

        // Sway goes on before the fixed hand pose, so it moves the whole posed grenade; the pose
        // entry opened here is closed in the finally block.
        if (transformed) {
            poseStack.m_85836_();
            applyGrenadeSway(poseStack, currentDisplayContext);
            applyGrenadeFirstPersonPose(poseStack, currentDisplayContext);
        }

        try {
            super.m_108829_(stack, safeContext, poseStack, bufferSource, packedLight, packedOverlay);
        } finally {
            // The finally block balances the pose stack and clears the shared fields even when the
            // parent render throws, so a failed frame cannot leak its stack into the next one.
            if (transformed) {
                poseStack.m_85849_();
            }

            currentStack = ItemStack.f_41583_;
            currentDisplayContext = ItemDisplayContext.NONE;
            fixedView.endFrame();
        }
    }

    /**
     * Returns true only when the baked visual model was drawn; a null or empty stack, another
     * item, a grenade that does not use the rendered item bone, or a type with no visual model
     * returns false so the caller falls back to the static renderer.
     */
    private boolean renderAuthoredItemModel(ItemStack stack, ItemDisplayContext displayContext,
                                            PoseStack poseStack, MultiBufferSource bufferSource,
                                            int packedLight, int packedOverlay) {
        if (stack == null || stack.m_41619_()
                || !(stack.m_41720_() instanceof SpecialGrenadeItem grenade)
                || !grenade.usesRenderedItemBone()) {
            return false;
        }
        BakedModel visualModel = getVisualModel(grenade);
        if (visualModel == null) {
            return false;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Both left-hand contexts set the left-hand flag for the item renderer; every other
        // context draws as right-handed.
        boolean leftHand = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        poseStack.m_85836_();
        try {
            // Offset by half a block on each axis before the baked model is drawn.
            poseStack.m_85837_(0.5D, 0.5D, 0.5D);

            minecraft.m_91291_().m_115143_(stack, displayContext, leftHand,
                    poseStack, bufferSource, packedLight, packedOverlay, visualModel);
        } finally {
            poseStack.m_85849_();
        }
        return true;
    }

    private BakedModel getVisualModel(SpecialGrenadeItem grenade) {
        // Only the pipe bomb, nail bomb and molotov have visual models; other grenade types give
        // null, which both callers treat as nothing to draw.
        ResourceLocation visualLocation = switch (grenade.getGrenadeType()) {
            case PIPE_BOMB -> PIPE_BOMB_VISUAL_MODEL;
            case NAIL_BOMB -> NAIL_BOMB_VISUAL_MODEL;
            case MOLOTOV -> MOLOTOV_VISUAL_MODEL;
            default -> null;
        };
        return visualLocation == null ? null : Minecraft.m_91087_().m_91304_().getModel(visualLocation);
    }

    /**
     * Mirrors the X offset and the Y and Z rotations for the left hand; for example the left hand
     * gets X -0.14 and Y rotation -25 degrees, the right hand 0.14 and 25.
     */
    private void applyGrenadeFirstPersonPose(PoseStack poseStack, ItemDisplayContext context) {
        boolean left = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        double mirror = left ? -1.0D : 1.0D;

        poseStack.m_85837_(GRENADE_FP_X * mirror, GRENADE_FP_Y, GRENADE_FP_Z);

        poseStack.m_252781_(Axis.f_252529_.m_252977_(GRENADE_FP_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(GRENADE_FP_ROT_Y * (float) mirror));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(GRENADE_FP_ROT_Z * (float) mirror));

        poseStack.m_85841_(GRENADE_FP_SCALE, GRENADE_FP_SCALE, GRENADE_FP_SCALE);
    }

    /**
     * Turns camera turn speed and player movement into target offsets, then springs the sway
     * toward them. With no player, the sway resets so the next frame starts from rest.
     */
    private void applyGrenadeSway(PoseStack poseStack, ItemDisplayContext context) {
        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            resetCameraSway();
            return;
        }

        float yaw = minecraft.f_91074_.m_146908_();
        float pitch = minecraft.f_91074_.m_146909_();

        long now = System.nanoTime();

        // The first frame only records the camera; without a baseline, the old yaw and pitch would
        // give one huge turn speed.
        if (!hasLastCamera) {
            beginSwayTracking(yaw, pitch, now);
            applyCurrentSwayPose(poseStack);
            return;
        }

        float rawDeltaTime = (now - lastSwayNanoTime) / 1_000_000_000.0F;

        // A gap over 0.25 seconds clears the sway and re-baselines, so a long pause does not read
        // as a fast turn; shorter gaps are limited to 0.1 seconds below.
        if (rawDeltaTime > MAX_SWAY_FRAME_GAP) {
            resetCameraSway();
            beginSwayTracking(yaw, pitch, now);
            applyCurrentSwayPose(poseStack);
            return;
        }

        float deltaTime = Mth.m_14036_(rawDeltaTime, 0.0F, 0.1F);
        lastSwayNanoTime = now;

        // The yaw difference is wrapped, and both differences are limited to 35 degrees per frame
        // before being divided by time.
        float yawDelta = Mth.m_14036_(Mth.m_14177_(yaw - lastYaw), -35.0F, 35.0F);
        float pitchDelta = Mth.m_14036_(pitch - lastPitch, -35.0F, 35.0F);

        lastYaw = yaw;
        lastPitch = pitch;

        // The floor on delta time keeps the division finite when two frames share a timestamp.
        float safeDeltaTime = Math.max(deltaTime, 0.0001F);
        float yawVelocity = Mth.m_14036_(yawDelta / safeDeltaTime, -1000.0F, 1000.0F);
        float pitchVelocity = Mth.m_14036_(pitchDelta / safeDeltaTime, -1000.0F, 1000.0F);

        // The left hand is mirrored with -1 on every sideways and roll term, so sway swings
        // outward from either hand.
        float handSide = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? -1.0F : 1.0F;

        // Worked case, right hand: turning 10 degrees in 0.05 seconds gives a yaw speed of 200, so
        // targetX is -0.144 and targetRotY is -10.6 degrees before the 0.48 strength scaling.
        float targetX = Mth.m_14036_(-yawVelocity * 0.00072F * handSide, -0.42F, 0.42F);
        float targetY = Mth.m_14036_(pitchVelocity * 0.00050F, -0.30F, 0.30F);
        // Depth only ever pulls the grenade toward the camera, by turn speed in either direction,
        // down to -0.17.
        float targetZ = Mth.m_14036_(
                Math.abs(yawVelocity) * -0.00016F + Math.abs(pitchVelocity) * -0.00010F,
                -0.17F,
                0.0F
        );

        float targetRotX = Mth.m_14036_(pitchVelocity * 0.045F, -25.0F, 25.0F);
        float targetRotY = Mth.m_14036_(-yawVelocity * 0.053F * handSide, -34.0F, 34.0F);
        float targetRotZ = Mth.m_14036_((-yawVelocity * 0.034F + pitchVelocity * 0.014F) * handSide, -23.0F, 23.0F);

        targetX += Mth.m_14036_(pitchVelocity * -0.00014F * handSide, -0.065F, 0.065F);
        targetY += Mth.m_14036_(Math.abs(yawVelocity) * -0.000075F, -0.06F, 0.0F);

        Vec3 velocity = minecraft.f_91074_.m_20184_();
        float yawRad = minecraft.f_91074_.m_146908_() * ((float) Math.PI / 180.0F);

        // Projects the horizontal velocity onto the player's facing, giving forward and sideways
        // speeds that add small tilt and offset terms.
        float forwardSpeed = (float) (-velocity.f_82479_ * Mth.m_14031_(yawRad)
                + velocity.f_82481_ * Mth.m_14089_(yawRad));
        float strafeSpeed = (float) (velocity.f_82479_ * Mth.m_14089_(yawRad)
                + velocity.f_82481_ * Mth.m_14031_(yawRad));

        targetX += Mth.m_14036_(-strafeSpeed * 0.018F * handSide, -0.012F, 0.012F);
        targetZ += Mth.m_14036_(-Math.abs(forwardSpeed) * 0.014F, -0.008F, 0.0F);

        targetRotZ += Mth.m_14036_(-strafeSpeed * 2.8F * handSide, -1.2F, 1.2F);
        targetRotX += Mth.m_14036_(forwardSpeed * 2.0F, -1.0F, 1.0F);

        float horizontalSpeed = Mth.m_14116_(
                (float) (velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_)
        );
        // Velocity is treated as per tick, so times 20 gives blocks per second; for example 0.1
        // per tick is 2 blocks per second.
        float speedBlocksPerSecond = horizontalSpeed * 20.0F;

        float targetBobAmplitude;
        // No bob while airborne or almost still; crouching wins over sprinting, and sprinting wins
        // over walking.
        if (!minecraft.f_91074_.m_20096_() || horizontalSpeed < 0.005F) {
            targetBobAmplitude = 0.0F;
        } else if (minecraft.f_91074_.m_6144_()) {
            targetBobAmplitude = CROUCH_BOB_AMPLITUDE;
        } else if (minecraft.f_91074_.m_20142_()) {
            targetBobAmplitude = RUN_BOB_AMPLITUDE;
        } else {
            targetBobAmplitude = WALK_BOB_AMPLITUDE;
        }

        // Frame-rate independent easing: at 0.05 seconds per frame the amplitude moves about 19.5
        // percent of the way to its target.
        float ampFollow = 1.0F - (float) Math.exp(-deltaTime / BOB_AMPLITUDE_FOLLOW_TIME);
        this.walkBobAmplitude = Mth.m_14179_(ampFollow, this.walkBobAmplitude, targetBobAmplitude);
        // At 2 blocks per second and 0.05 seconds per frame the phase gains 0.44 radians; the
        // modulo below keeps the float from growing without bound.
        this.walkBobPhase += speedBlocksPerSecond * deltaTime * BOB_RADIANS_PER_BLOCK;
        this.walkBobPhase %= 25_735.9275F;

        if (this.walkBobAmplitude > 0.0001F) {
            float bobX = Mth.m_14031_(this.walkBobPhase) * this.walkBobAmplitude;
            // The vertical bob runs at twice the sideways frequency with 0.45 times its amplitude.
            float bobY = Mth.m_14031_(this.walkBobPhase * 2.0F) * this.walkBobAmplitude * 0.45F;

            targetX += bobX * handSide;
            targetY += bobY;
            targetRotZ += bobX * 20.0F * handSide;
            targetRotX += Math.abs(bobY) * 14.0F;
        }

        targetX *= SWAY_STRENGTH;
        targetY *= SWAY_STRENGTH;
        targetZ *= SWAY_STRENGTH;
        targetRotX *= SWAY_STRENGTH;
        targetRotY *= SWAY_STRENGTH;
        targetRotZ *= SWAY_STRENGTH;

        updateAndApplySway(
                targetX,
                targetY,
                targetZ,
                targetRotX,
                targetRotY,
                targetRotZ,
                deltaTime,
                poseStack
        );
    }

    /**
     * Springs each of the six sway values toward its target with its own stored velocity; with
     * zero delta time nothing moves, but the current pose is still applied.
     */
    private void updateAndApplySway(float targetX, float targetY, float targetZ,
                                    float targetRotX, float targetRotY, float targetRotZ,
                                    float deltaTime, PoseStack poseStack) {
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

        applyCurrentSwayPose(poseStack);
    }

    /**
     * Applied at every sway exit, including the reset frames, so the out-ticks offset appears even
     * while sway is starting over.
     */
    private void applyCurrentSwayPose(PoseStack poseStack) {
        float outProgress = SpecialGrenadeItem.getOutTicks(currentStack) > 0 ? 1.0F : 0.0F;

        poseStack.m_252880_(
                this.swayX,
                this.swayY + OUT_DOWN_Y * outProgress,
                this.swayZ + OUT_FORWARD_Z * outProgress
        );

        poseStack.m_252781_(Axis.f_252529_.m_252977_(this.swayRotX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(this.swayRotY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(this.swayRotZ));
    }

    /**
     * Spring easing that moves current toward target and returns the new value with the velocity
     * to store for the next frame. Example with smoothTime 0.2 and deltaTime 0.05: omega is 10, x
     * is 0.5, exp is about 0.606; from 0 to 1 at rest, the value becomes about 0.091 and the
     * velocity about 3.03.
     */
    private static SmoothResult smoothDamp(float current, float target, float currentVelocity,
                                           float smoothTime, float deltaTime) {
        smoothTime = Math.max(0.0001F, smoothTime);

        float omega = 2.0F / smoothTime;
        float x = omega * deltaTime;
        // The polynomial in x gives the decay factor used on both the velocity and the remaining
        // distance.
        float exp = 1.0F / (1.0F + x + 0.48F * x * x + 0.235F * x * x * x);

        float change = current - target;
        float originalTarget = target;

        float velocity = currentVelocity;
        float temp = (velocity + omega * change) * deltaTime;

        velocity = (velocity - omega * temp) * exp;
        float output = target + (change + temp) * exp;

        // If the step would carry the value past the target, it is snapped to the target and the
        // velocity is dropped, so the sway settles with no overshoot.
        if ((originalTarget - current > 0.0F) == (output > originalTarget)) {
            output = originalTarget;
            velocity = 0.0F;
        }

        return new SmoothResult(output, velocity);
    }

    private record SmoothResult(float value, float velocity) {}

    /**
     * Runs for each bone; every hook below acts only on the main pass, not on re-renders, and all
     * but the arm skip also require a first-person grenade frame.
     */
    @Override
    public void renderRecursively(PoseStack poseStack, SpecialGrenadeItem animatable, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource,
                                  VertexConsumer buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green,
                                  float blue, float alpha) {
        if (!isReRender && shouldApplyFixedView() && bone != null && "camera".equals(bone.getName())) {
            GrenadeCameraAnimation.capture(bone);
        }

        if (!isReRender && shouldApplyFixedView()) {
            // A missing idle_view bone is passed on as null.
            GeoBone idleView = getGeoModel().getBone("idle_view").orElse(null);
            fixedView.applyOnce(poseStack, idleView);
        }

        if (!isReRender && shouldApplyFixedView() && bone != null && "held_item".equals(bone.getName())) {
            renderHeldVisualItem(poseStack, bone, bufferSource, packedLight, packedOverlay);
        }

        // Arm bones are left out of the main pass whenever the stack is a special grenade;
        // skipping returns before the parent call, so the bone is not drawn here.
        if (!isReRender && shouldSkipPlayerArmBoneOnMainPass(bone)) {
            return;
        }

        boolean shakeGrenadeBone = !isReRender && shouldApplyFixedView() && bone != null
                && "granade".equals(bone.getName());

        boolean pushedFuseOverlay = false;
        // The shake is added only to the grenade bone, in its own pose entry that the finally
        // block closes, so the shake does not reach bones drawn later.
        if (shakeGrenadeBone) {
            float progress = getLiveFuseWarningProgress(partialTick);
            if (progress > 0.0F) {
                poseStack.m_85836_();
                applyFuseWarningOverlay(poseStack, progress, partialTick);
                pushedFuseOverlay = true;
            }
        }

        try {
            super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource,
                    buffer, isReRender, partialTick, packedLight, packedOverlay,
                    red, green, blue, alpha);
        } finally {
            if (pushedFuseOverlay) {
                poseStack.m_85849_();
            }
        }
    }

    /**
     * Draws the baked visual model at the held_item bone, using the HEAD context and a small
     * upward offset; it draws nothing under the same conditions in which the world-model path
     * returns false.
     */
    private void renderHeldVisualItem(PoseStack poseStack, GeoBone bone, MultiBufferSource bufferSource,
                                      int packedLight, int packedOverlay) {
        if (currentStack.m_41619_()
                || !(currentStack.m_41720_() instanceof SpecialGrenadeItem grenade)
                || !grenade.usesRenderedItemBone()) {
            return;
        }
        BakedModel visualModel = getVisualModel(grenade);
        if (visualModel == null) {
            return;
        }

        poseStack.m_85836_();
        try {
            RenderUtils.prepMatrixForBone(poseStack, bone);
            poseStack.m_85837_(0.0D, HELD_ITEM_Y, 0.0D);

            poseStack.m_85841_(HELD_ITEM_SCALE, HELD_ITEM_SCALE, HELD_ITEM_SCALE);

            Minecraft minecraft = Minecraft.m_91087_();
            minecraft.m_91291_().m_115143_(currentStack, ItemDisplayContext.HEAD, false,
                    poseStack, bufferSource, packedLight, packedOverlay, visualModel);
        } finally {
            poseStack.m_85849_();
        }
    }

    /**
     * Layered sines at unrelated rates and phase offsets give an uneven tremor; progress only sets
     * the frequency, while the amplitudes stay fixed.
     */
    private void applyFuseWarningOverlay(PoseStack poseStack, float progress, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a player the shake is timed from the system clock instead of the player's tick
        // count.
        float gameTick = minecraft.f_91074_ == null
                ? (float) (System.nanoTime() * 0.00000002D)
                : minecraft.f_91074_.f_19797_ + partialTick;
        float seconds = gameTick / 20.0F;

        // Smoothstep on progress: at 0.5 it gives 0.5, for a frequency of 10.5 cycles per second
        // between the 5 and 16 limits.
        float smooth = progress * progress * (3.0F - 2.0F * progress);
        float frequency = Mth.m_14179_(smooth, FUSE_SHAKE_MIN_FREQUENCY, FUSE_SHAKE_MAX_FREQUENCY);
        float phase = seconds * frequency * (float) (Math.PI * 2.0D);
        float translation = FUSE_SHAKE_TRANSLATION;
        float rotation = FUSE_SHAKE_ROTATION_DEGREES;

        float x = (Mth.m_14031_(phase) * 0.68F + Mth.m_14031_(phase * 2.17F + 1.13F) * 0.32F) * translation;
        float y = (Mth.m_14089_(phase * 1.41F + 0.37F) * 0.62F + Mth.m_14031_(phase * 2.73F + 2.05F) * 0.38F) * translation * 0.52F;
        float z = Mth.m_14031_(phase * 1.83F + 0.81F) * translation * 0.22F;
        poseStack.m_252880_(x, y, z);

        poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14031_(phase * 1.27F + 0.45F) * rotation * 0.46F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14089_(phase * 1.69F + 1.20F) * rotation * 0.64F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(phase * 2.11F + 0.18F) * rotation));
    }

    /**
     * Returns the fuse warning progress for the stack being drawn, or 0 and clears tracking when
     * there is no player, the item has no cookable fuse, or the player is not using that item in
     * the main hand.
     */
    private float getLiveFuseWarningProgress(float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || currentStack.m_41619_()
                || !(currentStack.m_41720_() instanceof SpecialGrenadeItem grenade)
                || !grenade.hasCookableFuse()) {
            resetFuseTracking();
            return 0.0F;
        }

        boolean active = minecraft.f_91074_.m_6117_()
                && minecraft.f_91074_.m_7655_() == InteractionHand.MAIN_HAND
                && minecraft.f_91074_.m_21205_().m_41720_() == currentStack.m_41720_();
        if (!active) {
            resetFuseTracking();
            return 0.0F;
        }

        float now = minecraft.f_91074_.f_19797_ + partialTick;
        long instanceId = GeoItem.getId(currentStack);
        boolean renderGap = now - lastFuseRenderTick > 2.5F;

        // Seeding sets the start tick from the item's use duration minus the player's remaining
        // use ticks; after that, progress is counted locally from render ticks so it moves
        // smoothly between game ticks.
        if (!fuseTracking || fuseTrackedInstanceId != instanceId || renderGap) {
            int reportedUsedTicks = Math.max(0,
                    ((SpecialGrenadeItem) currentStack.m_41720_()).m_8105_(currentStack) - minecraft.f_91074_.m_21212_());
            fuseTracking = true;
            fuseTrackedInstanceId = instanceId;
            fuseStartPlayerTick = now - reportedUsedTicks;
        }

        lastFuseRenderTick = now;

        // The tick count is floored and kept at zero or above before it is turned into progress.
        int usedTicks = Math.max(0, Mth.m_14143_(now - fuseStartPlayerTick));
        return SpecialGrenadeItem.getFuseWarningProgressFromUseTicks(usedTicks);
    }

    private void resetFuseTracking() {
        fuseTracking = false;
        fuseTrackedInstanceId = Long.MIN_VALUE;
        fuseStartPlayerTick = 0.0F;
        lastFuseRenderTick = -1000.0F;
    }

    private boolean shouldApplyFixedView() {
        return isSpecialGrenadeStack(currentStack) && isFirstPersonHandRender(currentDisplayContext);
    }

    private boolean shouldSkipPlayerArmBoneOnMainPass(GeoBone bone) {
        if (bone == null || !isSpecialGrenadeStack(currentStack)) {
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
     * Package-visible version of the same test used by shouldApplyFixedView.
     */
    boolean shouldRenderPlayerArmBones() {
        return isSpecialGrenadeStack(currentStack) && isFirstPersonHandRender(currentDisplayContext);
    }

    private boolean isSpecialGrenadeStack(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_41720_() instanceof SpecialGrenadeItem;
    }

    private static boolean isFirstPersonHandRender(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }

    private void beginSwayTracking(float yaw, float pitch, long now) {
        lastYaw = yaw;
        lastPitch = pitch;
        lastSwayNanoTime = now;
        hasLastCamera = true;
    }

    /**
     * Clears the baseline, every sway value and velocity, and the bob, so the next sway frame
     * starts from rest.
     */
    private void resetCameraSway() {
        hasLastCamera = false;
        lastSwayNanoTime = 0L;

        swayX = 0.0F;
        swayY = 0.0F;
        swayZ = 0.0F;
        swayRotX = 0.0F;
        swayRotY = 0.0F;
        swayRotZ = 0.0F;

        swayXVelocity = 0.0F;
        swayYVelocity = 0.0F;
        swayZVelocity = 0.0F;
        swayRotXVelocity = 0.0F;
        swayRotYVelocity = 0.0F;
        swayRotZVelocity = 0.0F;

        walkBobPhase = 0.0F;
        walkBobAmplitude = 0.0F;
    }
}
