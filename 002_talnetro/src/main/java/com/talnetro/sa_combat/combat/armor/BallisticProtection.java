/*
 * Tracks a per-vest ballistic protection pool stored in the stack's tag under two keys. The pool
 * is set to the vest's maximum the first time it is read or ticked. Incoming damage drains the
 * pool at two points per damage, rounded up, and while a worn vest still has protection, each tick
 * call reapplies a 40-tick f_19606_ effect at the vest's amplifier. Worn vests are gathered from
 * the chest slot and, through Curios, from at most one curio; that list is cached per entity for
 * one tick in a shared static map. The best vest drives the effect and the current and maximum
 * values sent to the player's HUD.
 */
package com.talnetro.sa_combat.combat.armor;

import com.talnetro.sa_combat.item.TacticalVestItem;
import com.talnetro.sa_combat.network.ModMessages;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

public final class BallisticProtection
{
    /**
     * The initialized flag separates a vest never set up from one drained to 0, since reading an
     * unset integer key yields 0.
     */
    public static final String NBT_INITIALIZED = "SACombatBallisticInitialized";
    public static final String NBT_PROTECTION = "SACombatBallisticProtection";
    private static final int RESISTANCE_REFRESH_TICKS = 40;
    private static final int DAMAGE_TO_PROTECTION_MULTIPLIER = 2;
    /**
     * Shared by all entities and keyed by entity id; it is emptied whenever a lookup arrives with
     * a different tick value than the previous one.
     */
    private static final Map<Integer, List<ItemStack>> VEST_CACHE = new HashMap<>();
    /**
     * Starts at Long.MIN_VALUE so that the first lookup always resets the cache.
     */
    private static long vestCacheTick = Long.MIN_VALUE;

    private BallisticProtection()
    {
    }

    public static boolean isBallisticVest(ItemStack stack)
    {
        return !stack.m_41619_() && stack.m_41720_() instanceof TacticalVestItem;
    }

    public static int getMaxProtection(ItemStack stack)
    {
        if (stack.m_41720_() instanceof TacticalVestItem vest)
        {
            return vest.getBallisticMaxProtection();
        }

        return 0;
    }

    public static int getMinAcceptedPlateTier(ItemStack stack)
    {
        if (stack.m_41720_() instanceof TacticalVestItem vest)
        {
            return vest.getMinAcceptedArmorPlateTier();
        }

        return 0;
    }

    public static int getAcceptedPlateTier(ItemStack stack)
    {
        if (stack.m_41720_() instanceof TacticalVestItem vest)
        {
            return vest.getMaxAcceptedArmorPlateTier();
        }

        return 0;
    }

    public static int getResistanceAmplifier(ItemStack stack)
    {
        if (stack.m_41720_() instanceof TacticalVestItem vest)
        {
            return Math.max(0, vest.getBallisticResistanceAmplifier());
        }

        return 0;
    }

    /**
     * Fills the pool to its maximum only once; after that a drained vest stays at 0 instead of
     * being refilled.
     */
    public static void ensureInitialized(ItemStack stack)
    {
        if (!isBallisticVest(stack))
        {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128471_(NBT_INITIALIZED))
        {
            tag.m_128379_(NBT_INITIALIZED, true);
            tag.m_128405_(NBT_PROTECTION, getMaxProtection(stack));
        }
    }

    public static int getProtection(ItemStack stack)
    {
        if (!isBallisticVest(stack))
        {
            return 0;
        }

        ensureInitialized(stack);
        // Clamps the stored value into 0..max, so a stored value above the vest's current maximum
        // reads as the maximum.
        return Math.max(0, Math.min(getMaxProtection(stack), stack.m_41784_().m_128451_(NBT_PROTECTION)));
    }

