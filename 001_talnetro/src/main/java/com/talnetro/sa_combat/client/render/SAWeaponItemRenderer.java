/*
 * Renders the mod's GeckoLib weapon items and, in first-person hands, adds procedural motion on
 * top of the animated model. The render entry stores the stack and display context in fields for
 * one call, so getInstanceId, renderRecursively and the sway code can read them, and clears them
 * in a finally block. For the five sway-enabled item types it pushes a pose and adds smoothed
 * camera sway, walk bob, a sprint or crouch carry pose and time-based breathing. It then delegates
 * to the base renderer and pops the pose. Every motion channel is driven toward a per-frame target
 * by a packed spring step, and that state persists across frames until the held item changes or
 * the player is absent.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.client.model.SAWeaponGeoModel;
import com.talnetro.sa_combat.client.scope.TacticalCrossbowScopeClient;
import com.talnetro.sa_combat.combat.weapon.ChainsawItem;
import com.talnetro.sa_combat.combat.weapon.ChainsawSwordItem;
import com.talnetro.sa_combat.combat.weapon.CompoundBowItem;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;
import com.talnetro.sa_combat.combat.weapon.SAWeaponItem;
import com.talnetro.sa_combat.combat.weapon.TacticalCrossbowItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Holds mutable state shared across calls, so each render call overwrites the fields that the
 * other methods read.
 */
public class SAWeaponItemRenderer extends GeoItemRenderer<SAWeaponItem> {
    /**
     * Fixed instance ids used outside first person, so every non-first-person render of these
     * weapons shares one animation state; the compound bow gets a separate id that keeps its state
     * apart.
     */
    private static final long STATIC_POSE_INSTANCE_ID = Long.MIN_VALUE;
    private static final long COMPOUND_BOW_STATIC_INSTANCE_ID = Long.MIN_VALUE + 1L;
    /**
     * Nail gun hip offset, multiplied by hand side so it mirrors for the left hand. The render
     * scale is pushed after the sway transform, so it enlarges the model but not the sway
     * translations already applied.
     */
    private static final float NAIL_GUN_SCREEN_X_OFFSET = -0.8F;
    private static final float NAIL_GUN_SCREEN_Y_OFFSET = -0.2F;
    private static final float NAIL_GUN_RENDER_SCALE = 1.5F;
    /**
     * Aimed nail gun pose that the hip targets blend toward as aim progress goes from 0 to 1. At
     * full aim only 8% of the reactive X sway remains, and sway smoothing tightens from 0.15 s to
     * 0.105 s.
     */
    private static final float NAIL_GUN_AIM_X = -1.245F;
    private static final float NAIL_GUN_AIM_Y = 0.00F;
    private static final float NAIL_GUN_AIM_Z = -0.12F;
    private static final float NAIL_GUN_AIM_ROT_X = -3.0F;
    private static final float NAIL_GUN_AIM_ROT_Y = -1.25F;
    private static final float NAIL_GUN_AIM_ROT_Z = 0.0F;
    private static final float NAIL_GUN_AIM_REACTIVE_SWAY = 0.08F;
    private static final float NAIL_GUN_AIM_SMOOTH_TIME = 0.105F;
    /**
     * Breathing angular frequency of 1.35 radians per second gives a period of about 4.65 s for
     * the vertical terms; the X and roll terms run at half this rate, about 9.3 s.
     */
    private static final double BREATHE_ANGULAR_FREQ = 2.0 * 0.675;
    private static final float BREATHE_AMP_Y = 0.010F;
    private static final float BREATHE_AMP_X = 0.005F;
    private static final float BREATHE_AMP_ROT_X = 0.55F;
    private static final float BREATHE_AMP_ROT_Z = 0.35F;
    /**
     * Bob phase advance per block travelled and the target bob amplitude for each movement state;
     * the amplitude eases toward its target with a 0.15 s time constant.
     */
    private static final float BOB_RADIANS_PER_BLOCK = 4.4F;
    private static final float WALK_BOB_AMPLITUDE = 0.028F;
    private static final float RUN_BOB_AMPLITUDE = 0.046F;
    private static final float CROUCH_BOB_AMPLITUDE = 0.015F;
    private static final float BOB_AMPLITUDE_FOLLOW_TIME = 0.15F;
    /**
     * Time constant of the carry-pose spring; the sprint and crouch values below are pose targets
     * in pose-stack units and degrees, mirrored by hand side where applied.
     */
    private static final float POSE_SMOOTH_TIME = 0.22F;
    private static final float SPRINT_POSE_X = -0.50F;
    private static final float SPRINT_POSE_Y = -0.14F;
    private static final float SPRINT_POSE_Z = 0.05F;
    private static final float SPRINT_POSE_ROT_X = 14.0F;
    private static final float SPRINT_POSE_ROT_Y = 40.0F;
    private static final float SPRINT_POSE_ROT_Z = 0.0F;
    private static final float CROUCH_POSE_X = 0.05F;
    private static final float CROUCH_POSE_Y = 0.05F;
    private static final float CROUCH_POSE_Z = -0.04F;
    private static final float CROUCH_POSE_ROT_X = -5.0F;
    private static final float CROUCH_POSE_ROT_Y = 0.0F;
    private static final float CROUCH_POSE_ROT_Z = 5.0F;
    private final SAWeaponGeoModel weaponModel;
    /**
     * Per-call state set at the start of the render entry and reset in its finally block; between
     * calls the stack is the empty stack and the context is NONE, so getInstanceId then returns a
     * static id.
     */
    private ItemStack currentStack = ItemStack.f_41583_;
    private ItemDisplayContext currentDisplayContext = ItemDisplayContext.NONE;
    /**
     * Bracketed by beginFrame and endFrame in the render entry and applied from renderRecursively
     * on the main first-person pass.
     */
    private final FixedFirstPersonView fixedView = new FixedFirstPersonView();
    /**
     * Cached once per render call from computeItemUsesPlayerArmBones, so bone filtering does not
     * repeat the type checks for each bone.
     */
    private boolean currentItemUsesArmBones;
    /**
     * False until the first sway frame after a reset; that frame only records yaw, pitch and time.
     */
    private boolean hasLastCamera;
    private float lastYaw;
    private float lastPitch;
    private long lastSwayNanoTime;
    /**
     * Current sway offsets and their spring velocities, carried across frames and zeroed by
     * resetCameraSway.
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
    /**
     * Low-pass filtered per-frame look deltas, used only by the chainsaw sway.
     */
    private float filteredChainsawYawDelta;
    private float filteredChainsawPitchDelta;
    /**
     * Item whose sway state is live; a different non-empty item triggers a full reset.
     */
    private Item activeSwayItem;
    /**
     * Walk bob phase in radians and its eased amplitude.
     */
    private float walkBobPhase;
    private float walkBobAmplitude;
    /**
     * Sprint or crouch carry-pose offsets and their spring velocities, updated only on the
     * crossbow-style path and added to the sway in applySwayPose.
     */
    private float poseX;
    private float poseY;
    private float poseZ;
    private float poseRotX;
    private float poseRotY;
    private float poseRotZ;
    private float poseXVelocity;
    private float poseYVelocity;
    private float poseZVelocity;
    private float poseRotXVelocity;
    private float poseRotYVelocity;
    private float poseRotZVelocity;

