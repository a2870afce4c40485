/*
 * Keeps a per-stack ballistic protection pool in the NBT of tactical vests. The pool is clamped to
 * the range from 0 to the vest's maximum and is set to that maximum the first time it is read.
 * Damage drains it at two points per damage point, rounded up. While any protection remains,
 * projectile damage is cut by 20% per resistance level plus one, up to 80%. Vests are found in the
 * chest slot and the first matching Curios slot, and the vest with the most protection drives the
 * HUD packet. A static per-player cache suppresses the packet when nothing has changed.
 */
package com.talnetro.sa_combat.combat.armor;

import com.talnetro.sa_combat.item.TacticalVestItem;
import com.talnetro.sa_combat.network.ModMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public final class BallisticProtection {
    /**
     * The flag separates a vest that was never set up from one drained to 0, so a drained vest is
     * not refilled.
     */
    public static final String NBT_INITIALIZED = "SACombatBallisticInitialized";
    public static final String NBT_PROTECTION = "SACombatBallisticProtection";

    private static final int EQUIPPED_VEST_REFRESH_TICKS = 20;
    private static final int DAMAGE_TO_PROTECTION_MULTIPLIER = 2;
    /**
     * Shared across all players, keyed by UUID. Entries are added in syncHud and removed only by
     * clearHudCache.
     */
    private static final Map<UUID, HudState> LAST_SYNCED_HUD = new HashMap<>();

    private BallisticProtection() {
    }

    public static boolean isBallisticVest(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof TacticalVestItem;
    }

    public static int getMaxProtection(ItemStack stack) {
        if (stack.m_41720_() instanceof TacticalVestItem vest) {
            return vest.getBallisticMaxProtection();
        }
        return 0;
    }

    public static int getMinAcceptedPlateTier(ItemStack stack) {
        if (stack.m_41720_() instanceof TacticalVestItem vest) {
            return vest.getMinAcceptedArmorPlateTier();
        }
        return 0;
    }

    public static int getAcceptedPlateTier(ItemStack stack) {
        if (stack.m_41720_() instanceof TacticalVestItem vest) {
            return vest.getMaxAcceptedArmorPlateTier();
        }
        return 0;
    }

    public static int getResistanceAmplifier(ItemStack stack) {
        if (stack.m_41720_() instanceof TacticalVestItem vest) {
            // A negative amplifier is clamped to 0, so reduceProjectileDamage never drops below a
            // 20% cut.
            return Math.max(0, vest.getBallisticResistanceAmplifier());
        }
        return 0;
    }

    public static void ensureInitialized(ItemStack stack) {
        if (!isBallisticVest(stack)) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        // Only the first call writes the maximum; a later change to the vest's maximum does not
        // refill it.
        if (!tag.m_128471_(NBT_INITIALIZED)) {
            tag.m_128379_(NBT_INITIALIZED, true);
            tag.m_128405_(NBT_PROTECTION, getMaxProtection(stack));
        }
    }

    public static int getProtection(ItemStack stack) {
        if (!isBallisticVest(stack)) {
            return 0;
        }

        ensureInitialized(stack);
        // The stored value is clamped on every read, so a value above the current maximum reads as
        // the maximum.
        return Math.max(0, Math.min(getMaxProtection(stack), stack.m_41784_().m_128451_(NBT_PROTECTION)));
    }

    public static int getProtectionForDisplay(ItemStack stack) {
        if (!isBallisticVest(stack)) {
            return 0;
        }

        // Read-only: no NBT is created here, and a vest never initialized displays as full.
        if (stack.m_41783_() != null && stack.m_41783_().m_128441_(NBT_PROTECTION)) {
            return Math.max(0, Math.min(getMaxProtection(stack), stack.m_41783_().m_128451_(NBT_PROTECTION)));
        }

        return getMaxProtection(stack);
    }

    public static boolean hasProtection(ItemStack stack) {
        return getProtection(stack) > 0;
    }

    public static void setProtection(ItemStack stack, int value) {
        if (!isBallisticVest(stack)) {
            return;
        }

        int clamped = Math.max(0, Math.min(getMaxProtection(stack), value));
        CompoundTag tag = stack.m_41784_();
        // Setting the flag stops ensureInitialized from overwriting this value with the maximum.
        tag.m_128379_(NBT_INITIALIZED, true);
        tag.m_128405_(NBT_PROTECTION, clamped);
    }

    public static int repairProtection(ItemStack stack, int amount) {
        if (!isBallisticVest(stack) || amount <= 0) {
            return 0;
        }

        int before = getProtection(stack);
        setProtection(stack, before + amount);
        // Returns the amount actually added after clamping; for example, 8 of 10 repaired by 5
        // returns 2.
        return getProtection(stack) - before;
    }

    public static int consumeProtection(ItemStack stack, float damageAmount) {
        if (!isBallisticVest(stack) || damageAmount <= 0.0F) {
            return 0;
        }

        int before = getProtection(stack);
        if (before <= 0) {
            return 0;
        }

        // For example, 2.3 damage costs ceil(4.6) = 5, and 0.1 damage costs the minimum of 1. The
        // return is what was actually removed, so 3 remaining against a cost of 5 returns 3.
        int cost = Math.max(1, (int) Math.ceil(damageAmount * DAMAGE_TO_PROTECTION_MULTIPLIER));
        setProtection(stack, before - cost);
        return before - getProtection(stack);
    }

    public static void tickEquippedVests(LivingEntity entity) {
        // Runs only for non-null entities that pass the world check and only when the entity's
        // counter is a multiple of 20, which throttles initialization.
        if (entity == null || entity.m_9236_().m_5776_() || entity.f_19797_ % EQUIPPED_VEST_REFRESH_TICKS != 0) {
            return;
        }

        for (ItemStack stack : getEquippedVests(entity)) {
            ensureInitialized(stack);
        }
    }

    public static void tickEquippedVest(LivingEntity entity, ItemStack stack) {
        if (entity == null || entity.m_9236_().m_5776_() || entity.f_19797_ % EQUIPPED_VEST_REFRESH_TICKS != 0) {
            return;
        }

        ensureInitialized(stack);
    }

    public static float reduceProjectileDamage(ItemStack stack, float damageAmount) {
        if (!isBallisticVest(stack) || damageAmount <= 0.0F || getProtection(stack) <= 0) {
            return damageAmount;
        }

        int amplifier = getResistanceAmplifier(stack);
        // Amplifier 0 cuts 20%, 2 cuts 60%, and 3 or more cuts 80%. This method does not consume
        // protection; consumeProtection does.
        float reduction = Math.min(0.80F, 0.20F * (amplifier + 1));
        return damageAmount * (1.0F - reduction);
    }

    public static Optional<ItemStack> findBestEquippedVest(LivingEntity entity) {
        ItemStack bestVest = ItemStack.f_41583_;
        // Starting at -1 lets a vest with 0 protection still be chosen. Ties keep the earlier
        // vest, so the chest slot wins over the Curios slot.
        int bestProtection = -1;

        for (ItemStack stack : getEquippedVests(entity)) {
            ensureInitialized(stack);
            int protection = getProtection(stack);
            if (protection > bestProtection) {
                bestProtection = protection;
                bestVest = stack;
            }
        }

        return bestVest.m_41619_() ? Optional.empty() : Optional.of(bestVest);
    }

    public static void syncHud(ServerPlayer player) {
        syncHud(player, false);
    }

    public static void syncHud(ServerPlayer player, boolean force) {
        HudState state = getHudState(player);
        UUID playerId = player.m_20148_();
        // Record equality compares protection and maximum; force bypasses the check and always
        // resends.
        if (!force && state.equals(LAST_SYNCED_HUD.get(playerId))) {
            return;
        }

        LAST_SYNCED_HUD.put(playerId, state);
        ModMessages.sendBallisticProtection(player, state.protection(), state.maxProtection());
    }

    public static void clearHudCache(UUID playerId) {
        if (playerId != null) {
            LAST_SYNCED_HUD.remove(playerId);
        }
    }

    private static HudState getHudState(LivingEntity entity) {
        Optional<ItemStack> bestVest = findBestEquippedVest(entity);
        if (bestVest.isEmpty()) {
            // With no vest, 0/0 is sent, and it is cached like any other state.
            return HudState.EMPTY;
        }

        ItemStack stack = bestVest.get();
        return new HudState(getProtection(stack), getMaxProtection(stack));
    }

    public static List<ItemStack> getEquippedVests(LivingEntity entity) {
        if (entity == null) {
            return List.of();
        }

        List<ItemStack> result = new ArrayList<>(2);
        ItemStack chest = entity.m_6844_(EquipmentSlot.CHEST);
        if (isBallisticVest(chest)) {
            result.add(chest);
        }

        // Only the first Curios stack that is a ballistic vest is taken; a missing Curios
        // inventory yields a stack that fails the vest check.
        ItemStack curiosVest = CuriosApi.getCuriosInventory(entity)
            .map(handler -> handler.findFirstCurio(BallisticProtection::isBallisticVest)
                .map(SlotResult::stack)
                .orElse(ItemStack.f_41583_))
            .orElse(ItemStack.f_41583_);
        if (isBallisticVest(curiosVest)) {
            result.add(curiosVest);
        }

        return result;
    }

    private record HudState(int protection, int maxProtection) {
        private static final HudState EMPTY = new HudState(0, 0);
    }
}
