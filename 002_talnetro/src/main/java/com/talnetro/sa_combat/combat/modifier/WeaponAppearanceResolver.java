/*
 * Derives the model predicate number for a weapon stack. Empty stacks and SAWeaponItem stacks get
 * 0. Otherwise the first installed attachment supplies the number if it maps to a legacy modifier,
 * then the stack's upgrade modifier is tried, then 0.
 */
package com.talnetro.sa_combat.combat.modifier;

import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.weapon.SAWeaponItem;

import net.minecraft.world.item.ItemStack;

public final class WeaponAppearanceResolver {
    private WeaponAppearanceResolver() {}

    public static float getModifierPredicate(ItemStack stack) {
        if (stack.m_41619_() || stack.m_41720_() instanceof SAWeaponItem) {
            return 0.0F;
        }
        // Only the first attachment is consulted; later ones are never tried, even when the first
        // has no legacy form.
        return WeaponAttachmentData.installedAttachments(stack).values().stream()
                .findFirst()
                .flatMap(WeaponAttachmentRegistry::asLegacyModifier)
                .map(WeaponModifier::predicateFloat)
                .orElseGet(() -> WeaponUpgradeData.getModifier(stack)
                        .map(WeaponModifier::predicateFloat)
                        .orElse(0.0F));
    }
}
