/*
 * Makes Umbrella Corp uniform pieces of one material that can be worn as armor or in Curios slots,
 * and renders them on the client through a GeckoLib renderer built on
 * UmbrellaCorpUniformArmorModel. In a Curios slot, onEquip applies balanced modifiers through
 * CuriosArmorSupport using this material. curioTick reapplies them whenever shouldRefresh allows,
 * and onUnequip removes them. All three steps use the same eight fixed IDs. Boots fit any Curios
 * slot, and other pieces must match their slot type.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.model.UmbrellaCorpUniformArmorModel;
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

public class UmbrellaCorpUniformItem extends ArmorItem implements GeoItem, ICurioItem {
    /**
     * The same ID set goes to applyBalanced and removeBalanced, which pairs each removal with its
     * apply. These IDs differ from the set used by ScrapArmorItem.
     */
    private static final CuriosArmorSupport.ModifierIds CURIOS_MODIFIERS = new CuriosArmorSupport.ModifierIds(
            UUID.fromString("832e182d-0c31-4da0-ad44-f1cf61efac11"),
            UUID.fromString("f18732d7-7ee5-4c77-bdb2-88681e6ec133"),
            UUID.fromString("45c1d162-f570-4c4c-989f-971d02d4a144"),
            UUID.fromString("c8cf2756-5f0d-4cb4-a521-f6a9de588155"),
            UUID.fromString("2797016f-7f13-45e4-b61c-4fd8736c9872"),
            UUID.fromString("8f273882-7fb1-408d-b7f0-f4e2b9bc2075"),
            UUID.fromString("2858a88a-f957-48c4-899f-a2cd09f8d507"),
            UUID.fromString("4cc138c5-6876-4d62-9b8d-6c46137d4b36")
    );

    /**
     * Per-instance cache, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Only the armor type varies between instances, and the material is always
     * UMBRELLA_CORP_UNIFORM.
     */
    public UmbrellaCorpUniformItem(ArmorItem.Type type, Item.Properties properties) {
        super(SAArmorMaterials.UMBRELLA_CORP_UNIFORM, type, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Built on the first render request and then reused for every later request.
            private SAArmorRenderer<UmbrellaCorpUniformItem> renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (renderer == null) {
                    renderer = new SAArmorRenderer<>(new UmbrellaCorpUniformArmorModel());
                }
                // Prepared again before each return because one renderer serves every wearer and
                // slot.
                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        });
    }

    /**
     * Left empty, so no animation controllers run for the uniform.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Boots are accepted by any Curios slot. Other types are accepted only where matchesSlot
        // agrees with the piece's own type from m_266204_().
        if (m_266204_() == ArmorItem.Type.BOOTS) {
            return true;
        }
        return CuriosArmorSupport.matchesSlot(slotContext, m_266204_());
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Equipping by use is held to the same rule as canEquip.
        return canEquip(slotContext, stack);
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        // Reapplies only when shouldRefresh reports true, not on every tick.
        if (CuriosArmorSupport.shouldRefresh(entity)) {
            applyCuriosArmor(entity, m_266204_());
        }
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Applies right away on equip so the modifiers don't wait for a refresh tick.
        applyCuriosArmor(slotContext.entity(), m_266204_());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        removeCuriosArmor(slotContext.entity(), m_266204_());
    }

    private static void applyCuriosArmor(LivingEntity entity, ArmorItem.Type type) {
        CuriosArmorSupport.applyBalanced(entity, type, SAArmorMaterials.UMBRELLA_CORP_UNIFORM, CURIOS_MODIFIERS, "SA Combat Umbrella Corp");
    }

    private static void removeCuriosArmor(LivingEntity entity, ArmorItem.Type type) {
        // Same type and ID set as applyCuriosArmor, so it undoes exactly that call's modifiers.
        CuriosArmorSupport.removeBalanced(entity, type, CURIOS_MODIFIERS);
    }

    /**
     * Adds one dark green line from a fixed key, with no per-stack values.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sa_combat.umbrella_corp_uniform.armor")
                .m_130940_(ChatFormatting.DARK_GREEN));
    }
}
