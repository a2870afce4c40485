/*
 * Static render helpers: a distance check that decides whether to skip curio rendering for an
 * entity, and a per-texture cache of RenderType values.
 */
package com.talnetro.sa_survival.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class GeoArmorRenderOptimizer {
    private static final double MAX_CURIOS_RENDER_DISTANCE = 48.0D;
    /**
     * Squared limit, so the comparison needs no square root: 48 * 48 = 2304.
     */
    private static final double MAX_CURIOS_RENDER_DISTANCE_SQR = MAX_CURIOS_RENDER_DISTANCE * MAX_CURIOS_RENDER_DISTANCE;
    /**
     * computeIfAbsent on a ConcurrentHashMap builds each texture's RenderType at most once, even
     * under concurrent calls.
     */
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL_CACHE = new ConcurrentHashMap<>();

    private GeoArmorRenderOptimizer() {
    }

    public static boolean shouldSkipCurioRender(LivingEntity entity) {
        // A null entity, or one for which m_20145_ is true, is always skipped.
        if (entity == null || entity.m_20145_()) {
            return true;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Without a client level there is no camera to measure from, so rendering goes ahead.
        if (minecraft == null || minecraft.f_91073_ == null) {
            return false;
        }

        // The local player and the camera entity are never skipped.
        if (entity == minecraft.f_91074_ || entity == minecraft.m_91288_()) {
            return false;
        }

        Camera camera = minecraft.f_91063_ != null ? minecraft.f_91063_.m_109153_() : null;
        if (camera == null) {
            return false;
        }

        // Distance is measured to the entity's vertical midpoint; for example, a height of 1.8
        // measures to y + 0.9.
        double distanceSqr = camera.m_90583_().m_82531_(
                entity.m_20185_(),
                entity.m_20186_() + entity.m_20206_() * 0.5D,
                entity.m_20189_());
        return distanceSqr > MAX_CURIOS_RENDER_DISTANCE_SQR;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL_CACHE.computeIfAbsent(texture, RenderType::m_110458_);
    }
}