    public SAWeaponItemRenderer() {
        this(new SAWeaponGeoModel());
    }

    /**
     * Keeps its own reference to the model so the per-call stack can be set on it, and hands this
     * renderer to the arm skin layer.
     */
    private SAWeaponItemRenderer(SAWeaponGeoModel weaponModel) {
        super(weaponModel);
        this.weaponModel = weaponModel;
        addRenderLayer(new PlayerArmSkinLayer(this));
    }

    @Override
    public long getInstanceId(SAWeaponItem animatable) {
        if (isFirstPersonHandRender(currentDisplayContext)) {
            // First-person renders animate per stack; other contexts share a static pose instance.
            return GeoItem.getId(currentStack);
        }
        // Reached only outside first person: the compound bow gets its own fixed id, and all other
        // weapons share one.
        if (currentStack.m_41720_() instanceof CompoundBowItem) {
            return COMPOUND_BOW_STATIC_INSTANCE_ID;
        }
        return STATIC_POSE_INSTANCE_ID;
    }

    private static boolean isFirstPersonHandRender(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }

    /**
     * A null stack or context becomes the empty stack or NONE, so later reads never see null. The
     * model's render stack and the fixedView frame are opened before the try and closed in
     * finally, so every exit leaves no per-call state behind, including the scope-hide early
     * return.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        this.currentStack = stack == null ? ItemStack.f_41583_ : stack;
        this.currentDisplayContext = displayContext == null ? ItemDisplayContext.NONE : displayContext;
        this.currentItemUsesArmBones = computeItemUsesPlayerArmBones();
        this.weaponModel.setCurrentRenderStack(this.currentStack);
        this.fixedView.beginFrame(this.currentStack.m_41619_() ? null : this.currentStack.m_41720_());

        try {
            // While scoping through a spyglass crossbow, nothing is drawn in first person.
            if (shouldHideForTacticalScope(stack, displayContext)) {
                return;
            }

            // The pushed pose keeps sway, the compound bow view offset and the nail gun scale
            // local to this draw, and it is popped before returning. Prepare runs first, so a
            // newly held item starts from zeroed state.
            if (shouldApplyCameraSway(stack, displayContext)) {
                prepareCameraSwayFor(stack);
                poseStack.m_85836_();
                applyCameraSway(stack, displayContext, poseStack);
                if (stack.m_41720_() instanceof NailGunItem) {
                    poseStack.m_85841_(NAIL_GUN_RENDER_SCALE, NAIL_GUN_RENDER_SCALE, NAIL_GUN_RENDER_SCALE);
                }
                super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.m_85849_();
                return;
            }

            // Other items and display contexts render without added motion.
            super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
        } finally {
            this.weaponModel.clearCurrentRenderStack();
            this.fixedView.endFrame();
            this.currentStack = ItemStack.f_41583_;
            this.currentDisplayContext = ItemDisplayContext.NONE;
        }
    }

    /**
     * On the main first-person pass, fixedView is applied for every bone with the idle_view bone,
     * which is null when the model has no bone of that name. The camera bone goes to the capture
     * class that matches the held item; other items capture nothing.
     */
    @Override
    public void renderRecursively(PoseStack poseStack, SAWeaponItem animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (!isReRender && isFirstPersonHandRender(currentDisplayContext)) {
            GeoBone idleView = getGeoModel().getBone("idle_view").orElse(null);
            fixedView.applyOnce(poseStack, idleView);
            if ("camera".equals(bone.getName())) {
                if (currentStack.m_41720_() instanceof TacticalCrossbowItem) {
                    CrossbowCameraAnimation.capture(bone);
                } else if (currentStack.m_41720_() instanceof NailGunItem) {
                    NailGunCameraAnimation.capture(bone);
                } else if (currentStack.m_41720_() instanceof CompoundBowItem) {
                    CompoundBowCameraAnimation.capture(bone);
                }
            }
        }
        // Re-render passes are not filtered, so arm bones skipped here can still be drawn on such
        // a pass.
        if (!isReRender && shouldSkipPlayerArmBoneOnMainPass(bone)) {
            return;
        }
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * True only for the four wide and slim arm bone names, and only when the held item is an
     * arm-bone weapon type. A true result keeps the bone from reaching super, so it draws nothing
     * on the main pass.
     */
    private boolean shouldSkipPlayerArmBoneOnMainPass(GeoBone bone) {
        if (bone == null || !currentItemUsesArmBones) {
            return false;
        }
        String name = bone.getName();
        return "right_hand_wide".equals(name)
                || "left_hand_wide".equals(name)
                || "right_hand_slim".equals(name)
                || "left_hand_slim".equals(name);
    }

    /**
     * All conditions must hold: a tactical crossbow, its spyglass attachment, a first-person hand
     * context, and the scope client reporting scoping for the local player.
     */
    private boolean shouldHideForTacticalScope(ItemStack stack, ItemDisplayContext displayContext) {
        Minecraft minecraft = Minecraft.m_91087_();
        return stack != null
                && stack.m_41720_() instanceof TacticalCrossbowItem
                && TacticalCrossbowItem.hasAttachment(stack, "spyglass")
                && (displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND)
                && TacticalCrossbowScopeClient.isScopingWithScopedCrossbow(minecraft.f_91074_);
    }

    /**
     * Lists the same five item types as computeItemUsesPlayerArmBones and
     * shouldRenderPlayerArmBones; adding a weapon to one list but not the others splits sway from
     * arm handling.
     */
    private boolean shouldApplyCameraSway(ItemStack stack, ItemDisplayContext displayContext) {
        return stack != null
                && (stack.m_41720_() instanceof TacticalCrossbowItem
                || stack.m_41720_() instanceof ChainsawItem
                || stack.m_41720_() instanceof ChainsawSwordItem
                || stack.m_41720_() instanceof NailGunItem
                || stack.m_41720_() instanceof CompoundBowItem)
                && (displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND);
    }

    /**
     * A null or empty stack leaves state alone. Switching to another item zeroes all sway, bob and
     * pose state and clears the camera baseline, so the new item's first frame only records yaw
     * and pitch.
     */
    private void prepareCameraSwayFor(ItemStack stack) {
        Item item = stack == null || stack.m_41619_() ? null : stack.m_41720_();
        if (item != null && item != activeSwayItem) {
            resetCameraSway();
            activeSwayItem = item;
        }
    }

    /**
     * With no player the state is reset, so the next frame starts a fresh baseline.
     */
    private void applyCameraSway(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            resetCameraSway();
            return;
        }

        float yaw = minecraft.f_91074_.m_146908_();
        float pitch = minecraft.f_91074_.m_146909_();
        long now = System.nanoTime();
        // The first frame after a reset only stores the baseline and applies no offset; the
        // caller's push and pop still happen.
        if (!hasLastCamera) {
            lastYaw = yaw;
            lastPitch = pitch;
            lastSwayNanoTime = now;
            hasLastCamera = true;
            return;
        }

        // Elapsed time is limited to 0 to 0.1 s, so after a stall or pause the springs step by at
        // most 0.1 s instead of jumping.
        float deltaTime = Mth.m_14036_((now - lastSwayNanoTime) / 1_000_000_000.0F, 0.0F, 0.10F);
        lastSwayNanoTime = now;

        // The yaw difference is wrapped before it is limited, so turning from 179 to -179 degrees
        // gives 2, not -358. Both deltas are then limited to ±35 degrees.
        float yawDelta = Mth.m_14036_(Mth.m_14177_(yaw - lastYaw), -35.0F, 35.0F);
        float pitchDelta = Mth.m_14036_(pitch - lastPitch, -35.0F, 35.0F);
        lastYaw = yaw;
        lastPitch = pitch;

        // The left hand gives -1, which mirrors lateral offsets and the Y and Z rotations; every
        // other context counts as the right hand.
        float handSide = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ? -1.0F : 1.0F;
        boolean isNailGun = stack.m_41720_() instanceof NailGunItem;
        boolean isCompoundBow = stack.m_41720_() instanceof CompoundBowItem;

        // Chainsaws use their own sway and skip bob, carry pose and the bow view transform. Their
        // pose offsets are never stepped, so they stay at the zeros left by the last reset.
        if (stack.m_41720_() instanceof ChainsawItem || stack.m_41720_() instanceof ChainsawSwordItem) {
            applyChainsawCameraSway(yawDelta, pitchDelta, handSide, deltaTime, poseStack);
            return;
        }

        applyCrossbowCameraSway(yawDelta, pitchDelta, handSide, deltaTime, poseStack, isNailGun, isCompoundBow);
        // The compound bow's fixed view offset is applied after the sway, inside the swayed frame.
        if (isCompoundBow) {
            applyCompoundBowViewTransform(poseStack, handSide);
        }
    }