    public static int getProtectionForDisplay(ItemStack stack)
    {
        if (!isBallisticVest(stack))
        {
            return 0;
        }

        // Reads the tag only if it already exists and never calls ensureInitialized, so displaying
        // a vest writes nothing to it; an unset vest shows as full.
        if (stack.m_41783_() != null && stack.m_41783_().m_128441_(NBT_PROTECTION))
        {
            return Math.max(0, Math.min(getMaxProtection(stack), stack.m_41783_().m_128451_(NBT_PROTECTION)));
        }

        return getMaxProtection(stack);
    }

    public static boolean hasProtection(ItemStack stack)
    {
        return getProtection(stack) > 0;
    }

    public static void setProtection(ItemStack stack, int value)
    {
        if (!isBallisticVest(stack))
        {
            return;
        }

        // Also sets the initialized flag, so a later ensureInitialized cannot overwrite this value
        // with the maximum.
        int clamped = Math.max(0, Math.min(getMaxProtection(stack), value));
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(NBT_INITIALIZED, true);
        tag.m_128405_(NBT_PROTECTION, clamped);
    }

    public static int repairProtection(ItemStack stack, int amount)
    {
        if (!isBallisticVest(stack) || amount <= 0)
        {
            return 0;
        }

        int before = getProtection(stack);
        setProtection(stack, before + amount);
        // Reports the points actually added after clamping. For example, 8 of 10 repaired by 5
        // ends at 10 and returns 2.
        return getProtection(stack) - before;
    }

    public static int consumeProtection(ItemStack stack, float damageAmount)
    {
        if (!isBallisticVest(stack) || damageAmount <= 0.0F)
        {
            return 0;
        }

        int before = getProtection(stack);
        if (before <= 0)
        {
            return 0;
        }

        // Each damage point costs 2, rounded up and at least 1. For example, 2.3 damage costs
        // ceil(4.6) = 5, and 0.1 damage costs 1.
        int cost = Math.max(1, (int) Math.ceil(damageAmount * DAMAGE_TO_PROTECTION_MULTIPLIER));
        setProtection(stack, before - cost);
        // Returns what was actually removed: a vest at 3 hit for a cost of 5 is clamped to 0 and
        // returns 3.
        return before - getProtection(stack);
    }

    public static void tickEquippedVests(LivingEntity entity)
    {
        // Returns early when the level's m_5776_ check holds, so pools and effects change only on
        // the other side.
        if (entity == null || entity.m_9236_().m_5776_())
        {
            return;
        }

        ItemStack bestVest = ItemStack.f_41583_;
        int bestProtection = 0;

        // Only a vest with protection above 0 can win. On a tie the earlier vest wins, which puts
        // the chest slot ahead of the curio.
        for (ItemStack stack : getEquippedVests(entity))
        {
            ensureInitialized(stack);
            int protection = getProtection(stack);
            if (protection > bestProtection)
            {
                bestProtection = protection;
                bestVest = stack;
            }
        }

        // If every vest is drained, bestVest stays f_41583_ and tickEquippedVest applies no
        // effect.
        tickEquippedVest(entity, bestVest);
    }

    public static void tickEquippedVest(LivingEntity entity, ItemStack stack)
    {
        if (entity == null || entity.m_9236_().m_5776_() || !isBallisticVest(stack))
        {
            return;
        }

        ensureInitialized(stack);
        if (getProtection(stack) <= 0)
        {
            return;
        }

        // The effect is reapplied with a 40-tick duration on every call, so it runs out at most 40
        // ticks after the vest is removed or drained.
        entity.m_7292_(new MobEffectInstance(
                MobEffects.f_19606_,
                RESISTANCE_REFRESH_TICKS,
                getResistanceAmplifier(stack),
                false,
                false,
                true
        ));
    }

