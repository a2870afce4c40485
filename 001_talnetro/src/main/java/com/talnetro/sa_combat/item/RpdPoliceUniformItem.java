/*
 * Armor piece for the RPD police uniform material that can also be worn in Curios slots. Client
 * rendering goes through a GeckoLib-based SAArmorRenderer with the uniform's own model. When worn
 * as a curio, equipping applies the armor bonus through CuriosArmorSupport and unequipping removes
 * it, both under the same fixed modifier ids. While worn, the bonus is reapplied each tick that
 * CuriosArmorSupport reports a refresh is due.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.model.RpdPoliceUniformArmorModel;
import com.talnetro.sa_combat.client.render.SAArmorRenderer;
import com.talnetro.sa_combat.combat.armor.CuriosArmorSupport;
import com.talnetro.sa_combat.combat.armor.SAArmorMaterials;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class RpdPoliceUniformItem extends ArmorItem implements GeoItem, ICurioItem {
    /**
     * Fixed ids let the modifiers added on equip be found and removed again on unequip; changing
     * them would strand modifiers already applied to entities.
     */
    private static final CuriosArmorSupport.ModifierIds CURIOS_MODIFIERS = new CuriosArmorSupport.ModifierIds(
            UUID.fromString("f8192e7e-c6fe-4c65-bbd1-65c2ef80d901"),
            UUID.fromString("a0712f2e-bd9c-4b16-a3fb-c267e0dcc2a2"),
            UUID.fromString("4c52ad57-c1e3-4e66-bafa-6ec9c33591d3"),
            UUID.fromString("e7de46bc-b727-43ad-8333-92b16ed1f211"),
            UUID.fromString("5f3702fe-f19d-4c34-b193-ddb9bc81a17a"),
            UUID.fromString("5e010dfb-1a5e-4da6-8a55-36f034f5f9c9"),
            UUID.fromString("dc93d838-e232-475e-88de-e97544a445ef"),
            UUID.fromString("f41f5353-2105-4b54-b63e-989e4c8a38b4")
    );

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public RpdPoliceUniformItem(Type type, Properties properties) {
        super(SAArmorMaterials.RPD_POLICE_UNIFORM, type, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The renderer is built lazily on first use and reused afterwards, with its state reset
        // per call by prepForRender.
        consumer.accept(new IClientItemExtensions() {
            private SAArmorRenderer<RpdPoliceUniformItem> renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack,
                                                          EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (renderer == null) {
                    renderer = new SAArmorRenderer<>(new RpdPoliceUniformArmorModel());
                }
                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        });
    }

    /**
     * No animation controllers are registered, so the model renders without GeckoLib animations.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Boots fit any Curios slot offered; other pieces must match the slot for their armor type.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (m_266204_() == Type.BOOTS) {
            return true;
        }
        return CuriosArmorSupport.matchesSlot(slotContext, m_266204_());
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return canEquip(slotContext, stack);
    }

    /**
     * Reapplication depends on CuriosArmorSupport.shouldRefresh, so the bonus is not re-added on
     * every tick.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        var entity = slotContext.entity();
        if (CuriosArmorSupport.shouldRefresh(entity)) {
            applyCuriosArmor(entity, m_266204_());
        }
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        applyCuriosArmor(slotContext.entity(), m_266204_());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        removeCuriosArmor(slotContext.entity(), m_266204_());
    }

    /**
     * The label string is passed along with the material and ids to
     * CuriosArmorSupport.applyBalanced.
     */
    private static void applyCuriosArmor(LivingEntity entity, ArmorItem.Type type) {
        CuriosArmorSupport.applyBalanced(entity, type, SAArmorMaterials.RPD_POLICE_UNIFORM, CURIOS_MODIFIERS, "SA Combat RPD police");
    }

    private static void removeCuriosArmor(LivingEntity entity, ArmorItem.Type type) {
        CuriosArmorSupport.removeBalanced(entity, type, CURIOS_MODIFIERS);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sa_combat.rpd_police_uniform.armor")
                .m_130940_(ChatFormatting.DARK_GREEN));
    }
}
