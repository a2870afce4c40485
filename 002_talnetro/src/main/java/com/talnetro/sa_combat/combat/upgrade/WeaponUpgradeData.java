/*
 * Reads and writes weapon upgrade state in a dedicated compound under an item stack's tag. That
 * compound holds one optional modifier id and two lists of id and level entries, one for attribute
 * upgrades and one for abilities. The lists are rebuilt whole rather than edited in place. The
 * stat getters look up each stored id in WeaponUpgradeRegistry and add up each per-level value
 * times its level. Read paths pass create false to root; only setModifier and addOrLevelUpgrade
 * create the compound, and only after their checks pass.
 */
package com.talnetro.sa_combat.combat.upgrade;

import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.modifier.WeaponModifierRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class WeaponUpgradeData {
    public static final String ROOT = "SACombatUpgrades";
    public static final String UPGRADES = "Upgrades";
    public static final String ABILITIES = "Abilities";
    public static final String ID = "Id";
    public static final String LEVEL = "Level";
    public static final String MODIFIER = "Modifier";

    private WeaponUpgradeData() {}

    public static Optional<WeaponModifier> getModifier(ItemStack stack) {
        ResourceLocation modifierId = getModifierId(stack);
        // With no stored id there is nothing to look up. A stored id that is not registered also
        // gives an empty result.
        if (modifierId == null) return Optional.empty();
        return WeaponModifierRegistry.get(modifierId);
    }

    @Nullable
    public static ResourceLocation getModifierId(ItemStack stack) {
        CompoundTag root = root(stack, false);
        // 8 = string tag
        if (root == null || !root.m_128425_(MODIFIER, 8)) return null;
        return ResourceLocation.m_135820_(root.m_128461_(MODIFIER));
    }

    public static boolean hasModifier(ItemStack stack) {
        return getModifierId(stack) != null;
    }

    public static boolean canSetModifier(ItemStack stack, WeaponModifier modifier) {
        if (stack.m_41619_() || modifier == null || !modifier.canApplyTo(stack)) return false;
        ResourceLocation current = getModifierId(stack);
        // A modifier is set only on a stack that has none, so replacing one needs clearModifier
        // first.
        return current == null;
    }

    public static boolean setModifier(ItemStack stack, WeaponModifier modifier) {
        if (!canSetModifier(stack, modifier)) return false;
        // The root is created only after the check passes, so a refused call leaves the stack's
        // tag unchanged.
        CompoundTag root = root(stack, true);
        root.m_128359_(MODIFIER, modifier.id().toString());
        return true;
    }

    public static boolean clearModifier(ItemStack stack) {
        CompoundTag root = root(stack, false);
        // Returns false when nothing was stored, which lets callers tell whether anything changed.
        if (root == null || !root.m_128441_(MODIFIER)) return false;
        root.m_128473_(MODIFIER);
        return true;
    }

    public static List<Entry> getAttributeUpgrades(ItemStack stack) {
        return read(stack, UPGRADES);
    }

    public static List<Entry> getAbilityUpgrades(ItemStack stack) {
        return read(stack, ABILITIES);
    }

    public static double getDamageBonus(ItemStack stack) {
        return sum(stack, UPGRADES, Stat.DAMAGE);
    }

    public static double getSpeedBonus(ItemStack stack) {
        return sum(stack, UPGRADES, Stat.SPEED);
    }

    /**
     * Kept apart from sum because the durability value is an int. For example, DURABILITY at level
     * 3 gives 35 * 3 = 105.
     */
    public static int getDurabilityBonus(ItemStack stack) {
        int bonus = 0;
        for (Entry entry : getAttributeUpgrades(stack)) {
            Optional<WeaponUpgrade> upgrade = entry.upgrade();
            if (upgrade.isPresent()) bonus += upgrade.get().durabilityPerLevel() * entry.level();
        }
        return bonus;
    }

    public static double getReachBonus(ItemStack stack) {
        return sum(stack, UPGRADES, Stat.REACH);
    }

    public static double getKnockbackBonus(ItemStack stack) {
        return sum(stack, UPGRADES, Stat.KNOCKBACK);
    }

    public static double getCriticalChanceBonus(ItemStack stack) {
        return sum(stack, UPGRADES, Stat.CRITICAL_CHANCE);
    }

    public static double getCriticalDamageBonus(ItemStack stack) {
        return sum(stack, UPGRADES, Stat.CRITICAL_DAMAGE);
    }

    public static boolean canAddOrLevelUpgrade(ItemStack stack, WeaponUpgrade upgrade, int maxSlots) {
        if (stack.m_41619_() || upgrade == null || maxSlots <= 0) return false;
        // Slots are counted per list, so attribute upgrades and abilities each have their own
        // maxSlots limit.
        String key = upgrade.category() == WeaponUpgradeCategory.ABILITY ? ABILITIES : UPGRADES;
        List<Entry> entries = read(stack, key);
        for (Entry entry : entries) {
            // An upgrade that is already present only needs room to level up. With maxSlots 3 and
            // three entries, a new id is refused, but an existing one at level 2 of 5 is accepted.
            if (entry.id().equals(upgrade.id())) return entry.level() < upgrade.maxLevel();
        }
        return entries.size() < maxSlots;
    }

    public static boolean addOrLevelUpgrade(ItemStack stack, WeaponUpgrade upgrade, int maxSlots) {
        // The check reads the stack again, so the loop below sees the same entries that passed it.
        if (!canAddOrLevelUpgrade(stack, upgrade, maxSlots)) return false;
        String key = upgrade.category() == WeaponUpgradeCategory.ABILITY ? ABILITIES : UPGRADES;
        List<Entry> entries = read(stack, key);
        for (Entry entry : entries) {
            if (entry.id().equals(upgrade.id())) {
                // Raises the level by exactly one, and canAddOrLevelUpgrade has already confirmed
                // it stays within maxLevel.
                writeEntry(stack, key, upgrade.id(), entry.level() + 1, maxSlots);
                return true;
            }
        }
        writeEntry(stack, key, upgrade.id(), 1, maxSlots);
        return true;
    }

    public static boolean remove(ItemStack stack, WeaponUpgrade upgrade) {
        String key = upgrade.category() == WeaponUpgradeCategory.ABILITY ? ABILITIES : UPGRADES;
        CompoundTag root = root(stack, false);
        // 9 = list tag, 10 = compound tag
        if (root == null || !root.m_128425_(key, 9)) return false;
        // Tags that do not match go into a fresh list, which replaces the stored one even when no
        // id matched.
        ListTag old = root.m_128437_(key, 10);
        ListTag next = new ListTag();
        boolean removed = false;
        for (int i = 0; i < old.size(); i++) {
            CompoundTag tag = old.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_(ID));
            // Only the first matching entry is dropped, so later duplicates of the same id stay.
            if (!removed && upgrade.id().equals(id)) {
                removed = true;
                continue;
            }
            next.add(tag.m_6426_());
        }
        root.m_128365_(key, next);
        return removed;
    }

    public static List<Entry> read(ItemStack stack, String key) {
        CompoundTag root = root(stack, false);
        // Returns an immutable empty list when nothing is stored, so callers should treat the
        // result as read-only.
        if (root == null || !root.m_128425_(key, 9)) return List.of();
        List<Entry> entries = new ArrayList<>();
        ListTag list = root.m_128437_(key, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_(ID));
            // A level below 1 is read as 1, so a stored entry always counts for at least one
            // level.
            int level = Math.max(1, tag.m_128451_(LEVEL));
            if (id != null) entries.add(new Entry(id, level));
        }
        return entries;
    }

    private static void writeEntry(ItemStack stack, String key, ResourceLocation id, int level, int maxSlots) {
        CompoundTag root = root(stack, true);
        ListTag old = root.m_128437_(key, 10);
        ListTag next = new ListTag();
        boolean found = false;
        for (int i = 0; i < old.size(); i++) {
            // Every entry with a matching id gets the new level. An id with no match is added at
            // the end as a new entry.
            CompoundTag tag = old.m_128728_(i).m_6426_();
            ResourceLocation existing = ResourceLocation.m_135820_(tag.m_128461_(ID));
            if (id.equals(existing)) {
                tag.m_128405_(LEVEL, level);
                found = true;
            }
            next.add(tag);
        }
        if (!found) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_(ID, id.toString());
            tag.m_128405_(LEVEL, level);
            next.add(tag);
        }
        root.m_128365_(key, next);
    }

    /**
     * With create false this never changes the stack and returns null if either the tag or the
     * root compound is absent. With create true it fills in whatever is missing.
     */
    private static CompoundTag root(ItemStack stack, boolean create) {
        CompoundTag custom = stack.m_41783_();
        if (custom == null) {
            if (!create) return null;
            custom = stack.m_41784_();
        }
        // A ROOT value of any other tag type fails this check, so with create true it is replaced
        // by an empty compound.
        if (!custom.m_128425_(ROOT, 10)) {
            if (!create) return null;
            custom.m_128365_(ROOT, new CompoundTag());
        }
        return custom.m_128469_(ROOT);
    }

    private static double sum(ItemStack stack, String key, Stat stat) {
        double total = 0.0D;
        for (Entry entry : read(stack, key)) {
            Optional<WeaponUpgrade> upgrade = entry.upgrade();
            // Ids that are not in the registry are skipped instead of failing, so they add nothing
            // to the total.
            if (upgrade.isEmpty()) continue;
            WeaponUpgrade u = upgrade.get();
            total += switch (stat) {
                case DAMAGE -> u.damagePerLevel() * entry.level();
                case SPEED -> u.speedPerLevel() * entry.level();
                case REACH -> u.reachPerLevel() * entry.level();
                case KNOCKBACK -> u.knockbackPerLevel() * entry.level();
                case CRITICAL_CHANCE -> u.criticalChancePerLevel() * entry.level();
                case CRITICAL_DAMAGE -> u.criticalDamagePerLevel() * entry.level();
            };
        }
        return total;
    }

    private enum Stat { DAMAGE, SPEED, REACH, KNOCKBACK, CRITICAL_CHANCE, CRITICAL_DAMAGE }

    public record Entry(ResourceLocation id, int level) {
        public Optional<WeaponUpgrade> upgrade() {
            // Resolved on every call, so a datapack reload changes what stored entries mean
            // without touching the stack.
            return WeaponUpgradeRegistry.get(id);
        }
    }
}
