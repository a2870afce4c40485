/*
 * On the server, each LivingHurtEvent with a positive amount and a source outside the
 * DamageTypeTags.f_268490_ tag wears down matching combat items worn in Curios slots. Vests count
 * whenever their stack qualifies. Firefighter and police uniform pieces count only when
 * SACuriosArmorBalance reports armor or toughness to apply for the vanilla slot their piece type
 * maps to. The handler is queried by method name, first for all matches and then for only the
 * first, and each stack found loses durability once per event.
 */
package com.talnetro.sa_combat.event;

import com.talnetro.sa_combat.combat.armor.SAArmorMaterials;
import com.talnetro.sa_combat.item.FirefighterSuitItem;
import com.talnetro.sa_combat.item.RpdPoliceUniformItem;
import com.talnetro.sa_combat.item.TacticalVestItem;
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
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CuriosArmorDurabilityEvents {
    private CuriosArmorDurabilityEvents() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity == null || entity.m_9236_().m_5776_() || event.getAmount() <= 0.0f) {
            return;
        }
        if (event.getSource() != null && event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
            return;
        }

        // This is one point per started 4 damage, at least 1. An amount of 9 gives ceil(2.25) = 3,
        // and an amount of 0.5 gives 1.
        int durabilityDamage = Math.max(1, Mth.m_14167_(event.getAmount() / 4.0F));
        // Runtime failures from Curios are swallowed, so the hurt event goes on without any
        // durability loss.
        try {
            CuriosApi.getCuriosInventory(entity).ifPresent(handler ->
                    damageMatchingCurios((ICuriosItemHandler) handler, stack -> shouldDamageCombatCuriosArmor(entity, stack), entity, durabilityDamage));
        } catch (RuntimeException ignored) {
        }
    }

    private static boolean shouldDamageCombatCuriosArmor(LivingEntity entity, ItemStack stack) {
        // Null, empty and non-damageable (m_41763_) stacks never qualify.
        if (stack == null || stack.m_41619_() || !stack.m_41763_()) {
            return false;
        }
        if (stack.m_41720_() instanceof TacticalVestItem) {
            return true;
        }
        if (stack.m_41720_() instanceof FirefighterSuitItem firefighter) {
            ArmorItem.Type type = firefighter.m_266204_();
            EquipmentSlot vanillaSlot = getEquipmentSlotForType(type);
            double armor = SAArmorMaterials.FIREFIGHTER_SUIT.m_7366_(type);
            double toughness = SAArmorMaterials.FIREFIGHTER_SUIT.m_6651_();
            // A piece qualifies when either value to apply is above zero, so a piece that adds
            // nothing in that slot is not worn down.
            return SACuriosArmorBalance.getArmorToApply(entity, vanillaSlot, armor) > 0.0D
                    || SACuriosArmorBalance.getToughnessToApply(entity, vanillaSlot, toughness) > 0.0D;
        }
        if (stack.m_41720_() instanceof RpdPoliceUniformItem rpd) {
            ArmorItem.Type type = rpd.m_266204_();
            EquipmentSlot vanillaSlot = getEquipmentSlotForType(type);
            double armor = SAArmorMaterials.RPD_POLICE_UNIFORM.m_7366_(type);
            double toughness = SAArmorMaterials.RPD_POLICE_UNIFORM.m_6651_();
            return SACuriosArmorBalance.getArmorToApply(entity, vanillaSlot, armor) > 0.0D
                    || SACuriosArmorBalance.getToughnessToApply(entity, vanillaSlot, toughness) > 0.0D;
        }
        return false;
    }

    private static EquipmentSlot getEquipmentSlotForType(ArmorItem.Type type) {
        // Maps each piece type to the vanilla slot that SACuriosArmorBalance is queried with.
        return switch (type) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
    }

    private static void damageMatchingCurios(Object curiosHandler, Predicate<ItemStack> predicate, LivingEntity entity, int durabilityDamage) {
        // An identity set means a stack returned twice by the query is damaged once, while two
        // equal but separate stacks are each damaged.
        Set<ItemStack> damaged = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ItemStack stack : findCuriosStacks(curiosHandler, predicate)) {
            if (stack.m_41619_() || !damaged.add(stack)) {
                continue;
            }
            // The break callback is empty, so this handler takes no extra action when a stack
            // breaks.
            stack.m_41622_(durabilityDamage, entity, ignored -> {
            });
        }
    }

    // Looks up the Curios query methods reflectively so differing API versions are tolerated
    private static List<ItemStack> findCuriosStacks(Object handler, Predicate<ItemStack> predicate) {
        // A collection from findCurios is used first; its slot results are unwrapped and empty
        // stacks are dropped.
        try {
            Method findCurios = handler.getClass().getMethod("findCurios", Predicate.class);
            findCurios.setAccessible(true);
            Object value = findCurios.invoke(handler, predicate);
            if (value instanceof Collection<?> collection) {
                return collection.stream()
                        .map(CuriosArmorDurabilityEvents::extractStack)
                        .filter(curioStack -> !curioStack.m_41619_())
                        .toList();
            }
        } catch (ReflectiveOperationException ignored) {
        }

        // The fallback runs when findCurios is missing, fails or returns something other than a
        // collection. At most one stack is damaged this way.
        try {
            Method findFirstCurio = handler.getClass().getMethod("findFirstCurio", Predicate.class);
            findFirstCurio.setAccessible(true);
            Object value = findFirstCurio.invoke(handler, predicate);
            if (value instanceof Optional<?> optional) {
                if (optional.isEmpty()) {
                    return List.of();
                }
                ItemStack stack = extractStack(optional.get());
                return stack.m_41619_() ? List.of() : List.of(stack);
            }
        } catch (ReflectiveOperationException ignored) {
        }

        // When neither method is usable, nothing is damaged.
        return List.of();
    }

    /**
     * Accepts a bare ItemStack, or any object with a public no-arg stack() or getStack() that
     * returns one. Anything else yields the empty f_41583_, which callers filter out.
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
                if (value instanceof ItemStack itemStack) {
                    return itemStack;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return ItemStack.f_41583_;
    }
}
