/*
 * Draws the flashlight item in two passes. The regular baked model is drawn first with the light
 * value passed in. Then, when FlashlightItem.isOn reports the stack as on, the model
 * sa_survival:item/flashlight_emissive is drawn over it with a fixed full-bright light value. Both
 * passes share the same pose stack, so the overlay lines up with the base model. The overlay is
 * skipped when the model manager returns its m_119409_ model for that id.
 */
package com.talnetro.sa_survival.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_survival.item.common.FlashlightItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FlashlightItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * The model manager looks this id up on every render while the flashlight is on.
     */
    private static final ResourceLocation EMISSIVE_MODEL =
            new ResourceLocation("sa_survival", "item/flashlight_emissive");

    public FlashlightItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer itemRenderer = mc.m_91291_();
        Level level = mc.f_91073_;

        // Render the normal model
        BakedModel normalModel = itemRenderer.m_174264_(stack, level, null, 0);
        // The base pass uses RenderType.m_110458_, and the stack's m_41790_ result is passed to
        // the buffer for its glint flag.
        itemRenderer.m_115189_(normalModel, stack, packedLight, packedOverlay, poseStack,
                ItemRenderer.m_115222_(bufferSource, RenderType.m_110458_(TextureAtlas.f_118259_), true,
                        stack.m_41790_()));

        // If flashlight is on, render emissive overlay with full brightness
        if (!FlashlightItem.isOn(stack)) {
            return;
        }

        BakedModel emissiveModel = mc.m_91304_().getModel(EMISSIVE_MODEL);
        // If getModel returns the same object as m_119409_, only the base model is shown.
        if (emissiveModel == mc.m_91304_().m_119409_()) {
            return;
        }

        // Render emissive at full brightness (0xF000F0 = max block + sky light)
        int fullBright = 0xF000F0;
        // This pass reuses packedOverlay and the pose but swaps in RenderType.m_110473_ and the
        // fixed light value.
        itemRenderer.m_115189_(emissiveModel, stack, fullBright, packedOverlay, poseStack,
                ItemRenderer.m_115222_(bufferSource, RenderType.m_110473_(TextureAtlas.f_118259_), true,
                        stack.m_41790_()));
    }

    /**
     * The emissive model is fetched from the model manager on each render, so this renderer keeps
     * no state that a reload would need to refresh.
     */
    @Override
    public void m_6213_(ResourceManager resourceManager) {
        // No reload logic needed
    }
}
