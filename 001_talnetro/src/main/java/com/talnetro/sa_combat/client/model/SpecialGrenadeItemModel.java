/*
 * Supplies GeckoLib with the model, texture and animation for a held special grenade, and poses
 * its bones for each render view. Items that use the rendered-item bone get one fixed no-pin model
 * and texture. Other items get assets named after the item's registry path. First-person hand
 * views show the arm bones. Every other view first resets the listed bones to a neutral pose and
 * then hides the left-side and hand bones.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.item.SpecialGrenadeItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class SpecialGrenadeItemModel extends GeoModel<SpecialGrenadeItem> {
    private static final ResourceLocation PIN_ANIMATION = new ResourceLocation("sa_combat", "animations/item/grenade.animation.json");
    private static final ResourceLocation NO_PIN_ANIMATION = new ResourceLocation("sa_combat", "animations/item/throwable_no_pin.animation.json");
    private static final ResourceLocation NO_PIN_MODEL = new ResourceLocation("sa_combat", "geo/item/throwable_no_pin.geo.json");
    private static final ResourceLocation NO_PIN_TEXTURE = new ResourceLocation("sa_combat", "textures/item/throwable_no_pin.png");
    /**
     * Cached once per item, so the registry lookup in itemPath runs only on the first render of
     * each item; the two caches below are keyed by that path.
     */
    private static final Map<SpecialGrenadeItem, String> ITEM_PATH_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, ResourceLocation> MODEL_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, ResourceLocation> TEXTURE_CACHE = new ConcurrentHashMap<>();

    @Override
    public ResourceLocation getModelResource(SpecialGrenadeItem animatable) {
        // This branch is checked before any path lookup, so no-pin items never touch the caches.
        if (animatable.usesRenderedItemBone()) {
            return NO_PIN_MODEL;
        }
        String path = itemPath(animatable);
        // The path becomes a location with computeIfAbsent, for example "frag_grenade" gives
        // sa_combat:geo/item/frag_grenade.geo.json.
        return MODEL_CACHE.computeIfAbsent(path, key -> new ResourceLocation("sa_combat", "geo/item/" + key + ".geo.json"));
    }

    @Override
    public ResourceLocation getTextureResource(SpecialGrenadeItem animatable) {
        if (animatable.usesRenderedItemBone()) {
            return NO_PIN_TEXTURE;
        }
        String path = itemPath(animatable);
        // Same scheme as the model, for example "frag_grenade" gives
        // sa_combat:textures/item/frag_grenade.png.
        return TEXTURE_CACHE.computeIfAbsent(
                path,
                key -> new ResourceLocation("sa_combat", "textures/item/" + key + ".png")
        );
    }

    @Override
    public ResourceLocation getAnimationResource(SpecialGrenadeItem animatable) {
        // The animation is chosen on its own flag, separate from usesRenderedItemBone, so a no-pin
        // model can still get the pin animation.
        return animatable.usesPinAnimation() ? PIN_ANIMATION : NO_PIN_ANIMATION;
    }

    @Override
    public void setCustomAnimations(SpecialGrenadeItem animatable, long instanceId, AnimationState<SpecialGrenadeItem> animationState) {
        // Runs before the bone edits below, so these edits override whatever the base pass set
        // this frame.
        super.setCustomAnimations(animatable, instanceId, animationState);

        ItemStack stack = animationState.getData(DataTickets.ITEMSTACK);
        ItemDisplayContext displayContext = animationState.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);

        // First-person views show the arms; every other view gets a neutral pose without them
        if (isHandRender(displayContext)) {
            setBoneHidden("main", false);
            setBoneHidden("right", false);
            setBoneHidden("left", false);
            setBoneHidden("right_hand", false);
            setBoneHidden("right_hand_wide", false);
            setBoneHidden("right_hand_slim", false);
            setBoneHidden("left_hand", false);
            setBoneHidden("left_hand_wide", false);
            setBoneHidden("left_hand_slim", false);
            // Returning here skips the reset, so first-person bones keep their animated
            // transforms.
            return;
        }

        // Each reset also unhides the bone, so the hiding below must come after it or it would be
        // undone.
        resetBonePose("pin");
        resetBonePose("group2");
        resetBonePose("held_item");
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

        // "right" and "main" are not hidden here, so outside first person only those arm-side
        // bones stay visible.
        setBoneHidden("left", true);
        setBoneHidden("right_hand", true);
        setBoneHidden("right_hand_wide", true);
        setBoneHidden("right_hand_slim", true);
        setBoneHidden("left_hand", true);
        setBoneHidden("left_hand_wide", true);
        setBoneHidden("left_hand_slim", true);
    }

    /**
     * A null or any other context is not a hand context and takes the neutral-pose path.
     */
    private boolean isHandRender(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }

    /**
     * Puts the bone back to zero rotation and offset, unit scale and visible; names with no bone
     * in the current model are skipped.
     */
    private void resetBonePose(String boneName) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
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
    }

    private void setBoneHidden(String boneName, boolean hidden) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }

    /**
     * Falls back to "frag_grenade" when BuiltInRegistries.f_257033_.m_7981_ yields null, and
     * otherwise uses the m_135815_ value of the returned location.
     */
    private static String itemPath(SpecialGrenadeItem item) {
        return ITEM_PATH_CACHE.computeIfAbsent(item, keyItem -> {
            ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(keyItem);
            return key == null ? "frag_grenade" : key.m_135815_();
        });
    }
}
