/*
 * Wears down combat armor worn in Curios slots when a living entity takes damage on the server.
 * The hurt handler works out one durability cost from the hit, asks the Curios inventory for
 * matching stacks through a filter, and damages each distinct stack once. The filter keeps the
 * tactical vest unconditionally and the two suits only when CuriosArmorSupport says they
 * contribute balanced armor.
 */
package com.talnetro.sa_combat.event;

import com.talnetro.sa_combat.combat.armor.CuriosArmorSupport;
import com.talnetro.sa_combat.combat.armor.SAArmorMaterials;
import com.talnetro.sa_combat.item.FirefighterSuitItem;
import com.talnetro.sa_combat.item.RpdPoliceUniformItem;
import com.talnetro.sa_combat.item.TacticalVestItem;
import com.talnetro.sa_combat.util.ItemBreakEffects;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CuriosArmorDurabilityEvents {
    private CuriosArmorDurabilityEvents() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        // The m_5776_ check on the entity's level keeps this to one side. Non-positive hits cost
        // nothing.
        if (entity == null || entity.m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }
        // Hits whose source carries this damage-type tag leave the curios untouched.
        if (event.getSource() != null && event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
            return;
        }

        // A quarter of the damage, made an int by Mth, with a floor of 1. For example, 0.5 damage
        // gives 0.125, which is raised to 1, so any positive hit costs at least one point.
        int durabilityDamage = Math.max(1, Mth.m_14167_(event.getAmount() / 4.0F));
        CuriosApi.getCuriosInventory(entity).ifPresent(curios -> {
            // Same stack may be reported by several slots; damage it only once
            Set<ItemStack> damaged = Collections.newSetFromMap(new IdentityHashMap<>());
            for (SlotResult slotResult : curios.findCurios(stack -> shouldDamageCombatCuriosArmor(entity, stack))) {
                ItemStack stack = slotResult.stack();
                if (!stack.m_41619_() && damaged.add(stack)) {
                    // ItemBreakEffects::play is handed over as the callback for when the stack
                    // breaks.
                    stack.m_41622_(durabilityDamage, entity, ItemBreakEffects::play);
                }
            }
        });
    }

    /**
     * Empty stacks and stacks failing m_41763_ are rejected first. Items of any other class return
     * false.
     */
    private static boolean shouldDamageCombatCuriosArmor(LivingEntity entity, ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41763_()) {
            return false;
        }
        if (stack.m_41720_() instanceof TacticalVestItem) {
            return true;
        }
        if (stack.m_41720_() instanceof FirefighterSuitItem firefighter) {
            return CuriosArmorSupport.contributesBalancedArmor(entity, firefighter.m_266204_(), SAArmorMaterials.FIREFIGHTER_SUIT);
        }
        if (stack.m_41720_() instanceof RpdPoliceUniformItem rpd) {
            return CuriosArmorSupport.contributesBalancedArmor(entity, rpd.m_266204_(), SAArmorMaterials.RPD_POLICE_UNIFORM);
        }
        return false;
    }
}
