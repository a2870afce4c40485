/*
 * Draws a thrown tomahawk entity by rendering the item stack it carries as an item model. The
 * render method chooses one of two pose setups. While stuck, the item is pushed slightly out of
 * the face it hit, turned to match that face and tilted. While flying, it follows the blended yaw
 * and spins about a second axis. The pose is then scaled, the item drawn with the FIXED display
 * context, and the pose restored before the base render runs.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_combat.entity.projectile.TacticalTomahawkEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class TacticalTomahawkRenderer extends EntityRenderer<TacticalTomahawkEntity> {
    private static final float ITEM_SCALE = 0.82F;
    private static final float FLY_BASE_YAW_OFFSET = 90.0F;
    private static final float FLY_BASE_PITCH = 0.0F;
    private static final float FLY_BASE_ROLL = 0.0F;
    private static final float STUCK_SCALE = 0.78F;
    private static final float STUCK_YAW_FLIP = 0.0F;
    private static final float STUCK_ROLL = 14.0F;
    private static final float STUCK_OUTSET = 0.062F;

    public TacticalTomahawkRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.12F;
    }

    @Override
    public void m_7392_(
            TacticalTomahawkEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight
    ) {
        // Returning here, before anything is pushed, means no matching pop is owed on this path.
        ItemStack stack = entity.getItemStack();
        if (stack.m_41619_()) {
            return;
        }

        // Paired with the pop after drawing, so the transforms and scale do not leak into the base
        // render or into other entities.
        poseStack.m_85836_();
        if (entity.isStuck()) {
            applyStuckTransform(poseStack, entity.getStuckFace());
            poseStack.m_85841_(STUCK_SCALE, STUCK_SCALE, STUCK_SCALE);
        } else {
            applyFlyingTransform(entity, partialTick, poseStack);
            // Scaling comes after the transforms, so the stuck outset is measured in unscaled
            // units.
            poseStack.m_85841_(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);
        }

        Minecraft.m_91087_()
                .m_91291_()
                .m_269128_(
                        stack,
                        ItemDisplayContext.FIXED,
                        packedLight,
                        OverlayTexture.f_118083_,
                        poseStack,
                        bufferSource,
                        entity.m_9236_(),
                        entity.m_19879_()
                );
        poseStack.m_85849_();

        // Runs after the pop, so the base render works on the untransformed pose.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private void applyFlyingTransform(
            TacticalTomahawkEntity entity,
            float partialTick,
            PoseStack poseStack
    ) {
        // Both values are blended from the previous to the current value by partialTick. For
        // example, a partialTick of 0.5 with an old yaw of 10 and a new yaw of 30 gives 20, and
        // the next line then rotates by 110.
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        float spin = Mth.m_14179_(partialTick, entity.spinOld, entity.getSpin());

        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw + FLY_BASE_YAW_OFFSET));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spin));
    }

    private void applyStuckTransform(PoseStack poseStack, Direction face) {
        // Moves the item 0.062 along the hit face's direction, so an EAST face shifts it +0.062 on
        // x. This keeps it from sinking into the block, and doing it before the rotations keeps
        // the offset world-aligned.
        poseStack.m_252880_(
                face.m_122429_() * STUCK_OUTSET,
                face.m_122430_() * STUCK_OUTSET,
                face.m_122431_() * STUCK_OUTSET
        );

        // Every Direction value has a case, so each face gets exactly one orientation turn.
        switch (face) {
            case WEST -> poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            case EAST -> poseStack.m_252781_(Axis.f_252436_.m_252977_(0.0F));
            case NORTH -> poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));
            case SOUTH -> poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
            case UP -> poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));
            case DOWN -> poseStack.m_252781_(Axis.f_252403_.m_252977_(-90.0F));
        }

        poseStack.m_252781_(Axis.f_252436_.m_252977_(STUCK_YAW_FLIP));
        // A fixed 14-degree tilt applied after the face turn, so it is the same relative to every
        // face.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(STUCK_ROLL));
    }

    @Override
    public ResourceLocation m_5478_(TacticalTomahawkEntity entity) {
        // Returns a shared atlas location, since what is drawn comes from the item model and not
        // from an entity texture.
        return TextureAtlas.f_118259_;
    }
}
