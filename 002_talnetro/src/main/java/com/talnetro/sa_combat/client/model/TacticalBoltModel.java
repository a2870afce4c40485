/*
 * Chooses the files used to draw a crossbow bolt entity. Non-improvised bolts always use the
 * tactical crossbow model and texture. Improvised bolts use their own files only when the client
 * resource manager can find them, and otherwise fall back to the tactical ones.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.entity.projectile.TacticalBoltEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TacticalBoltModel extends GeoModel<TacticalBoltEntity> {
    @Override
    public ResourceLocation getModelResource(TacticalBoltEntity animatable) {
        ResourceLocation tacticalModel = new ResourceLocation("sa_combat", "geo/entity/tactical_crossbow_arrow.geo.json");
        if (!animatable.isImprovised()) {
            return tacticalModel;
        }

        ResourceLocation improvisedModel = new ResourceLocation("sa_combat", "geo/entity/improvised_crossbow_arrow.geo.json");
        // Example: if the improvised geometry file is absent from the loaded resources,
        // resourceExists returns false and the tactical model is returned.
        return resourceExists(improvisedModel) ? improvisedModel : tacticalModel;
    }

    @Override
    public ResourceLocation getTextureResource(TacticalBoltEntity animatable) {
        ResourceLocation tacticalTexture = new ResourceLocation("sa_combat", "textures/item/weapons/tactical_crossbow.png");
        if (!animatable.isImprovised()) {
            return tacticalTexture;
        }

        ResourceLocation improvisedTexture = new ResourceLocation("sa_combat", "textures/item/weapons/improvised_crossbow.png");
        return resourceExists(improvisedTexture) ? improvisedTexture : tacticalTexture;
    }

    @Override
    public ResourceLocation getAnimationResource(TacticalBoltEntity animatable) {
        // Both bolt variants share this one animation file.
        return new ResourceLocation("sa_combat", "animations/entity/tactical_bolt.animation.json");
    }

    /**
     * Asks the client's resource manager for the location on every call and reports whether a
     * resource came back. Any exception during the lookup counts as absent.
     */
    private static boolean resourceExists(ResourceLocation resourceLocation) {
        try {
            return Minecraft.m_91087_().m_91098_().m_213713_(resourceLocation).isPresent();
        } catch (Exception ignored) {
            return false;
        }
    }
}
