package com.talnetro.sa_combat.combat.modifier;

import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.weapon.SAWeaponItem;

import net.minecraft.world.item.ItemStack;

/**
 * Maps a stack to the float used as its item model predicate for modifiers.
 */
public final class WeaponAppearanceResolver {
    private WeaponAppearanceResolver() {
    }

    /** Returns the item model predicate value for the modifier currently on a weapon (0 when clean). */
    public static float getModifierPredicate(ItemStack stack) {
        if (stack.m_41619_()) {
            return 0.0F;
        }
        // SAWeaponItem stacks always report 0, whatever is installed.
        if (stack.m_41720_() instanceof SAWeaponItem) {
            return 0.0F;
        }

        // An installed attachment takes precedence over the legacy upgrade modifier.
        WeaponAttachment attachment = WeaponAttachmentData.firstInstalledAttachment(stack);
        // Only the first installed attachment counts. If it has no legacy modifier form, the
        // result is 0 and the upgrade modifier is not consulted.
        if (attachment != null) {
            return WeaponAttachmentRegistry.asLegacyModifier(attachment)
                    .map(WeaponModifier::predicateFloat)
                    .orElse(0.0F);
        }

        return WeaponUpgradeData.getModifier(stack)
                .map(WeaponModifier::predicateFloat)
                .orElse(0.0F);
    }
}
