/*
 * Gives GeckoLib the flashlight item's model, animation and texture. The on or off texture is
 * chosen from a stack stored per thread, and each animation update shows the wide or slim hand
 * bones to match the local player's skin model. Callers must set the stack before the texture is
 * requested and clear it afterward; otherwise the texture is chosen from the empty stack.
 */
package com.talnetro.sa_survival.client.flashlight;

import com.talnetro.sa_survival.item.common.FlashlightItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class FlashlightItemModel extends GeoModel<FlashlightItem> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("sa_combat", "geo/item/flashlight.geo.json");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("sa_combat", "animations/item/flashlight.animation.json");
    private static final ResourceLocation TEXTURE_ON =
            new ResourceLocation("sa_combat", "textures/item/flashlight/flashlight_on.png");
    private static final ResourceLocation TEXTURE_OFF =
            new ResourceLocation("sa_combat", "textures/item/flashlight/flashlight_off.png");

    // Stack currently being rendered, used to pick the on/off texture.
    private static final ThreadLocal<ItemStack> RENDERED_STACK = ThreadLocal.withInitial(() -> ItemStack.f_41583_);

    /**
     * Null is stored as the empty stack, so getTextureResource never reads null.
     */
    public static void setRenderedStack(ItemStack stack) {
        RENDERED_STACK.set(stack == null ? ItemStack.f_41583_ : stack);
    }

    /**
     * Removing the entry makes the next read fall back to the empty stack through the initial
     * supplier.
     */
    public static void clearRenderedStack() {
        RENDERED_STACK.remove();
    }

    @Override
    public ResourceLocation getModelResource(FlashlightItem animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(FlashlightItem animatable) {
        return FlashlightItem.isOn(RENDERED_STACK.get()) ? TEXTURE_ON : TEXTURE_OFF;
    }

    @Override
    public ResourceLocation getAnimationResource(FlashlightItem animatable) { return ANIMATION; }

    @Override
    public RenderType getRenderType(FlashlightItem animatable, ResourceLocation texture) {
        return RenderType.m_110473_(texture);
    }

    @Override
    public void setCustomAnimations(FlashlightItem animatable, long instanceId,
                                    AnimationState<FlashlightItem> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
        // Slim only when a player exists and reports the "slim" skin model; without a player the
        // wide hands are shown.
        boolean slim = player != null && "slim".equals(player.m_108564_());

        setHidden("right_hand_wide", slim);
        setHidden("left_hand_wide", slim);

        setHidden("right_hand_slim", !slim);
        setHidden("left_hand_slim", !slim);
    }

    /**
     * Bones absent from the model are skipped silently.
     */
    private void setHidden(String boneName, boolean hidden) {
        CoreGeoBone bone = getAnimationProcessor().getBone(boneName);
        if (bone != null) {
            bone.setHidden(hidden);
        }
    }
}
