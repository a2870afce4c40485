/*
 * Defines an armor item that also acts as a Curios item and carries extra storage slots for one
 * body area. The area comes from the armor type at construction. The slot count, area and GUI tint
 * can each be overridden per stack by an ExternalEquipmentStorage entry through the getEffective
 * methods, which the tooltip code uses. In a Curios slot, the item reuses the vanilla attribute
 * modifiers of its preferred armor slot. Additive amounts are rescaled through
 * SACuriosArmorBalance, and each modifier is rebuilt under the id Curios supplies.
 */
package com.talnetro.sa_survival.item.clothing;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.talnetro.sa_survival.item.tooltip.BackpackContentsTooltip;
import com.talnetro.sacore.util.SACuriosArmorBalance;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class ClothingStorageItem extends ArmorItem implements ICurioItem {
    /**
     * Areas map one to one onto armor types and onto vanilla equipment slots, with PANTS matching
     * LEGGINGS and LEGS.
     */
    public enum StorageArea {
        HEAD,
        CHEST,
        PANTS,
        BOOTS
    }

    private final int storageSlots;
    private final StorageArea storageArea;
    private final int guiTint;
    /**
     * Null when built through the shorter constructors; getArmorTexture returns it as is.
     */
    private final String armorTexture;

    public ClothingStorageItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties, int storageSlots) {
        // Delegates with the type's default tint and no texture.
        this(material, type, properties, storageSlots, defaultGuiTint(type), null);
    }

    public ClothingStorageItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties,
                               int storageSlots, int guiTint) {
        this(material, type, properties, storageSlots, guiTint, null);
    }

    public ClothingStorageItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties,
                               int storageSlots, int guiTint, String armorTexture) {
        // m_41487_(1) is applied to the passed properties before the ArmorItem is built.
        super(material, type, properties.m_41487_(1));
        // A negative slot count becomes 0. That leaves the tooltip lines and the preview off
        // unless an external entry supplies slots.
        this.storageSlots = Math.max(0, storageSlots);
        this.storageArea = defaultStorageArea(type);
        this.guiTint = guiTint;
        this.armorTexture = armorTexture;
    }

    public int getStorageSlots() {
        return storageSlots;
    }

    public StorageArea getStorageArea() {
        return storageArea;
    }

    public int getGuiTint() {
        return guiTint;
    }

    public EquipmentSlot getPreferredEquipmentSlot() {
        return switch (storageArea) {
            case HEAD -> EquipmentSlot.HEAD;
            case CHEST -> EquipmentSlot.CHEST;
            case PANTS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
    }

    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return armorTexture;
    }

    /**
     * Return true if this item can be equipped in the given Curios slot context.
     * HEAD→{@code head}, CHEST→{@code body}, PANTS→{@code legs}.
     * BOOTS can be equipped in any Curios slot.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // BOOTS skip the slot-name check, so they are accepted in any Curios slot.
        if (storageArea == StorageArea.BOOTS) return true;
        return matchesCuriosSlot(slotContext);
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return canEquip(slotContext, stack);
    }

    private boolean matchesCuriosSlot(SlotContext slotContext) {
        if (slotContext == null || slotContext.identifier() == null) return false;
        // Example: the identifier "curios:Legs" becomes "legs" and matches PANTS.
        String slot = normalizeCuriosSlot(slotContext.identifier());
        return switch (storageArea) {
            case HEAD  -> "head".equals(slot);
            case CHEST -> "body".equals(slot);
            case PANTS -> "legs".equals(slot);
            case BOOTS -> "boots".equals(slot)
                       || "feet".equals(slot)
                       || "boots".equals(slot);
        };
    }

    private static String normalizeCuriosSlot(String slot) {
        String normalized = slot.toLowerCase(Locale.ROOT);
        int namespaceSeparator = normalized.indexOf(':');
        // The prefix is cut only when something follows the colon, so "legs:" stays "legs:" and
        // matches no area. A name with no colon is only lowercased.
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < normalized.length()) {
            return normalized.substring(namespaceSeparator + 1);
        }
        return normalized;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(
            SlotContext slotContext,
            UUID uuid,
            ItemStack stack
    ) {
        // The base modifiers come from the preferred vanilla slot, whatever Curios slot the item
        // is actually in.
        Multimap<Attribute, AttributeModifier> vanillaModifiers = super.m_7167_(getPreferredEquipmentSlot());
        Multimap<Attribute, AttributeModifier> multimap = LinkedHashMultimap.create();

        for (Map.Entry<Attribute, AttributeModifier> entry : vanillaModifiers.entries()) {
            AttributeModifier modifier = entry.getValue();
            double amount = modifier.m_22218_();
            // Only additive modifiers are rescaled, and other operations keep their amount. A null
            // entity is passed when there is no slot context.
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                amount = SACuriosArmorBalance.getAttributeToApply(
                        slotContext == null ? null : slotContext.entity(),
                        getPreferredEquipmentSlot(),
                        entry.getKey(),
                        amount);
            }

            // Any modifier whose final amount is zero or negative is dropped, including a
            // non-additive one with a negative amount.
            if (amount <= 0) continue;
            // The uuid from Curios replaces the vanilla modifier's id, while its name and
            // operation are copied.
            multimap.put(
                    entry.getKey(),
                    new AttributeModifier(uuid, modifier.m_22214_(), amount, modifier.m_22217_()));
        }

        return multimap;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        int effectiveSlots = getEffectiveStorageSlots(stack);
        // Both lines appear only when the effective slot count, which an external entry may
        // supply, is positive.
        if (effectiveSlots > 0) {
            tooltip.add(Component.m_237113_("Gives " + effectiveSlots + " extra slots").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Hold Shift: preview contents").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        int effectiveSlots = getEffectiveStorageSlots(stack);
        // With no slots there is no preview component.
        if (effectiveSlots <= 0) return Optional.empty();
        return Optional.of(BackpackContentsTooltip.fromClothing(stack, effectiveSlots));
    }

    public int getEffectiveStorageSlots(ItemStack stack) {
        // Example: a stack with an external entry of 12 slots reports 12 even if the item was
        // built with 6. Without an entry, the constructor's value is used.
        return ExternalEquipmentStorage.resolve(stack)
                .map(ExternalEquipmentStorage.Entry::slots)
                .orElse(storageSlots);
    }

    /**
     * Resolved the same way as the slot count: the external entry wins, otherwise the value fixed
     * at construction is used.
     */
    public StorageArea getEffectiveStorageArea(ItemStack stack) {
        return ExternalEquipmentStorage.resolve(stack)
                .map(ExternalEquipmentStorage.Entry::area)
                .orElse(storageArea);
    }

    public int getEffectiveGuiTint(ItemStack stack) {
        return ExternalEquipmentStorage.resolve(stack)
                .map(ExternalEquipmentStorage.Entry::guiTint)
                .orElse(guiTint);
    }

    /**
     * The switch covers the four armor types, so every item gets an area; a HELMET, for example,
     * becomes HEAD storage.
     */
    private static StorageArea defaultStorageArea(ArmorItem.Type type) {
        return switch (type) {
            case HELMET -> StorageArea.HEAD;
            case CHESTPLATE -> StorageArea.CHEST;
            case LEGGINGS -> StorageArea.PANTS;
            case BOOTS -> StorageArea.BOOTS;
        };
    }

    /**
     * Per-type defaults, used only by the constructor that is given no tint.
     */
    private static int defaultGuiTint(ArmorItem.Type type) {
        return switch (type) {
            case HELMET -> 0xFF4C566A;
            case CHESTPLATE -> 0xFF7A4A3F;
            case LEGGINGS -> 0xFF5E6B85;
            case BOOTS -> 0xFF3F4A52;
        };
    }
}
