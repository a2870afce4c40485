/*
 * Ties the scrap armor item to its GeckoLib armor model for use by the scrap armor curio renderer.
 */
package com.talnetro.sa_combat.client.render;

import com.talnetro.sa_combat.client.model.ScrapArmorModel;
import com.talnetro.sa_combat.item.ScrapArmorItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class ScrapArmorRenderer extends GeoArmorRenderer<ScrapArmorItem> {

    public ScrapArmorRenderer() {
        super(new ScrapArmorModel());
    }
}
