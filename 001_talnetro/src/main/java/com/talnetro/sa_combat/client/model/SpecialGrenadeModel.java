/*
 * Supplies GeckoLib with assets for a thrown grenade entity by reusing the item's geo and texture
 * files. The item taken from the entity's stack picks the path, which goes through the same lookup
 * and fallback as the held item. Every frame it hides the arm and camera bones, which only make
 * sense in the held view.
 */
package com.talnetro.sa_combat.client.model;

import com.talnetro.sa_combat.entity.projectile.FragGrenadeEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class SpecialGrenadeModel<T extends FragGrenadeEntity> extends GeoModel<T> {
    private static final ResourceLocation ANIMATION = new ResourceLocation("sa_combat", "animations/entity/frag_grenade.animation.json");
    /**
     * All three maps are static, so they are shared by every model of any entity type T.
     */
    private static final Map<Item, String> ITEM_PATH_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, ResourceLocation> MODEL_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, ResourceLocation> TEXTURE_CACHE = new ConcurrentHashMap<>();

    @Override
    public ResourceLocation getModelResource(T animatable) {
        // The lookup is by the entity's current item, so two entities holding the same item share
        // one cached path and location.
        String path = itemPath(animatable);
        return MODEL_CACHE.computeIfAbsent(path, key -> new ResourceLocation("sa_combat", "geo/item/" + key + ".geo.json"));
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        String path = itemPath(animatable);
        return TEXTURE_CACHE.computeIfAbsent(path, key -> new ResourceLocation("sa_combat", "textures/item/" + key + ".png"));
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        // One animation file serves every grenade entity, whatever its item.
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        // The bones are hidden after the base pass, and nothing here unhides them.
        super.setCustomAnimations(animatable, instanceId, animationState);

        // The thrown entity reuses the item model, so the arm and camera bones are hidden
        hideBone("right_hand");
        hideBone("right_hand_wide");
        hideBone("right_hand_slim");
        hideBone("left_hand");
        hideBone("left_hand_wide");
        hideBone("left_hand_slim");
        hideBone("camera");
    }

    /**
     * Bones missing from the current geo file are skipped, so item models without arm bones still
     * render.
     */
    private void hideBone(String boneName) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(true);
        }
    }

    private static String itemPath(FragGrenadeEntity entity) {
        // Caching by Item rather than by entity keeps the map bounded by the number of item types.
        Item item = entity.getItem().m_41720_();
        return ITEM_PATH_CACHE.computeIfAbsent(item, keyItem -> {
            ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(keyItem);
            // A null lookup falls back to the frag grenade assets, so the resources still resolve.
            return key == null ? "frag_grenade" : key.m_135815_();
        });
    }
}
