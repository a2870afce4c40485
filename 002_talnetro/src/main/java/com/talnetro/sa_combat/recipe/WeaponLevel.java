/*
 * Maps an item stack to a weapon level from 0 to MAX_LEVEL and decides whether a stack counts as a
 * weapon. levelOf prefers the rarity level of a BaseMeleeWeapon's definition; otherwise it buckets
 * the main-hand attack damage from attackDamage through levelFromDamage, and isWeapon reuses that
 * same damage sum.
 */
package com.talnetro.sa_combat.recipe;

import com.talnetro.sa_combat.combat.weapon.BaseMeleeWeapon;
import com.talnetro.sa_combat.combat.weapon.WeaponDefinition;

import java.util.Collection;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;

/**
 * A fegyver szintje (0–5): a fegyver-definíció ritkaságából, ennek hiányában
 * a főkézi támadó-sebzésből számolva.
 */
public final class WeaponLevel {

    public static final int MAX_LEVEL = 5;

    private WeaponLevel() {}

    /**
     * A főkézi ATTACK_DAMAGE módosítók összege; ha pozitív, hozzáadódik
     * az alap 1 sebzés is.
     */
    public static double attackDamage(ItemStack stack) {
        if (stack.m_41619_()) return 0.0;
        Collection<AttributeModifier> mods = stack.m_41638_(EquipmentSlot.MAINHAND)
                .get(Attributes.f_22281_);
        double total = 0.0;
        for (AttributeModifier m : mods) {
            // Amounts are added as they are, whatever each modifier's operation; one modifier of 5
            // gives 5, then the base makes 6.
            total += m.m_22218_();
        }
        // The base point is added only for positive totals, so an item with no damage modifiers
        // stays at 0.
        if (total > 0.0) {
            total += 1.0;
        }
        return total;
    }

    public static int levelOf(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        if (stack.m_41720_() instanceof BaseMeleeWeapon weapon) {
            WeaponDefinition definition = weapon.getDefinition();
            if (definition != null && definition.rarity() != null) {
                // Clamped into range: a rarity level of 7 gives 5, and -1 gives 0.
                return Math.max(0, Math.min(MAX_LEVEL, definition.rarity().level()));
            }
        }

        // Reached for items that are not BaseMeleeWeapon and for ones lacking a definition or
        // rarity.
        double dmg = attackDamage(stack);
        return levelFromDamage(dmg);
    }

    /** A sebzést 3-as lépcsőkben sorolja a 0–5 szintekbe. */
    public static int levelFromDamage(double dmg) {
        if (dmg <= 0) return 0;
        // Upper bounds are inclusive: 3.0 gives 1, 3.5 gives 2, and anything above 12 gives 5.
        if (dmg <= 3) return 1;
        if (dmg <= 6) return 2;
        if (dmg <= 9) return 3;
        if (dmg <= 12) return 4;
        return 5;
    }

    /**
     * Fegyvernek számít, ha TieredItem, vagy ha van pozitív főkézi sebzése.
     */
    public static boolean isWeapon(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // A TieredItem counts as a weapon even when its damage sum is zero.
        if (stack.m_41720_() instanceof TieredItem) return true;
        return attackDamage(stack) > 0;
    }
}
