package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Frames a first-person item model by its animated idle_view bone: the bone's rotation is
 * applied to the whole pose once per rendered frame, before the first bone is drawn, so
 * every bone that follows is seen from the same view.
 */
public final class FixedFirstPersonView {
    private static final float RADIANS_TO_DEGREES = 57.295776F;

    @Nullable
    private Item frameItem;
    private boolean applied;

    /** Opens a frame for the rendered item (null for an empty stack: nothing is applied). */
    public void beginFrame(@Nullable Item item) {
        this.frameItem = item;
        this.applied = false;
    }

    public void applyOnce(PoseStack poseStack, @Nullable GeoBone idleView) {
        if (applied || frameItem == null) {
            return;
        }
        applied = true;
        if (idleView == null) {
            return;
        }
        // Same order as GeckoLib rotates a bone: Z, then Y, then X.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(idleView.getRotZ() * RADIANS_TO_DEGREES));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(idleView.getRotY() * RADIANS_TO_DEGREES));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(idleView.getRotX() * RADIANS_TO_DEGREES));
    }

    public void endFrame() {
        this.frameItem = null;
        this.applied = false;
    }
}
