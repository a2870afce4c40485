/*
 * Draws the player's own arms onto the plate's GeckoLib model, using the player's texture, as an
 * extra render layer. Each call first looks up the named bones. It returns early unless there is a
 * local player, the renderer is an ArmorPlateItemRenderer whose shouldRenderPlayerArmBones is
 * true, and the model has "main" plus at least one hand bone. It then records every bone's hidden
 * flag, shows the arm bones with only the wide or the slim hand variant, and hides the plate and
 * camera bones. It renders the "main" subtree with a render type built from the player's texture,
 * and finally restores every recorded flag so later passes see the bones as they were.
 */
package com.talnetro.sa_combat.client.armorplate;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_combat.item.ArmorPlateItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class ArmorPlatePlayerArmLayer extends GeoRenderLayer<ArmorPlateItem> {
    public ArmorPlatePlayerArmLayer(GeoRenderer<ArmorPlateItem> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, ArmorPlateItem animatable, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        Minecraft minecraft = Minecraft.m_91087_();
        AbstractClientPlayer player = minecraft.f_91074_;
        // The pattern match checks and casts the renderer in one step, so this layer does nothing
        // under any other renderer type.
        if (player == null || !(getRenderer() instanceof ArmorPlateItemRenderer itemRenderer) || !itemRenderer.shouldRenderPlayerArmBones()) {
            return;
        }

        GeoBone main = bone(bakedModel, "main");
        GeoBone right = bone(bakedModel, "right");
        GeoBone left = bone(bakedModel, "left");
        GeoBone rightHand = bone(bakedModel, "right_hand");
        GeoBone leftHand = bone(bakedModel, "left_hand");
        GeoBone rightWide = bone(bakedModel, "right_hand_wide");
        GeoBone rightSlim = bone(bakedModel, "right_hand_slim");
        GeoBone leftWide = bone(bakedModel, "left_hand_wide");
        GeoBone leftSlim = bone(bakedModel, "left_hand_slim");
        GeoBone plates = bone(bakedModel, "armor_plates");
        GeoBone plate1 = bone(bakedModel, "armor_plate1");
        GeoBone plate2 = bone(bakedModel, "armor_plate2");
        GeoBone plate3 = bone(bakedModel, "armor_plate3");
        GeoBone camera = bone(bakedModel, "camera");

        // && binds tighter than ||, so this returns when "main" is missing or when both hand bones
        // are missing; one hand bone is enough, and any other missing bone is null and skipped by
        // hidden and setHidden.
        if (main == null || rightHand == null && leftHand == null) {
            return;
        }

        // Only the exact string "slim" selects the slim hands; any other value, null included,
        // falls back to the wide ones because "slim".equals(null) is false.
        boolean slim = "slim".equals(player.m_108564_());

        // The original flags must be captured before the overrides below, so the finally block can
        // put them back; a missing bone reads as not hidden.
        boolean mainHidden = hidden(main);
        boolean rightHidden = hidden(right);
        boolean leftHidden = hidden(left);
        boolean rightHandHidden = hidden(rightHand);
        boolean leftHandHidden = hidden(leftHand);
        boolean rightWideHidden = hidden(rightWide);
        boolean rightSlimHidden = hidden(rightSlim);
        boolean leftWideHidden = hidden(leftWide);
        boolean leftSlimHidden = hidden(leftSlim);
        boolean platesHidden = hidden(plates);
        boolean plate1Hidden = hidden(plate1);
        boolean plate2Hidden = hidden(plate2);
        boolean plate3Hidden = hidden(plate3);
        boolean cameraHidden = hidden(camera);

        setHidden(main, false);
        setHidden(right, false);
        setHidden(left, false);
        setHidden(rightHand, false);
        setHidden(leftHand, false);
        // Exactly one variant per side stays visible: with slim true, the wide bones are hidden
        // and the slim ones shown, and the reverse for false.
        setHidden(rightWide, slim);
        setHidden(rightSlim, !slim);
        setHidden(leftWide, slim);
        setHidden(leftSlim, !slim);
        // Hiding the plate and camera bones keeps this pass to arm geometry, which is all that
        // should be drawn with the skin texture.
        setHidden(plates, true);
        setHidden(plate1, true);
        setHidden(plate2, true);
        setHidden(plate3, true);
        setHidden(camera, true);

        // The layer's incoming buffer and render type are not used; a fresh buffer is fetched for
        // the skin render type so the arms sample the player's texture.
        ResourceLocation skin = player.m_108560_();
        RenderType skinType = RenderType.m_110458_(skin);
        VertexConsumer skinBuffer = bufferSource.m_6299_(skinType);
        try {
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
        } finally {
            // Restoring inside finally keeps the model's bone flags intact even if rendering
            // throws.
            setHidden(main, mainHidden);
            setHidden(right, rightHidden);
            setHidden(left, leftHidden);
            setHidden(rightHand, rightHandHidden);
            setHidden(leftHand, leftHandHidden);
            setHidden(rightWide, rightWideHidden);
            setHidden(rightSlim, rightSlimHidden);
            setHidden(leftWide, leftWideHidden);
            setHidden(leftSlim, leftSlimHidden);
            setHidden(plates, platesHidden);
            setHidden(plate1, plate1Hidden);
            setHidden(plate2, plate2Hidden);
            setHidden(plate3, plate3Hidden);
            setHidden(camera, cameraHidden);
        }
    }

    private GeoBone bone(BakedGeoModel model, String name) {
        // getBone gives an Optional; an absent bone becomes null, which the two helpers below
        // tolerate.
        return model.getBone(name).map(GeoBone.class::cast).orElse(null);
    }

    private static boolean hidden(GeoBone bone) {
        // A null bone counts as not hidden, and setHidden ignores it on restore, so missing bones
        // never cause errors.
        return bone != null && bone.isHidden();
    }

    private static void setHidden(GeoBone bone, boolean hidden) {
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
