/*
 * Provides the GeckoLib geometry, texture and animation for armor plate items. On each animation
 * pass it shows only the bones that match the local player's arm model and the item's tier.
 * setCustomAnimations runs the base animation first and then switches bone visibility through
 * setHidden.
 */
package com.talnetro.sa_combat.client.armorplate;

import com.talnetro.sa_combat.item.ArmorPlateItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class ArmorPlateItemModel extends GeoModel<ArmorPlateItem> {
    @Override
    public ResourceLocation getModelResource(ArmorPlateItem animatable) {
        return new ResourceLocation("sa_combat", "geo/item/armor_plates.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ArmorPlateItem animatable) {
        return new ResourceLocation("sa_combat", "textures/item/armor_plates.png");
    }

    @Override
    public ResourceLocation getAnimationResource(ArmorPlateItem animatable) {
        return new ResourceLocation("sa_combat", "animations/item/armor_plates.animation.json");
    }

    @Override
    public RenderType getRenderType(ArmorPlateItem animatable, ResourceLocation texture) {
        return RenderType.m_110473_(texture);
    }

    @Override
    public void setCustomAnimations(ArmorPlateItem animatable, long instanceId, AnimationState<ArmorPlateItem> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player, slim stays false and the wide hands are shown. The comparison is
        // written so that a null return value cannot throw.
        boolean slim = player != null && "slim".equals(player.m_108564_());
        setHidden("right_hand_wide", slim);
        setHidden("left_hand_wide", slim);
        setHidden("right_hand_slim", !slim);
        setHidden("left_hand_slim", !slim);
        // For tiers 1 to 3, exactly one plate bone stays visible. Any other tier value hides all
        // three.
        setHidden("armor_plate1", animatable.getTier() != 1);
        setHidden("armor_plate2", animatable.getTier() != 2);
        setHidden("armor_plate3", animatable.getTier() != 3);
    }

    private void setHidden(String boneName, boolean hidden) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        // Bones missing from the model are skipped, so the model may leave out any of these names.
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
