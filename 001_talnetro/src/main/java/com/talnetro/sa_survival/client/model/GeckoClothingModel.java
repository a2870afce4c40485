/*
 * Gives GeckoLib the worn model, the texture and the animation location for a clothing storage
 * item. Each one is read from the item instance passed in, so one model class serves every such
 * item.
 */
package com.talnetro.sa_survival.client.model;

import com.talnetro.sa_survival.item.clothing.GeckoClothingStorageItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GeckoClothingModel extends GeoModel<GeckoClothingStorageItem> {

    public GeckoClothingModel() {}

    /**
     * The boolean is never read, so this constructor acts like the no-argument one.
     */
    public GeckoClothingModel(boolean ignored) {}

    @Override
    public ResourceLocation getModelResource(GeckoClothingStorageItem animatable) {
        return animatable.getWornGeoModel();
    }

    @Override
    public ResourceLocation getTextureResource(GeckoClothingStorageItem animatable) {
        return animatable.getWornGeoTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(GeckoClothingStorageItem animatable) {
        return animatable.getGeoAnimation();
    }
}
