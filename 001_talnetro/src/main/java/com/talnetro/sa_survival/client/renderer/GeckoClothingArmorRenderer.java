/*
 * Armor renderer for GeckoClothingStorageItem that passes GeoArmorRenderer a GeckoClothingModel
 * built with true; drawing otherwise follows the base class.
 */
package com.talnetro.sa_survival.client.renderer;

import com.talnetro.sa_survival.client.model.GeckoClothingModel;
import com.talnetro.sa_survival.item.clothing.GeckoClothingStorageItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class GeckoClothingArmorRenderer extends GeoArmorRenderer<GeckoClothingStorageItem> {
    public GeckoClothingArmorRenderer() {
        super(new GeckoClothingModel(true));
    }
}