    /**
     * Targets come from look velocity in degrees per second rather than per-frame delta, so their
     * size does not depend on frame rate. Example, right hand, before the movement terms: 5
     * degrees of yaw in 0.05 s is 100 deg/s, which gives targetX -0.055, targetZ -0.013,
     * targetRotY -4.2 and targetRotZ -2.6 degrees.
     */
    private void applyCrossbowCameraSway(
            float yawDelta,
            float pitchDelta,
            float handSide,
            float deltaTime,
            PoseStack poseStack,
            boolean isNailGun,
            boolean isCompoundBow
    ) {
        // The floor on the divisor keeps a zero elapsed time from dividing by zero; velocities are
        // then limited to ±1000 degrees per second.
        float safeDeltaTime = Math.max(deltaTime, 0.0001F);
        float yawVelocity = Mth.m_14036_(yawDelta / safeDeltaTime, -1000.0F, 1000.0F);
        float pitchVelocity = Mth.m_14036_(pitchDelta / safeDeltaTime, -1000.0F, 1000.0F);
        float targetX = Mth.m_14036_(-yawVelocity * 0.00055F * handSide, -0.32F, 0.32F);
        float targetY = Mth.m_14036_(pitchVelocity * 0.00038F, -0.22F, 0.22F);
        // Depth only pulls the weapon toward the camera, between -0.12 and 0.
        float targetZ = Mth.m_14036_(
                (Math.abs(yawVelocity) * -0.00013F) + (Math.abs(pitchVelocity) * -0.00008F),
                -0.12F,
                0.0F
        );

        // The nail gun hip offset is added to the target here and subtracted again as restingX
        // below, which isolates the reactive part.
        if (isNailGun) {
            targetX += NAIL_GUN_SCREEN_X_OFFSET * handSide;
            targetY += NAIL_GUN_SCREEN_Y_OFFSET;
        }

        float targetRotX = Mth.m_14036_(pitchVelocity * 0.036F, -20.0F, 20.0F);
        float targetRotY = Mth.m_14036_(-yawVelocity * 0.042F * handSide, -26.0F, 26.0F);
        float targetRotZ = Mth.m_14036_((-yawVelocity * 0.026F + pitchVelocity * 0.012F) * handSide, -18.0F, 18.0F);
        // Secondary couplings: pitching shifts X slightly, and fast yaw drops Y by up to 0.05.
        targetX += Mth.m_14036_(pitchVelocity * -0.00012F * handSide, -0.05F, 0.05F);
        targetY += Mth.m_14036_(Math.abs(yawVelocity) * -0.00007F, -0.05F, 0.0F);

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            Vec3 velocity = minecraft.f_91074_.m_20184_();
            float yawRad = minecraft.f_91074_.m_146908_() * ((float) Math.PI / 180.0F);
            // Rotates horizontal velocity by the player yaw into forward and sideways components,
            // so the offsets follow movement relative to the view.
            float forwardSpeed = (float) (-velocity.f_82479_ * Mth.m_14031_(yawRad) + velocity.f_82481_ * Mth.m_14089_(yawRad));
            float strafeSpeed = (float) (velocity.f_82479_ * Mth.m_14089_(yawRad) + velocity.f_82481_ * Mth.m_14031_(yawRad));

            // Strafing shifts and rolls the weapon; moving forward or back pulls it toward the
            // camera by up to 0.06 and pitches it by up to 8 degrees.
            targetX += Mth.m_14036_(-strafeSpeed * 0.16F * handSide, -0.10F, 0.10F);
            targetZ += Mth.m_14036_(-Math.abs(forwardSpeed) * 0.10F, -0.06F, 0.0F);
            targetRotZ += Mth.m_14036_(-strafeSpeed * 24.0F * handSide, -10.0F, 10.0F);
            targetRotX += Mth.m_14036_(forwardSpeed * 18.0F, -8.0F, 8.0F);

            // Horizontal speed is per tick, and multiplying by 20 gives blocks per second; for
            // example, 0.2165 per tick is about 4.33.
            float horizontalSpeed = Mth.m_14116_((float) (velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_));
            float speedBlocksPerSecond = horizontalSpeed * 20.0F;
            float targetBobAmplitude;
            // The amplitude target is zero when m_20096_ is false or speed is below 0.005 per
            // tick. Otherwise the crouch check comes before the sprint check, and walk is the
            // fallback.
            if (!minecraft.f_91074_.m_20096_() || horizontalSpeed < 0.005F) {
                targetBobAmplitude = 0.0F;
            } else if (minecraft.f_91074_.m_6144_()) {
                targetBobAmplitude = CROUCH_BOB_AMPLITUDE;
            } else if (minecraft.f_91074_.m_20142_()) {
                targetBobAmplitude = RUN_BOB_AMPLITUDE;
            } else {
                targetBobAmplitude = WALK_BOB_AMPLITUDE;
            }
            // Easing that does not depend on frame rate: over 0.05 s the amplitude covers 1 -
            // e^(-1/3), about 28%, of the remaining gap.
            float ampFollow = 1.0F - (float) Math.exp(-deltaTime / BOB_AMPLITUDE_FOLLOW_TIME);
            walkBobAmplitude = Mth.m_14179_(ampFollow, walkBobAmplitude, targetBobAmplitude);
            // Example: at 4.33 blocks per second and 0.05 s, the phase grows by about 0.95
            // radians. The modulo uses a multiple of 2π, so sin(phase) and sin(2·phase) do not
            // change across it, while the phase value stays bounded for float precision.
            walkBobPhase += speedBlocksPerSecond * deltaTime * BOB_RADIANS_PER_BLOCK;
            float twoPi = (float) (Math.PI * 2.0);
            walkBobPhase %= twoPi * 4096.0F;
            if (walkBobAmplitude > 0.0001F) {
                // Sideways bob at the step rate plus vertical bob at twice that rate and half the
                // amplitude trace a figure-eight; aiming the nail gun or compound bow fades it
                // out.
                float bobX = Mth.m_14031_(walkBobPhase) * walkBobAmplitude;
                float bobY = Mth.m_14031_(walkBobPhase * 2.0F) * walkBobAmplitude * 0.5F;
                float footstepBobScale;
                if (isNailGun) {
                    footstepBobScale = 1.0F - NailGunAimClient.getProgress();
                } else if (isCompoundBow) {
                    footstepBobScale = Mth.m_14179_(CompoundBowClient.getAimProgress(), 1.0F, 0.0F);
                } else {
                    footstepBobScale = 1.0F;
                }
                targetX += bobX * handSide * footstepBobScale;
                targetY += bobY * footstepBobScale;
                targetRotZ += bobX * 55.0F * handSide * footstepBobScale;
                targetRotX += Math.abs(bobY) * 40.0F * footstepBobScale;
            }

            // The sprint carry pose needs sprinting, m_20096_ and movement; the crouch pose
            // applies only when the sprint pose does not.
            boolean sprintPose = minecraft.f_91074_.m_20142_() && minecraft.f_91074_.m_20096_() && horizontalSpeed >= 0.005F;
            boolean crouchPose = !sprintPose && minecraft.f_91074_.m_6144_();
            float targetPoseX = 0.0F;
            float targetPoseY = 0.0F;
            float targetPoseZ = 0.0F;
            float targetPoseRotX = 0.0F;
            float targetPoseRotY = 0.0F;
            float targetPoseRotZ = 0.0F;

            if (sprintPose) {
                targetPoseX = SPRINT_POSE_X;
                targetPoseY = SPRINT_POSE_Y;
                targetPoseZ = SPRINT_POSE_Z;
                targetPoseRotX = SPRINT_POSE_ROT_X;
                targetPoseRotY = SPRINT_POSE_ROT_Y;
                targetPoseRotZ = SPRINT_POSE_ROT_Z;
            } else if (crouchPose) {
                targetPoseX = CROUCH_POSE_X;
                targetPoseY = CROUCH_POSE_Y;
                targetPoseZ = CROUCH_POSE_Z;
                targetPoseRotX = CROUCH_POSE_ROT_X;
                targetPoseRotY = CROUCH_POSE_ROT_Y;
                targetPoseRotZ = CROUCH_POSE_ROT_Z;
            }

            // Full aim scales the carry pose to zero, so the weapon settles into its aimed
            // position even while sprinting or crouching.
            float aimCarryScale = 1.0F;
            if (isNailGun) {
                aimCarryScale = 1.0F - NailGunAimClient.getProgress();
            } else if (isCompoundBow) {
                aimCarryScale = Mth.m_14179_(CompoundBowClient.getAimProgress(), 1.0F, 0.0F);
            }
            targetPoseX *= aimCarryScale;
            targetPoseY *= aimCarryScale;
            targetPoseZ *= aimCarryScale;
            targetPoseRotX *= aimCarryScale;
            targetPoseRotY *= aimCarryScale;
            targetPoseRotZ *= aimCarryScale;

            // Only X and the Y and Z rotations flip with hand side. The result is eased with
            // POSE_SMOOTH_TIME and added in applySwayPose.
            updateCarryPose(
                    targetPoseX * handSide,
                    targetPoseY,
                    targetPoseZ,
                    targetPoseRotX,
                    targetPoseRotY * handSide,
                    targetPoseRotZ * handSide,
                    deltaTime
            );
        }

