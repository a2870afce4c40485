/*
 * Draws a GeckoLib armor item worn in a Curios slot on top of the wearer's humanoid model. Each
 * instance owns one SAArmorRenderer for a single item class, plus functions that choose the
 * texture and the equipment slot for a given item. On each render it checks the skip rule and the
 * model and item types, prepares the armor renderer against the parent model, copies body
 * rotations, and draws with a cutout texture in full white.
 */
package com.talnetro.sa_combat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talnetro.sa_combat.combat.armor.CuriosArmorSupport;

import java.util.function.Function;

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

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public final class SAArmorCurioRenderer<T extends ArmorItem & GeoItem> implements ICurioRenderer {
    private final Class<T> itemType;
    private final SAArmorRenderer<T> renderer;
    private final Function<T, ResourceLocation> textureResolver;
    private final Function<T, EquipmentSlot> slotResolver;

    /**
     * Both resolvers are applied per render to the stack's item, so one instance can serve several
     * items of the same class.
     */
    public SAArmorCurioRenderer(Class<T> itemType, GeoModel<T> model,
            Function<T, ResourceLocation> textureResolver,
            Function<T, EquipmentSlot> slotResolver) {
        this.itemType = itemType;
        this.renderer = new SAArmorRenderer<>(model);
        this.textureResolver = textureResolver;
        this.slotResolver = slotResolver;
    }

    public static <T extends ArmorItem & GeoItem> SAArmorCurioRenderer<T> forArmorSet(
            Class<T> itemType, GeoModel<T> model, ResourceLocation texture) {
        // Every item in the set shares one texture; the slot comes from CuriosArmorSupport using
        // the item's m_266204_() value.
        return new SAArmorCurioRenderer<>(itemType, model, ignored -> texture,
                item -> CuriosArmorSupport.slotFor(item.m_266204_()));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public <E extends LivingEntity, M extends EntityModel<E>> void render(ItemStack stack, SlotContext slotContext,
            PoseStack poseStack, RenderLayerParent<E, M> renderLayerParent, MultiBufferSource buffer, int light,
            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw,
            float headPitch) {
        LivingEntity entity = slotContext.entity();
        if (GeoArmorRenderOptimizer.shouldSkipCurioRender(entity)) {
            return;
        }

        // Stacks holding another item class, or parents without a HumanoidModel, draw nothing.
        if (!(renderLayerParent.m_7200_() instanceof HumanoidModel<?> parentModel)
                || !this.itemType.isInstance(stack.m_41720_())) {
            return;
        }

        T armorItem = this.itemType.cast(stack.m_41720_());
        poseStack.m_85836_();
        // The raw HumanoidModel cast, allowed by the suppressed warnings, lets the wildcard parent
        // model be passed to the typed renderer.
        this.renderer.prepForRender(entity, stack, this.slotResolver.apply(armorItem), (HumanoidModel) parentModel);
        ICurioRenderer.followBodyRotations(entity, this.renderer);

        VertexConsumer consumer = buffer.m_6299_(
                GeoArmorRenderOptimizer.armorCutoutNoCull(this.textureResolver.apply(armorItem)));
        this.renderer.m_7695_(poseStack, consumer, light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
    }
}
