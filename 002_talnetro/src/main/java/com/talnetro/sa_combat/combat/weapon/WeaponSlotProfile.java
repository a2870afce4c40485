/*
 * Works out how many attribute, ability and attachment slots a weapon stack gets, along with its
 * family and whether attribute upgrades are unlimited. Each lookup first tries the stack's
 * WeaponDefinition, which exists only for BaseMeleeWeapon items. It then tries the first datapack
 * ExternalProfile that matches the stack. If neither applies, the attribute and ability counts
 * fall back to constants chosen by whether the item is a TieredItem. The datapack profiles sit in
 * one static list that replaceDatapackProfiles swaps out as a whole;
 * WeaponSlotProfileReloadListener fills it on each reload.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponFamily;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;
import com.talnetro.sa_combat.recipe.WeaponLevel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraftforge.registries.ForgeRegistries;

public final class WeaponSlotProfile {
    public static final int DEFAULT_ATTRIBUTE_SLOTS = 2;
    public static final int DEFAULT_ABILITY_SLOTS = 1;
    public static final int DEFAULT_MODIFIER_SLOTS = 0;
    public static final int FALLBACK_ATTRIBUTE_SLOTS = 1;
    public static final int FALLBACK_ABILITY_SLOTS = 0;
    public static final int FALLBACK_MODIFIER_SLOTS = 0;

    /**
     * Empty until the first reload, so before then only definitions and the fallback constants
     * apply.
     */
    private static List<ExternalProfile> datapackProfiles = List.of();

    private WeaponSlotProfile() {}

    public static void replaceDatapackProfiles(List<ExternalProfile> profiles) {
        // Stores an immutable copy, so later changes to the caller's list do not affect lookups;
        // null is treated as no profiles.
        datapackProfiles = profiles == null ? List.of() : List.copyOf(profiles);
    }

    public static boolean isUpgradeableWeapon(ItemStack stack) {
        return WeaponLevel.isWeapon(stack);
    }

    /**
     * The definition wins over any profile, and negative counts are raised to 0. For example, a
     * definition with upgradeSlots -3 gives 0, a matching profile with 4 gives 4, a plain tiered
     * weapon gives 2 and any other weapon gives 1.
     */
    public static int attributeSlots(ItemStack stack) {
        WeaponDefinition definition = definition(stack);
        if (definition != null) {
            return Math.max(0, definition.upgradeSlots());
        }

        ExternalProfile profile = externalProfile(stack);
        if (profile != null) {
            return Math.max(0, profile.attributeSlots());
        }

        if (!isUpgradeableWeapon(stack)) {
            return 0;
        }
        return stack.m_41720_() instanceof TieredItem ? DEFAULT_ATTRIBUTE_SLOTS : FALLBACK_ATTRIBUTE_SLOTS;
    }

    public static int abilitySlots(ItemStack stack) {
        WeaponDefinition definition = definition(stack);
        if (definition != null) {
            return Math.max(0, definition.abilitySlots());
        }

        ExternalProfile profile = externalProfile(stack);
        if (profile != null) {
            return Math.max(0, profile.abilitySlots());
        }

        if (!isUpgradeableWeapon(stack)) {
            return 0;
        }
        // With no definition or profile, a tiered weapon gets one ability slot and any other
        // weapon gets none.
        return stack.m_41720_() instanceof TieredItem ? DEFAULT_ABILITY_SLOTS : FALLBACK_ABILITY_SLOTS;
    }

    /**
     * Derived from the length of the attachment slot list, so it follows the same
     * definition-then-profile order.
     */
    public static int modifierSlots(ItemStack stack) {
        return attachmentSlots(stack).size();
    }

    public static List<AttachmentSlot> attachmentSlots(ItemStack stack) {
        WeaponDefinition definition = definition(stack);
        if (definition != null) {
            // The list is returned as the definition holds it and is not copied here.
            return definition.attachmentSlots();
        }

        ExternalProfile profile = externalProfile(stack);
        if (profile != null) {
            return profile.attachmentSlots();
        }

        // Weapons that have neither a definition nor a profile get no attachment slots at all,
        // even when they are tiered.
        return List.of();
    }

    public static boolean supportsAttachmentSlot(ItemStack stack, AttachmentSlot slot) {
        return slot != null && attachmentSlots(stack).contains(slot);
    }

    /**
     * The slot must be supported first. After that, a definition with a non-empty
     * allowedAttachmentIds acts as a whitelist of attachment ids. An empty list, or a weapon that
     * only has an external profile, accepts any attachment in a supported slot.
     */
    public static boolean supportsAttachment(ItemStack stack, WeaponAttachment attachment) {
        if (stack.m_41619_() || attachment == null || !supportsAttachmentSlot(stack, attachment.slot())) {
            return false;
        }

        WeaponDefinition definition = definition(stack);
        if (definition != null && !definition.allowedAttachmentIds().isEmpty()) {
            return definition.allowedAttachmentIds().contains(attachment.id());
        }

        return true;
    }

    public static boolean supportsModifiers(ItemStack stack) {
        return !attachmentSlots(stack).isEmpty();
    }

    /**
     * Returns false when neither a definition nor a matching profile exists.
     */
    public static boolean hasUnlimitedAttributeUpgrades(ItemStack stack) {
        WeaponDefinition definition = definition(stack);
        if (definition != null) {
            return definition.unlimitedAttributeUpgrades();
        }

        ExternalProfile profile = externalProfile(stack);
        return profile != null && profile.unlimitedAttributeUpgrades();
    }

    /**
     * A null upgrade maps to 0 slots; otherwise the count comes from the upgrade's category.
     */
    public static int slotsFor(ItemStack stack, WeaponUpgrade upgrade) {
        if (upgrade == null) {
            return 0;
        }
        return switch (upgrade.category()) {
            case ATTRIBUTE -> attributeSlots(stack);
            case ABILITY -> abilitySlots(stack);
        };
    }

    /**
     * Returns null when neither source applies, so callers must handle a missing family.
     */
    @Nullable
    public static WeaponFamily family(ItemStack stack) {
        WeaponDefinition definition = definition(stack);
        if (definition != null) {
            return definition.family();
        }

        ExternalProfile profile = externalProfile(stack);
        return profile != null ? profile.family() : null;
    }

    /**
     * Only stacks that pass the m_41619_ check and hold a BaseMeleeWeapon have a definition, and
     * every lookup above gives it precedence over datapack profiles.
     */
    @Nullable
    public static WeaponDefinition definition(ItemStack stack) {
        if (!stack.m_41619_() && stack.m_41720_() instanceof BaseMeleeWeapon weapon) {
            return weapon.getDefinition();
        }
        return null;
    }

    /**
     * Scans the profiles in list order and returns the first match, so when two profiles overlap,
     * the earlier one decides every value.
     */
    @Nullable
    public static ExternalProfile externalProfile(ItemStack stack) {
        if (stack.m_41619_()) {
            return null;
        }

        for (ExternalProfile profile : datapackProfiles) {
            if (profile.matches(stack)) {
                return profile;
            }
        }
        return null;
    }

    public record ExternalProfile(
            ResourceLocation id,
            List<ResourceLocation> items,
            List<ResourceLocation> tags,
            WeaponFamily family,
            int attributeSlots,
            int abilitySlots,
            List<AttachmentSlot> attachmentSlots,
            boolean unlimitedAttributeUpgrades
    ) {
        /**
         * Turns null lists into empty immutable copies and a null family into BLUNT, so matches
         * and the callers never meet a null. Slot counts are not clamped here.
         */
        public ExternalProfile {
            items = items == null ? List.of() : List.copyOf(items);
            tags = tags == null ? List.of() : List.copyOf(tags);
            family = family == null ? WeaponFamily.BLUNT : family;
            attachmentSlots = attachmentSlots == null ? List.of() : List.copyOf(attachmentSlots);
        }

        /**
         * An exact registry id in items matches before any tag is checked; with neither, the
         * result is false.
         */
        public boolean matches(ItemStack stack) {
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (itemId != null && items.contains(itemId)) {
                return true;
            }

            for (ResourceLocation tagId : tags) {
                // A TagKey on the item registry is built from each listed id on every call.
                TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, tagId);
                if (stack.m_204117_(tag)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static List<AttachmentSlot> copySlots(List<AttachmentSlot> slots) {
        return slots == null ? List.of() : new ArrayList<>(slots);
    }
}
