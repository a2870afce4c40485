/*
 * Draws each live nail hole as a small near-black square lying on the face it was made on, during
 * the after-particles render stage. It asks NailHoleManager for current holes, which also prunes
 * expired ones. Each square's alpha fades linearly over the hole's lifetime. All squares go into
 * one NAIL_EFFECT buffer in a single pass.
 */
package com.talnetro.sa_combat.client.effect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class NailHoleRenderer {
    /**
     * Half the square's edge in world units, so each hole is 0.13 blocks across.
     */
    private static final float HOLE_HALF_SIZE = 0.065F;
    /**
     * Lifts the square off the face along the face normal, so it is not drawn exactly coplanar
     * with the block surface.
     */
    private static final double SURFACE_OFFSET = 0.01D;
    private static final int MAX_ALPHA = 205;
    private static final int[] HOLE_COLOR = {5, 5, 6};

    private NailHoleRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        long now = System.currentTimeMillis();
        Collection<NailHoleManager.NailHole> activeHoles = NailHoleManager.activeHoles(now);
        if (activeHoles.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        // The new pose stack is given the negated camera coordinates, so the world-space hole
        // positions below are drawn relative to the camera.
        PoseStack poseStack = new PoseStack();
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
        VertexConsumer vertexConsumer = buffer.m_6299_(NailRenderTypes.NAIL_EFFECT);

        for (NailHoleManager.NailHole hole : activeHoles) {
            // life runs from 1 at spawn down toward 0 at LIFETIME_MS. For example, 1500 ms into a
            // 6000 ms life gives 0.75, and alpha becomes int(205 * 0.75) = 153.
            float life = 1.0F - (float) ((now - hole.spawnTimeMs()) / (double) NailHoleManager.LIFETIME_MS);
            int alpha = Mth.m_14045_((int) (MAX_ALPHA * life), 0, MAX_ALPHA);
            // In about the last 29 ms of a hole's life, 205 * life drops below 1 and alpha rounds
            // to 0, so the hole is skipped rather than emitted invisibly.
            if (alpha <= 0) {
                continue;
            }
            renderHole(vertexConsumer, matrix, hole, camera, alpha);
        }
        buffer.m_109912_(NailRenderTypes.NAIL_EFFECT);
    }

    private static void renderHole(VertexConsumer consumer, Matrix4f matrix, NailHoleManager.NailHole hole, Vec3 camera, int alpha) {
        Direction face = hole.face();
        Vec3 normal = new Vec3(face.m_122429_(), face.m_122430_(), face.m_122431_());
        // The helper vector is X when the normal points up or down and Y otherwise, so it is never
        // parallel to the normal it is combined with.
        Vec3 tangent = Math.abs(normal.f_82480_) > 0.9D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = normal.m_82537_(tangent).m_82541_();
        Vec3 up = right.m_82537_(normal).m_82541_();
        Vec3 center = hole.position().m_82549_(normal.m_82490_(SURFACE_OFFSET));
        // The four corners step through offsets (-,-), (+,-), (+,+), (-,+) along right and up
        // around the lifted center, which is the winding the vertex calls emit.
        Vec3 p1 = center.m_82549_(right.m_82490_(-HOLE_HALF_SIZE)).m_82549_(up.m_82490_(-HOLE_HALF_SIZE));
        Vec3 p2 = center.m_82549_(right.m_82490_(HOLE_HALF_SIZE)).m_82549_(up.m_82490_(-HOLE_HALF_SIZE));
        Vec3 p3 = center.m_82549_(right.m_82490_(HOLE_HALF_SIZE)).m_82549_(up.m_82490_(HOLE_HALF_SIZE));
        Vec3 p4 = center.m_82549_(right.m_82490_(-HOLE_HALF_SIZE)).m_82549_(up.m_82490_(HOLE_HALF_SIZE));

        vertex(consumer, matrix, p1, alpha);
        vertex(consumer, matrix, p2, alpha);
        vertex(consumer, matrix, p3, alpha);
        vertex(consumer, matrix, p4, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 pos, int alpha) {
        // Every vertex uses the fixed HOLE_COLOR with the per-hole alpha, so the fade changes only
        // transparency.
        consumer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_6122_(HOLE_COLOR[0], HOLE_COLOR[1], HOLE_COLOR[2], alpha)
                .m_5752_();
    }
}
