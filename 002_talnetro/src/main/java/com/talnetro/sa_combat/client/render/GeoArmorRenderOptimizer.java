/*
 * Shared helpers for the curio armor renderers. One is a distance cull that skips drawing for
 * wearers far from the camera. The other is a per-texture cache of cutout no-cull render types, so
 * each texture's render type is built once and reused.
 */
package com.talnetro.sa_combat.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class GeoArmorRenderOptimizer {

    private static final double MAX_CURIOS_ARMOR_RENDER_DISTANCE = 48.0D;
    /**
     * Kept squared so it can be compared with a squared distance directly: 48 × 48 = 2304.
     */
    private static final double MAX_CURIOS_ARMOR_RENDER_DISTANCE_SQR =
            MAX_CURIOS_ARMOR_RENDER_DISTANCE * MAX_CURIOS_ARMOR_RENDER_DISTANCE;

    private static final Map<ResourceLocation, RenderType> ARMOR_CUTOUT_NO_CULL_CACHE =
            new ConcurrentHashMap<>();

    private GeoArmorRenderOptimizer() {
    }

    /**
     * Returns true to skip drawing. A null entity is skipped; with no client, level or camera it
     * returns false and the curio is drawn.
     */
    public static boolean shouldSkipCurioRender(LivingEntity entity) {
        if (entity == null || entity.m_20145_()) {
            return true;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null) {
            return false;
        }

        // The local player and the camera entity are drawn at any distance.
        if (entity == mc.f_91074_ || entity == mc.m_91288_()) {
            return false;
        }

        var renderer = mc.f_91063_;
        Camera camera = renderer != null ? renderer.m_109153_() : null;
        if (camera == null) {
            return false;
        }

        double distSqr = camera.m_90583_().m_82531_(
                entity.m_20185_(),
                entity.m_20186_() + entity.m_20206_() * 0.5D,
                entity.m_20189_()
        );

        // Measured to a point half the entity's height above its Y. Strictly greater, so 48 blocks
        // (2304) is drawn and 50 blocks (2500) is skipped.
        return distSqr > MAX_CURIOS_ARMOR_RENDER_DISTANCE_SQR;
    }

    public static RenderType armorCutoutNoCull(ResourceLocation texture) {
        return ARMOR_CUTOUT_NO_CULL_CACHE.computeIfAbsent(texture, RenderType::m_110431_);
    }
}
