/*
 * Renders the merchant entity with its GeckoLib model, setting a shadow radius of 0.55 when
 * constructed.
 */
package com.talnetro.sa_combat.client.render;

import com.talnetro.sa_combat.client.model.MerchantModel;
import com.talnetro.sa_combat.entity.merchant.MerchantEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MerchantRenderer extends GeoEntityRenderer<MerchantEntity> {
    public MerchantRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new MerchantModel());
        this.f_114477_ = 0.55f;
    }
}
