/*
 * Draws the player's own arms in their skin texture on top of a first-person grenade render. It
 * runs only when a local player exists and the owning renderer is a SpecialGrenadeItemRenderer
 * whose shouldRenderPlayerArmBones is true. It saves the hidden flag of each bone it touches,
 * hides the grenade and camera bones, shows the arm bones, picks wide or slim arm variants from
 * the player's model type, draws through the renderer's renderRecursively as a re-render, and
 * restores every saved flag in finally.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_combat.item.SpecialGrenadeItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class SpecialGrenadePlayerArmSkinLayer extends GeoRenderLayer<SpecialGrenadeItem> {
    public SpecialGrenadePlayerArmSkinLayer(GeoRenderer<SpecialGrenadeItem> renderer) {
        super(renderer);
    }

    @Override
    public void render(
        PoseStack poseStack,
        SpecialGrenadeItem animatable,
        BakedGeoModel bakedModel,
        RenderType renderType,
        MultiBufferSource bufferSource,
        VertexConsumer buffer,
        float partialTick,
        int packedLight,
        int packedOverlay
    ) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;

        // The pattern match binds the renderer so shouldRenderPlayerArmBones can be called;
        // outside a first-person grenade render the layer draws nothing.
        if (player == null || !(this.getRenderer() instanceof SpecialGrenadeItemRenderer renderer) || !renderer.shouldRenderPlayerArmBones()) {
            return;
        }

        // Missing bones come back as null and every helper below ignores null, so the model may
        // lack any of them.
        GeoBone mainBone = this.getBone(bakedModel, "main");
        GeoBone rightBone = this.getBone(bakedModel, "right");
        GeoBone leftBone = this.getBone(bakedModel, "left");
        GeoBone rightHand = this.getBone(bakedModel, "right_hand");
        GeoBone leftHand = this.getBone(bakedModel, "left_hand");
        GeoBone grenadeBone = this.getBone(bakedModel, "granade");
        GeoBone cameraBone = this.getBone(bakedModel, "camera");

        GeoBone rightWide = this.getBone(bakedModel, "right_hand_wide");
        GeoBone rightSlim = this.getBone(bakedModel, "right_hand_slim");
        GeoBone leftWide = this.getBone(bakedModel, "left_hand_wide");
        GeoBone leftSlim = this.getBone(bakedModel, "left_hand_slim");

        // With neither hand bone there is nothing to draw.
        if (rightHand == null && leftHand == null) {
            return;
        }

        // Model type "slim" selects the slim arm bones; any other value, including null, selects
        // the wide ones.
        boolean slim = "slim".equals(player.m_108564_());

        // Hidden flags live on the model's bones and would carry into the next main pass, so each
        // is saved here and put back in finally.
        boolean mainWasHidden = this.isHidden(mainBone);
        boolean rightWasHidden = this.isHidden(rightBone);
        boolean leftWasHidden = this.isHidden(leftBone);
        boolean rightHandWasHidden = this.isHidden(rightHand);
        boolean leftHandWasHidden = this.isHidden(leftHand);
        boolean grenadeWasHidden = this.isHidden(grenadeBone);
        boolean cameraWasHidden = this.isHidden(cameraBone);
        boolean rightWideWasHidden = this.isHidden(rightWide);
        boolean rightSlimWasHidden = this.isHidden(rightSlim);
        boolean leftWideWasHidden = this.isHidden(leftWide);
        boolean leftSlimWasHidden = this.isHidden(leftSlim);

        this.setHidden(mainBone, false);
        this.setHidden(rightBone, false);
        this.setHidden(leftBone, false);
        this.setHidden(rightHand, false);
        this.setHidden(leftHand, false);
        // Grenade and camera bones are hidden so the skin pass draws only arm geometry; main,
        // right and left are shown so the arms beneath them are reached.
        this.setHidden(grenadeBone, true);
        this.setHidden(cameraBone, true);

        this.setVisible(rightWide, !slim);
        this.setVisible(rightSlim, slim);
        this.setVisible(leftWide, !slim);
        this.setVisible(leftSlim, slim);

        // Arms use the player's skin texture in a render type built from it, with a buffer taken
        // from the same buffer source.
        ResourceLocation skin = player.m_108560_();
        RenderType skinRenderType = RenderType.m_110458_(skin);
        VertexConsumer skinBuffer = bufferSource.m_6299_(skinRenderType);

        try {
            // Rendering from main keeps every parent transform of the hierarchy; without main,
            // each hand bone is drawn on its own. isReRender true lets the hand bones past the
            // main-pass skip, and the colour is full white and opaque.
            if (mainBone != null) {
                this.getRenderer().renderRecursively(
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
                    1.0F,
                    1.0F,
                    1.0F,
                    1.0F
                );
            } else {
                this.renderSingleBone(poseStack, animatable, rightHand, skinRenderType, bufferSource, skinBuffer, partialTick, packedLight, packedOverlay);
                this.renderSingleBone(poseStack, animatable, leftHand, skinRenderType, bufferSource, skinBuffer, partialTick, packedLight, packedOverlay);
            }
        } finally {
            // Runs even if rendering throws, so the grenade and camera bones reappear on the next
            // main pass and the arm flags return to their earlier values.
            this.restoreHidden(mainBone, mainWasHidden);
            this.restoreHidden(rightBone, rightWasHidden);
            this.restoreHidden(leftBone, leftWasHidden);
            this.restoreHidden(rightHand, rightHandWasHidden);
            this.restoreHidden(leftHand, leftHandWasHidden);
            this.restoreHidden(grenadeBone, grenadeWasHidden);
            this.restoreHidden(cameraBone, cameraWasHidden);
            this.restoreHidden(rightWide, rightWideWasHidden);
            this.restoreHidden(rightSlim, rightSlimWasHidden);
            this.restoreHidden(leftWide, leftWideWasHidden);
            this.restoreHidden(leftSlim, leftSlimWasHidden);
        }
    }

    private void renderSingleBone(
        PoseStack poseStack,
        SpecialGrenadeItem animatable,
        GeoBone bone,
        RenderType skinRenderType,
        MultiBufferSource bufferSource,
        VertexConsumer skinBuffer,
        float partialTick,
        int packedLight,
        int packedOverlay
    ) {
        // A missing hand bone is simply not drawn, so a model with only one hand still works.
        if (bone == null) {
            return;
        }

        this.getRenderer().renderRecursively(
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
            1.0F,
            1.0F,
            1.0F,
            1.0F
        );
    }

    /**
     * Unwraps the model's Optional lookup to a bone or null.
     */
    private GeoBone getBone(BakedGeoModel bakedModel, String boneName) {
        return bakedModel.getBone(boneName)
            .map(GeoBone.class::cast)
            .orElse(null);
    }

    /**
     * A missing bone counts as not hidden; restoreHidden later does nothing for it.
     */
    private boolean isHidden(GeoBone bone) {
        return bone != null && bone.isHidden();
    }

    private void setHidden(GeoBone bone, boolean hidden) {
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }

    /**
     * Inverse of setHidden, used where the slim check reads as visibility.
     */
    private void setVisible(GeoBone bone, boolean visible) {
        if (bone != null) {
            bone.setHidden(!visible);
        }
    }

    private void restoreHidden(GeoBone bone, boolean hidden) {
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
