/*
 * Draws a nail as two crossed thin dark quads lined up with the entity's current velocity. The
 * direction comes from the normalised velocity. Two side vectors perpendicular to it and to each
 * other come from cross products, and each side vector together with the forward half-length spans
 * one quad.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_combat.client.effect.NailRenderTypes;
import com.talnetro.sa_combat.entity.projectile.NailEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class NailRenderer extends EntityRenderer<NailEntity> {

    private static final ResourceLocation BLANK_TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/projectiles/arrow.png");

    /**
     * Half extents, so the nail is 0.32 long and each quad is 0.044 wide.
     */
    private static final double HALF_LENGTH = 0.16D;
    private static final double HALF_WIDTH = 0.022D;
    private static final int[] NAIL_COLOR = { 42, 42, 45 };
    private static final int NAIL_ALPHA = 255;

    public NailRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(NailEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        Vec3 vel = entity.m_20184_();
        double len = vel.m_82553_();
        // At speeds of 1.0E-4 or less the velocity is not normalised, and the nail points straight
        // down instead.
        Vec3 dir = len > 1.0E-4D ? vel.m_82490_(1.0D / len) : new Vec3(0.0D, -1.0D, 0.0D);

        Vec3 forward = dir.m_82490_(HALF_LENGTH);

        // The reference must not be near-parallel to dir or the cross product shrinks toward zero,
        // so near-vertical nails use X. For dir (1,0,0), ref is Y, side1 is (0,0,0.022) and side2
        // is (0,-0.022,0), giving one horizontal and one vertical quad.
        Vec3 ref = Math.abs(dir.f_82480_) > 0.9D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 side1 = dir.m_82537_(ref).m_82541_().m_82490_(HALF_WIDTH);
        Vec3 side2 = dir.m_82537_(side1).m_82541_().m_82490_(HALF_WIDTH);

        VertexConsumer consumer = bufferSource.m_6299_(NailRenderTypes.NAIL_EFFECT);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        drawRodQuad(consumer, matrix, forward, side1);
        drawRodQuad(consumer, matrix, forward, side2);
    }

    /**
     * Emits the four corners in order around the rectangle running from -forward to +forward,
     * widened by plus and minus side.
     */
    private static void drawRodQuad(VertexConsumer consumer, Matrix4f matrix, Vec3 forward, Vec3 side) {
        vertex(consumer, matrix, forward.m_82490_(-1.0D).m_82546_(side));
        vertex(consumer, matrix, forward.m_82490_(-1.0D).m_82549_(side));
        vertex(consumer, matrix, forward.m_82549_(side));
        vertex(consumer, matrix, forward.m_82546_(side));
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 pos) {
        consumer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_6122_(NAIL_COLOR[0], NAIL_COLOR[1], NAIL_COLOR[2], NAIL_ALPHA)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(NailEntity entity) {
        return BLANK_TEXTURE;
    }
}
