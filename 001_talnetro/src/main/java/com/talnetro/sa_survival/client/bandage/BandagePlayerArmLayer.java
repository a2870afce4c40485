/*
 * Draws the player's own skinned arms as an extra GeckoLib layer on the bandage view model. The
 * bandage renderer decides through shouldRenderPlayerArmBones whether the layer runs at all. The
 * layer records each named bone's hidden flag and forces the arm bones visible. It hides the
 * bandage and camera bones and picks the wide or slim hand bones to match the skin. It then
 * re-renders the "main" bone tree with the player's skin texture and restores every flag in a
 * finally block, so the model's normal pass sees the bones as they were.
 */
package com.talnetro.sa_survival.client.bandage;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_survival.item.common.AnimatedBandageItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class BandagePlayerArmLayer extends GeoRenderLayer<AnimatedBandageItem> {

    public BandagePlayerArmLayer(GeoRenderer<AnimatedBandageItem> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, AnimatedBandageItem animatable, BakedGeoModel bakedModel,
            RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
            float partialTick, int packedLight, int packedOverlay) {
        // Before a client player exists there is no skin to draw with, so the layer does nothing.
        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        // The layer runs only under a BandageItemRenderer that asks for arm bones; under any other
        // renderer it returns.
        if (!(getRenderer() instanceof BandageItemRenderer bandageRenderer)
                || !bandageRenderer.shouldRenderPlayerArmBones()) {
            return;
        }

        // Bones missing from the model come back as null, and hidden and setHidden treat null as a
        // no-op, so models lacking some of these bones still render.
        GeoBone main = bone(bakedModel, "main");
        GeoBone right = bone(bakedModel, "right");
        GeoBone left = bone(bakedModel, "left");
        GeoBone rightHand = bone(bakedModel, "right_hand");
        GeoBone leftHand = bone(bakedModel, "left_hand");
        GeoBone rightHandWide = bone(bakedModel, "right_hand_wide");
        GeoBone rightHandSlim = bone(bakedModel, "right_hand_slim");
        GeoBone leftHandWide = bone(bakedModel, "left_hand_wide");
        GeoBone leftHandSlim = bone(bakedModel, "left_hand_slim");
        GeoBone bandageRight = bone(bakedModel, "bandage");
        GeoBone bandageLeft = bone(bakedModel, "bandage_left");
        GeoBone bandageLeftSlim = bone(bakedModel, "bandage_leftslim");
        GeoBone bandageLeftWide = bone(bakedModel, "bandage_leftwide");
        GeoBone camera = bone(bakedModel, "camera");
        // With neither hand bone present there are no arms to draw, and the method returns before
        // any flag changes.
        if (rightHand == null && leftHand == null) {
            return;
        }

        // Only the exact value "slim" selects the slim bones; any other value, including null,
        // falls back to the wide ones.
        boolean slim = "slim".equals(player.m_108564_());

        // Snapshot of every flag so the finally block can put the model back exactly as the main
        // render pass left it.
        boolean mainHidden = hidden(main);
        boolean rightHidden = hidden(right);
        boolean leftHidden = hidden(left);
        boolean rightHandHidden = hidden(rightHand);
        boolean leftHandHidden = hidden(leftHand);
        boolean rightHandWideHidden = hidden(rightHandWide);
        boolean rightHandSlimHidden = hidden(rightHandSlim);
        boolean leftHandWideHidden = hidden(leftHandWide);
        boolean leftHandSlimHidden = hidden(leftHandSlim);
        boolean bandageRightHidden = hidden(bandageRight);
        boolean bandageLeftHidden = hidden(bandageLeft);
        boolean bandageLeftSlimHidden = hidden(bandageLeftSlim);
        boolean bandageLeftWideHidden = hidden(bandageLeftWide);
        boolean cameraHidden = hidden(camera);

        // Arm bones are forced visible and the bandage and camera bones hidden, so this
        // skin-textured pass draws only the arms.
        setHidden(main, false);
        setHidden(right, false);
        setHidden(left, false);
        setHidden(rightHand, false);
        setHidden(leftHand, false);
        setHidden(bandageRight, true);
        setHidden(bandageLeft, true);
        setHidden(bandageLeftSlim, true);
        setHidden(bandageLeftWide, true);
        setHidden(camera, true);

        // Exactly one variant per hand stays visible: a slim skin hides rightHandWide and
        // leftHandWide and shows the slim pair, and a wide skin does the reverse.
        setHidden(rightHandWide, slim);
        setHidden(rightHandSlim, !slim);
        setHidden(leftHandWide, slim);
        setHidden(leftHandSlim, !slim);

        // The skin texture gets its own render type and buffer, so the arms are drawn with the
        // player's skin, not the bandage texture.
        ResourceLocation skin = player.m_108560_();
        RenderType skinRenderType = RenderType.m_110458_(skin);
        VertexConsumer skinBuffer = bufferSource.m_6299_(skinRenderType);

        try {
            if (main != null) {
                // Rendering starts from "main" with the caller's pose stack and light, passed as a
                // re-render with colour multipliers of 1.0.
                getRenderer().renderRecursively(
                        poseStack,
                        animatable,
                        main,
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
                        1.0F);
            }
        } finally {
            // Restoring in finally keeps the bones' hidden flags unchanged even if rendering
            // throws.
            setHidden(main, mainHidden);
            setHidden(right, rightHidden);
            setHidden(left, leftHidden);
            setHidden(rightHand, rightHandHidden);
            setHidden(leftHand, leftHandHidden);
            setHidden(rightHandWide, rightHandWideHidden);
            setHidden(rightHandSlim, rightHandSlimHidden);
            setHidden(leftHandWide, leftHandWideHidden);
            setHidden(leftHandSlim, leftHandSlimHidden);
            setHidden(bandageRight, bandageRightHidden);
            setHidden(bandageLeft, bandageLeftHidden);
            setHidden(bandageLeftSlim, bandageLeftSlimHidden);
            setHidden(bandageLeftWide, bandageLeftWideHidden);
            setHidden(camera, cameraHidden);
        }
    }

    /**
     * Looks a bone up by name and returns null when the model has none.
     */
    private GeoBone bone(BakedGeoModel model, String name) {
        return model.getBone(name).map(GeoBone.class::cast).orElse(null);
    }

    /**
     * A missing bone counts as not hidden.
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
