/*
 * Renders a clothing item worn as a curio through the armor renderer it extends. It acts only when
 * the item is a GeckoClothingStorageItem, the parent model is humanoid, and the optimizer does not
 * skip the entity. It then binds itself to the model, prepares for the item's preferred equipment
 * slot, and draws with the item's worn texture in full color.
 */
package com.talnetro.sa_survival.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_survival.item.clothing.GeckoClothingStorageItem;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

/**
 * Curio renderer for clothing pieces.
 */
public class ClothingCurioRenderer extends GeckoClothingArmorRenderer implements ICurioRenderer {

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(
            ItemStack stack,
            SlotContext slotContext,
            PoseStack poseStack,
            RenderLayerParent<T, M> renderLayerParent,
            MultiBufferSource buffer,
            int light,
            float limbSwing,
            float limbSwingAmount,
            float partialTicks,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        if (!(stack.m_41720_() instanceof GeckoClothingStorageItem clothingItem)) {
            return;
        }

        EntityModel<T> model = renderLayerParent.m_7200_();
        if (!(model instanceof HumanoidModel<?> humanoidModel)) {
            return;
        }

        LivingEntity entity = slotContext.entity();
        if (GeoArmorRenderOptimizer.shouldSkipCurioRender(entity)) {
            return;
        }
        // The cast is needed because the instanceof pattern gives a wildcard type, and the model
        // comes from a parent typed on T.
        @SuppressWarnings("unchecked")
        HumanoidModel<T> typedModel = (HumanoidModel<T>) humanoidModel;
        EquipmentSlot equipmentSlot = clothingItem.getPreferredEquipmentSlot();

        poseStack.m_85836_();
        // The try block makes sure the closing poseStack call runs even if preparing or drawing
        // throws.
        try {
            // The model must be bound before prepForRender, so the preparation works with this
            // wearer's model.
            typedModel.m_102872_(this);
            prepForRender(entity, stack, equipmentSlot, typedModel);
            VertexConsumer vertexConsumer = buffer.m_6299_(
                    GeoArmorRenderOptimizer.entityCutoutNoCull(clothingItem.getWornGeoTexture())
            );
            // The four 1.0 values draw the texture with no tint and full alpha.
            m_7695_(poseStack, vertexConsumer, light, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
        } finally {
            poseStack.m_85849_();
        }
    }
}
