// Stand-in for Minecraft 1.20.1: net.minecraft.client.model.EntityModel. Not the real class; only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> {
    public float f_102608_; // attackTime
    public boolean f_102609_; // riding
    /**
     * Starts false here; Minecraft's starts true.
     */
    public boolean f_102610_; // young

    // renderToBuffer
    public abstract void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                                 float red, float green, float blue, float alpha);
}
