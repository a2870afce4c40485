/*
 * Draws a thrown grenade entity with the same geometry and texture files as the grenade item it
 * carries, chosen by that item's registry path. All such entities share one entity animation file.
 * After each animation pass, setCustomAnimations hides seven named bones found in the shared
 * geometry.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.entity.projectile.FragGrenadeEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class SpecialGrenadeModel<T extends FragGrenadeEntity> extends GeoModel<T> {
    @Override
    public ResourceLocation getModelResource(T animatable) {
        return new ResourceLocation("sa_combat", "geo/item/" + itemPath(animatable) + ".geo.json");
    }
    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return new ResourceLocation("sa_combat", "textures/item/" + itemPath(animatable) + ".png");
    }
    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return new ResourceLocation("sa_combat", "animations/entity/frag_grenade.animation.json");
    }

    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        // The hide calls repeat on every call after the superclass pass, so any animation that
        // unhides these bones is undone again each time.
        super.setCustomAnimations(animatable, instanceId, animationState);

        // Thrown projectile shares item geometry; hide hand-only bones to avoid stray hand/camera pieces in world.
        hideBone("right_hand");
        hideBone("right_hand_wide");
        hideBone("right_hand_slim");
        hideBone("left_hand");
        hideBone("left_hand_wide");
        hideBone("left_hand_slim");
        hideBone("camera");
    }

    /**
     * Bones the model lacks are ignored, so geometry without these bones still works.
     */
    private void hideBone(String boneName) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(true);
        }
    }

    /**
     * Takes the stack the entity holds, looks up its item's registry key and returns the path. A
     * null key falls back to frag_grenade, the same default the item model uses.
     */
    private static String itemPath(FragGrenadeEntity entity) {
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(entity.getItem().m_41720_());
        return key == null ? "frag_grenade" : key.m_135815_();
    }
}
