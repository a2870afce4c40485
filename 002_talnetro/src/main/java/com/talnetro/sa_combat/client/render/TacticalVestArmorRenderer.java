/*
 * Armor renderer for the tactical vest item that hands all model work to the vest's geo armor
 * model.
 */
package com.talnetro.sa_combat.client.render;

import com.talnetro.sa_combat.client.model.TacticalVestArmorModel;
import com.talnetro.sa_combat.item.TacticalVestItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class TacticalVestArmorRenderer extends GeoArmorRenderer<TacticalVestItem> {
    public TacticalVestArmorRenderer() {
        super(new TacticalVestArmorModel());
    }
}