        // Default sway smoothing time in seconds; aiming shortens it.
        float swaySmoothTime = 0.15F;
        if (isNailGun) {
            // Blends the hip targets toward the aimed pose by aim progress. Example, right hand at
            // aim 0.5 with no motion: targetX moves from -0.8 halfway to -1.245, about -1.02, and
            // targetY moves from -0.2 to -0.1.
            float aimAmount = NailGunAimClient.getProgress();
            float restingX = NAIL_GUN_SCREEN_X_OFFSET * handSide;
            float reactiveX = targetX - restingX;
            float reactiveY = targetY;
            float reactiveZ = targetZ;
            float reactiveRotX = targetRotX;
            float reactiveRotY = targetRotY;
            float reactiveRotZ = targetRotZ;

            float aimedX = NAIL_GUN_AIM_X * handSide + reactiveX * NAIL_GUN_AIM_REACTIVE_SWAY;
            float aimedY = NAIL_GUN_AIM_Y;
            float aimedZ = NAIL_GUN_AIM_Z;
            float aimedRotX = NAIL_GUN_AIM_ROT_X;
            float aimedRotY = NAIL_GUN_AIM_ROT_Y * handSide;
            float aimedRotZ = NAIL_GUN_AIM_ROT_Z * handSide;

            targetX = Mth.m_14179_(aimAmount, targetX, aimedX);
            targetY = Mth.m_14179_(aimAmount, targetY, aimedY);
            targetZ = Mth.m_14179_(aimAmount, targetZ, aimedZ);
            targetRotX = Mth.m_14179_(aimAmount, targetRotX, aimedRotX);
            targetRotY = Mth.m_14179_(aimAmount, targetRotY, aimedRotY);
            targetRotZ = Mth.m_14179_(aimAmount, targetRotZ, aimedRotZ);
            swaySmoothTime = Mth.m_14179_(aimAmount, 0.15F, NAIL_GUN_AIM_SMOOTH_TIME);
        }

