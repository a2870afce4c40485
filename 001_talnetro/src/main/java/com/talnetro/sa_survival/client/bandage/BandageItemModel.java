/*
 * Supplies GeckoLib with the bandage item's geometry, animation, per-type texture and render type.
 * Every animation frame it also adjusts bone visibility to match the local player's arm model.
 * Textures are resolved once at class load, one per BandageType constant, and looked up by
 * ordinal. setCustomAnimations relies on the helpers hasBone and setHidden, which tolerate bones
 * that the geometry lacks.
 */
package com.talnetro.sa_survival.client.bandage;

import com.talnetro.sa_survival.item.common.AnimatedBandageItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class BandageItemModel extends GeoModel<AnimatedBandageItem> {
    private static final ResourceLocation MODEL =
            new ResourceLocation("sa_combat", "geo/item/bandage.geo.json");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("sa_combat", "animations/item/bandage.animation.json");

    /**
     * Built eagerly in enum order, so index i holds the texture for the constant with ordinal i; a
     * new type only needs a matching texture file.
     */
    private static final ResourceLocation[] TEXTURES = createTextures();

    @Override
    public ResourceLocation getModelResource(AnimatedBandageItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(AnimatedBandageItem animatable) {
        return TEXTURES[animatable.getBandageType().ordinal()];
    }

    @Override
    public ResourceLocation getAnimationResource(AnimatedBandageItem animatable) {
        return ANIMATION;
    }

    private static ResourceLocation[] createTextures() {
        AnimatedBandageItem.BandageType[] types = AnimatedBandageItem.BandageType.values();
        ResourceLocation[] textures = new ResourceLocation[types.length];

        for (int index = 0; index < types.length; index++) {
            // Example: a type whose textureName() returns "gauze" maps to
            // sa_combat:textures/item/bandages/gauze.png.
            textures[index] = new ResourceLocation(
                    "sa_combat",
                    "textures/item/bandages/" + types[index].textureName() + ".png");
        }

        return textures;
    }

    @Override
    public RenderType getRenderType(AnimatedBandageItem animatable, ResourceLocation texture) {
        return RenderType.m_110473_(texture);
    }

    @Override
    public void setCustomAnimations(AnimatedBandageItem animatable, long instanceId, AnimationState<AnimatedBandageItem> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        // With no local player, slim is false, so the wide arm bones are shown and the slim ones
        // hidden.
        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        boolean slim = player != null && "slim".equals(player.m_108564_());

        setHidden("right_hand_wide", slim);
        setHidden("left_hand_wide", slim);
        setHidden("right_hand_slim", !slim);
        setHidden("left_hand_slim", !slim);

        // If the geometry has either variant wrapped bandage, the generic bandage_left bone is
        // hidden so the arm does not show two bandages; otherwise the generic bone stays visible.
        boolean hasSlimWrappedBandage = hasBone("bandage_leftslim");
        boolean hasWideWrappedBandage = hasBone("bandage_leftwide");
        boolean usesVariantWrappedBandage = hasSlimWrappedBandage || hasWideWrappedBandage;

        setHidden("bandage_leftslim", !slim);
        setHidden("bandage_leftwide", slim);
        setHidden("bandage_left", usesVariantWrappedBandage);
    }

    private boolean hasBone(String boneName) {
        return this.getAnimationProcessor().getBone(boneName) != null;
    }

    /**
     * Missing bones are ignored, so a geometry file may omit any of the names used above.
     */
    private void setHidden(String boneName, boolean hidden) {
        CoreGeoBone bone = this.getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
