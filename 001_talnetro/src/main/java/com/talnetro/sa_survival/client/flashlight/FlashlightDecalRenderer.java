/*
 * Draws translucent, coloured elliptical light splashes where flashlight beams hit blocks. render
 * traces each beam against block collision shapes through traceBeam, which turns a hit into a
 * Splash holding its centre, in-plane axes, three radii, stretch, strength and colour. It then
 * writes every splash into one buffer of a custom render type and ends that batch once. Each
 * splash is four concentric rings of quads whose alpha fades outward, and vertex positions are
 * made camera-relative before the given matrix is applied.
 */
package com.talnetro.sa_survival.client.flashlight;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class FlashlightDecalRenderer {

    /**
     * Each ring is cut into 56 quads around the full circle, so one splash with all four rings
     * emits 224 quads (896 vertices).
     */
    private static final int SEGMENTS = 56;

    /**
     * Base lift along the face normal; traceBeam adds 0.0015 per block of distance, so a hit 10
     * blocks away sits 0.029 off the face.
     */
    private static final double SURFACE_OFFSET = 0.014D;
    /**
     * Upper bounds on the stretch factor and on each radius in blocks, so grazing or distant hits
     * cannot grow without limit.
     */
    private static final double MAX_ELONGATION = 1.75D;
    private static final double MAX_RADIUS = 7.5D;

    /**
     * Alpha at the centre, core edge, spill edge and halo; each is scaled by the splash strength,
     * and ring blends between an inner and an outer value.
     */
    private static final float ALPHA_CENTER = 0.22F;
    private static final float ALPHA_CORE = 0.16F;
    private static final float ALPHA_SPILL = 0.075F;
    private static final float ALPHA_HALO = 0.04F;

    private FlashlightDecalRenderer() {}

    // Subclass only to reach RenderType's protected factory and state shards.
    private static final class Types extends RenderType {

        /**
         * Quad geometry with the format and state shards below; the true flag asks for sorting at
         * upload, which overlapping translucent rings rely on.
         */
        private static final RenderType LIGHT_DECAL = RenderType.m_173215_(
                        "sa_flashlight_decal",
                        DefaultVertexFormat.f_85815_,
                        VertexFormat.Mode.QUADS,
                        256,
                        false,
                        true,
                        RenderType.CompositeState.m_110628_()
                                .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                                .m_110685_(f_110136_)
                                .m_110687_(f_110115_)
                                .m_110661_(f_110110_)
                                .m_110663_(f_110113_)
                                .m_110669_(f_110119_)
                                .m_110691_(false));
        /**
         * Never instantiated; it exists only because a subclass must call a superclass
         * constructor.
         */
        private Types() { super(null, null, null, 0, false, false, null, null); }
    }

    /**
     * Beams are traced before any buffer is touched, so nothing is requested from the buffer
     * source when no beam lands on a block.
     */
    public static void render(Minecraft mc, List<FlashlightBeam> beams, Matrix4f matrix) {
        ClientLevel level = mc.f_91073_;
        if (level == null || beams.isEmpty()) return;

        List<Splash> splashes = new ArrayList<>(beams.size());
        for (FlashlightBeam beam : beams) {
            Splash splash = traceBeam(level, mc, beam);
            if (splash != null) splashes.add(splash);
        }
        if (splashes.isEmpty()) return;

        // Taken once and subtracted in vertex, so the floats passed to the matrix stay small near
        // the camera.
        Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer consumer = buffers.m_6299_(Types.LIGHT_DECAL);

        for (Splash splash : splashes) {
            emit(consumer, matrix, cameraPos, splash);
        }

        // Ending this type's batch draws the splashes now rather than at a later flush.
        buffers.m_109912_(Types.LIGHT_DECAL);
    }

    /**
     * along is the unit beam direction projected onto the hit face and across is perpendicular to
     * it in that face; radii are in blocks, strength is at most 1 and scales every alpha, and the
     * colour is copied from the beam.
     */
    private record Splash(
            Vec3 center,
            Vec3 along,
            Vec3 across,
            double coreRadius,
            double spillRadius,
            double washRadius,
            double elongation,
            float strength,
            float red,
            float green,
            float blue
    ) {}

    /**
     * Core disc, spill band, wash band fading to zero, then a faint halo disc out to 1.15 times
     * the wash radius laid over them. Outer rings take more of the stretch: with elongation 1.5
     * the core uses 1.1, spill 1.175, wash 1.275 and halo 1.05. If a radius does not exceed the
     * one before it, that ring is skipped.
     */
    private static void emit(VertexConsumer c, Matrix4f m, Vec3 cam, Splash s) {
        ring(c, m, cam, s, 0.0D, s.coreRadius(), ALPHA_CENTER * s.strength(), ALPHA_CORE * s.strength(), 0.20D);
        ring(c, m, cam, s, s.coreRadius(), s.spillRadius(), ALPHA_CORE * s.strength(), ALPHA_SPILL * s.strength(), 0.35D);
        ring(c, m, cam, s, s.spillRadius(), s.washRadius(), ALPHA_SPILL * s.strength(), 0.0F, 0.55D);
        ring(c, m, cam, s, 0.0D, s.washRadius() * 1.15D, ALPHA_HALO * s.strength(), 0.0F, 0.10D);
    }

    /**
     * Returns null when the ray misses, lands within 0.15 blocks of the origin, or ends up with
     * strength at or below 0.01.
     */
    private static Splash traceBeam(ClientLevel level, Minecraft mc, FlashlightBeam beam) {
        Vec3 origin = beam.origin;
        Vec3 target = origin.m_82549_(beam.direction.m_82490_(beam.range));

        // The ray runs from the origin over the full beam range, hits block collision shapes,
        // ignores fluids and uses the local player as the context entity.
        ClipContext context = new ClipContext(
                origin,
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                mc.f_91074_);

        BlockHitResult hit = level.m_45547_(context);
        if (hit.m_6662_() != HitResult.Type.BLOCK) return null;

        Vec3 hitPos = hit.m_82450_();
        double distance = origin.m_82554_(hitPos);

        if (distance < 0.15D) return null;

        Direction surface = hit.m_82434_();
        Vec3 normal = new Vec3(
                surface.m_122429_(),
                surface.m_122430_(),
                surface.m_122431_());

        // Push the decal off the surface a bit more with distance to avoid z-fighting.
        Vec3 center = hitPos.m_82549_(
                normal.m_82490_(SURFACE_OFFSET + distance * 0.0015D));

        // Radius is distance times the tangent of the cone angle whose cosine the beam stores;
        // with cosine 0.95 the tangent is about 0.329, so a hit 10 blocks away gets a core radius
        // near 3.29.
        double coreRadius = Math.min(distance * tanFromCos(beam.cosCoreOuter), MAX_RADIUS);

        double spillRadius = Math.min(distance * tanFromCos(beam.cosSpillOuter), MAX_RADIUS);

        double washRadius = Math.min(distance * tanFromCos(beam.cosWashOuter), MAX_RADIUS);

        // Near 1 when the beam hits the face head-on and near 0 at grazing angles.
        double cosIncidence = Math.abs(beam.direction.m_82526_(normal));

        // Stretch is 1/cos, capped at 1.75, then only 68% of the excess is kept: cos 0.5 gives 2,
        // capped to 1.75, giving 1.51.
        double elongation = Math.min(1.0D / Math.max(cosIncidence, 0.001D), MAX_ELONGATION);
        elongation = 1.0D + (elongation - 1.0D) * 0.68D;

        // Beam direction projected onto the surface plane.
        Vec3 along = beam.direction.m_82546_(
                normal.m_82490_(beam.direction.m_82526_(normal)));

        // A head-on hit leaves almost no projected direction, so any tangent is used and the
        // splash is drawn as a circle.
        if (along.m_82556_() < 1.0e-6D) {
            along = makeTangent(normal);
            elongation = 1.0D;
        } else {
            along = along.m_82541_();
        }

        // Completes a right-handed basis in the face plane together with along.
        Vec3 across = normal.m_82537_(along).m_82541_();

        // Distance falloff: at 10 blocks this is 1/(1 + 1.5 + 1.4) ≈ 0.256, which the 1.55 boost
        // raises to about 0.397.
        float brightness = (float) (
                1.0D
                        / (1.0D
                        + distance * 0.15D
                        + distance * distance * 0.014D)
        );

        brightness *= 1.55F;

        // Fades to zero over the last 38% of the range; with range 20 the fade runs from 12.4 to
        // 20.
        brightness *= (float)(1.0D - smoothstep(beam.range * 0.62D, beam.range, distance));

        // Ranges from 0.82 at grazing hits to 1.0 head-on; cos 0.5 gives about 0.956.
        float angleBoost =
                (float)(0.82D + 0.18D * Math.pow(Math.max(cosIncidence, 0.0D), 0.4D));

        float strength = Math.min(beam.intensity * brightness * angleBoost, 1.0F);

        if (strength <= 0.01F) return null;

        return new Splash(
                center,
                along,
                across,
                coreRadius,
                spillRadius,
                washRadius,
                elongation,
                strength,
                beam.red,
                beam.green,
                beam.blue);
    }

    /**
     * Each segment is a quad whose two inner corners carry ia and two outer corners carry oa, so
     * alpha blends radially; with inner 0 the inner corners meet at the centre and the ring
     * becomes a filled disc.
     */
    private static void ring(VertexConsumer c, Matrix4f m, Vec3 cam, Splash s, double inner, double outer, float ia, float oa, double stretchBlend) {
        if (outer <= inner) return;
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = (double) i / SEGMENTS * Math.PI * 2.0D;
            double a1 = (double) (i + 1) / SEGMENTS * Math.PI * 2.0D;

            vertex(c, m, cam, edge(s, a0, inner, stretchBlend), s, ia);
            vertex(c, m, cam, edge(s, a1, inner, stretchBlend), s, ia);
            vertex(c, m, cam, edge(s, a1, outer, stretchBlend), s, oa);
            vertex(c, m, cam, edge(s, a0, outer, stretchBlend), s, oa);
        }
    }

    /**
     * Point on the splash ellipse: only the along axis is stretched, with stretchBlend 0 giving a
     * circle and 1 the full elongation.
     */
    private static Vec3 edge(Splash s, double angle, double radius, double stretchBlend) {
        double elongation = 1.0D + (s.elongation() - 1.0D) * stretchBlend;
        double along = Math.cos(angle) * radius * elongation;
        double across = Math.sin(angle) * radius;
        return s.center()
                .m_82549_(s.along().m_82490_(along))
                .m_82549_(s.across().m_82490_(across));
    }

    private static void vertex(VertexConsumer c, Matrix4f m, Vec3 cam, Vec3 p, Splash s, float a) {
        c.m_252986_(m,
                        (float) (p.f_82479_ - cam.f_82479_),
                        (float) (p.f_82480_ - cam.f_82480_),
                        (float) (p.f_82481_ - cam.f_82481_)
                )
                .m_85950_(s.red(), s.green(), s.blue(), a)
                .m_5752_();
    }

    /**
     * Turns a cone cosine into the tangent of its angle; clamping to ±0.9999 keeps the acos input
     * inside its domain.
     */
    private static double tanFromCos(float cosine) {
        double bounded = Math.min(Math.max(cosine, -0.9999D), 0.9999D);
        return Math.tan(Math.acos(bounded));
    }

    /**
     * 0 below edge0, 1 above edge1, and a cubic ease in between; at the midpoint t = 0.5 it
     * returns 0.5. Equal or reversed edges become a hard step at edge0.
     */
    private static double smoothstep(double edge0, double edge1, double x) {
        if (edge1 <= edge0) return x < edge0 ? 0.0D : 1.0D;
        double t = Math.min(Math.max((x - edge0) / (edge1 - edge0), 0.0D), 1.0D);
        return t * t * (3.0D - 2.0D * t);
    }

    /**
     * Crosses the normal with world up, or with world X when the normal is nearly vertical, so the
     * cross product never collapses toward zero.
     */
    private static Vec3 makeTangent(Vec3 normal) {
        Vec3 axis = Math.abs(normal.f_82480_) > 0.92D
                ? new Vec3(1.0D, 0.0D, 0.0D)
                : new Vec3(0.0D, 1.0D, 0.0D);
        return axis.m_82537_(normal).m_82541_();
    }
}
