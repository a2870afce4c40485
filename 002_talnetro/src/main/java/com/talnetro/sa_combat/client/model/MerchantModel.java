/*
 * Points GeckoLib at the merchant's model, texture and animation files, and after the normal
 * animation pass turns the head bone toward where the entity is looking. The head turn is skipped
 * while an escape, emote or buy animation plays, so those animations keep full control of the
 * head.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.entity.merchant.MerchantEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class MerchantModel extends GeoModel<MerchantEntity> {

    @Override
    public ResourceLocation getModelResource(MerchantEntity animatable) {
        return new ResourceLocation("sa_combat", "geo/entity/merchant.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MerchantEntity animatable) {
        return new ResourceLocation("sa_combat", "textures/entity/merchant.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MerchantEntity animatable) {
        return new ResourceLocation("sa_combat", "animations/entity/merchant.animation.json");
    }

    @Override
    public void setCustomAnimations(
            MerchantEntity animatable,
            long instanceId,
            AnimationState<MerchantEntity> animationState
    ) {
        // The inherited animation step runs first, so the head rotation set below is written over
        // its result.
        super.setCustomAnimations(animatable, instanceId, animationState);

        if (
                animatable.isPlayingEscapeAnimation()
                        || animatable.isPlayingEmoteAnimation()
                        || animatable.isPlayingBuyAnimation()
        ) {
            return;
        }

        // Returns without change if the model has no bone named head or the state carries no
        // entity model data, leaving the animated pose as it is.
        CoreGeoBone head = this.getAnimationProcessor().getBone("head");
        if (head == null) {
            return;
        }

        EntityModelData entityData = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
        if (entityData == null) {
            return;
        }

        // Angles arrive in degrees and go through Mth.m_14036_ with -25, 25 for pitch or -50, 50
        // for yaw. They are then scaled by pi/180, so 25 degrees becomes about 0.436 radians.
        float headPitch = Mth.m_14036_(entityData.headPitch(), -25.0F, 25.0F) * 0.017453292F;
        float headYaw = Mth.m_14036_(entityData.netHeadYaw(), -50.0F, 50.0F) * 0.017453292F;

        head.setRotX(headPitch);
        head.setRotY(headYaw);
    }
}
