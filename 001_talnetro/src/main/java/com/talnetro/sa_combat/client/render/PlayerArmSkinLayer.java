/*
 * Adds a second pass over a weapon model that draws its arm bones with the local player's skin
 * texture. It acts only when the renderer is an SAWeaponItemRenderer asking for player arm bones
 * and both the root and base bones exist. Bone visibility changes only for the length of the pass:
 * the prior hidden flags are saved, base is hidden and the arm variant matching the skin model is
 * shown, the root hierarchy is drawn, and a finally block puts every flag back.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_combat.combat.weapon.SAWeaponItem;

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
 * Skin layer that renders the weapon's "root" bone hierarchy with the player's skin, hiding the "base" bone.
 */
public class PlayerArmSkinLayer extends GeoRenderLayer<SAWeaponItem> {

    public PlayerArmSkinLayer(GeoRenderer<SAWeaponItem> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, SAWeaponItem animatable, BakedGeoModel bakedModel,
            RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
            float partialTick, int packedLight, int packedOverlay) {

        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player there is no skin to draw.
        if (player == null) {
            return;
        }

        if (getRenderer() instanceof SAWeaponItemRenderer saRenderer && saRenderer.shouldRenderPlayerArmBones()) {
            GeoBone rootBone = getBone(bakedModel, "root");
            GeoBone baseBone = getBone(bakedModel, "base");
            if (rootBone == null || baseBone == null) {
                return;
            }

            // Any value other than "slim", including null, selects the wide arms.
            boolean slim = "slim".equals(player.m_108564_());

            // Arm bone variants for wide and slim skin models.
            GeoBone rightWide = getBone(bakedModel, "right_hand_wide");
            GeoBone rightSlim = getBone(bakedModel, "right_hand_slim");
            GeoBone leftWide = getBone(bakedModel, "left_hand_wide");
            GeoBone leftSlim = getBone(bakedModel, "left_hand_slim");

            // Saved before any change so the finally block can return the model to exactly the
            // state the regular weapon pass sees; missing variant bones count as not hidden and
            // are skipped on restore.
            boolean baseWasHidden = baseBone.isHidden();
            boolean rightWideWasHidden = isHidden(rightWide);
            boolean rightSlimWasHidden = isHidden(rightSlim);
            boolean leftWideWasHidden = isHidden(leftWide);
            boolean leftSlimWasHidden = isHidden(leftSlim);

            try {
                baseBone.setHidden(true);

                // Show only the model arm matching the player skin model type.
                setVisible(rightWide, !slim);
                setVisible(rightSlim, slim);
                setVisible(leftWide, !slim);
                setVisible(leftSlim, slim);

                ResourceLocation skin = player.m_108560_();

                // The arm pass draws into its own buffer for the skin render type rather than the
                // weapon buffer passed in.
                RenderType skinRenderType = RenderType.m_110458_(skin);
                VertexConsumer skinBuffer = bufferSource.m_6299_(skinRenderType);

                getRenderer().renderRecursively(
                        poseStack,
                        animatable,
                        rootBone,
                        skinRenderType,
                        bufferSource,
                        skinBuffer,
                        true,
                        partialTick,
                        packedLight,
                        packedOverlay,
                        1.0f, 1.0f, 1.0f, 1.0f);
            } finally {
                baseBone.setHidden(baseWasHidden);
                restoreHidden(rightWide, rightWideWasHidden);
                restoreHidden(rightSlim, rightSlimWasHidden);
                restoreHidden(leftWide, leftWideWasHidden);
                restoreHidden(leftSlim, leftSlimWasHidden);
            }
        }
    }

    private GeoBone getBone(BakedGeoModel bakedModel, String boneName) {
        // Returns null when the model has no bone by that name; root and base are checked, and the
        // helpers below tolerate null.
        return bakedModel.getBone(boneName).map(GeoBone.class::cast).orElse(null);
    }

    private boolean isHidden(GeoBone bone) {
        return bone != null && bone.isHidden();
    }

    /**
     * Sets the inverse of the hidden flag, skipping absent bones.
     */
    private void setVisible(GeoBone bone, boolean visible) {
        if (bone != null) {
            bone.setHidden(!visible);
        }
    }

    /**
     * Same as setting the flag directly; named for its use in the finally block.
     */
    private void restoreHidden(GeoBone bone, boolean hidden) {
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
