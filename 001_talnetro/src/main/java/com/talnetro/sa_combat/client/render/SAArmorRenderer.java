/*
 * Adds only a public constructor taking the model to GeoArmorRenderer; SAArmorCurioRenderer
 * creates one per instance to draw curio-slot armor.
 */
package com.talnetro.sa_combat.client.render;

import net.minecraft.world.item.ArmorItem;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Shared GeckoLib armor renderer for SA armor sets.
 */
public final class SAArmorRenderer<T extends ArmorItem & GeoItem> extends GeoArmorRenderer<T> {
    public SAArmorRenderer(GeoModel<T> model) {
        super(model);
    }
}
