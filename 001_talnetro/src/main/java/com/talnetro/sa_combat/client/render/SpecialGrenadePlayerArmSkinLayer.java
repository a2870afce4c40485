/*
 * Draws a grenade viewmodel's hand bones a second time with the local player's skin texture, for a
 * SpecialGrenadeItemRenderer that asks for player arm bones. Unlike the weapon layer, every bone
 * lookup may fail, and only having neither right_hand nor left_hand stops the pass. The hidden
 * flags of all eleven bones are saved, the arm hierarchy is shown while the grenade and camera
 * bones are hidden and the matching wide or slim arms chosen, the bones are drawn, and a finally
 * block restores each flag so the regular grenade pass is unaffected.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_combat.item.SpecialGrenadeItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Skin layer capable of rendering the full grenade-hand viewmodel as player skin.
 */
public class SpecialGrenadePlayerArmSkinLayer extends GeoRenderLayer<SpecialGrenadeItem> {

    public SpecialGrenadePlayerArmSkinLayer(GeoRenderer<SpecialGrenadeItem> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, SpecialGrenadeItem animatable, BakedGeoModel bakedModel,
            RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
            float partialTick, int packedLight, int packedOverlay) {

        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a local player there is no skin to apply.
        if (player == null) {
            return;
        }

        // The pattern binding is used only to read the flag; drawing goes through getRenderer().
        if (getRenderer() instanceof SpecialGrenadeItemRenderer renderer && renderer.shouldRenderPlayerArmBones()) {
            GeoBone mainBone = getBone(bakedModel, "main");
            GeoBone rightBone = getBone(bakedModel, "right");
            GeoBone leftBone = getBone(bakedModel, "left");
            GeoBone rightHand = getBone(bakedModel, "right_hand");
            GeoBone leftHand = getBone(bakedModel, "left_hand");
            GeoBone grenadeBone = getBone(bakedModel, "granade");
            GeoBone cameraBone = getBone(bakedModel, "camera");

            // Arm bone variants for wide and slim skin models.
            GeoBone rightWide = getBone(bakedModel, "right_hand_wide");
            GeoBone rightSlim = getBone(bakedModel, "right_hand_slim");
            GeoBone leftWide = getBone(bakedModel, "left_hand_wide");
            GeoBone leftSlim = getBone(bakedModel, "left_hand_slim");

            // A model with neither hand bone has nothing to skin; other missing bones are
            // tolerated by the null-safe helpers.
            if (rightHand == null && leftHand == null) {
                return;
            }

            // Any other value, including null, selects the wide arms.
            boolean slim = "slim".equals(player.m_108564_());

            // Absent bones record false here, and restoreHidden skips them.
            boolean mainWasHidden = isHidden(mainBone);
            boolean rightWasHidden = isHidden(rightBone);
            boolean leftWasHidden = isHidden(leftBone);
            boolean rightHandWasHidden = isHidden(rightHand);
            boolean leftHandWasHidden = isHidden(leftHand);
            boolean grenadeWasHidden = isHidden(grenadeBone);
            boolean cameraWasHidden = isHidden(cameraBone);

            boolean rightWideWasHidden = isHidden(rightWide);
            boolean rightSlimWasHidden = isHidden(rightSlim);
            boolean leftWideWasHidden = isHidden(leftWide);
            boolean leftSlimWasHidden = isHidden(leftSlim);

            // Every visibility change happens inside the try, so the finally block restores the
            // saved flags even if rendering throws.
            try {
                // Make the arm bone hierarchy visible for this pass.
                setHidden(mainBone, false);
                setHidden(rightBone, false);
                setHidden(leftBone, false);
                setHidden(rightHand, false);
                setHidden(leftHand, false);

                // Keep actual grenade mesh hidden, only use this pass for arm skin.
                setHidden(grenadeBone, true);
                // Camera is non-rendered utility bone.
                setHidden(cameraBone, true);

                // For a slim skin this shows right_hand_slim and left_hand_slim and hides both
                // wide variants; otherwise the reverse.
                setVisible(rightWide, !slim);
                setVisible(rightSlim, slim);
                setVisible(leftWide, !slim);
                setVisible(leftSlim, slim);

                ResourceLocation skin = player.m_108560_();
                // The arm pass draws into its own buffer for the skin render type, not the grenade
                // buffer passed in.
                RenderType skinRenderType = RenderType.m_110458_(skin);
                VertexConsumer skinBuffer = bufferSource.m_6299_(skinRenderType);

                // With main present, one recursive draw covers the whole hierarchy; otherwise each
                // hand is drawn on its own, and a missing hand is skipped inside renderSingleBone.
                if (mainBone != null) {
                    getRenderer().renderRecursively(
                            poseStack,
                            animatable,
                            mainBone,
                            skinRenderType,
                            bufferSource,
                            skinBuffer,
                            true,
                            partialTick,
                            packedLight,
                            packedOverlay,
                            1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    renderSingleBone(poseStack, animatable, rightHand, skinRenderType, bufferSource, skinBuffer,
                            partialTick, packedLight, packedOverlay);
                    renderSingleBone(poseStack, animatable, leftHand, skinRenderType, bufferSource, skinBuffer,
                            partialTick, packedLight, packedOverlay);
                }
            } finally {
                restoreHidden(mainBone, mainWasHidden);
                restoreHidden(rightBone, rightWasHidden);
                restoreHidden(leftBone, leftWasHidden);
                restoreHidden(rightHand, rightHandWasHidden);
                restoreHidden(leftHand, leftHandWasHidden);
                restoreHidden(grenadeBone, grenadeWasHidden);
                restoreHidden(cameraBone, cameraWasHidden);

                restoreHidden(rightWide, rightWideWasHidden);
                restoreHidden(rightSlim, rightSlimWasHidden);
                restoreHidden(leftWide, leftWideWasHidden);
                restoreHidden(leftSlim, leftSlimWasHidden);
            }
        }
    }

    /**
     * Draws one bone and its children with the skin render type at full white and alpha, doing
     * nothing for a null bone.
     */
    private void renderSingleBone(PoseStack poseStack, SpecialGrenadeItem animatable, GeoBone bone,
            RenderType skinRenderType, MultiBufferSource bufferSource, VertexConsumer skinBuffer,
            float partialTick, int packedLight, int packedOverlay) {
        if (bone == null) {
            return;
        }

        getRenderer().renderRecursively(
                poseStack,
                animatable,
                bone,
                skinRenderType,
                bufferSource,
                skinBuffer,
                true,
                partialTick,
                packedLight,
                packedOverlay,
                1.0f, 1.0f, 1.0f, 1.0f);
    }

    private GeoBone getBone(BakedGeoModel bakedModel, String boneName) {
        // Returns null when no bone has that name.
        return bakedModel.getBone(boneName).map(GeoBone.class::cast).orElse(null);
    }

    private boolean isHidden(GeoBone bone) {
        return bone != null && bone.isHidden();
    }

    /**
     * Sets the flag directly; setVisible below takes the opposite sense.
     */
    private void setHidden(GeoBone bone, boolean hidden) {
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }

    private void setVisible(GeoBone bone, boolean visible) {
        if (bone != null) {
            bone.setHidden(!visible);
        }
    }

    /**
     * Identical to setHidden, used by the finally block to put back the saved flags.
     */
    private void restoreHidden(GeoBone bone, boolean hidden) {
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
