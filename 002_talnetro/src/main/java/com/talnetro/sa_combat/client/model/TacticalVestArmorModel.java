/*
 * Lets GeckoLib draw a tactical vest with the model and texture locations that each
 * TacticalVestItem reports for itself, so different vest items can point to different files
 * through this one model class. All vests share a single empty animation file.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.item.TacticalVestItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TacticalVestArmorModel extends GeoModel<TacticalVestItem> {

    private static final ResourceLocation ANIMATION = new ResourceLocation("sa_combat", "animations/item/empty.animation.json");

    @Override
    public ResourceLocation getModelResource(TacticalVestItem animatable) {
        return animatable.getModelResource();
    }

    @Override
    public ResourceLocation getTextureResource(TacticalVestItem animatable) {
        return animatable.getTextureResource();
    }

    @Override
    public ResourceLocation getAnimationResource(TacticalVestItem animatable) {
        return ANIMATION;
    }
}
