/*
 * Makes armor pieces of the SCRAP_ARMOR material that can be worn as normal armor or in Curios
 * slots, and draws them on the client through a GeckoLib renderer. In a Curios slot, onEquip
 * applies balanced attribute modifiers through CuriosArmorSupport. curioTick reapplies them
 * whenever shouldRefresh reports true, and onUnequip removes them. All three steps use the same
 * eight fixed IDs. The tooltip adds one dark green line and shows no per-stack data.
 */
package com.talnetro.sa_combat.item;

import com.talnetro.sa_combat.client.model.ScrapArmorModel;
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

public class ScrapArmorItem extends ArmorItem implements GeoItem, ICurioItem {
    /**
     * These IDs go unchanged into both applyBalanced and removeBalanced, so removal targets the
     * same modifier IDs that apply used. They differ from the set in UmbrellaCorpUniformItem, so
     * the two armors' modifiers use separate IDs.
     */
    private static final CuriosArmorSupport.ModifierIds CURIOS_MODIFIERS = new CuriosArmorSupport.ModifierIds(
            UUID.fromString("fdd49c69-0768-4cf7-a09a-4cb5e2f9d2e1"),
            UUID.fromString("ba5c3c6b-b230-4d81-a041-a7666470e0ec"),
            UUID.fromString("0b6d616e-6cc4-4590-9892-0fb9c231419f"),
            UUID.fromString("cc6d6b54-ae87-406a-a956-0151acfd5e54"),
            UUID.fromString("ad3a8e70-0c4f-4d01-ae3d-240214a79763"),
            UUID.fromString("80698d3f-f35f-4b9a-b66a-6a9607bdfc9b"),
            UUID.fromString("d0bccdb8-9df8-4736-94aa-357f5e2418a1"),
            UUID.fromString("a37e53ce-1a95-4e8d-839c-e03d932f61f8")
    );

    /**
     * Each item instance gets its own cache, which getAnimatableInstanceCache returns.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * The material is fixed, so one instance is built per armor type with the same stats source.
     */
    public ScrapArmorItem(ArmorItem.Type type, Item.Properties properties) {
        super(SAArmorMaterials.SCRAP_ARMOR, type, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Held per extension object and created on first use, so later render calls reuse one
            // renderer instead of building a new model each frame.
            private SAArmorRenderer<ScrapArmorItem> renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (renderer == null) {
                    renderer = new SAArmorRenderer<>(new ScrapArmorModel());
                }
                // The shared renderer is re-prepared on every call with the current entity, stack,
                // slot and base model, because the same object serves every wearer.
                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        });
    }

    /**
     * No controllers are registered, so nothing on this item is animated.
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
        // Boots skip the slot check and are accepted by any Curios slot. Every other type must
        // pass matchesSlot, so a helmet is refused by any slot that matchesSlot rejects for its
        // type.
        if (m_266204_() == ArmorItem.Type.BOOTS) {
            return true;
        }
        return CuriosArmorSupport.matchesSlot(slotContext, m_266204_());
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Equipping by use follows the same rule as canEquip.
        return canEquip(slotContext, stack);
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        // Reapplication runs only when shouldRefresh allows it, not unconditionally each tick.
        if (CuriosArmorSupport.shouldRefresh(entity)) {
            applyCuriosArmor(entity, m_266204_());
        }
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Applies at once on equip instead of waiting for a tick where shouldRefresh holds.
        applyCuriosArmor(slotContext.entity(), m_266204_());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        removeCuriosArmor(slotContext.entity(), m_266204_());
    }

    private static void applyCuriosArmor(LivingEntity entity, ArmorItem.Type type) {
        CuriosArmorSupport.applyBalanced(entity, type, SAArmorMaterials.SCRAP_ARMOR, CURIOS_MODIFIERS, "SA Combat scrap");
    }

    private static void removeCuriosArmor(LivingEntity entity, ArmorItem.Type type) {
        // Uses the same type and IDs as applyCuriosArmor, so it clears what that call added.
        CuriosArmorSupport.removeBalanced(entity, type, CURIOS_MODIFIERS);
    }

    /**
     * Shows a fixed translation key in dark green; it takes nothing from the stack or level.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sa_combat.scrap_armor.armor")
                .m_130940_(ChatFormatting.DARK_GREEN));
    }
}
