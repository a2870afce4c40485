/*
 * Draws the uniform when it is worn in a curio slot, by reusing a geo armor renderer. The render
 * method returns early when a shared optimizer says to skip the entity, when the parent model is
 * not humanoid, or when the stack does not hold the uniform item. Otherwise it prepares the armor
 * renderer with the entity, the stack, the equipment slot matching the item's armor type and the
 * parent model. It then copies the body rotations onto that renderer and draws it into a cutout,
 * no-cull buffer built from the fixed texture.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_combat.item.UmbrellaCorpUniformItem;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public class UmbrellaCorpUniformCurioRenderer implements ICurioRenderer {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("sa_combat", "textures/armor/umbrella_corp_uniform.png");
    /**
     * One instance serves every call, so each render prepares it again with the current entity and
     * stack before drawing.
     */
    private final UmbrellaCorpUniformArmorRenderer renderer = new UmbrellaCorpUniformArmorRenderer();

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(
            ItemStack stack,
            SlotContext slotContext,
            PoseStack poseStack,
            RenderLayerParent<T, M> renderLayerParent,
            MultiBufferSource bufferSource,
            int light,
            float limbSwing,
            float limbSwingAmount,
            float partialTicks,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        LivingEntity entity = slotContext.entity();
        if (GeoArmorRenderOptimizer.shouldSkipCurioRender(entity)) {
            return;
        }
        // prepForRender needs a humanoid parent model, so any other model type skips rendering.
        if (!((Object) renderLayerParent.m_7200_() instanceof HumanoidModel<?> parentModel)) {
            return;
        }
        if (!(stack.m_41720_() instanceof UmbrellaCorpUniformItem uniformItem)) {
            return;
        }

        poseStack.m_85836_();
        EquipmentSlot equipmentSlot = slotFor(uniformItem.m_266204_());
        renderer.prepForRender(entity, stack, equipmentSlot, parentModel);
        // Runs after preparation, so the copied body rotations land on the model already set up
        // for this entity.
        ICurioRenderer.followBodyRotations(entity, new HumanoidModel[]{renderer});

        VertexConsumer vertexConsumer = bufferSource.m_6299_(GeoArmorRenderOptimizer.armorCutoutNoCull(TEXTURE));
        // Color arguments of 1.0 draw the texture untinted and fully opaque.
        renderer.m_7695_(
                poseStack,
                vertexConsumer,
                light,
                OverlayTexture.f_118083_,
                1.0F,
                1.0F,
                1.0F,
                1.0F
        );
        poseStack.m_85849_();
    }

    /**
     * Maps each armor type to its equipment slot; for example, CHESTPLATE becomes CHEST. The
     * switch expression has no default, so every type must stay listed.
     */
    private static EquipmentSlot slotFor(ArmorItem.Type type) {
        return switch (type) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
    }
}