        // Compound bow reactive motion fades to zero as the bow is drawn, and smoothing tightens
        // to 0.045 s so it settles quickly.
        if (isCompoundBow) {
            float reactiveScale = Mth.m_14179_(CompoundBowClient.getAimProgress(), 1.0F, 0.0F);
            targetX *= reactiveScale;
            targetY *= reactiveScale;
            targetZ *= reactiveScale;
            targetRotX *= reactiveScale;
            targetRotY *= reactiveScale;
            targetRotZ *= reactiveScale;
            swaySmoothTime = Mth.m_14179_(
                    CompoundBowClient.getAimProgress(),
                    0.15F,
                    0.045F
            );
        }

        updateAndApplySway(targetX, targetY, targetZ, targetRotX, targetRotY, targetRotZ, swaySmoothTime, deltaTime, poseStack);
    }

    /**
     * Eases from a hip offset at aim 0 to a raised, rolled draw position at aim 1. For example, X
     * goes from -0.25 to -0.345 and Z roll goes from 5 to -12 degrees, both mirrored by hand side.
     * The translation comes before the rotations, so the bow turns about the shifted origin.
     */
    private void applyCompoundBowViewTransform(PoseStack poseStack, float handSide) {
        float aim = CompoundBowClient.getAimProgress();
        float positionX = Mth.m_14179_(aim, -0.250F, -0.345F) * handSide;
        float positionY = Mth.m_14179_(aim, -0.04F, 0.475F);
        float positionZ = Mth.m_14179_(aim, 0.04F, 0.300F);
        float rotationX = Mth.m_14179_(aim, 5.0F, 0.0F);
        float rotationY = Mth.m_14179_(aim, 0.0f, 0.0F) * handSide;
        float rotationZ = Mth.m_14179_(aim, 5.0F, -12.0F) * handSide;
        float scale = Mth.m_14179_(aim, 1.0f, 1.0f);

        poseStack.m_252880_(positionX, positionY, positionZ);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotationX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotationY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotationZ));
        poseStack.m_85841_(scale, scale, scale);
    }

    /**
     * Unlike the crossbow path, the inputs are raw per-frame look deltas passed through a 0.05 s
     * low-pass filter, so one jerky frame is spread over several. At 0.05 s the filter covers
     * about 63% of the gap.
     */
    private void applyChainsawCameraSway(float yawDelta, float pitchDelta, float handSide, float deltaTime, PoseStack poseStack) {
        float inputFollow = 1.0F - (float) Math.exp(-deltaTime / 0.050F);
        filteredChainsawYawDelta = Mth.m_14179_(inputFollow, filteredChainsawYawDelta, yawDelta);
        filteredChainsawPitchDelta = Mth.m_14179_(inputFollow, filteredChainsawPitchDelta, pitchDelta);

        // Chainsaw targets reach further than the crossbow ones: up to 0.46 sideways and 44
        // degrees of yaw.
        float targetX = Mth.m_14036_(-filteredChainsawYawDelta * 0.043F * handSide, -0.46F, 0.46F);
        float targetY = Mth.m_14036_(filteredChainsawPitchDelta * 0.028F, -0.32F, 0.32F);
        float targetZ = Mth.m_14036_(
                (Math.abs(filteredChainsawYawDelta) * -0.0075F) + (Math.abs(filteredChainsawPitchDelta) * -0.0048F),
                -0.20F,
                0.0F
        );
        float targetRotX = Mth.m_14036_(filteredChainsawPitchDelta * 2.1F, -32.0F, 32.0F);
        float targetRotY = Mth.m_14036_(-filteredChainsawYawDelta * 2.55F * handSide, -44.0F, 44.0F);
        float targetRotZ = Mth.m_14036_(-filteredChainsawYawDelta * 1.5F * handSide, -30.0F, 30.0F);

        updateAndApplySway(targetX, targetY, targetZ, targetRotX, targetRotY, targetRotZ, 0.16F, deltaTime, poseStack);
    }

    /**
     * Skipped when no time has elapsed. Otherwise each of the six channels is stepped by the same
     * spring, and its value and velocity are written back.
     */
    private void updateCarryPose(float targetX, float targetY, float targetZ, float targetRotX, float targetRotY, float targetRotZ, float deltaTime) {
        if (deltaTime <= 0.0F) {
            return;
        }
        long result = smoothDampPacked(poseX, targetX, poseXVelocity, POSE_SMOOTH_TIME, deltaTime);
        poseX = unpackSmoothValue(result);
        poseXVelocity = unpackSmoothVelocity(result);
        result = smoothDampPacked(poseY, targetY, poseYVelocity, POSE_SMOOTH_TIME, deltaTime);
        poseY = unpackSmoothValue(result);
        poseYVelocity = unpackSmoothVelocity(result);
        result = smoothDampPacked(poseZ, targetZ, poseZVelocity, POSE_SMOOTH_TIME, deltaTime);
        poseZ = unpackSmoothValue(result);
        poseZVelocity = unpackSmoothVelocity(result);
        result = smoothDampPacked(poseRotX, targetRotX, poseRotXVelocity, POSE_SMOOTH_TIME, deltaTime);
        poseRotX = unpackSmoothValue(result);
        poseRotXVelocity = unpackSmoothVelocity(result);
        result = smoothDampPacked(poseRotY, targetRotY, poseRotYVelocity, POSE_SMOOTH_TIME, deltaTime);
        poseRotY = unpackSmoothValue(result);
        poseRotYVelocity = unpackSmoothVelocity(result);
        result = smoothDampPacked(poseRotZ, targetRotZ, poseRotZVelocity, POSE_SMOOTH_TIME, deltaTime);
        poseRotZ = unpackSmoothValue(result);
        poseRotZVelocity = unpackSmoothVelocity(result);
    }

    /**
     * With no elapsed time the springs are not stepped, but the current pose is still applied, so
     * the weapon does not snap back to rest for that frame.
     */
    private void updateAndApplySway(float targetX, float targetY, float targetZ, float targetRotX, float targetRotY, float targetRotZ, float smoothTime, float deltaTime, PoseStack poseStack) {
        if (deltaTime <= 0.0F) {
            applySwayPose(poseStack);
            return;
        }

        long result = smoothDampPacked(swayX, targetX, swayXVelocity, smoothTime, deltaTime);
        swayX = unpackSmoothValue(result);
        swayXVelocity = unpackSmoothVelocity(result);
        result = smoothDampPacked(swayY, targetY, swayYVelocity, smoothTime, deltaTime);
        swayY = unpackSmoothValue(result);
        swayYVelocity = unpackSmoothVelocity(result);
        result = smoothDampPacked(swayZ, targetZ, swayZVelocity, smoothTime, deltaTime);
        swayZ = unpackSmoothValue(result);
        swayZVelocity = unpackSmoothVelocity(result);

        result = smoothDampPacked(swayRotX, targetRotX, swayRotXVelocity, smoothTime, deltaTime);
        swayRotX = unpackSmoothValue(result);
        swayRotXVelocity = unpackSmoothVelocity(result);
        result = smoothDampPacked(swayRotY, targetRotY, swayRotYVelocity, smoothTime, deltaTime);
        swayRotY = unpackSmoothValue(result);
        swayRotYVelocity = unpackSmoothVelocity(result);
        result = smoothDampPacked(swayRotZ, targetRotZ, swayRotZVelocity, smoothTime, deltaTime);
        swayRotZ = unpackSmoothValue(result);
        swayRotZVelocity = unpackSmoothVelocity(result);

        applySwayPose(poseStack);
    }

    /**
     * Adds sway, carry pose and breathing in one translation, then rotates about X, Y and Z in
     * that order. Breathing reads wall-clock time rather than the frame delta, so it runs apart
     * from the springs; it has no Z translation or Y rotation.
     */
    private void applySwayPose(PoseStack poseStack) {
        double t = System.nanoTime() / 1_000_000_000.0;

        float horizontalBreathingScale = 1.0F;
        float verticalBreathingScale = 1.0F;
        // Aiming the nail gun keeps 18% of the horizontal breathing and removes the vertical; the
        // compound bow fades both to zero at full draw.
        if (currentStack.m_41720_() instanceof NailGunItem) {
            float aimAmount = NailGunAimClient.getProgress();
            horizontalBreathingScale = Mth.m_14179_(aimAmount, 1.0F, 0.18F);
            verticalBreathingScale = 1.0F - aimAmount;
        } else if (currentStack.m_41720_() instanceof CompoundBowItem) {
            float aimAmount = CompoundBowClient.getAimProgress();
            float retainedBreathing = 0.0F;
            horizontalBreathingScale = Mth.m_14179_(aimAmount, 1.0F, retainedBreathing);
            verticalBreathingScale = Mth.m_14179_(aimAmount, 1.0F, retainedBreathing);
        }

        float breatheX = (float) (Math.sin(t * BREATHE_ANGULAR_FREQ * 0.5 + 1.1) * BREATHE_AMP_X * horizontalBreathingScale);
        float breatheY = (float) (Math.sin(t * BREATHE_ANGULAR_FREQ) * BREATHE_AMP_Y * verticalBreathingScale);
        float breatheRotX = (float) (Math.sin(t * BREATHE_ANGULAR_FREQ) * BREATHE_AMP_ROT_X * verticalBreathingScale);
        float breatheRotZ = (float) (Math.sin(t * BREATHE_ANGULAR_FREQ * 0.5 + 0.6) * BREATHE_AMP_ROT_Z * verticalBreathingScale);
        poseStack.m_252880_(swayX + breatheX + poseX, swayY + breatheY + poseY, swayZ + poseZ);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(swayRotX + breatheRotX + poseRotX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(swayRotY + poseRotY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(swayRotZ + breatheRotZ + poseRotZ));
    }

    /**
     * One step of a critically damped spring: omega = 2/smoothTime, and exp is a cubic rational
     * approximation of e^(-omega·dt). Example: current 0, target -0.5, velocity 0, smoothTime 0.22
     * and dt 0.05 give exp of about 0.635, a new value of about -0.038 and a velocity of about
     * -1.31. Value and velocity come back packed in one long, so callers get both from one call;
     * callers pass only a positive dt.
     */
    private static long smoothDampPacked(float current, float target, float currentVelocity, float smoothTime, float deltaTime) {
        smoothTime = Math.max(0.0001F, smoothTime);
        float omega = 2.0F / smoothTime;
        float x = omega * deltaTime;
        float exp = 1.0F / (1.0F + x + 0.48F * x * x + 0.235F * x * x * x);
        float change = current - target;
        float originalTarget = target;
        float velocity = currentVelocity;
        float temp = (velocity + omega * change) * deltaTime;
        velocity = (velocity - omega * temp) * exp;
        float output = target + (change + temp) * exp;

        // If the step crossed the target, the output is clamped to it, and the velocity becomes
        // zero because output minus target is then zero.
        if ((originalTarget - current > 0.0F) == (output > originalTarget)) {
            output = originalTarget;
            velocity = (output - originalTarget) / deltaTime;
        }

        // Raw bits keep each float exactly. The velocity bits are masked so their sign extension
        // does not spill into the value half.
        return ((long) Float.floatToRawIntBits(output) << 32) | (Float.floatToRawIntBits(velocity) & 0xFFFF_FFFFL);
    }

    private static float unpackSmoothValue(long packed) {
        return Float.intBitsToFloat((int) (packed >>> 32));
    }

    private static float unpackSmoothVelocity(long packed) {
        return Float.intBitsToFloat((int) packed);
    }

    /**
     * Checks the same five types as shouldApplyCameraSway; an empty stack yields false.
     */
    private boolean computeItemUsesPlayerArmBones() {
        if (currentStack == null || currentStack.m_41619_()) {
            return false;
        }
        Item item = currentStack.m_41720_();
        return item instanceof TacticalCrossbowItem
                || item instanceof ChainsawItem
                || item instanceof ChainsawSwordItem
                || item instanceof NailGunItem
                || item instanceof CompoundBowItem;
    }

    /**
     * Package-private check for arm bone rendering. It reads per-call state, so it returns false
     * between render calls, when the stack is empty.
     */
    boolean shouldRenderPlayerArmBones() {
        if (currentStack == null || currentStack.m_41619_()) {
            return false;
        }
        if (!(currentStack.m_41720_() instanceof TacticalCrossbowItem
                || currentStack.m_41720_() instanceof ChainsawItem
                || currentStack.m_41720_() instanceof ChainsawSwordItem
                || currentStack.m_41720_() instanceof NailGunItem
                || currentStack.m_41720_() instanceof CompoundBowItem)) {
            return false;
        }
        if (currentDisplayContext != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                && currentDisplayContext != ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            return false;
        }
        return currentItemUsesArmBones;
    }

    /**
     * Clearing hasLastCamera makes the next sway frame rebuild its baseline; the other fields zero
     * every spring, filter, bob and pose, so the weapon restarts at rest.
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
        filteredChainsawYawDelta = 0.0F;
        filteredChainsawPitchDelta = 0.0F;
        walkBobPhase = 0.0F;
        walkBobAmplitude = 0.0F;
        poseX = 0.0F;
        poseY = 0.0F;
        poseZ = 0.0F;
        poseRotX = 0.0F;
        poseRotY = 0.0F;
        poseRotZ = 0.0F;
        poseXVelocity = 0.0F;
        poseYVelocity = 0.0F;
        poseZVelocity = 0.0F;
        poseRotXVelocity = 0.0F;
        poseRotYVelocity = 0.0F;
        poseRotZVelocity = 0.0F;
    }

}
