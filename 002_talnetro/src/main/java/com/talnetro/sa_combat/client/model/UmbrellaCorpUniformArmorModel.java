/*
 * Gives GeckoLib fixed resource locations for the uniform armour. The getters ignore the item
 * passed in, so every UmbrellaCorpUniformItem renders with the same geometry, texture and empty
 * animation.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.item.UmbrellaCorpUniformItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class UmbrellaCorpUniformArmorModel extends GeoModel<UmbrellaCorpUniformItem> {

    /**
     * Built once when the class loads, and the same instances are returned on every call. The
     * geometry sits directly under geo, not under a subfolder like geo/item.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("sa_combat", "geo/umbrella_corp_uniform.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("sa_combat", "textures/armor/umbrella_corp_uniform.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("sa_combat", "animations/item/empty.animation.json");

    @Override
    public ResourceLocation getModelResource(UmbrellaCorpUniformItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(UmbrellaCorpUniformItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(UmbrellaCorpUniformItem animatable) {
        return ANIMATION;
    }
}
