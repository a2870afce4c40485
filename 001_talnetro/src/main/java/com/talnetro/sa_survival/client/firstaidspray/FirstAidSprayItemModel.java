/*
 * GeckoLib model for the first aid spray that points at fixed geometry, texture and animation
 * files in the sa_combat namespace and builds its render type from the texture. On each animation
 * pass it runs the base animation handling, then shows either the wide or the slim pair of hand
 * bones to match the local player.
 */
package com.talnetro.sa_survival.client.firstaidspray;

import com.talnetro.sa_survival.item.common.AnimatedFirstAidSprayItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class FirstAidSprayItemModel extends GeoModel<AnimatedFirstAidSprayItem> {
    private static final ResourceLocation MODEL =
        new ResourceLocation("sa_combat", "geo/item/first_aid_spray.geo.json");
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("sa_combat", "textures/item/first_aid_spray.png");
    private static final ResourceLocation ANIMATION =
        new ResourceLocation("sa_combat", "animations/item/first_aid_spray.animation.json");

    @Override
    public ResourceLocation getModelResource(AnimatedFirstAidSprayItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(AnimatedFirstAidSprayItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(AnimatedFirstAidSprayItem animatable) {
        return ANIMATION;
    }

    @Override
    public RenderType getRenderType(AnimatedFirstAidSprayItem animatable, ResourceLocation texture) {
        return RenderType.m_110473_(texture);
    }

    @Override
    public void setCustomAnimations(
        AnimatedFirstAidSprayItem animatable,
        long instanceId,
        AnimationState<AnimatedFirstAidSprayItem> animationState
    ) {
        // The base call runs first, so the visibility set below is applied after the base
        // animation handling for this pass.
        super.setCustomAnimations(animatable, instanceId, animationState);

        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player, or any value other than exactly "slim", the wide hand bones are
        // shown.
        boolean slimArms = player != null && "slim".equals(player.m_108564_());

        setHidden("right_hand_wide", slimArms);
        setHidden("left_hand_wide", slimArms);
        setHidden("right_hand_slim", !slimArms);
        setHidden("left_hand_slim", !slimArms);
    }

    /**
     * Bones that are missing are skipped, so the geometry may lack any of the four hand bones.
     */
    private void setHidden(String boneName, boolean hidden) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
