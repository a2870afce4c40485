/*
 * Ties the firefighter suit item to its GeckoLib armor model; the curio renderer keeps one
 * instance and draws through it.
 */
package com.talnetro.sa_combat.client.render;

import com.talnetro.sa_combat.client.model.FirefighterSuitArmorModel;
import com.talnetro.sa_combat.item.FirefighterSuitItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class FirefighterSuitArmorRenderer extends GeoArmorRenderer<FirefighterSuitItem> {

    public FirefighterSuitArmorRenderer() {
        super(new FirefighterSuitArmorModel());
    }
}
