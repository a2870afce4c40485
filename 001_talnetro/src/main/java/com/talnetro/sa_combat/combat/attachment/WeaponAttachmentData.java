/*
 * Stores weapon attachments in an ItemStack's NBT and answers questions about them. Each stored
 * value is resolved through WeaponAttachmentRegistry, so unknown or disabled ids act like empty
 * slots. Every query follows one precedence rule: if any slot in the SACombatAttachments compound
 * resolves, only those entries count; otherwise the single modifier from WeaponUpgradeData, mapped
 * to an attachment with the same id, is reported under that attachment's slot. Install checks slot
 * support, compatibility and occupancy before writing. It also copies a legacy-only attachment
 * into the compound first, so the legacy attachment is not hidden once a modern entry exists.
 */
package com.talnetro.sa_combat.combat.attachment;

import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * NBT layout: a SACombatAttachments compound mapping each slot id to an attachment id string.
 * Weapons with no attachments stored there but a legacy modifier are treated as having
 * that single attachment installed.
 */
public final class WeaponAttachmentData {
    /**
     * Key of the compound inside the stack's tag. clearSlot removes it once it becomes empty, so
     * read paths see no compound rather than an empty one.
     */
    public static final String ROOT = "SACombatAttachments";

    /**
     * Cached enum order; every scan walks slots in this order, which fixes the visitor order and
     * what firstInstalledAttachment returns.
     */
    private static final AttachmentSlot[] SLOTS = AttachmentSlot.values();

    private WeaponAttachmentData() {
    }

    /**
     * Collects whatever visitInstalledAttachments reports; in the legacy case the map holds one
     * entry keyed by the legacy attachment's own slot.
     */
    public static Map<AttachmentSlot, WeaponAttachment> installedAttachments(ItemStack stack) {
        Map<AttachmentSlot, WeaponAttachment> result = new EnumMap<>(AttachmentSlot.class);
        visitInstalledAttachments(stack, result::put);
        return result;
    }

    /**
     * Returns how many attachments were reported; a null visitor makes this a pure count, as
     * hasAnyAttachment uses it. The legacy modifier is consulted only when no slot resolved, so
     * the result is never the modern count plus one.
     */
    public static int visitInstalledAttachments(ItemStack stack, AttachmentVisitor visitor) {
        CompoundTag root = root(stack, false);
        int count = 0;
        if (root != null) {
            for (AttachmentSlot slot : SLOTS) {
                WeaponAttachment attachment = readAttachment(root, slot);
                if (attachment != null) {
                    count++;
                    if (visitor != null) {
                        visitor.accept(slot, attachment);
                    }
                }
            }
        }
        if (count > 0) {
            return count;
        }

        WeaponAttachment legacy = legacyAttachment(stack);
        if (legacy != null) {
            if (visitor != null) {
                visitor.accept(legacy.slot(), legacy);
            }
            return 1;
        }
        return 0;
    }

    /**
     * Returns the resolved attachment in the earliest slot by enum order, or the legacy attachment
     * when no slot resolves.
     */
    public static WeaponAttachment firstInstalledAttachment(ItemStack stack) {
        CompoundTag root = root(stack, false);
        if (root != null) {
            for (AttachmentSlot slot : SLOTS) {
                WeaponAttachment attachment = readAttachment(root, slot);
                if (attachment != null) {
                    return attachment;
                }
            }
        }
        return legacyAttachment(stack);
    }

    /**
     * All slots are scanned, not just the wanted one, because one resolved entry anywhere disables
     * the legacy fallback. Example: a legacy saw (HEAD) plus a stored grip_tape in GRIP makes a
     * HEAD query return null.
     */
    public static WeaponAttachment getInstalledAttachment(ItemStack stack, AttachmentSlot wantedSlot) {
        if (wantedSlot == null) {
            return null;
        }
        CompoundTag root = root(stack, false);
        boolean modernAttachmentFound = false;
        WeaponAttachment wanted = null;
        if (root != null) {
            for (AttachmentSlot slot : SLOTS) {
                WeaponAttachment attachment = readAttachment(root, slot);
                if (attachment != null) {
                    modernAttachmentFound = true;
                    if (slot == wantedSlot) {
                        wanted = attachment;
                    }
                }
            }
        }
        if (modernAttachmentFound) {
            return wanted;
        }

        WeaponAttachment legacy = legacyAttachment(stack);
        return legacy != null && legacy.slot() == wantedSlot ? legacy : null;
    }

