/*
 * GeckoLib renderer for the spray that adds a first-person pose with view-model motion and reports
 * where the spray nozzle is drawn. Each render call stores its stack and display context in
 * fields, which the motion multiplier and the hand-bone checks read, and a finally block clears
 * them afterwards. In first person it pushes the pose, applies FirstPersonViewModelMotion scaled
 * by the item mode, then a fixed offset, rotation and scale that are mirrored for the left hand.
 * During bone recursion the four hand bones are skipped outside re-renders, and the spray_locator
 * bone's world position is passed to FirstAidSprayViewModelHandler, which also supplies the
 * instance id.
 */
package com.talnetro.sa_survival.client.firstaidspray;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.talnetro.sa_survival.client.motion.FirstPersonViewModelMotion;
import com.talnetro.sa_survival.item.common.AnimatedFirstAidSprayItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class FirstAidSprayItemRenderer extends GeoItemRenderer<AnimatedFirstAidSprayItem> {
    private static final double FIRST_PERSON_X = 0.42;
    private static final double FIRST_PERSON_Y = -0.57;
    private static final double FIRST_PERSON_Z = 0.38;
    private static final float FIRST_PERSON_SCALE = 0.78F;
    private static final float FIRST_PERSON_ROT_X = 0.0F;
    private static final float FIRST_PERSON_ROT_Y = 180.0F;
    private static final float FIRST_PERSON_ROT_Z = 0.0F;
    private static final FirstPersonViewModelMotion.Profile MOTION_PROFILE = FirstPersonViewModelMotion.SPRAY;

    /**
     * Motion state belongs to this renderer instance and persists across render calls.
     */
    private final FirstPersonViewModelMotion viewModelMotion = new FirstPersonViewModelMotion();

    /**
     * These fields hold real values only inside m_108829_; outside it they are empty and NONE, so
     * shouldRenderPlayerArmBones is false.
     */
    private ItemStack currentStack = ItemStack.f_41583_;
    private ItemDisplayContext currentDisplayContext = ItemDisplayContext.NONE;

    public FirstAidSprayItemRenderer() {
        super(new FirstAidSprayItemModel());
        addRenderLayer(new FirstAidSprayPlayerArmLayer(this));
    }

    @Override
    public long getInstanceId(AnimatedFirstAidSprayItem animatable) {
        return FirstAidSprayViewModelHandler.getRenderInstanceId();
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
        // Null arguments become an empty stack and NONE, so the helpers never see null.
        currentStack = stack == null ? ItemStack.f_41583_ : stack;
        currentDisplayContext = displayContext == null ? ItemDisplayContext.NONE : displayContext;

        boolean firstPerson = isFirstPerson(currentDisplayContext);
        if (firstPerson) {
            // The push is paired with the pop in the finally block, so the pose stack stays
            // balanced even if the super render throws.
            poseStack.m_85836_();
            viewModelMotion.apply(currentDisplayContext, poseStack, MOTION_PROFILE, getActionMotionMultiplier());
            applyFirstPersonPose(poseStack, currentDisplayContext);
        }

        try {
            super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
        } finally {
            if (firstPerson) {
                poseStack.m_85849_();
            }

            // Clearing the fields here keeps one call's stack and context from leaking into later
            // calls or re-renders.
            currentStack = ItemStack.f_41583_;
            currentDisplayContext = ItemDisplayContext.NONE;
        }
    }

    private void applyFirstPersonPose(PoseStack poseStack, ItemDisplayContext displayContext) {
        // The left hand negates the X offset and the Y and Z rotations: right hand uses x 0.42 and
        // yaw 180, left hand uses x -0.42 and yaw -180. The order is translate, then rotate X, Y,
        // Z, then scale.
        boolean mirror = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        double offsetX = mirror ? -FIRST_PERSON_X : FIRST_PERSON_X;

        poseStack.m_85837_(offsetX, FIRST_PERSON_Y, FIRST_PERSON_Z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(FIRST_PERSON_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(FIRST_PERSON_ROT_Y * (mirror ? -1.0F : 1.0F)));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(FIRST_PERSON_ROT_Z * (mirror ? -1.0F : 1.0F)));
        poseStack.m_85841_(FIRST_PERSON_SCALE, FIRST_PERSON_SCALE, FIRST_PERSON_SCALE);
    }

    private float getActionMotionMultiplier() {
        // Modes 1, 3, 4 and 5 give 0.92, mode 2 gives 0.78, and any other mode, including 0, gives
        // 1.0.
        int mode = AnimatedFirstAidSprayItem.getMode(currentStack);

        if (mode == 2) {
            return 0.78F;
        }

        if (
            mode == 3
                || mode == 4
                || mode == 5
        ) {
            return 0.92F;
        }

        if (mode == 1) {
            return 0.92F;
        }

        return 1.0F;
    }

    @Override
    public void renderRecursively(
        PoseStack poseStack,
        AnimatedFirstAidSprayItem animatable,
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
        // Hand bones are dropped only on the main pass and only when shouldRenderPlayerArmBones
        // holds; re-renders still draw them.
        if (!isReRender && this.shouldSkipPlayerArmBone(bone)) {
            return;
        }

        // Tracking matrices must be switched on before the super render so the bone's world
        // position is filled in for the read below.
        boolean captureSprayLocator = !isReRender
            && shouldRenderPlayerArmBones()
            && bone != null
            && "spray_locator".equals(bone.getName());

        if (captureSprayLocator) {
            bone.setTrackingMatrices(true);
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

        if (captureSprayLocator) {
            FirstAidSprayViewModelHandler.captureEmitterPosition(bone.getWorldPosition());
        }
    }

    /**
     * True only during a first-person render of a non-empty stack.
     */
    boolean shouldRenderPlayerArmBones() {
        return isFirstPerson(currentDisplayContext) && currentStack != null && !currentStack.m_41619_();
    }

    private boolean shouldSkipPlayerArmBone(GeoBone bone) {
        if (bone == null || !this.shouldRenderPlayerArmBones()) {
            return false;
        }

        String name = bone.getName();
        return "right_hand_wide".equals(name)
            || "right_hand_slim".equals(name)
            || "left_hand_wide".equals(name)
            || "left_hand_slim".equals(name);
    }

    /**
     * Only the two first-person contexts count; third-person, GUI and NONE do not.
     */
    private static boolean isFirstPerson(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
            || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }
}
