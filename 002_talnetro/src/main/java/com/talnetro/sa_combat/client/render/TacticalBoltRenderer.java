/*
 * Draws tactical bolt entities through a GeckoLib model, turned to the bolt's interpolated yaw and
 * pitch, with no shadow.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.client.model.TacticalBoltModel;
import com.talnetro.sa_combat.entity.projectile.TacticalBoltEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class TacticalBoltRenderer extends GeoEntityRenderer<TacticalBoltEntity> {
    public TacticalBoltRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new TacticalBoltModel());
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(
        TacticalBoltEntity entity,
        float entityYaw,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight
    ) {
        // Pushed so these rotations apply only to this bolt; popped after the parent render.
        poseStack.m_85836_();

        // Yaw and pitch are blended between previous and current tick values by partialTick, so
        // the bolt turns smoothly between ticks.
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());

        // Yaw is applied before pitch so the pitch tilts the bolt within its already turned
        // heading; pitch goes in with its sign flipped.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);

        poseStack.m_85849_();
    }
}
