/*
 * Gives GeckoLib fixed resource paths for drawing the improvised hazmat suit. Each getter ignores
 * its animatable argument, so every suit item uses the same geometry, texture and animation file.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.item.ImprovisedHazmatSuitItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ImprovisedHazmatSuitArmorModel extends GeoModel<ImprovisedHazmatSuitItem> {
    private static final ResourceLocation MODEL = new ResourceLocation("sa_combat", "geo/improvised_hazmat_suit.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("sa_combat", "textures/armor/improvised_hazmat_suit.png");
    /**
     * GeoModel asks for an animation resource as well as model and texture, so the armor gets a
     * path from the shared animations/item folder instead of one named for the suit.
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation("sa_combat", "animations/item/empty.animation.json");

    @Override
    public ResourceLocation getModelResource(ImprovisedHazmatSuitItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ImprovisedHazmatSuitItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ImprovisedHazmatSuitItem animatable) {
        return ANIMATION;
    }
}
