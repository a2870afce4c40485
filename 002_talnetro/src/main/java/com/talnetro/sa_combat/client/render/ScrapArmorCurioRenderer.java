/*
 * Draws scrap armor from a Curios slot through a reused GeckoLib armor renderer. It returns early,
 * before any pose push, when GeoArmorRenderOptimizer culls the wearer, the parent model is not
 * humanoid, or the stack holds another item. Otherwise it preps the renderer for this entity, slot
 * and parent model, copies body rotations, draws with the cached cutout render type and pops the
 * pose.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_combat.item.ScrapArmorItem;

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

public class ScrapArmorCurioRenderer implements ICurioRenderer {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("sa_combat", "textures/armor/scrap_armor.png");

    /**
     * Shared across every wearer, so it is prepared again for the current entity before each draw.
     */
    private final ScrapArmorRenderer renderer = new ScrapArmorRenderer();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends LivingEntity, M extends EntityModel<T>> void render(
            ItemStack stack,
            SlotContext slotContext,
            PoseStack poseStack,
            RenderLayerParent<T, M> parent,
            MultiBufferSource buffer,
            int packedLight,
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
        if (!(parent.m_7200_() instanceof HumanoidModel<?> parentModel)) {
            return;
        }
        if (!(stack.m_41720_() instanceof ScrapArmorItem item)) {
            return;
        }

        // Pushed only after every early return, so it always pairs with the pop at the end.
        poseStack.m_85836_();

        // The item's armor type picks the slot handed to the armor renderer for this draw.
        EquipmentSlot eqSlot = slotFor(item.m_266204_());
        renderer.prepForRender(entity, stack, eqSlot, parentModel);

        ICurioRenderer.followBodyRotations(entity, renderer);

        VertexConsumer consumer = buffer.m_6299_(
                GeoArmorRenderOptimizer.armorCutoutNoCull(TEXTURE)
        );

        // Colour and alpha multipliers of 1 leave the texture unchanged, and no damage overlay is
        // applied.
        renderer.m_7695_(
                poseStack,
                consumer,
                packedLight,
                OverlayTexture.f_118083_,
                1f, 1f, 1f, 1f
        );

        poseStack.m_85849_();
    }

    /**
     * Maps each of the four armor types to its slot; the switch has no default, so only these four
     * constants are handled.
     */
    private static EquipmentSlot slotFor(ArmorItem.Type type) {
        return switch (type) {
            case HELMET     -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS   -> EquipmentSlot.LEGS;
            case BOOTS      -> EquipmentSlot.FEET;
        };
    }
}
