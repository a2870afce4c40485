// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.ItemRenderer. Not the real class; only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Renders items; the plain client draws nothing.
public class ItemRenderer {

    // renderStatic
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack poseStack,
                          MultiBufferSource buffers, Level level, int seed) {
    }

    // render
    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                          MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model) {
    }

    // renderModelLists
    public void m_115189_(BakedModel model, ItemStack stack, int packedLight, int packedOverlay, PoseStack poseStack,
                          VertexConsumer consumer) {
    }

    // getModel: the item's model "<namespace>:item/<path>" from the model manager.
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return Minecraft.m_91087_().m_91304_().getModel(new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_()));
    }

    // getFoilBuffer: the buffer of the render type (no glint is drawn).
    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType type, boolean isItem, boolean foil) {
        return buffers.m_6299_(type);
    }
}