    /**
     * Compares the string with each id's m_135815_ value under the same precedence as
     * getInstalledAttachment; null or blank input is never matched.
     */
    public static boolean hasAttachmentPath(ItemStack stack, String attachmentPath) {
        if (attachmentPath == null || attachmentPath.isBlank()) {
            return false;
        }
        CompoundTag root = root(stack, false);
        boolean modernAttachmentFound = false;
        if (root != null) {
            for (AttachmentSlot slot : SLOTS) {
                WeaponAttachment attachment = readAttachment(root, slot);
                if (attachment == null) {
                    continue;
                }
                modernAttachmentFound = true;
                if (attachmentPath.equals(attachment.id().m_135815_())) {
                    return true;
                }
            }
        }
        if (modernAttachmentFound) {
            return false;
        }
        WeaponAttachment legacy = legacyAttachment(stack);
        return legacy != null && attachmentPath.equals(legacy.id().m_135815_());
    }

    public static boolean hasAnyAttachment(ItemStack stack) {
        return visitInstalledAttachments(stack, null) > 0;
    }

    /**
     * Sums damageBonus over resolved slots, e.g. attachments giving 1.0 and 1.5 total 2.5. With
     * none resolved, the legacy attachment's single value is used, or 0.0.
     */
    public static double getDamageBonus(ItemStack stack) {
        CompoundTag root = root(stack, false);
        boolean found = false;
        double total = 0.0;
        if (root != null) {
            for (AttachmentSlot slot : SLOTS) {
                WeaponAttachment attachment = readAttachment(root, slot);
                if (attachment != null) {
                    found = true;
                    total += attachment.damageBonus();
                }
            }
        }
        if (found) {
            return total;
        }

        WeaponAttachment legacy = legacyAttachment(stack);
        return legacy == null ? 0.0 : legacy.damageBonus();
    }

    /**
     * Same modern-sum, legacy-fallback pattern as getDamageBonus, applied to speedBonus.
     */
    public static double getSpeedBonus(ItemStack stack) {
        CompoundTag root = root(stack, false);
        boolean found = false;
        double total = 0.0;
        if (root != null) {
            for (AttachmentSlot slot : SLOTS) {
                WeaponAttachment attachment = readAttachment(root, slot);
                if (attachment != null) {
                    found = true;
                    total += attachment.speedBonus();
                }
            }
        }
        if (found) {
            return total;
        }

        WeaponAttachment legacy = legacyAttachment(stack);
        return legacy == null ? 0.0 : legacy.speedBonus();
    }

    /**
     * Same pattern as getDamageBonus, applied to knockbackBonus.
     */
    public static double getKnockbackBonus(ItemStack stack) {
        CompoundTag root = root(stack, false);
        boolean found = false;
        double total = 0.0;
        if (root != null) {
            for (AttachmentSlot slot : SLOTS) {
                WeaponAttachment attachment = readAttachment(root, slot);
                if (attachment != null) {
                    found = true;
                    total += attachment.knockbackBonus();
                }
            }
        }
        if (found) {
            return total;
        }

        WeaponAttachment legacy = legacyAttachment(stack);
        return legacy == null ? 0.0 : legacy.knockbackBonus();
    }

    /**
     * Same pattern as getDamageBonus, applied to reachBonus.
     */
    public static double getReachBonus(ItemStack stack) {
        CompoundTag root = root(stack, false);
        boolean found = false;
        double total = 0.0;
        if (root != null) {
            for (AttachmentSlot slot : SLOTS) {
                WeaponAttachment attachment = readAttachment(root, slot);
                if (attachment != null) {
                    found = true;
                    total += attachment.reachBonus();
                }
            }
        }
        if (found) {
            return total;
        }

        WeaponAttachment legacy = legacyAttachment(stack);
        return legacy == null ? 0.0 : legacy.reachBonus();
    }

    /**
     * Integer version of the same pattern; durability bonuses add as ints.
     */
    public static int getDurabilityBonus(ItemStack stack) {
        CompoundTag root = root(stack, false);
        boolean found = false;
        int total = 0;
        if (root != null) {
            for (AttachmentSlot slot : SLOTS) {
                WeaponAttachment attachment = readAttachment(root, slot);
                if (attachment != null) {
                    found = true;
                    total += attachment.durabilityBonus();
                }
            }
        }
        if (found) {
            return total;
        }

        WeaponAttachment legacy = legacyAttachment(stack);
        return legacy == null ? 0 : legacy.durabilityBonus();
    }

    /**
     * A slot held only by the legacy attachment counts as occupied here.
     */
    public static boolean hasAttachmentInSlot(ItemStack stack, AttachmentSlot slot) {
        return getInstalledAttachment(stack, slot) != null;
    }

