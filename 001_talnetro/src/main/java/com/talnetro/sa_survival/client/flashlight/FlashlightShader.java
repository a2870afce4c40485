/*
 * Builds a post-processing chain from a resource on demand and runs it over the main render
 * target, writing per-frame beam uniforms into every pass first. render checks the failure flag
 * and the beam list, ensureChain rebuilds the chain whenever the main target's size differs from
 * the last build, and upload fills matrices and cone parameters. The chain's pass list is read by
 * reflection from a field that is looked up once and cached. All state is static and shared, and a
 * load failure disables rendering for the rest of the class's life.
 */
package com.talnetro.sa_survival.client.flashlight;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.slf4j.Logger;

/**
 * Applies the flashlight post-processing chain.
 */
public final class FlashlightShader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation CHAIN = new ResourceLocation("sa_combat", "shaders/post/flashlight.json");

    private static PostChain chain;
    private static List<PostPass> passes;
    /**
     * -1 never equals a real target size, so the first render, or the first after dispose, always
     * builds a chain.
     */
    private static int lastWidth = -1;
    private static int lastHeight = -1;
    /**
     * Once set, render returns at once. Nothing here clears it, not even dispose.
     */
    private static boolean failed;

    private static Field passesField;
    /**
     * Makes the reflective search run at most once, even when it finds nothing, so a failed search
     * is not repeated on every rebuild.
     */
    private static boolean passesFieldLookupTried;

    // Reused uniform scratch buffers to avoid per-frame allocations.
    private static final Matrix4f BEAM_ORIGIN = new Matrix4f();
    private static final Matrix4f BEAM_AXIS = new Matrix4f();
    private static final Vector4f COLUMN = new Vector4f();

    private FlashlightShader() {
    }

    public static boolean isBroken() {
        return failed;
    }

    /**
     * Treats the shader pack as inactive.
     */
    public static void render(Minecraft mc, List<FlashlightBeam> beams, float partialTick) {
        render(mc, beams, partialTick, false);
    }

    public static void render(Minecraft mc, List<FlashlightBeam> beams, float partialTick, boolean shaderPackActive) {
        // An empty beam list skips both building and running the chain.
        if (failed || beams.isEmpty()) {
            return;
        }
        ensureChain(mc);
        if (chain == null) {
            return;
        }

        // Uniforms are written before the chain runs so this frame's beams are used.
        upload(mc, beams, shaderPackActive);
        chain.m_110023_(partialTick);

        // Bind the main target for drawing again after the chain has run.
        mc.m_91385_().m_83947_(false);
    }

    /**
     * Closes and forgets the chain. Resetting the size makes the next render rebuild it, while
     * failed is left as it is.
     */
    public static void dispose() {
        if (chain != null) {
            chain.close();
            chain = null;
        }
        passes = null;
        lastWidth = -1;
        lastHeight = -1;
    }

    private static void ensureChain(Minecraft mc) {
        RenderTarget main = mc.m_91385_();
        // Rebuilds only when no chain exists or the main target's width or height changed, for
        // example after a window resize.
        if (chain != null && main.f_83915_ == lastWidth && main.f_83916_ == lastHeight) {
            return;
        }
        try {
            // The old chain is closed before the new one is built, and passes is dropped with it
            // so they never refer to different chains.
            if (chain != null) {
                chain.close();
                chain = null;
                passes = null;
            }
            PostChain built = new PostChain(mc.m_91097_(), mc.m_91098_(), main, CHAIN);
            built.m_110025_(main.f_83915_, main.f_83916_);
            chain = built;
            // May be null if reflection fails. upload then skips its work, but the chain still
            // runs without the beam uniforms.
            passes = resolvePasses(built);
            lastWidth = main.f_83915_;
            lastHeight = main.f_83916_;
        } catch (IOException e) {
            LOGGER.error("[SA:Survival] Falha ao carregar a chain da lanterna: {}", CHAIN, e);
            failed = true;
            chain = null;
            passes = null;
        }
    }

    private static void upload(Minecraft mc, List<FlashlightBeam> beams, boolean shaderPackActive) {
        List<PostPass> current = passes;
        if (current == null) {
            return;
        }

        Camera camera = mc.f_91063_.m_109153_();
        Vec3 cameraPos = camera.m_90583_();

        // Copied before inverting so the projection matrix held by RenderSystem is not modified.
        Matrix4f invProj = new Matrix4f(RenderSystem.getProjectionMatrix()).invert();
        Matrix4f invView = inverseViewMatrix(camera);

        // Each beam takes one column of a 4x4 matrix, so at most four are sent. With six beams,
        // count is 4 and the last two are dropped.
        int count = Math.min(beams.size(), 4);
        // Clears columns left over from an earlier frame with more beams. For example, going from
        // three beams to one zeroes columns 1 and 2.
        BEAM_ORIGIN.zero();
        BEAM_AXIS.zero();
        for (int i = 0; i < count; i++) {
            FlashlightBeam beam = beams.get(i);
            // The origin is sent relative to the camera position and then narrowed to float.
            Vec3 relative = beam.origin.m_82546_(cameraPos);
            // Columns: origin xyz + range, axis xyz + intensity.
            COLUMN.set((float) relative.f_82479_, (float) relative.f_82480_, (float) relative.f_82481_, beam.range);
            BEAM_ORIGIN.setColumn(i, COLUMN);
            COLUMN.set((float) beam.direction.f_82479_, (float) beam.direction.f_82480_, (float) beam.direction.f_82481_, beam.intensity);
            BEAM_AXIS.setColumn(i, COLUMN);
        }

        // Cone shape, lobe weights and colour come only from the first beam. The other beams
        // contribute only origin, range, axis and intensity.
        FlashlightBeam shape = beams.get(0);
        // Every pass receives the same full set of uniforms.
        for (PostPass pass : current) {
            EffectInstance effect = pass.m_110074_();
            effect.m_108960_("InvProjMat").m_5679_(invProj);
            effect.m_108960_("InvViewMat").m_5679_(invView);
            effect.m_108960_("BeamOrigin").m_5679_(BEAM_ORIGIN);
            effect.m_108960_("BeamAxis").m_5679_(BEAM_AXIS);
            effect.m_108960_("BeamCount").m_5985_(count);
            effect.m_108960_("CoreCone").m_7971_(shape.cosCoreInner, shape.cosCoreOuter);
            effect.m_108960_("SpillCone").m_7971_(shape.cosSpillInner, shape.cosSpillOuter);
            effect.m_108960_("WashCone").m_7971_(shape.cosWashInner, shape.cosWashOuter);
            effect.m_108960_("LobeWeights").m_7971_(shape.spillWeight, shape.washWeight);
            effect.m_108960_("LightColor").m_5889_(shape.red, shape.green, shape.blue);
            effect.m_108960_("ShaderPackMode").m_5985_(shaderPackActive ? 1.0F : 0.0F);
        }
    }

    private static Matrix4f inverseViewMatrix(Camera camera) {
        Matrix3f vanilla = RenderSystem.getInverseViewRotationMatrix();
        // Falls back when no matrix is available or its determinant is at most 1e-4, which means
        // it is near-singular.
        if (vanilla == null || Math.abs(vanilla.determinant()) <= 1.0e-4F) {
            // No usable vanilla matrix: build the view rotation from the camera angles.
            return new Matrix4f().rotateY(-(camera.m_90590_() + 180.0F) * 0.017453292F)
                    .rotateX(-camera.m_90589_() * 0.017453292F);
        }
        // The 3x3 rotation fills the upper-left block, with no translation.
        return new Matrix4f().set(vanilla);
    }

    private static List<PostPass> resolvePasses(PostChain target) {
        if (passesField == null && !passesFieldLookupTried) {
            passesFieldLookupTried = true;
            passesField = findPassesField();
        }
        if (passesField == null) {
            return null;
        }
        try {
            Object value = passesField.get(target);
            // Any value that is not a List, and any reflection error, gives null, which upload
            // treats as nothing to write.
            return value instanceof List<?> list ? (List<PostPass>) list : null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Field findPassesField() {
        // Tries the two names in order and returns the first one found and made accessible.
        for (String name : new String[] {"passes", "f_110064_"}) {
            try {
                Field field = PostChain.class.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
            }
        }
        // Fallback: the first declared field whose type is a List and can be made accessible.
        for (Field field : PostChain.class.getDeclaredFields()) {
            if (List.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return field;
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }
}
