/*
 * Supplies the geo model, animation and per-type texture for animated injector items, and switches
 * the arm bones to match the local player's skin model on each animation update. Model and
 * animation are shared by every injector type. The texture is picked from a table built once in
 * enum order, so a type's ordinal indexes its texture.
 */
package com.talnetro.sa_survival.client.injector;

import com.talnetro.sa_survival.item.common.AnimatedInjectorItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class InjectorItemModel extends GeoModel<AnimatedInjectorItem> {
    private static final ResourceLocation MODEL =
            new ResourceLocation("sa_combat", "geo/item/injectors.geo.json");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("sa_combat", "animations/item/injectors.animation.json");
    /**
     * Built once at class load with entries lined up with InjectorType.values(), so adding or
     * reordering enum constants changes which texture each type gets.
     */
    private static final ResourceLocation[] TEXTURES = createTextures();

    @Override
    public ResourceLocation getModelResource(AnimatedInjectorItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(AnimatedInjectorItem animatable) {
        // Needs one TEXTURES entry per InjectorType; for example the constant with ordinal 1 uses
        // the second path built in createTextures.
        return TEXTURES[animatable.getInjectorType().ordinal()];
    }

    @Override
    public ResourceLocation getAnimationResource(AnimatedInjectorItem animatable) {
        return ANIMATION;
    }

    private static ResourceLocation[] createTextures() {
        AnimatedInjectorItem.InjectorType[] types = AnimatedInjectorItem.InjectorType.values();
        ResourceLocation[] textures = new ResourceLocation[types.length];
        for (int index = 0; index < types.length; index++) {
            textures[index] = new ResourceLocation(
                    "sa_combat",
                    "textures/item/injectors/" + types[index].textureName() + ".png");
        }
        return textures;
    }

    @Override
    public void setCustomAnimations(AnimatedInjectorItem animatable, long instanceId,
                                    AnimationState<AnimatedInjectorItem> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player, slim is false and the wide arms stay visible.
        boolean slim = player != null && "slim".equals(player.m_108564_());

        // Exactly one bone of each wide/slim pair stays visible; bones missing from the model are
        // skipped by setHidden.
        setHidden("right_hand_wide", slim);
        setHidden("left_hand_wide", slim);
        setHidden("right_hand_slim", !slim);
        setHidden("left_hand_slim", !slim);
    }

    private void setHidden(String boneName, boolean hidden) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