    public static Optional<ItemStack> findBestEquippedVest(LivingEntity entity)
    {
        ItemStack bestVest = ItemStack.f_41583_;
        // Starting at -1 lets a drained vest still be returned, unlike tickEquippedVests.
        int bestProtection = -1;

        for (ItemStack stack : getEquippedVests(entity))
        {
            ensureInitialized(stack);
            int protection = getProtection(stack);
            if (protection > bestProtection)
            {
                bestProtection = protection;
                bestVest = stack;
            }
        }

        return bestVest.m_41619_() ? Optional.empty() : Optional.of(bestVest);
    }

    public static int[] getHudValues(LivingEntity entity)
    {
        Optional<ItemStack> bestVest = findBestEquippedVest(entity);

        if (bestVest.isEmpty())
        {
            // {0, 0} means no vest is worn.
            return new int[]{0, 0};
        }

        ItemStack stack = bestVest.get();
        return new int[]{getProtection(stack), getMaxProtection(stack)};
    }

    public static void syncHud(ServerPlayer player)
    {
        int[] values = getHudValues(player);
        // Sends the current protection first, then the maximum.
        ModMessages.sendBallisticProtection(player, values[0], values[1]);
    }

    public static List<ItemStack> getEquippedVests(LivingEntity entity)
    {
        if (entity == null)
        {
            return new ArrayList<>();
        }

        long now = entity.f_19797_;
        // The cache holds lists for a single f_19797_ value; a different value drops every entry,
        // including those of other entities.
        if (now != vestCacheTick)
        {
            vestCacheTick = now;
            VEST_CACHE.clear();
        }

        // The cached list is shared by every call in the same tick, so a caller that changes it
        // alters what later calls see.
        List<ItemStack> cached = VEST_CACHE.get(entity.m_19879_());
        if (cached != null)
        {
            return cached;
        }

        List<ItemStack> result = computeEquippedVests(entity);
        VEST_CACHE.put(entity.m_19879_(), result);
        return result;
    }

    private static List<ItemStack> computeEquippedVests(LivingEntity entity)
    {
        List<ItemStack> result = new ArrayList<>();

        // The chest slot is checked before Curios, so a chest vest comes first in the list.
        ItemStack chest = entity.m_6844_(EquipmentSlot.CHEST);
        if (isBallisticVest(chest))
        {
            result.add(chest);
        }

        collectCuriosVest(entity, result);
        return result;
    }

    private static void collectCuriosVest(LivingEntity entity, List<ItemStack> result)
    {
        try
        {
            // Only the first curio that matches isBallisticVest is added, so at most one curio
            // vest joins the list.
            CuriosApi.getCuriosInventory(entity).ifPresent(handler ->
            {
                // Curios API is looked up reflectively so differing API versions don't break loading
                try
                {
                    Method findFirstCurio = handler.getClass().getMethod("findFirstCurio", Predicate.class);
                    findFirstCurio.setAccessible(true);
                    Predicate<ItemStack> predicate = BallisticProtection::isBallisticVest;
                    Object optionalResult = findFirstCurio.invoke(handler, predicate);
                    if (optionalResult instanceof Optional<?> optional && optional.isPresent())
                    {
                        ItemStack stack = extractStack(optional.get());
                        if (isBallisticVest(stack))
                        {
                            result.add(stack);
                        }
                    }
                }
                catch (ReflectiveOperationException ignored)
                {
                }
            });
        }
        catch (RuntimeException ignored)
        {
        }
    }

    private static ItemStack extractStack(Object slotResult)
    {
        // Tries "stack" and then "getStack", and uses the first that yields an ItemStack. If
        // neither does, it returns f_41583_, which the caller then checks with isBallisticVest
        // before adding.
        for (String methodName : List.of("stack", "getStack"))
        {
            try
            {
                Method method = slotResult.getClass().getMethod(methodName);
                method.setAccessible(true);
                Object value = method.invoke(slotResult);
                if (value instanceof ItemStack stack)
                {
                    return stack;
                }
            }
            catch (ReflectiveOperationException ignored)
            {
            }
        }

        return ItemStack.f_41583_;
    }
}
