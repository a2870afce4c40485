/*
 * Decides, for any item stack, how many attribute, ability and attachment slots it has, which
 * upgrades and attachments it accepts, and its base abilities, proc mode and family. Most queries
 * use three sources in a fixed order: the first datapack profile whose items or tags match the
 * stack, then the definition of a BaseMeleeWeapon item, then built-in defaults. The datapack
 * profile list is static shared state that WeaponSlotProfileReloadListener replaces as a whole on
 * every reload, and each query reads it again. supportsUpgrade adds the profile's allow and block
 * lists and per-item-class rules about which stat changes an upgrade may carry.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponFamily;
import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory;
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
    /**
     * The DEFAULT_ values apply to upgradeable TieredItem weapons that have neither a profile nor
     * a definition, and the reload listener also uses them for slot keys absent from a JSON
     * profile; other upgradeable items get the FALLBACK_ values.
     */
    public static final int DEFAULT_ATTRIBUTE_SLOTS = 2;
    public static final int DEFAULT_ABILITY_SLOTS = 1;
    public static final int DEFAULT_MODIFIER_SLOTS = 0;

    public static final int FALLBACK_ATTRIBUTE_SLOTS = 1;
    public static final int FALLBACK_ABILITY_SLOTS = 0;
    public static final int FALLBACK_MODIFIER_SLOTS = 0;

    /**
     * The list is replaced as a whole, never edited in place, and its order sets precedence
     * because externalProfile returns the first profile that matches.
     */
    private static List<ExternalProfile> datapackProfiles = List.of();

    private WeaponSlotProfile() {
    }

    public static void replaceDatapackProfiles(List<ExternalProfile> profiles) {
        // Passing null clears every profile, and copying means later changes to the caller's list
        // do not affect lookups.
        datapackProfiles = profiles == null ? List.of() : List.copyOf(profiles);
    }

    public static List<ExternalProfile> datapackProfiles() {
        return List.copyOf(datapackProfiles);
    }

    public static boolean isUpgradeableWeapon(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        // A matching profile makes an item upgradeable even when WeaponLevel.isWeapon does not
        // recognise it.
        return externalProfile(stack) != null || WeaponLevel.isWeapon(stack);
    }

    public static int attributeSlots(ItemStack stack) {
        ExternalProfile external = externalProfile(stack);
        if (external != null) {
            // The profile's count is clamped here too, because a profile built directly through
            // the record constructor can hold a negative count.
            return Math.max(0, external.attributeSlots());
        }

        WeaponDefinition definition = definition(stack);
        if (definition != null) {
            return Math.max(0, definition.upgradeSlots());
        }

        // Example: with no profile or definition, a TieredItem that WeaponLevel recognises gets 2,
        // any other recognised item gets 1, and an unrecognised item gets 0.
        if (!isUpgradeableWeapon(stack)) {
            return 0;
        }

        return stack.m_41720_() instanceof TieredItem ? DEFAULT_ATTRIBUTE_SLOTS : FALLBACK_ATTRIBUTE_SLOTS;
    }

    public static int abilitySlots(ItemStack stack) {
        ExternalProfile external = externalProfile(stack);
        if (external != null) {
            return Math.max(0, external.abilitySlots());
        }

        WeaponDefinition definition = definition(stack);
        if (definition != null) {
            return Math.max(0, definition.abilitySlots());
        }

        if (!isUpgradeableWeapon(stack)) {
            return 0;
        }

        return stack.m_41720_() instanceof TieredItem ? DEFAULT_ABILITY_SLOTS : FALLBACK_ABILITY_SLOTS;
    }

    public static int modifierSlots(ItemStack stack) {
        // The count is simply the number of resolved attachment slots, so it follows the same
        // profile-then-definition order.
        return attachmentSlots(stack).size();
    }

    public static List<AttachmentSlot> attachmentSlots(ItemStack stack) {
        ExternalProfile external = externalProfile(stack);
        if (external != null) {
            return external.attachmentSlots();
        }

        WeaponDefinition definition = definition(stack);
        if (definition != null) {
            return definition.attachmentSlots();
        }

        // With neither source the list is empty, so supportsModifiers is false and
        // supportsAttachment rejects every attachment.
        return List.of();
    }

    public static boolean supportsAttachmentSlot(ItemStack stack, AttachmentSlot slot) {
        return slot != null && attachmentSlots(stack).contains(slot);
    }

    public static boolean supportsAttachment(ItemStack stack, WeaponAttachment attachment) {
        // The attachment's slot must be one the stack offers before any allow or block list is
        // consulted.
        if (stack.m_41619_() || attachment == null || !supportsAttachmentSlot(stack, attachment.slot())) {
            return false;
        }

        ExternalProfile external = externalProfile(stack);
        if (external != null) {
            // A block entry wins over an allow entry, so an id in both lists is rejected.
            if (external.blockedModifiers().contains(attachment.id())) {
                return false;
            }

            if (!external.allowedModifiers().isEmpty() && !external.allowedModifiers().contains(attachment.id())) {
                return false;
            }
        }

        WeaponDefinition definition = definition(stack);
        // A BaseMeleeWeapon's definition list applies as well, even when a profile matched. If
        // both allow lists are non-empty, the id must appear in both; an empty definition list
        // allows any attachment.
        if (definition != null && !definition.allowedAttachmentIds().isEmpty()) {
            return definition.allowedAttachmentIds().contains(attachment.id());
        }

        return true;
    }

    public static boolean supportsModifiers(ItemStack stack) {
        return !attachmentSlots(stack).isEmpty();
    }

    public static boolean hasUnlimitedAttributeUpgrades(ItemStack stack) {
        ExternalProfile external = externalProfile(stack);
        if (external != null) {
            // When a profile matches, its flag decides even if the weapon's definition says
            // otherwise.
            return external.unlimitedAttributeUpgrades();
        }

        WeaponDefinition definition = definition(stack);
        return definition != null && definition.unlimitedAttributeUpgrades();
    }

    public static int slotsFor(ItemStack stack, WeaponUpgrade upgrade) {
        if (upgrade == null) {
            return 0;
        }

        // Both categories are covered, so each upgrade maps to the slot count of its own category.
        return switch (upgrade.category()) {
            case ATTRIBUTE -> attributeSlots(stack);
            case ABILITY -> abilitySlots(stack);
        };
    }

    public static boolean supportsUpgrade(ItemStack stack, WeaponUpgrade upgrade) {
        // Items that are not upgradeable accept nothing, even if they carry slots.
        if (stack.m_41619_() || upgrade == null || !isUpgradeableWeapon(stack)) {
            return false;
        }

        ExternalProfile external = externalProfile(stack);
        if (external != null) {
            if (external.blockedUpgrades().contains(upgrade.id())) {
                return false;
            }

            if (!external.allowedUpgrades().isEmpty() && !external.allowedUpgrades().contains(upgrade.id())) {
                return false;
            }
        }

        // Shields, compound bows, tactical crossbows and nail guns refuse ability upgrades
        // whatever their slot count, even when a profile grants ability slots.
        if (upgrade.category() == WeaponUpgradeCategory.ABILITY) {
            return abilitySlots(stack) > 0
                    && !(stack.m_41720_() instanceof SAShieldItem)
                    && !(stack.m_41720_() instanceof CompoundBowItem)
                    && !(stack.m_41720_() instanceof TacticalCrossbowItem)
                    && !(stack.m_41720_() instanceof NailGunItem);
        }

        // Shields refuse attribute upgrades too, so they accept no upgrade of any kind.
        if (attributeSlots(stack) <= 0 || stack.m_41720_() instanceof SAShieldItem) {
            return false;
        }

        // Each item-class branch accepts an upgrade only if it changes at least one supported stat
        // and no unsupported one. Example: a chainsaw upgrade with damage 1.0 and speed 0.5 has
        // supported and unsupported both true, so it is rejected. This branch comes before the
        // BaseMeleeWeapon check, so a chainsaw class that is also a BaseMeleeWeapon gets this
        // stricter rule.
        if (stack.m_41720_() instanceof ChainsawItem || stack.m_41720_() instanceof ChainsawSwordItem) {
            boolean supported = upgrade.damagePerLevel() != 0.0
                    || upgrade.reachPerLevel() != 0.0
                    || upgrade.criticalChancePerLevel() != 0.0
                    || upgrade.criticalDamagePerLevel() != 0.0
                    || upgrade.durabilityPerLevel() != 0;
            boolean unsupported = upgrade.speedPerLevel() != 0.0 || upgrade.knockbackPerLevel() != 0.0;
            return supported && !unsupported;
        }

        // Bows take damage, critical and durability changes and reject any speed, reach or
        // knockback change.
        if (stack.m_41720_() instanceof CompoundBowItem) {
            boolean supported = upgrade.damagePerLevel() != 0.0
                    || upgrade.criticalChancePerLevel() != 0.0
                    || upgrade.criticalDamagePerLevel() != 0.0
                    || upgrade.durabilityPerLevel() != 0;
            boolean unsupported = upgrade.speedPerLevel() != 0.0
                    || upgrade.reachPerLevel() != 0.0
                    || upgrade.knockbackPerLevel() != 0.0;
            return supported && !unsupported;
        }

        // Tactical crossbows and nail guns reject knockback only.
        if (stack.m_41720_() instanceof TacticalCrossbowItem || stack.m_41720_() instanceof NailGunItem) {
            boolean supported = upgrade.damagePerLevel() != 0.0
                    || upgrade.speedPerLevel() != 0.0
                    || upgrade.reachPerLevel() != 0.0
                    || upgrade.criticalChancePerLevel() != 0.0
                    || upgrade.criticalDamagePerLevel() != 0.0
                    || upgrade.durabilityPerLevel() != 0;
            boolean unsupported = upgrade.knockbackPerLevel() != 0.0;
            return supported && !unsupported;
        }

        // Melee weapons accept any non-zero stat, durability included.
        if (stack.m_41720_() instanceof BaseMeleeWeapon) {
            return upgrade.damagePerLevel() != 0.0
                    || upgrade.speedPerLevel() != 0.0
                    || upgrade.reachPerLevel() != 0.0
                    || upgrade.knockbackPerLevel() != 0.0
                    || upgrade.criticalChancePerLevel() != 0.0
                    || upgrade.criticalDamagePerLevel() != 0.0
                    || upgrade.durabilityPerLevel() != 0;
        }

        // Other items ignore durability: an upgrade whose only change is durabilityPerLevel 5
        // returns false here, though it would pass the branches above.
        return upgrade.damagePerLevel() != 0.0
                || upgrade.speedPerLevel() != 0.0
                || upgrade.reachPerLevel() != 0.0
                || upgrade.knockbackPerLevel() != 0.0
                || upgrade.criticalChancePerLevel() != 0.0
                || upgrade.criticalDamagePerLevel() != 0.0;
    }

    /**
     * A profile's ability list replaces the definition's list instead of being combined with it.
     */
    public static List<AbilityInstance> baseAbilities(ItemStack stack) {
        ExternalProfile external = externalProfile(stack);
        if (external != null) {
            return external.baseAbilities();
        }

        WeaponDefinition definition = definition(stack);
        return definition != null ? definition.abilities() : List.of();
    }

    public static WeaponProcMode procMode(ItemStack stack) {
        ExternalProfile external = externalProfile(stack);
        if (external != null) {
            return external.procMode();
        }

        WeaponDefinition definition = definition(stack);
        return definition != null ? definition.procMode() : WeaponProcMode.ALL;
    }

    @Nullable
    public static WeaponFamily family(ItemStack stack) {
        ExternalProfile external = externalProfile(stack);
        if (external != null) {
            // A profile's family is never null because the record constructor sets BLUNT, so null
            // comes only from a stack with neither source.
            return external.family();
        }

        WeaponDefinition definition = definition(stack);
        return definition != null ? definition.family() : null;
    }

    @Nullable
    public static WeaponDefinition definition(ItemStack stack) {
        // Only BaseMeleeWeapon items carry a definition; any other item, or a stack for which
        // m_41619_() is true, gives null.
        return !stack.m_41619_() && stack.m_41720_() instanceof BaseMeleeWeapon weapon ? weapon.getDefinition() : null;
    }

    @Nullable
    public static ExternalProfile externalProfile(ItemStack stack) {
        if (stack.m_41619_()) {
            return null;
        }

        // This is a linear scan on every query, and the first match wins when several profiles
        // cover the same item.
        for (ExternalProfile profile : datapackProfiles) {
            if (profile.matches(stack)) {
                return profile;
            }
        }

        return null;
    }

    /**
     * Holds one datapack weapon profile: an item matches it by exact item id or by any listed tag,
     * and the remaining components override what the weapon's definition or the defaults would
     * give.
     */
    public record ExternalProfile(
            ResourceLocation id,
            List<ResourceLocation> items,
            List<ResourceLocation> tags,
            WeaponFamily family,
            int attributeSlots,
            int abilitySlots,
            List<AttachmentSlot> attachmentSlots,
            boolean unlimitedAttributeUpgrades,
            List<AbilityInstance> baseAbilities,
            WeaponProcMode procMode,
            List<ResourceLocation> allowedUpgrades,
            List<ResourceLocation> blockedUpgrades,
            List<ResourceLocation> allowedModifiers,
            List<ResourceLocation> blockedModifiers
    ) {
        /**
         * Null components become empty lists, BLUNT or ALL, and every list is copied into an
         * unmodifiable list, so a list containing a null element throws. The id and the slot
         * counts are stored as given.
         */
        public ExternalProfile {
            items = items == null ? List.of() : List.copyOf(items);
            tags = tags == null ? List.of() : List.copyOf(tags);
            family = family == null ? WeaponFamily.BLUNT : family;
            attachmentSlots = attachmentSlots == null ? List.of() : List.copyOf(attachmentSlots);
            baseAbilities = baseAbilities == null ? List.of() : List.copyOf(baseAbilities);
            procMode = procMode == null ? WeaponProcMode.ALL : procMode;
            allowedUpgrades = allowedUpgrades == null ? List.of() : List.copyOf(allowedUpgrades);
            blockedUpgrades = blockedUpgrades == null ? List.of() : List.copyOf(blockedUpgrades);
            allowedModifiers = allowedModifiers == null ? List.of() : List.copyOf(allowedModifiers);
            blockedModifiers = blockedModifiers == null ? List.of() : List.copyOf(blockedModifiers);
        }

        public boolean matches(ItemStack stack) {
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // The exact item id is tried before any tag, though either one is enough for a match.
            if (itemId != null && items.contains(itemId)) {
                return true;
            }

            for (ResourceLocation tagId : tags) {
                // A TagKey is built from each tag id on every call, and the first tag the stack
                // has ends the search.
                TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, tagId);
                if (stack.m_204117_(tag)) {
                    return true;
                }
            }

            return false;
        }
    }

    public static List<AttachmentSlot> copySlots(List<AttachmentSlot> slots) {
        // Unlike the other list accessors, this returns a new ArrayList that the caller may
        // change; null gives an empty unmodifiable list.
        return slots == null ? List.of() : new ArrayList<>(slots);
    }
}
