/*
 * Finds the clothing storage items a player is wearing for one storage area. It checks the vanilla
 * armor slot for that area first, then every Curios slot, which it reaches by reflection. The
 * public methods all go through resolveAllEquipped, which caches each player-and-area list until
 * the tick value read from the player changes and otherwise runs the uncached scan. The scan
 * builds an ordered list with the vanilla match first, skips empty stacks and drops any stack
 * object already listed, so the first element is what the single-result methods return.
 */
package com.talnetro.sa_survival.item.clothing;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Resolves equipped clothing storage items from the player's vanilla armor
 * slot first, then from Curios slots. Results are cached per player tick.
 */
public final class ClothingResolver {

    /**
     * Lists cached per player UUID and area; every caller in the same tick gets the same list
     * instance, so a caller that modifies it changes the cached result.
     */
    private static final Map<CacheKey, List<Found>> RESOLVE_CACHE = new HashMap<>();
    /**
     * Tick value the cached lists belong to; it is shared by all players, so a call carrying a
     * different value from any player clears every player's entries.
     */
    private static long cacheTick = Long.MIN_VALUE;

    private record CacheKey(UUID playerId, ClothingStorageItem.StorageArea area) {}

    private ClothingResolver() {}

    // ---- Public result type -------------------------------------------------

    public enum Source { LEGS, CHEST, CURIOS, NONE }

    /**
     * Pairs a stack with where it was found; isPresent treats a null stack like one whose m_41619_
     * check is true, which is how none() results are told apart.
     */
    public record Found(ItemStack stack, Source source) {
        public boolean isPresent() {
            return stack != null && !stack.m_41619_();
        }

        public static Found none() {
            return new Found(ItemStack.f_41583_, Source.NONE);
        }
    }

    // ---- Public API ---------------------------------------------------------

    /**
     * Returns the first equipped pants clothing item.
     *
     * @return a Found record (may be {@link Found#isPresent()} == false)
     */
    public static Found resolveEquipped(Player player) {
        return resolveEquipped(player, ClothingStorageItem.StorageArea.PANTS);
    }

    /**
     * Returns the first equipped clothing item for the requested area, or
     * {@link Found#none()}.
     */
    public static Found resolveEquipped(Player player, ClothingStorageItem.StorageArea area) {
        List<Found> found = resolveAllEquipped(player, area);
        // The list puts the armor-slot match first, so it takes priority over any Curios item.
        return found.isEmpty() ? Found.none() : found.get(0);
    }

    /**
     * Returns all equipped clothing storage items matching the requested area.
     */
    public static List<Found> resolveAllEquipped(Player player, ClothingStorageItem.StorageArea area) {
        // Returns a fresh list, so null input never reads or writes the cache.
        if (player == null || area == null) return new ArrayList<>();
        long now = player.f_19797_;
        // Example: two calls stamped tick 100 share entries; the first call stamped 101 clears the
        // map before its lookup.
        if (now != cacheTick) {
            cacheTick = now;
            RESOLVE_CACHE.clear();
        }
        // The area is part of the key, so PANTS and CHEST lookups for the same player are cached
        // separately.
        CacheKey key = new CacheKey(player.m_20148_(), area);
        List<Found> cached = RESOLVE_CACHE.get(key);
        if (cached != null) return cached;
        List<Found> result = resolveAllEquippedUncached(player, area);
        RESOLVE_CACHE.put(key, result);
        return result;
    }

