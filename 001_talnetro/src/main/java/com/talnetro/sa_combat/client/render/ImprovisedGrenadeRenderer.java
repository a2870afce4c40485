/*
 * Draws a FragGrenadeEntity as its item stack in the GROUND display context, rotated by spin
 * angles interpolated across the partial tick. It is lifted slightly and scaled to 96%. The lift
 * is smaller once the entity counts as settled, and super.m_7392_ runs after the transforms are
 * closed with m_85849_.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.entity.projectile.FragGrenadeEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ImprovisedGrenadeRenderer extends EntityRenderer<FragGrenadeEntity> {
    private final ItemRenderer itemRenderer;

    public ImprovisedGrenadeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0.15F;
    }

    @Override
    public void m_7392_(FragGrenadeEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();

        // Interpolates from the stored old spin to the current one: with partialTick 0.5, old 10
        // and new 30 give 20.
        float spinX = Mth.m_14179_(partialTick, entity.spinXOld, entity.getSpinX());
        float spinY = Mth.m_14179_(partialTick, entity.spinYOld, entity.getSpinY());
        float spinZ = Mth.m_14179_(partialTick, entity.spinZOld, entity.getSpinZ());
        // Settled needs m_20096_ true, m_165924_ of m_20184_ below 0.028, and |f_82480_| below
        // 0.018; otherwise the higher lift is used.
        boolean settledOnGround = entity.m_20096_()
                && entity.m_20184_().m_165924_() < 0.028D
                && Math.abs(entity.m_20184_().f_82480_) < 0.018D;

        poseStack.m_85837_(0.0D, settledOnGround ? 0.10D : 0.16D, 0.0D);
        poseStack.m_85841_(0.96F, 0.96F, 0.96F);
        // Rotations apply in Y, X, Z order; reordering them changes the final orientation.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spinY));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(spinX));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spinZ));

        ItemStack stack = entity.getItem();
        this.itemRenderer.m_269128_(stack, ItemDisplayContext.GROUND, packedLight, OverlayTexture.f_118083_, poseStack, bufferSource, entity.m_9236_(), entity.m_19879_());

        // Closed before the super call, so the base drawing doesn't receive this lift, scale or
        // spin.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(FragGrenadeEntity entity) {
        // Drawing goes through the item renderer, so the base class only receives this atlas
        // constant.
        return TextureAtlas.f_118259_;
    }
}
