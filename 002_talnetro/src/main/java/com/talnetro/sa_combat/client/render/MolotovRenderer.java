/*
 * Draws a thrown molotov by rendering a fresh molotov item stack in ground display form. The stack
 * tumbles through rotations that grow with the entity's age, and drawing then passes to the base
 * entity renderer.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.entity.projectile.MolotovEntity;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class MolotovRenderer extends EntityRenderer<MolotovEntity> {

    private final ItemRenderer itemRenderer;

    public MolotovRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The entity has no model of its own and is drawn entirely as the item.
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0.12f;
    }

    @Override
    public void m_7392_(MolotovEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // Adding the partial tick keeps the spin smooth between ticks. slowSpin grows 7.5 degrees
        // per tick, so at age 10 it is 75, and the three rotations below are 28.5, 97 and 13.5
        // degrees.
        float age = entity.f_19797_ + partialTick;
        float slowSpin = age * 7.5f;

        poseStack.m_85837_(0.0D, 0.12D, 0.0D);
        poseStack.m_85841_(0.95f, 0.95f, 0.95f);
        // Each axis turns at its own rate (0.38, 1 and 0.18 of slowSpin), and the middle one
        // starts offset by 22 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(slowSpin * 0.38f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(22.0f + slowSpin));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(slowSpin * 0.18f));

        ItemStack stack = new ItemStack(ModItems.MOLOTOV.get());
        itemRenderer.m_269128_(
                stack,
                ItemDisplayContext.GROUND,
                packedLight,
                OverlayTexture.f_118083_,
                poseStack,
                bufferSource,
                entity.m_9236_(),
                entity.m_19879_()
        );

        // Popped before calling super, so the base renderer works in the unrotated, unscaled
        // frame.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MolotovEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
