/*
 * Redraws the local player's arms from the kit model, using the player's skin texture, as a layer
 * pass after the kit's own render. It acts only when the owning FirstAidKitItemRenderer reports a
 * first-person render of a non-empty stack. It saves the hidden flag of each named bone, shows the
 * "main", "right", "left" and hand bones with the wide or slim arm bones that match the player,
 * and hides the kit, bandage and camera bones. It then re-renders from "main" as a re-render, so
 * the renderer's arm-bone skip does not apply. Every saved flag is restored in a finally block.
 */
package com.talnetro.sa_survival.client.firstaid;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_survival.item.common.AnimatedFirstAidKitItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class FirstAidKitPlayerArmLayer extends GeoRenderLayer<AnimatedFirstAidKitItem> {
    public FirstAidKitPlayerArmLayer(GeoRenderer<AnimatedFirstAidKitItem> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, AnimatedFirstAidKitItem animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        var player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        // The layer does nothing under any other renderer, or outside the first-person window that
        // shouldRenderPlayerArmBones marks.
        if (!(getRenderer() instanceof FirstAidKitItemRenderer firstAidKitRenderer) || !firstAidKitRenderer.shouldRenderPlayerArmBones()) {
            return;
        }

        // Missing bones come back as null; the helpers below treat a null bone as not hidden and
        // ignore it when setting flags.
        GeoBone main = bone(bakedModel, "main");
        GeoBone right = bone(bakedModel, "right");
        GeoBone left = bone(bakedModel, "left");
        GeoBone rightHand = bone(bakedModel, "right_hand");
        GeoBone leftHand = bone(bakedModel, "left_hand");
        GeoBone rightWide = bone(bakedModel, "right_hand_wide");
        GeoBone rightSlim = bone(bakedModel, "right_hand_slim");
        GeoBone leftWide = bone(bakedModel, "left_hand_wide");
        GeoBone leftSlim = bone(bakedModel, "left_hand_slim");
        GeoBone bandage = bone(bakedModel, "bandage");
        GeoBone medkit = bone(bakedModel, "medkit");
        GeoBone lid = bone(bakedModel, "tampa");
        GeoBone innerBandage = bone(bakedModel, "bandage2");
        GeoBone bandageLeft = bone(bakedModel, "bandage_left");
        GeoBone bandageLeftSlim = bone(bakedModel, "bandage_leftslim");
        GeoBone bandageLeftWide = bone(bakedModel, "bandage_leftwide");
        GeoBone camera = bone(bakedModel, "camera");
        // If neither hand bone exists there is nothing to draw, and no flags have been changed
        // yet.
        if (rightHand == null && leftHand == null) {
            return;
        }

        // Flags are saved before any are changed, so the finally block can return each bone to the
        // state the model and animations gave it.
        boolean slim = "slim".equals(player.m_108564_());
        boolean mainHidden = hidden(main);
        boolean rightHidden = hidden(right);
        boolean leftHidden = hidden(left);
        boolean rightHandHidden = hidden(rightHand);
        boolean leftHandHidden = hidden(leftHand);
        boolean rightWideHidden = hidden(rightWide);
        boolean rightSlimHidden = hidden(rightSlim);
        boolean leftWideHidden = hidden(leftWide);
        boolean leftSlimHidden = hidden(leftSlim);
        boolean bandageHidden = hidden(bandage);
        boolean medkitHidden = hidden(medkit);
        boolean lidHidden = hidden(lid);
        boolean innerBandageHidden = hidden(innerBandage);
        boolean bandageLeftHidden = hidden(bandageLeft);
        boolean bandageLeftSlimHidden = hidden(bandageLeftSlim);
        boolean bandageLeftWideHidden = hidden(bandageLeftWide);
        boolean cameraHidden = hidden(camera);

        // Only the arm hierarchy stays visible for this pass. Every kit, lid, bandage and camera
        // bone is hidden, and the wide or slim arm variants follow the player's model, just as the
        // model class picks them.
        setHidden(main, false);
        setHidden(right, false);
        setHidden(left, false);
        setHidden(rightHand, false);
        setHidden(leftHand, false);
        setHidden(bandage, true);
        setHidden(medkit, true);
        setHidden(lid, true);
        setHidden(innerBandage, true);
        setHidden(bandageLeft, true);
        setHidden(bandageLeftSlim, true);
        setHidden(bandageLeftWide, true);
        setHidden(camera, true);
        setHidden(rightWide, slim);
        setHidden(rightSlim, !slim);
        setHidden(leftWide, slim);
        setHidden(leftSlim, !slim);

        // The arms use the player's skin texture and a render type built from it, drawn into that
        // type's own buffer rather than the kit's buffer.
        ResourceLocation skin = player.m_108560_();
        RenderType skinType = RenderType.m_110458_(skin);
        VertexConsumer skinBuffer = bufferSource.m_6299_(skinType);

        try {
            if (main != null) {
                // isReRender is true here, so the renderer's renderRecursively does not skip the
                // right-hand arm bones in this pass.
                getRenderer().renderRecursively(
                        poseStack,
                        animatable,
                        main,
                        skinType,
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
        } finally {
            // Restoring the flags even if rendering throws keeps this layer's visibility changes
            // out of the next main pass.
            setHidden(main, mainHidden);
            setHidden(right, rightHidden);
            setHidden(left, leftHidden);
            setHidden(rightHand, rightHandHidden);
            setHidden(leftHand, leftHandHidden);
            setHidden(rightWide, rightWideHidden);
            setHidden(rightSlim, rightSlimHidden);
            setHidden(leftWide, leftWideHidden);
            setHidden(leftSlim, leftSlimHidden);
            setHidden(bandage, bandageHidden);
            setHidden(medkit, medkitHidden);
            setHidden(lid, lidHidden);
            setHidden(innerBandage, innerBandageHidden);
            setHidden(bandageLeft, bandageLeftHidden);
            setHidden(bandageLeftSlim, bandageLeftSlimHidden);
            setHidden(bandageLeftWide, bandageLeftWideHidden);
            setHidden(camera, cameraHidden);
        }
    }

    /**
     * Converts the Optional lookup into null for an absent bone.
     */
    private GeoBone bone(BakedGeoModel model, String name) {
        return model.getBone(name).orElse(null);
    }

    /**
     * An absent bone counts as not hidden, so restoring it later is a no-op anyway.
     */
    private static boolean hidden(GeoBone bone) {
        return bone != null && bone.isHidden();
    }

    private static void setHidden(GeoBone bone, boolean hidden) {
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
