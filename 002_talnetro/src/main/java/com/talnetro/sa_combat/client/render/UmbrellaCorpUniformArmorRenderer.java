/*
 * Geo armor renderer for the uniform item, built on its own model; the curio renderer creates one
 * instance to draw the uniform.
 */
package com.talnetro.sa_combat.client.render;

import com.talnetro.sa_combat.client.model.UmbrellaCorpUniformArmorModel;
import com.talnetro.sa_combat.item.UmbrellaCorpUniformItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class UmbrellaCorpUniformArmorRenderer extends GeoArmorRenderer<UmbrellaCorpUniformItem> {
    public UmbrellaCorpUniformArmorRenderer() {
        super(new UmbrellaCorpUniformArmorModel());
    }
}
