/*
 * Stores and reads the attachments on a weapon ItemStack, keeping one attachment id string per
 * slot in a compound named ROOT inside the stack's tag. installedAttachments is the single read
 * path: it resolves stored ids through WeaponAttachmentRegistry and, for a slot left empty, falls
 * back to the attachment tied to the stack's weapon modifier. The bonus getters, the slot checks
 * and canInstall all rebuild that map on each call, so any install or clear is seen at once. The
 * private root helper either only reads the ROOT compound or creates it.
 */
package com.talnetro.sa_combat.combat.attachment;

import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class WeaponAttachmentData {
    public static final String ROOT = "SACombatAttachments";

    private WeaponAttachmentData() {
    }

    public static Map<AttachmentSlot, WeaponAttachment> installedAttachments(ItemStack stack) {
        // A LinkedHashMap keeps slots in AttachmentSlot.values() order, followed by any fallback
        // entry.
        Map<AttachmentSlot, WeaponAttachment> result = new LinkedHashMap<>();
        CompoundTag root = root(stack, false);

        if (root != null) {
            for (AttachmentSlot slot : AttachmentSlot.values()) {
                if (!root.m_128425_(slot.id(), 8)) {
                    continue;
                }

                // If the parse gives null, the slot is skipped rather than failing.
                ResourceLocation id = ResourceLocation.m_135820_(root.m_128461_(slot.id()));
                if (id == null) {
                    continue;
                }

                // An id missing from the registry also leaves its slot out of the result.
                WeaponAttachmentRegistry.get(id).ifPresent(attachment -> result.put(slot, attachment));
            }
        }

        // When every slot already has a stored attachment, the modifier is never consulted.
        if (result.size() == AttachmentSlot.values().length) {
            return result;
        }

        // Slot without a stored attachment: fall back to the one matching the stack's weapon modifier.
        WeaponUpgradeData.getModifier(stack)
                .flatMap(WeaponAttachmentRegistry::fromModifier)
                .ifPresent(attachment -> result.putIfAbsent(attachment.slot(), attachment));

        return result;
    }

    public static boolean hasAnyAttachment(ItemStack stack) {
        return !installedAttachments(stack).isEmpty();
    }

    /**
     * Bonuses from all installed attachments, fallback included, are added together; for example,
     * 2.0 and 1.5 give 3.5, and a stack with no attachments gives 0.
     */
    public static double getDamageBonus(ItemStack stack) {
        return installedAttachments(stack).values().stream().mapToDouble(WeaponAttachment::damageBonus).sum();
    }

    public static double getSpeedBonus(ItemStack stack) {
        return installedAttachments(stack).values().stream().mapToDouble(WeaponAttachment::speedBonus).sum();
    }

    public static double getKnockbackBonus(ItemStack stack) {
        return installedAttachments(stack).values().stream().mapToDouble(WeaponAttachment::knockbackBonus).sum();
    }

    public static double getReachBonus(ItemStack stack) {
        return installedAttachments(stack).values().stream().mapToDouble(WeaponAttachment::reachBonus).sum();
    }

    public static int getDurabilityBonus(ItemStack stack) {
        return installedAttachments(stack).values().stream().mapToInt(WeaponAttachment::durabilityBonus).sum();
    }

    public static boolean hasAttachmentInSlot(ItemStack stack, AttachmentSlot slot) {
        return installedAttachments(stack).containsKey(slot);
    }

    /**
     * Installing only fills an empty slot. Because installedAttachments includes the modifier
     * fallback, a slot occupied only through the modifier also blocks installing there.
     */
    public static boolean canInstall(ItemStack stack, WeaponAttachment attachment) {
        if (stack.m_41619_() || attachment == null || !WeaponSlotProfile.supportsAttachmentSlot(stack, attachment.slot())) {
            return false;
        }

        if (!attachment.canApplyTo(stack)) {
            return false;
        }

        WeaponAttachment current = installedAttachments(stack).get(attachment.slot());
        return current == null;
    }

    public static boolean canInstallModifier(ItemStack stack, WeaponModifier modifier) {
        Optional<WeaponAttachment> attachment = WeaponAttachmentRegistry.fromModifier(modifier);
        return attachment.map(value -> canInstall(stack, value)).orElse(false);
    }

    /**
     * The id string is written under the slot's id, and root(stack, true) creates ROOT if needed.
     * It cannot return null here, because canInstall has already rejected empty stacks.
     */
    public static boolean install(ItemStack stack, WeaponAttachment attachment) {
        if (!canInstall(stack, attachment)) {
            return false;
        }

        CompoundTag root = root(stack, true);
        root.m_128359_(attachment.slot().id(), attachment.id().toString());
        return true;
    }

    public static boolean installModifier(ItemStack stack, WeaponModifier modifier) {
        Optional<WeaponAttachment> attachment = WeaponAttachmentRegistry.fromModifier(modifier);
        return attachment.map(value -> install(stack, value)).orElse(false);
    }

    /**
     * Only stored entries are removed. An attachment supplied by the weapon modifier is still
     * reported by installedAttachments afterwards.
     */
    public static boolean clearSlot(ItemStack stack, AttachmentSlot slot) {
        CompoundTag root = root(stack, false);
        if (root == null || !root.m_128441_(slot.id())) {
            return false;
        }

        root.m_128473_(slot.id());
        if (root.m_128456_()) {
            // ROOT is dropped from the stack's tag once its last slot entry has been removed.
            stack.m_41784_().m_128473_(ROOT);
        }
        return true;
    }

    /**
     * This removes all stored slots and also clears the weapon modifier, so the fallback
     * disappears as well; it returns true if either step changed the stack.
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
     * With create false, nothing is added, and null comes back for an empty stack, a missing tag
     * or a failed check on ROOT. With create true, an empty ROOT compound is added when that check
     * fails. An empty stack still returns null in both modes.
     */
    private static CompoundTag root(ItemStack stack, boolean create) {
        if (stack.m_41619_()) {
            return null;
        }

        CompoundTag tag = create ? stack.m_41784_() : stack.m_41783_();
        if (tag == null) {
            return null;
        }

        if (!tag.m_128425_(ROOT, 10)) {
            if (!create) {
                return null;
            }

            tag.m_128365_(ROOT, new CompoundTag());
        }

        return tag.m_128469_(ROOT);
    }
}