    /**
     * Needs a non-empty stack, a slot the weapon's profile supports, the attachment's own
     * canApplyTo, and a free slot, where a legacy attachment in that slot also blocks.
     */
    public static boolean canInstall(ItemStack stack, WeaponAttachment attachment) {
        if (stack.m_41619_() || attachment == null
                || !WeaponSlotProfile.supportsAttachmentSlot(stack, attachment.slot())) {
            return false;
        }
        if (!attachment.canApplyTo(stack)) {
            return false;
        }
        return getInstalledAttachment(stack, attachment.slot()) == null;
    }

    /**
     * The modifier must pass its own canApplyTo and have a registered attachment with the same id;
     * that attachment then goes through canInstall.
     */
    public static boolean canInstallModifier(ItemStack stack, WeaponModifier modifier) {
        if (stack.m_41619_() || modifier == null || !modifier.canApplyTo(stack)) {
            return false;
        }
        Optional<WeaponAttachment> attachment = WeaponAttachmentRegistry.fromModifier(modifier);
        return attachment.map(value -> canInstall(stack, value)).orElse(false);
    }

    public static boolean install(ItemStack stack, WeaponAttachment attachment) {
        if (!canInstall(stack, attachment)) {
            return false;
        }
        // The legacy lookup happens before the compound is created; the new compound is empty, so
        // the check below still follows the legacy fallback.
        WeaponAttachment legacy = legacyAttachment(stack);
        CompoundTag root = root(stack, true);
        // True only when no modern entry resolves and the legacy attachment is the effective one.
        // Writing it into the compound keeps it installed, because the next write makes a modern
        // entry exist and would otherwise hide it.
        if (legacy != null && getInstalledAttachment(stack, legacy.slot()) == legacy) {
            root.m_128359_(legacy.slot().id(), legacy.id().toString());
        }
        root.m_128359_(attachment.slot().id(), attachment.id().toString());
        return true;
    }

    /**
     * Repeats the registry lookup after canInstallModifier because install needs the attachment
     * itself; install runs canInstall again.
     */
    public static boolean installModifier(ItemStack stack, WeaponModifier modifier) {
        if (!canInstallModifier(stack, modifier)) {
            return false;
        }
        Optional<WeaponAttachment> attachment = WeaponAttachmentRegistry.fromModifier(modifier);
        return attachment.map(value -> install(stack, value)).orElse(false);
    }

    /**
     * Touches only the compound; a slot held by the legacy modifier alone returns false. Removing
     * the emptied compound lets root(stack, false) return null again.
     */
    public static boolean clearSlot(ItemStack stack, AttachmentSlot slot) {
        CompoundTag root = root(stack, false);
        if (root == null || !root.m_128441_(slot.id())) {
            return false;
        }
        root.m_128473_(slot.id());
        if (root.m_128456_()) {
            stack.m_41784_().m_128473_(ROOT);
        }
        return true;
    }

    /**
     * Removes the whole compound and asks WeaponUpgradeData to drop the legacy modifier; true if
     * either changed.
     */
    public static boolean clearAll(ItemStack stack) {
        boolean changed = false;
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(ROOT)) {
            tag.m_128473_(ROOT);
            changed = true;
        }
        if (WeaponUpgradeData.clearModifier(stack)) {
            changed = true;
        }
        return changed;
    }

    /**
     * Non-string values, unregistered ids and disabled ids all yield null, so callers treat them
     * as empty slots.
     */
    private static WeaponAttachment readAttachment(CompoundTag root, AttachmentSlot slot) {
        // 8 = string tag
        if (root == null || !root.m_128425_(slot.id(), 8)) {
            return null;
        }
        return WeaponAttachmentRegistry.getOrNull(root.m_128461_(slot.id()));
    }

    /**
     * Maps the stack's legacy modifier to the attachment registered under the same id; empty when
     * either lookup fails.
     */
    private static WeaponAttachment legacyAttachment(ItemStack stack) {
        return WeaponUpgradeData.getModifier(stack)
                .flatMap(WeaponAttachmentRegistry::fromModifier)
                .orElse(null);
    }

    /**
     * With create false this only reads and returns null when the stack, tag or compound is
     * absent. With create true it makes the tag and compound, replacing any non-compound value
     * stored under ROOT.
     */
    private static CompoundTag root(ItemStack stack, boolean create) {
        if (stack.m_41619_()) {
            return null;
        }
        CompoundTag tag = create ? stack.m_41784_() : stack.m_41783_();
        if (tag == null) {
            return null;
        }
        // 10 = compound tag
        if (!tag.m_128425_(ROOT, 10)) {
            if (!create) {
                return null;
            }
            tag.m_128365_(ROOT, new CompoundTag());
        }
        return tag.m_128469_(ROOT);
    }

    /**
     * Callback for visitInstalledAttachments, called once per reported slot and attachment.
     */
    @FunctionalInterface
    public interface AttachmentVisitor {
        void accept(AttachmentSlot slot, WeaponAttachment attachment);
    }
}
