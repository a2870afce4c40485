/*
 * Picks a crossbow bolt's geo and texture by whether the bolt is improvised, with one shared
 * animation. Improvised assets are used only when the resource manager finds them. That check runs
 * once and is kept in static flags until clearResourceCache resets them, and tactical assets are
 * used in their place.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.entity.projectile.TacticalBoltEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TacticalBoltModel extends GeoModel<TacticalBoltEntity> {
    private static final ResourceLocation TACTICAL_MODEL =
            new ResourceLocation("sa_combat", "geo/entity/tactical_crossbow_arrow.geo.json");
    private static final ResourceLocation IMPROVISED_MODEL =
            new ResourceLocation("sa_combat", "geo/entity/improvised_crossbow_arrow.geo.json");
    private static final ResourceLocation TACTICAL_TEXTURE =
            new ResourceLocation("sa_combat", "textures/item/weapons/tactical_crossbow.png");
    private static final ResourceLocation IMPROVISED_TEXTURE =
            new ResourceLocation("sa_combat", "textures/item/weapons/improvised_crossbow.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("sa_combat", "animations/entity/tactical_bolt.animation.json");
    // Lazily checked; improvised bolts fall back to the tactical assets when theirs are missing
    private static Boolean improvisedModelAvailable;
    private static Boolean improvisedTextureAvailable;

    @Override
    public ResourceLocation getModelResource(TacticalBoltEntity animatable) {
        // Tactical bolts return at once and never trigger the resource check.
        if (!animatable.isImprovised()) {
            return TACTICAL_MODEL;
        }
        if (improvisedModelAvailable == null) {
            // The check runs only on the first improvised render after startup or after a cache
            // clear.
            improvisedModelAvailable = resourceExists(IMPROVISED_MODEL);
        }
        return improvisedModelAvailable ? IMPROVISED_MODEL : TACTICAL_MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(TacticalBoltEntity animatable) {
        if (!animatable.isImprovised()) {
            return TACTICAL_TEXTURE;
        }
        if (improvisedTextureAvailable == null) {
            improvisedTextureAvailable = resourceExists(IMPROVISED_TEXTURE);
        }
        return improvisedTextureAvailable ? IMPROVISED_TEXTURE : TACTICAL_TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(TacticalBoltEntity animatable) {
        return ANIMATION;
    }

    /**
     * Setting both flags back to null makes the next improvised render look up the resources
     * again, for example after the set of loaded resources changes.
     */
    public static void clearResourceCache() {
        improvisedModelAvailable = null;
        improvisedTextureAvailable = null;
    }

    private static boolean resourceExists(ResourceLocation resource) {
        // Any exception from the lookup counts as not found, so the caller falls back to the
        // tactical asset instead of failing the render.
        try {
            return Minecraft.m_91087_().m_91098_().m_213713_(resource).isPresent();
        } catch (Exception ignored) {
            return false;
        }
    }
}
