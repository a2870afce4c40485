/*
 * Ties the RPD police uniform item to its GeckoLib armor model; its curio renderer keeps one
 * instance and draws through it.
 */
package com.talnetro.sa_combat.client.render;

import com.talnetro.sa_combat.client.model.RpdPoliceUniformArmorModel;
import com.talnetro.sa_combat.item.RpdPoliceUniformItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class RpdPoliceUniformArmorRenderer extends GeoArmorRenderer<RpdPoliceUniformItem> {

    public RpdPoliceUniformArmorRenderer() {
        super(new RpdPoliceUniformArmorModel());
    }
}
