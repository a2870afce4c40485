/*
 * Supplies the fixed geo model, armor texture and shared empty animation that GeckoLib uses to
 * draw the RPD police uniform. Each getter ignores its argument and returns the same constant.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.item.RpdPoliceUniformItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class RpdPoliceUniformArmorModel extends GeoModel<RpdPoliceUniformItem> {
    private static final ResourceLocation MODEL = new ResourceLocation("sa_combat", "geo/rpd_police.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("sa_combat", "textures/armor/rpd_police.png");
    /**
     * The empty animation file is shared with the other armor models, so every suit points at one
     * file instead of its own.
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation("sa_combat", "animations/item/empty.animation.json");

    @Override
    public ResourceLocation getModelResource(RpdPoliceUniformItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(RpdPoliceUniformItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(RpdPoliceUniformItem animatable) {
        return ANIMATION;
    }
}
