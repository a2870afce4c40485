/*
 * Renders injector items through GeckoLib and, only in first-person hands, moves the item into a
 * fixed view pose after applying view-model motion. Each render call stores its stack and display
 * context in fields and clears them afterward. InjectorPlayerArmLayer, added in the constructor,
 * uses them through shouldRenderPlayerArmBones to decide whether arm bones belong to this draw. In
 * that case the normal bone pass skips the arm bones and the layer draws them separately as a
 * re-render.
 */
package com.talnetro.sa_survival.client.injector;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.talnetro.sa_survival.client.motion.FirstPersonViewModelMotion;
import com.talnetro.sa_survival.item.common.AnimatedInjectorItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class InjectorItemRenderer extends GeoItemRenderer<AnimatedInjectorItem> {
    private static final double FIRST_PERSON_X = 0.44D;
    private static final double FIRST_PERSON_Y = -0.54D;
    private static final double FIRST_PERSON_Z = 0.46D;
    private static final float FIRST_PERSON_SCALE = 0.86F;

    private static final float FIRST_PERSON_ROT_X = 0.0F;
    private static final float FIRST_PERSON_ROT_Y = 180.0F;
    private static final float FIRST_PERSON_ROT_Z = 0.0F;

    private static final FirstPersonViewModelMotion.Profile MOTION_PROFILE =
            FirstPersonViewModelMotion.MEDICAL_LIGHT;

    /**
     * One motion instance per renderer, so its state is shared by every stack this renderer draws.
     */
    private final FirstPersonViewModelMotion viewModelMotion = new FirstPersonViewModelMotion();

    /**
     * Meaningful only during m_108829_; the finally block resets it to the empty stack and NONE so
     * later queries see no stale stack.
     */
    private ItemStack currentStack = ItemStack.f_41583_;
    private ItemDisplayContext currentDisplayContext = ItemDisplayContext.NONE;

    public InjectorItemRenderer() {
        super(new InjectorItemModel());
        addRenderLayer(new InjectorPlayerArmLayer(this));
    }

    @Override
    public long getInstanceId(AnimatedInjectorItem animatable) {
        return InjectorViewModelHandler.getRenderInstanceId(animatable);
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
        // Null inputs are replaced so getActionMotionMultiplier and shouldRenderPlayerArmBones
        // never see null.
        currentStack = stack != null ? stack : ItemStack.f_41583_;
        currentDisplayContext = displayContext != null ? displayContext : ItemDisplayContext.NONE;

        boolean transformed = isFirstPerson(currentDisplayContext);
        if (transformed) {
            // Motion is applied before the fixed pose, so its offsets act in view space rather
            // than in the item's scaled, rotated space. This call is balanced by the one in the
            // finally block, which also runs only when transformed is true.
            poseStack.m_85836_();
            viewModelMotion.apply(currentDisplayContext, poseStack, MOTION_PROFILE, getActionMotionMultiplier());
            applyFirstPersonPose(poseStack, currentDisplayContext);
        }

        try {
            super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
        } finally {
            if (transformed) {
                poseStack.m_85849_();
            }

            // Cleared even if the parent render throws, so the arm layer never sees a first-person
            // context outside this call.
            currentStack = ItemStack.f_41583_;
            currentDisplayContext = ItemDisplayContext.NONE;
        }
    }

    private void applyFirstPersonPose(PoseStack poseStack, ItemDisplayContext context) {
        boolean left = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        // The left hand mirrors the X translation and the Y and Z rotations. The right hand gets
        // x=0.44 and a 180-degree Y turn; the left hand gets x=-0.44 and -180 degrees.
        double mirror = left ? -1.0D : 1.0D;

        poseStack.m_85837_(
                FIRST_PERSON_X * mirror,
                FIRST_PERSON_Y,
                FIRST_PERSON_Z
        );

        poseStack.m_252781_(Axis.f_252529_.m_252977_(FIRST_PERSON_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(FIRST_PERSON_ROT_Y * (float) mirror));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(FIRST_PERSON_ROT_Z * (float) mirror));
        // Scale comes last, so it does not shrink the translation applied above.
        poseStack.m_85841_(FIRST_PERSON_SCALE, FIRST_PERSON_SCALE, FIRST_PERSON_SCALE);
    }

    private float getActionMotionMultiplier() {
        // Mode 2 damps motion to 80%, mode 1 damps it to 92%, and any other mode keeps full
        // strength.
        int mode = AnimatedInjectorItem.getMode(currentStack);

        if (mode == 2) {
            return 0.80F;
        }

        if (mode == 1) {
            return 0.92F;
        }

        return 1.0F;
    }

    @Override
    public void renderRecursively(
            PoseStack poseStack,
            AnimatedInjectorItem animatable,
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
        // Re-render passes, such as the arm layer's, bypass this skip so the arm bones still reach
        // the parent renderer there.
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
                alpha
        );
    }

    /**
     * Package-private so InjectorPlayerArmLayer can query it; it is true only inside a
     * first-person render of a non-empty stack.
     */
    boolean shouldRenderPlayerArmBones() {
        return isFirstPerson(currentDisplayContext)
                && currentStack != null
                && !currentStack.m_41619_();
    }

    private boolean shouldSkipPlayerArmBone(GeoBone bone) {
        if (bone == null || !shouldRenderPlayerArmBones()) {
            return false;
        }

        // Covers the generic hand bones and both wide and slim variants, so no arm geometry is
        // drawn with the item texture.
        String name = bone.getName();
        return "right_hand".equals(name)
                || "left_hand".equals(name)
                || "right_hand_wide".equals(name)
                || "right_hand_slim".equals(name)
                || "left_hand_wide".equals(name)
                || "left_hand_slim".equals(name);
    }

    private static boolean isFirstPerson(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }
}
