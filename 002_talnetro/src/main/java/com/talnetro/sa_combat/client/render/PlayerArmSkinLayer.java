package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_combat.combat.weapon.SAWeaponItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Draws the player's hands inside the weapon GeoModel using the local
 * player's skin texture. The "base" helper bone is hidden while drawing.
 *
 * The weapon model carries wide and slim variants of each hand:
 *   right_hand_wide / left_hand_wide — classic hands
 *   right_hand_slim / left_hand_slim — slim hands
 *
 * {@link #render} reads {@link AbstractClientPlayer#m_108564_()} to pick
 * which variant to show; the previous visibility of all touched bones is
 * restored afterwards.
 */
public class PlayerArmSkinLayer extends GeoRenderLayer<SAWeaponItem> {

    public PlayerArmSkinLayer(GeoRenderer<SAWeaponItem> renderer) {
        super(renderer);
    }

    @Override
    public void render(
            PoseStack poseStack,
            SAWeaponItem animatable,
            BakedGeoModel bakedModel,
            RenderType renderType,
            MultiBufferSource bufferSource,
            VertexConsumer buffer,
            float partialTicks,
            int packedLight,
            int packedOverlay
    ) {
        // The skin and the model type always come from the local player, whichever entity holds
        // the weapon.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        GeoRenderer<SAWeaponItem> renderer = getRenderer();
        // Only an SAWeaponItemRenderer can enable this pass. Any other renderer skips it.
        if (!(renderer instanceof SAWeaponItemRenderer gunRenderer)
                || !gunRenderer.shouldRenderPlayerArmBones()) {
            return;
        }

        GeoBone root = getBone(bakedModel, "root");
        // A model that lacks either the root or the base bone gets no skin pass.
        if (root == null) return;

        // The "base" bone is the grip helper; it is hidden while the skin pass runs.
        GeoBone baseBone = getBone(bakedModel, "base");
        if (baseBone == null) return;

        // Determine which hand skin section to render based on the player's skin model type
        boolean isSlim = "slim".equals(((AbstractClientPlayer) player).m_108564_());
        
        // Hand bones may be absent. The null-tolerant helpers below skip missing ones.
        GeoBone rightWideBone = getBone(bakedModel, "right_hand_wide");
        GeoBone rightSlimBone = getBone(bakedModel, "right_hand_slim");
        GeoBone leftWideBone = getBone(bakedModel, "left_hand_wide");
        GeoBone leftSlimBone = getBone(bakedModel, "left_hand_slim");

        // Save original visibility states
        boolean baseWasHidden = baseBone.isHidden();
        boolean rightWideWasHidden = isHidden(rightWideBone);
        boolean rightSlimWasHidden = isHidden(rightSlimBone);
        boolean leftWideWasHidden = isHidden(leftWideBone);
        boolean leftSlimWasHidden = isHidden(leftSlimBone);

        baseBone.setHidden(true);
        
        // Swap: show only the correct hands for the model type
        setVisible(rightWideBone, !isSlim);
        setVisible(rightSlimBone, isSlim);
        setVisible(leftWideBone, !isSlim);
        setVisible(leftSlimBone, isSlim);

        ResourceLocation playerSkin = ((AbstractClientPlayer) player).m_108560_();
        RenderType skinRenderType = RenderType.m_110458_(playerSkin);
        VertexConsumer skinBuffer = bufferSource.m_6299_(skinRenderType);

        // The finally block restores visibility even if rendering throws, so later passes over the
        // same baked bones see their original state.
        try {
            // Recursively render the bone tree from root with the player's skin texture.
            renderer.renderRecursively(poseStack, animatable, root, skinRenderType,
                    bufferSource, skinBuffer, true, partialTicks, packedLight,
                    packedOverlay, 1f, 1f, 1f, 1f);
        } finally {
            // Restore original visibility
            baseBone.setHidden(baseWasHidden);
            restoreHidden(rightWideBone, rightWideWasHidden);
            restoreHidden(rightSlimBone, rightSlimWasHidden);
            restoreHidden(leftWideBone, leftWideWasHidden);
            restoreHidden(leftSlimBone, leftSlimWasHidden);
        }
    }

    /**
     * Turns an empty Optional into null, so that the helpers below can null-check it.
     */
    private GeoBone getBone(BakedGeoModel bakedModel, String boneName) {
        return bakedModel.getBone(boneName).map(GeoBone.class::cast).orElse(null);
    }

    private boolean isHidden(GeoBone bone) {
        // A missing bone reads as not hidden. restoreHidden ignores it in any case.
        return bone != null && bone.isHidden();
    }

    private void setVisible(GeoBone bone, boolean visible) {
        if (bone != null) {
            bone.setHidden(!visible);
        }
    }

    private void restoreHidden(GeoBone bone, boolean hiddenBefore) {
        if (bone != null) {
            bone.setHidden(hiddenBefore);
        }
    }
}
