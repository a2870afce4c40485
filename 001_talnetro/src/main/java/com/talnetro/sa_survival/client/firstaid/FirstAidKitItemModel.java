/*
 * Tells GeckoLib how to draw the first aid kit. Every kit uses the same geometry, texture and
 * animation files under the "sa_combat" namespace. After each animation update, the arm bones and
 * the wrapped-bandage bones are switched to match whether the local player reports "slim". Every
 * bone toggle goes through a lookup that ignores absent bones, so a geometry file without some of
 * these bones still renders.
 */
package com.talnetro.sa_survival.client.firstaid;

import com.talnetro.sa_survival.item.common.AnimatedFirstAidKitItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class FirstAidKitItemModel extends GeoModel<AnimatedFirstAidKitItem> {
    private static final ResourceLocation MODEL =
            new ResourceLocation("sa_combat", "geo/item/first_aid_kit.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("sa_combat", "textures/item/first_aid_kit/first_aid_kit.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("sa_combat", "animations/item/first_aid_kit.animation.json");

    @Override
    public ResourceLocation getModelResource(AnimatedFirstAidKitItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(AnimatedFirstAidKitItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(AnimatedFirstAidKitItem animatable) {
        return ANIMATION;
    }

    @Override
    public RenderType getRenderType(AnimatedFirstAidKitItem animatable, ResourceLocation texture) {
        return RenderType.m_110473_(texture);
    }

    @Override
    public void setCustomAnimations(AnimatedFirstAidKitItem animatable, long instanceId, AnimationState<AnimatedFirstAidKitItem> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        var player = Minecraft.m_91087_().f_91074_;
        // A null local player counts as not slim, so in that case the wide arm bones are the
        // visible ones.
        boolean slim = player != null && "slim".equals(player.m_108564_());
        setHidden("right_hand_wide", slim);
        setHidden("left_hand_wide", slim);
        setHidden("right_hand_slim", !slim);
        setHidden("left_hand_slim", !slim);

        // The geometry may have one "bandage_left" bone or slim and wide variants of it. If either
        // variant exists, the single bone is hidden and only the variant matching the arm width
        // shows; otherwise "bandage_left" stays visible.
        boolean hasSlimWrappedBandage = hasBone("bandage_leftslim");
        boolean hasWideWrappedBandage = hasBone("bandage_leftwide");
        boolean usesVariantWrappedBandage = hasSlimWrappedBandage || hasWideWrappedBandage;
        setHidden("bandage_leftslim", !slim);
        setHidden("bandage_leftwide", slim);
        setHidden("bandage_left", usesVariantWrappedBandage);
    }

    /**
     * Looks the name up in the animation processor for the current model; a null result means the
     * geometry has no such bone.
     */
    private boolean hasBone(String boneName) {
        return getAnimationProcessor().getBone(boneName) != null;
    }

    /**
     * Absent bones are skipped silently, so toggling a bone the geometry lacks does nothing.
     */
    private void setHidden(String boneName, boolean hidden) {
        var bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
