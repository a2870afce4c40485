/*
 * Wears down survival clothing worn in Curios slots whenever its wearer takes damage. onLivingHurt
 * filters the hurt event and turns the damage amount into a durability cost. It then hands a
 * predicate to damageMatchingCurios, which collects the matching stacks through findCuriosStacks.
 * Stacks are found by calling methods on the Curios handler by reflection, first findCurios and
 * then findFirstCurio, and each result is unwrapped by extractStack. A stack qualifies only if it
 * is a damageable ClothingStorageItem whose armor or toughness, as balanced by
 * SACuriosArmorBalance, still gives the entity a positive amount.
 */
package com.talnetro.sa_survival.event;

import com.talnetro.sa_survival.item.clothing.ClothingStorageItem;
import com.talnetro.sacore.util.SACuriosArmorBalance;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "sa_survival", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CuriosArmorDurabilityEvents {

    private CuriosArmorDurabilityEvents() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        // Skips null entities, levels where m_5776_ is true, and zero or negative damage.
        if (entity == null || entity.m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }

        // Damage whose source carries the DamageTypeTags.f_268490_ tag costs the clothing no
        // durability.
        if (event.getSource() != null && event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
            return;
        }

        // The cost is one point per four damage, passed through Mth.m_14167_, with a floor of 1.
        // For example, 9 damage gives 9 / 4 = 2.25 before rounding, while 1 damage gives 0.25,
        // which the max with 1 can lift to 1.
        int durabilityDamage = Math.max(1, Mth.m_14167_(event.getAmount() / 4.0F));

        // A RuntimeException from the Curios lookup or from damaging a stack is swallowed, so it
        // does not propagate out of the hurt handler.
        try {
            CuriosApi.getCuriosInventory(entity).ifPresent(handler ->
                    damageMatchingCurios(handler, stack -> shouldDamageSurvivalCuriosArmor(entity, stack), entity, durabilityDamage));
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Returns true only for a non-null stack that passes the m_41619_ and m_41763_ checks and is a
     * ClothingStorageItem. At least one of its armor (f_22284_) or toughness (f_22285_) values,
     * read for the item's preferred slot, must also yield a positive amount from
     * SACuriosArmorBalance for this entity.
     */
    private static boolean shouldDamageSurvivalCuriosArmor(LivingEntity entity, ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41763_()) {
            return false;
        }
        if (!(stack.m_41720_() instanceof ClothingStorageItem clothing)) {
            return false;
        }

        EquipmentSlot vanillaSlot = clothing.getPreferredEquipmentSlot();
        double armor = SACuriosArmorBalance.getStackAttribute(stack, vanillaSlot, Attributes.f_22284_);
        double toughness = SACuriosArmorBalance.getStackAttribute(stack, vanillaSlot, Attributes.f_22285_);

        return SACuriosArmorBalance.getArmorToApply(entity, vanillaSlot, armor) > 0.0
                || SACuriosArmorBalance.getToughnessToApply(entity, vanillaSlot, toughness) > 0.0;
    }

    private static void damageMatchingCurios(
            Object curiosHandler,
            Predicate<ItemStack> predicate,
            LivingEntity entity,
            int durabilityDamage
    ) {
        // The identity-based set makes a single ItemStack object that appears twice in the results
        // take damage only once. Equal but separate stack objects are each still damaged.
        Set<ItemStack> damaged = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ItemStack stack : findCuriosStacks(curiosHandler, predicate)) {
            if (stack.m_41619_() || !damaged.add(stack)) {
                continue;
            }
            // The break callback is empty, so nothing extra happens here when a stack breaks.
            stack.m_41622_(durabilityDamage, entity, ignored -> {
            });
        }
    }

    /**
     * First calls findCurios(Predicate) by reflection and unwraps each element through
     * extractStack, dropping stacks that fail m_41619_. If that method is missing, throws, or
     * returns something other than a Collection, it tries findFirstCurio, which yields at most one
     * stack. Otherwise it returns an empty list.
     */
    private static List<ItemStack> findCuriosStacks(Object handler, Predicate<ItemStack> predicate) {
        try {
            Method findCurios = handler.getClass().getMethod("findCurios", Predicate.class);
            findCurios.setAccessible(true);
            Object value = findCurios.invoke(handler, predicate);
            if (value instanceof Collection<?> collection) {
                return collection.stream()
                        .map(CuriosArmorDurabilityEvents::extractStack)
                        .filter(stack -> !stack.m_41619_())
                        .toList();
            }
        } catch (ReflectiveOperationException ignored) {
            // Fall back to findFirstCurio below.
        }

        try {
            Method findFirstCurio = handler.getClass().getMethod("findFirstCurio", Predicate.class);
            findFirstCurio.setAccessible(true);
            Object value = findFirstCurio.invoke(handler, predicate);
            if (value instanceof Optional<?> optional && optional.isPresent()) {
                ItemStack stack = extractStack(optional.get());
                return stack.m_41619_() ? List.of() : List.of(stack);
            }
        } catch (ReflectiveOperationException ignored) {
        }

        return List.of();
    }

    /**
     * Accepts a bare ItemStack, or any object with a public no-argument stack() or getStack() that
     * returns an ItemStack, tried in that order. Anything else maps to ItemStack.f_41583_ as the
     * fallback.
     */
    private static ItemStack extractStack(Object slotResult) {
        if (slotResult instanceof ItemStack stack) {
            return stack;
        }

        for (String methodName : List.of("stack", "getStack")) {
            try {
                Method method = slotResult.getClass().getMethod(methodName);
                method.setAccessible(true);
                Object value = method.invoke(slotResult);
                if (value instanceof ItemStack stack) {
                    return stack;
                }
            } catch (ReflectiveOperationException ignored) {
                // Try the next accessor name.
            }
        }

        return ItemStack.f_41583_;
    }
}
