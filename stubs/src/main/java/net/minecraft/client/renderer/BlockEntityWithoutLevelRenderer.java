// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

// Custom item renderer (BEWLR); the base one draws nothing.
public class BlockEntityWithoutLevelRenderer {

    // renderByItem
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffers,
                          int packedLight, int packedOverlay) {
    }
}