    private static List<Found> resolveAllEquippedUncached(Player player, ClothingStorageItem.StorageArea area) {
        List<Found> found = new ArrayList<>();
        if (player == null || area == null) return found;

        EquipmentSlot vanillaSlot = switch (area) {
            case HEAD -> EquipmentSlot.HEAD;
            case CHEST -> EquipmentSlot.CHEST;
            case PANTS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
        ItemStack vanillaStack = player.m_6844_(vanillaSlot);
        // Source is CHEST only for the CHEST area; a match for HEAD, PANTS or BOOTS is tagged
        // LEGS.
        if (isMatchingClothing(vanillaStack, area)) {
            addIfNotPresent(found, new Found(
                    vanillaStack,
                    area == ClothingStorageItem.StorageArea.CHEST ? Source.CHEST : Source.LEGS));
        }

        // Curios results follow the vanilla one, and a stack already added from the armor slot is
        // skipped by identity.
        for (Found curiosFound : resolveCuriosReflectiveAll(player, area)) {
            addIfNotPresent(found, curiosFound);
        }
        return found;
    }

    private static void addIfNotPresent(List<Found> found, Found candidate) {
        // Rejects null and empty candidates, so the list only holds present stacks.
        if (candidate == null || !candidate.isPresent()) return;
        for (Found existing : found) {
            // Compares by reference, not by item or count, so two equal but distinct stacks are
            // both kept.
            if (existing.stack() == candidate.stack()) return;
        }
        found.add(candidate);
    }

    private static boolean isMatchingClothing(ItemStack stack, ClothingStorageItem.StorageArea area) {
        if (stack == null || stack.m_41619_() || area == null) return false;
        // Items that ExternalEquipmentStorage recognises are decided only by its area check and
        // never reach the ClothingStorageItem test.
        if (ExternalEquipmentStorage.isStorageItem(stack)) {
            return ExternalEquipmentStorage.matchesArea(stack, area);
        }
        return stack.m_41720_() instanceof ClothingStorageItem clothingItem
                && clothingItem.getStorageArea() == area;
    }

    // ---- Reflective Curios access -------------------------------------------

    private static Method getCuriosMethod;
    /**
     * Reflective handles reused across calls; each one is looked up again from the runtime class
     * whenever the current object is not an instance of the cached method's declaring class.
     */
    private static Method getStacksMethod;
    private static Method getSlotsMethod;
    private static Method getStackInSlotMethod;

    private static Found resolveCuriosReflective(Player player, ClothingStorageItem.StorageArea area) {
        List<Found> found = resolveCuriosReflectiveAll(player, area);
        return found.isEmpty() ? Found.none() : found.get(0);
    }

    private static List<Found> resolveCuriosReflectiveAll(Player player, ClothingStorageItem.StorageArea area) {
        List<Found> found = new ArrayList<>();
        try {
            // A missing Curios inventory gives an empty Optional, which becomes null and ends the
            // scan with no results.
            Object handler = CuriosApi.getCuriosInventory(player)
                    .resolve()
                    .orElse(null);
            if (handler == null) return found;

            if (getCuriosMethod == null || !getCuriosMethod.getDeclaringClass().isInstance(handler)) {
                getCuriosMethod = handler.getClass().getMethod("getCurios");
            }
            Object curiosObject = getCuriosMethod.invoke(handler);
            // If getCurios returns anything other than a Map, there are no Curios results.
            if (!(curiosObject instanceof Map<?, ?> curios)) return found;

            for (Object curiosHandler : curios.values()) {
                if (curiosHandler == null) continue;

                if (getStacksMethod == null || !getStacksMethod.getDeclaringClass().isInstance(curiosHandler)) {
                    getStacksMethod = curiosHandler.getClass().getMethod("getStacks");
                }
                Object stacks = getStacksMethod.invoke(curiosHandler);
                if (stacks == null) continue;

                if (getSlotsMethod == null || !getSlotsMethod.getDeclaringClass().isInstance(stacks)) {
                    getSlotsMethod = stacks.getClass().getMethod("getSlots");
                }
                if (getStackInSlotMethod == null || !getStackInSlotMethod.getDeclaringClass().isInstance(stacks)) {
                    getStackInSlotMethod = stacks.getClass().getMethod("getStackInSlot", int.class);
                }

                // Slots are read in index order within each handler, and handlers in the map's
                // iteration order.
                int slots = (Integer) getSlotsMethod.invoke(stacks);
                for (int i = 0; i < slots; i++) {
                    Object stackObject = getStackInSlotMethod.invoke(stacks, i);
                    // Values that are not ItemStacks, and stacks that do not match, are skipped
                    // without ending the scan.
                    if (!(stackObject instanceof ItemStack stack) || !isMatchingClothing(stack, area)) {
                        continue;
                    }
                    addIfNotPresent(found, new Found(stack, Source.CURIOS));
                }
            }
        } catch (Throwable ignored) {
            // Curios unavailable or incompatible: no Curios results
        }
        // Any Throwable, including missing Curios classes or a failed reflective call, is
        // swallowed; matches gathered before it are still returned.
        return found;
    }
}
