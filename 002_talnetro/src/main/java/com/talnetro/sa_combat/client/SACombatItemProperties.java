/*
 * Gives every weapon a model property read from the stack, so weapon models can switch appearance
 * by modifier.
 */
package com.talnetro.sa_combat.client;

import com.talnetro.sa_combat.combat.modifier.WeaponAppearanceResolver;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;

public final class SACombatItemProperties {
    private static final ResourceLocation MODIFIER_PROPERTY =
            new ResourceLocation("sa_combat", "modifier");

    private SACombatItemProperties() {
    }

    public static void register() {
        // Each weapon in ModItems.WEAPONS gets the sa_combat:modifier property, whose value
        // WeaponAppearanceResolver computes from the stack alone, ignoring level, holder and seed.
        for (var weapon : ModItems.WEAPONS) {
            ItemProperties.register(
                    weapon.get(),
                    MODIFIER_PROPERTY,
                    (stack, level, entity, seed) -> WeaponAppearanceResolver.getModifierPredicate(stack));
        }
    }
}
