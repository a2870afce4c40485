/*
 * Draws the grenade entity through the GeoEntityRenderer base after lifting, scaling and rotating
 * it by its three spin angles. A SmokeGrenadeEntity whose smoke is active is not drawn at all. All
 * pose changes sit between paired calls on poseStack around the base render, so they apply only to
 * this entity.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.client.model.SpecialGrenadeModel;
import com.talnetro.sa_combat.entity.projectile.FragGrenadeEntity;
import com.talnetro.sa_combat.entity.projectile.SmokeGrenadeEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SpecialGrenadeRenderer extends GeoEntityRenderer<FragGrenadeEntity> {
    public SpecialGrenadeRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SpecialGrenadeModel<>());
        this.f_114477_ = 0.14F;
    }

    @Override
    public void m_7392_(FragGrenadeEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The return comes before any pose change, so an active smoke grenade draws nothing. Every
        // other grenade, smoke or not, goes on to render.
        if (entity instanceof SmokeGrenadeEntity smoke && smoke.isSmokeActive()) {
            return;
        }
        poseStack.m_85836_();
        // Each spin angle combines the previous-tick value with the current value through
        // partialTick, so rotation stays smooth between ticks.
        float spinX = Mth.m_14179_(partialTick, entity.spinXOld, entity.getSpinX());
        float spinY = Mth.m_14179_(partialTick, entity.spinYOld, entity.getSpinY());
        float spinZ = Mth.m_14179_(partialTick, entity.spinZOld, entity.getSpinZ());
        // All three checks must hold. A grenade that passes them is drawn 0.075 up, and otherwise
        // 0.135 up, so a resting grenade sits lower than a moving or bouncing one.
        boolean settledOnGround = entity.m_20096_() && entity.m_20184_().m_165924_() < 0.028 && Math.abs(entity.m_20184_().f_82480_) < 0.018;
        poseStack.m_85837_(0.0, settledOnGround ? 0.075 : 0.135, 0.0);
        poseStack.m_85841_(0.74F, 0.74F, 0.74F);
        // Rotations are applied in Y, X, Z order. Changing that order changes the final
        // orientation for the same three angles.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spinY));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(spinX));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spinZ));
        // The base renderer draws inside the transformed pose, and the call after it must stay
        // paired with the opening call on poseStack.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }
}
