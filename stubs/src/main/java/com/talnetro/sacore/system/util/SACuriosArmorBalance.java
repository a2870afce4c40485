// Stand-in for SA Core (the maker's other mod; written from its callers): com.talnetro.sacore.system.util.SACuriosArmorBalance. Not the real class; only what the mod calls.
package com.talnetro.sacore.system.util;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

// A Curios piece and the armour worn in the matching vanilla slot do not stack: the piece adds only what it gives
// beyond the worn item, so the slot counts the better of the two.
public class SACuriosArmorBalance {
    public static double getArmorToApply(LivingEntity entity, EquipmentSlot slot, double curiosArmor) {
        return getAttributeToApply(entity, slot, Attributes.f_22284_, curiosArmor);
    }

    public static double getToughnessToApply(LivingEntity entity, EquipmentSlot slot, double curiosToughness) {
        return getAttributeToApply(entity, slot, Attributes.f_22285_, curiosToughness);
    }

    // The sum of the stack's additive modifiers of the attribute in that slot.
    public static double getStackAttribute(ItemStack stack, EquipmentSlot slot, Attribute attribute) {
        if (stack == null || stack.m_41619_()) {
            return 0.0D;
        }
        double total = 0.0D;
        for (AttributeModifier modifier : stack.m_41638_(slot).get(attribute)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                total += modifier.m_22218_();
            }
        }
        return total;
    }

    public static double getAttributeToApply(@Nullable LivingEntity entity, EquipmentSlot slot, Attribute attribute, double curiosValue) {
        if (entity == null) {
            return curiosValue;
        }
        double worn = getStackAttribute(entity.m_6844_(slot), slot, attribute);
        return Math.max(0.0D, curiosValue - worn);
    }
}
