/*
 * Supplies GeckoLib with the geometry, texture and animation files for a grenade item, and adjusts
 * its bones after each animation pass. Model and texture paths are built from the item's registry
 * path through itemPath, while every grenade item shares one animation file. setCustomAnimations
 * first runs the superclass pass. For hand display contexts it then only forces five named bones
 * visible. For every other context it returns a fixed list of bones to their rest pose.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.item.SpecialGrenadeItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class SpecialGrenadeItemModel extends GeoModel<SpecialGrenadeItem> {

    @Override
    public ResourceLocation getModelResource(SpecialGrenadeItem animatable) {
        // Example: an item whose registry path is frag_grenade loads
        // sa_combat:geo/item/frag_grenade.geo.json, and the texture below follows the same pattern
        // under textures/item.
        return new ResourceLocation("sa_combat", "geo/item/" + itemPath(animatable) + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SpecialGrenadeItem animatable) {
        return new ResourceLocation("sa_combat", "textures/item/" + itemPath(animatable) + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(SpecialGrenadeItem animatable) {
        return new ResourceLocation("sa_combat", "animations/item/grenade.animation.json");
    }

    @Override
    public void setCustomAnimations(SpecialGrenadeItem animatable, long instanceId, AnimationState<SpecialGrenadeItem> animationState) {
        // The superclass pass runs before the bone edits below, so these edits are the last
        // changes this method makes to the bones.
        super.setCustomAnimations(animatable, instanceId, animationState);

        ItemStack stack = animationState.getData(DataTickets.ITEMSTACK);
        ItemDisplayContext renderType = animationState.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);

        // Hand contexts keep whatever pose the animation produced and return early. A null context
        // is not a hand context, so it falls through to the reset.
        if (isHandRender(renderType)) {
            setBoneHidden("main", false);
            setBoneHidden("right", false);
            setBoneHidden("left", false);
            setBoneHidden("right_hand", false);
            setBoneHidden("left_hand", false);
            return;
        }

        // Every other context, such as GUI, ground or fixed frame, puts these bones back to rest
        // so an animated pose does not show there. Names the model lacks are skipped.
        resetBonePose("pin");
        resetBonePose("group2");
        resetBonePose("granade");
        resetBonePose("right");
        resetBonePose("left");
        resetBonePose("camera");
        resetBonePose("right_hand");
        resetBonePose("right_hand_wide");
        resetBonePose("right_hand_slim");
        resetBonePose("left_hand");
        resetBonePose("left_hand_wide");
        resetBonePose("left_hand_slim");
    }

    /**
     * True only for the four first-person and third-person hand contexts.
     */
    private boolean isHandRender(ItemDisplayContext renderType) {
        return renderType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || renderType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || renderType == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || renderType == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
    }

    /**
     * Restores one bone to unhidden, zero rotation, zero offset and unit scale. Does nothing if
     * the model has no bone of that name.
     */
    private void resetBonePose(String boneName) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone == null) {
            return;
        }
        bone.setHidden(false);
        bone.setRotX(0.0F);
        bone.setRotY(0.0F);
        bone.setRotZ(0.0F);
        bone.setPosX(0.0F);
        bone.setPosY(0.0F);
        bone.setPosZ(0.0F);
        bone.setScaleX(1.0F);
        bone.setScaleY(1.0F);
        bone.setScaleZ(1.0F);
    }

    private void setBoneHidden(String boneName, boolean hidden) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }

    /**
     * Looks up the item's key in BuiltInRegistries.f_257033_ and returns its m_135815_ part. When
     * the lookup gives null, the frag_grenade files are used instead.
     */
    private static String itemPath(SpecialGrenadeItem item) {
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(item);
        return key == null ? "frag_grenade" : key.m_135815_();
    }
}
