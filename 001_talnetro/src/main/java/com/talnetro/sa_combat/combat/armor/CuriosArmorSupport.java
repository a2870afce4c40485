/*
 * Adds, refreshes and removes extra armor and toughness attribute modifiers for armor pieces worn
 * in Curios slots, keyed by ArmorItem.Type. A caller matches a slot identifier with matchesSlot
 * and gates periodic work with shouldRefresh. It then calls applyBalanced, which asks
 * SACuriosArmorBalance for amounts from the material's m_7366_(type) and m_6651_() values and
 * writes them through updateTransientModifier. Modifiers are found only by the UUIDs in a
 * caller-supplied ModifierIds, so applying and removing must use the same ids.
 */
package com.talnetro.sa_combat.combat.armor;

import com.talnetro.sacore.system.util.SACuriosArmorBalance;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

import top.theillusivec4.curios.api.SlotContext;

public final class CuriosArmorSupport {
    /**
     * Gives each piece type its own armor UUID and toughness UUID, so one type's modifiers can be
     * replaced or removed without touching another type's.
     */
    public record ModifierIds(UUID helmetArmor, UUID chestArmor, UUID leggingsArmor, UUID bootsArmor,
                              UUID helmetToughness, UUID chestToughness, UUID leggingsToughness, UUID bootsToughness) {
        public UUID armor(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> helmetArmor;
                case CHESTPLATE -> chestArmor;
                case LEGGINGS -> leggingsArmor;
                case BOOTS -> bootsArmor;
            };
        }

        public UUID toughness(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> helmetToughness;
                case CHESTPLATE -> chestToughness;
                case LEGGINGS -> leggingsToughness;
                case BOOTS -> bootsToughness;
            };
        }
    }

    /**
     * An existing modifier whose amount is within this of the new amount is kept, e.g. 6.0 against
     * 6.00005.
     */
    private static final double MODIFIER_EPSILON = 0.0001D;

    // Modifiers are refreshed every 20 ticks rather than every tick.
    private static final int REFRESH_INTERVAL_TICKS = 20;

    private CuriosArmorSupport() {
    }

    /**
     * A null context or identifier gives false; otherwise the namespace-stripped, lowercased
     * identifier is compared, so "curios:Head" matches HELMET and BOOTS accepts "boots" or "feet".
     */
    public static boolean matchesSlot(SlotContext slotContext, ArmorItem.Type type) {
        if (slotContext == null || slotContext.identifier() == null) {
            return false;
        }

        String slot = normalizeSlot(slotContext.identifier());
        return switch (type) {
            case HELMET -> slot.equals("head");
            case CHESTPLATE -> slot.equals("body");
            case LEGGINGS -> slot.equals("legs");
            case BOOTS -> slot.equals("boots") || slot.equals("feet") || slot.equals("boots");
        };
    }

    /**
     * True only for a non-null entity whose m_9236_().m_5776_() is false and whose f_19797_ is a
     * multiple of 20, so 0, 20 and 40 pass while 1 to 19 do not.
     */
    public static boolean shouldRefresh(LivingEntity entity) {
        return entity != null && !entity.m_9236_().m_5776_() && (entity.f_19797_ % REFRESH_INTERVAL_TICKS) == 0;
    }

    public static EquipmentSlot slotFor(ArmorItem.Type type) {
        return switch (type) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
    }

    public static void applyBalanced(LivingEntity entity, ArmorItem.Type type, ArmorMaterial material,
                                     ModifierIds modifierIds, String modifierNamePrefix) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        EquipmentSlot vanillaSlot = slotFor(type);
        double armorToApply = SACuriosArmorBalance.getArmorToApply(entity, vanillaSlot, material.m_7366_(type));
        double toughnessToApply = SACuriosArmorBalance.getToughnessToApply(entity, vanillaSlot, material.m_6651_());
        // For CHESTPLATE and prefix "SA" this yields names like "SA chestplate Curios armor";
        // names are never compared when deciding whether to replace a modifier.
        String typeName = type.name().toLowerCase(Locale.ROOT);

        // Armor goes to f_22284_ under the type's armor UUID and toughness to f_22285_ under its
        // toughness UUID; an amount of zero or less just removes that modifier.
        updateTransientModifier(
                entity.m_21051_(Attributes.f_22284_),
                modifierIds.armor(type),
                modifierNamePrefix + " " + typeName + " Curios armor",
                armorToApply
        );
        updateTransientModifier(
                entity.m_21051_(Attributes.f_22285_),
                modifierIds.toughness(type),
                modifierNamePrefix + " " + typeName + " Curios toughness",
                toughnessToApply
        );
    }

    /**
     * Unlike applyBalanced, this makes no m_9236_().m_5776_() check; it is true when either amount
     * is positive.
     */
    public static boolean contributesBalancedArmor(LivingEntity entity, ArmorItem.Type type, ArmorMaterial material) {
        if (entity == null) {
            return false;
        }

        EquipmentSlot vanillaSlot = slotFor(type);
        return SACuriosArmorBalance.getArmorToApply(entity, vanillaSlot, material.m_7366_(type)) > 0.0D
                || SACuriosArmorBalance.getToughnessToApply(entity, vanillaSlot, material.m_6651_()) > 0.0D;
    }

    public static void removeBalanced(LivingEntity entity, ArmorItem.Type type, ModifierIds modifierIds) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        removeModifier(entity.m_21051_(Attributes.f_22284_), modifierIds.armor(type));
        removeModifier(entity.m_21051_(Attributes.f_22285_), modifierIds.toughness(type));
    }

    /**
     * Keeps a modifier whose amount is within MODIFIER_EPSILON; otherwise removes it and adds a
     * new ADDITION modifier only for a positive amount. Existing 4.0 and new 3.0 replaces it;
     * existing 4.0 and new 0.0 removes it; no existing and new 0.0 changes nothing.
     */
    public static void updateTransientModifier(AttributeInstance attribute, UUID uuid, String name, double amount) {
        if (attribute == null) {
            return;
        }

        AttributeModifier existing = attribute.m_22111_(uuid);
        if (existing != null && Math.abs(existing.m_22218_() - amount) < MODIFIER_EPSILON) {
            return;
        }

        if (existing != null) {
            attribute.m_22120_(uuid);
        }

        if (amount > 0.0D) {
            attribute.m_22118_(new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.ADDITION));
        }
    }

    public static void removeModifier(AttributeInstance attribute, UUID uuid) {
        if (attribute != null) {
            attribute.m_22120_(uuid);
        }
    }

    /**
     * Drops everything up to the first colon, so "Curios:Body" gives "body"; a trailing colon, as
     * in "body:", leaves the lowercased string whole.
     */
    private static String normalizeSlot(String slot) {
        String normalized = slot.toLowerCase(Locale.ROOT);
        int namespaceSeparator = normalized.indexOf(':');
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < normalized.length()) {
            return normalized.substring(namespaceSeparator + 1);
        }
        return normalized;
    }
}
