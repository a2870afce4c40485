/*
 * Draws the flashlight item in one of two ways, chosen by display context. Outside the two
 * first-person hand contexts it draws baked models through the vanilla ItemRenderer and adds an
 * emissive model on top while the flashlight is on. In first person it applies view-model motion
 * and a hand-mirrored pose, then hands off to GeckoLib. For that call the stack and context are
 * kept in fields and in FlashlightItemModel. GeckoLib's bone pass calls back into
 * renderRecursively, which lights the "luz" bone and leaves out the hand bones on the first pass.
 */
package com.talnetro.sa_survival.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.talnetro.sa_survival.client.flashlight.FlashlightItemModel;
import com.talnetro.sa_survival.client.flashlight.FlashlightPlayerArmLayer;
import com.talnetro.sa_survival.client.flashlight.FlashlightRenderer;
import com.talnetro.sa_survival.client.flashlight.FlashlightViewModelHandler;
import com.talnetro.sa_survival.client.motion.FirstPersonViewModelMotion;
import com.talnetro.sa_survival.item.common.FlashlightItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class FlashlightItemRenderer extends GeoItemRenderer<FlashlightItem> {
    /**
     * Second baked model, drawn with emissive light over the normal model, only outside first
     * person and only while FlashlightItem.isOn is true.
     */
    private static final ResourceLocation EMISSIVE_MODEL = new ResourceLocation("sa_combat", "item/flashlight_emissive");
    /**
     * Packed light used for emissive parts while FlashlightRenderer reports an active shader pack;
     * otherwise getEmissivePackedLight returns its literal instead.
     */
    private static final int SHADERPACK_EMISSIVE_LIGHT = LightTexture.m_109885_(9, 9);
    /**
     * First-person offsets applied after view-model motion; for the left hand the X offset and the
     * Y rotation change sign.
     */
    private static final double FIRST_PERSON_X = 0.43D;
    private static final double FIRST_PERSON_Y = -0.64D;
    private static final double FIRST_PERSON_Z = 0.46D;
    private static final float FIRST_PERSON_SCALE = 0.92F;
    private static final float FIRST_PERSON_ROT_X = 0.0F;
    private static final float FIRST_PERSON_ROT_Y = 180.0F;
    private static final float FIRST_PERSON_ROT_Z = 0.0F;
    private static final FirstPersonViewModelMotion.Profile MOTION_PROFILE = FirstPersonViewModelMotion.FLASHLIGHT;

    private final FirstPersonViewModelMotion viewModelMotion = new FirstPersonViewModelMotion();
    /**
     * Per-render state, set on entry to m_108829_ and reset to empty/NONE once rendering ends; the
     * bone callbacks and the motion multiplier read it during the GeckoLib call.
     */
    private ItemStack currentStack = ItemStack.f_41583_;
    private ItemDisplayContext currentDisplayContext = ItemDisplayContext.NONE;

    public FlashlightItemRenderer() {
        super(new FlashlightItemModel());
        this.addRenderLayer(new FlashlightPlayerArmLayer(this));
    }

    @Override
    public long getInstanceId(FlashlightItem animatable) {
        return FlashlightViewModelHandler.getRenderInstanceId(animatable);
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Null arguments become the empty stack and NONE, so later reads of these fields need no
        // null checks.
        this.currentStack = stack == null ? ItemStack.f_41583_ : stack;
        this.currentDisplayContext = displayContext == null ? ItemDisplayContext.NONE : displayContext;
        boolean transformed = isFirstPerson(this.currentDisplayContext);

        // Non-first-person contexts never reach GeckoLib, so the fields are reset here before the
        // early return.
        if (!transformed) {
            this.renderBakedFlashlight(this.currentStack, poseStack, bufferSource, packedLight, packedOverlay);
            this.currentStack = ItemStack.f_41583_;
            this.currentDisplayContext = ItemDisplayContext.NONE;
            return;
        }

        // Shared model state is set only on the first-person path and cleared in the finally
        // block, so a later baked render never sees a stale stack.
        FlashlightItemModel.setRenderedStack(this.currentStack);

        if (transformed) {
            poseStack.m_85836_();
            // Motion comes before the fixed pose, so sway and bob move the whole posed model.
            this.viewModelMotion.apply(this.currentDisplayContext, poseStack, MOTION_PROFILE, this.getActionMotionMultiplier());
            this.applyFirstPersonPose(poseStack, this.currentDisplayContext);
        }

        // The finally block closes the pose change and clears both the fields and the model's
        // stack even if GeckoLib throws.
        try {
            super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
        } finally {
            if (transformed) {
                poseStack.m_85849_();
            }
            this.currentStack = ItemStack.f_41583_;
            this.currentDisplayContext = ItemDisplayContext.NONE;
            FlashlightItemModel.clearRenderedStack();
        }
    }

    private void renderBakedFlashlight(ItemStack stack, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, int packedOverlay) {
        Minecraft minecraft = Minecraft.m_91087_();
        ItemRenderer itemRenderer = minecraft.m_91291_();
        BakedModel normalModel = itemRenderer.m_174264_(stack, minecraft.f_91073_, null, 0);

        // The normal model uses the caller's light; the emissive pass below reuses the same pose
        // and overlay but swaps in the emissive light and a different render type.
        itemRenderer.m_115189_(normalModel, stack, packedLight, packedOverlay, poseStack,
                ItemRenderer.m_115222_(bufferSource, RenderType.m_110458_(TextureAtlas.f_118259_), true, stack.m_41790_()));

        if (!FlashlightItem.isOn(stack)) {
            return;
        }

        BakedModel emissiveModel = minecraft.m_91304_().getModel(EMISSIVE_MODEL);
        // If the lookup returns the same object as the manager's m_119409_ model, the emissive
        // pass is skipped.
        if (emissiveModel == minecraft.m_91304_().m_119409_()) {
            return;
        }

        itemRenderer.m_115189_(emissiveModel, stack, getEmissivePackedLight(), packedOverlay, poseStack,
                ItemRenderer.m_115222_(bufferSource, RenderType.m_110473_(TextureAtlas.f_118259_), true, stack.m_41790_()));
    }

    private void applyFirstPersonPose(PoseStack poseStack, ItemDisplayContext context) {
        // Example: the left hand moves to (-0.43, -0.64, 0.46) and turns -180 degrees about Y; the
        // right hand uses +0.43 and +180. The scale of 0.92 comes last, so it does not shrink the
        // translation.
        boolean left = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        double mirror = left ? -1.0D : 1.0D;

        poseStack.m_85837_(FIRST_PERSON_X * mirror, FIRST_PERSON_Y, FIRST_PERSON_Z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(FIRST_PERSON_ROT_X));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(FIRST_PERSON_ROT_Y * (float) mirror));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(FIRST_PERSON_ROT_Z * (float) mirror));
        poseStack.m_85841_(FIRST_PERSON_SCALE, FIRST_PERSON_SCALE, FIRST_PERSON_SCALE);
    }

    private float getActionMotionMultiplier() {
        // Modes 1 through 4 each give 0.92; any other mode, such as 0, gives 1.0.
        int mode = FlashlightItem.getMode(this.currentStack);
        if (mode == 2 || mode == 3) {
            return 0.92F;
        }
        if (mode == 1 || mode == 4) {
            return 0.92F;
        }
        return 1.0F;
    }

    @Override
    public void renderRecursively(PoseStack poseStack, FlashlightItem animatable, GeoBone bone, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Hand bones are dropped only on the first pass and only while shouldRenderPlayerArmBones
        // holds; re-render passes still draw them.
        if (!isReRender && shouldSkipPlayerArmBone(bone)) {
            return;
        }

        boolean emissiveBone = shouldRenderLightBoneFullBright(bone);
        int lightForBone = emissiveBone ? getEmissivePackedLight() : packedLight;
        // With a shader pack active, the emissive bone's colour is scaled down, for example red
        // 1.0 becomes 0.62; alpha is left unchanged.
        float shaderPackEmissiveScale = emissiveBone && FlashlightRenderer.isShaderPackActive() ? 0.62F : 1.0F;

        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                partialTick, lightForBone, packedOverlay,
                red * shaderPackEmissiveScale,
                green * shaderPackEmissiveScale,
                blue * shaderPackEmissiveScale,
                alpha);
    }

    private static int getEmissivePackedLight() {
        return FlashlightRenderer.isShaderPackActive() ? SHADERPACK_EMISSIVE_LIGHT : 15728880;
    }

    private boolean shouldRenderLightBoneFullBright(GeoBone bone) {
        // Only the bone named "luz" qualifies, and only while a non-empty stack is being rendered.
        if (bone == null || !"luz".equals(bone.getName()) || this.currentStack == null || this.currentStack.m_41619_()) {
            return false;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With no local player the tick count is 0, so visibility is still decided by
        // FlashlightItem.isLightOutputVisible.
        int tickCount = minecraft.f_91074_ == null ? 0 : minecraft.f_91074_.f_19797_;
        return FlashlightItem.isLightOutputVisible(this.currentStack, tickCount);
    }

    /**
     * True only during a first-person render of a non-empty stack, because the fields are reset
     * outside that window.
     */
    public boolean shouldRenderPlayerArmBones() {
        return isFirstPerson(this.currentDisplayContext) && this.currentStack != null && !this.currentStack.m_41619_();
    }

    private boolean shouldSkipPlayerArmBone(GeoBone bone) {
        if (bone == null || !this.shouldRenderPlayerArmBones()) {
            return false;
        }

        String name = bone.getName();
        // Four names are matched, a wide and a slim variant for each hand.
        return "right_hand_wide".equals(name)
                || "right_hand_slim".equals(name)
                || "left_hand_wide".equals(name)
                || "left_hand_slim".equals(name);
    }

    private static boolean isFirstPerson(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }
}
