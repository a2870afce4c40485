/*
 * Finds the storage-bearing clothing stacks a player wears, grouped by storage area, from the four
 * vanilla armor slots and every Curios slot. Results are kept per player in a synchronized weak
 * map and rebuilt only when the player's f_19797_ value differs from the one recorded at the last
 * rebuild. invalidate drops a player's entry, so the next call rebuilds. Within each area list a
 * matching vanilla-slot stack comes before Curios stacks, so resolveEquipped's first entry prefers
 * the armor slot.
 */
package com.talnetro.sa_survival.item.clothing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * 统一解析“当前生效”的自定义衣物存储物品。
 * <p>
 * 优先级固定为：原版装备槽位中的衣物 > Curios 中的衣物。
 * </p>
 */
public final class ClothingResolver {

    /**
     * WeakHashMap keys let a player's cache go once nothing else references that player; the
     * synchronized wrapper also serves as the lock in resolveAllEquipped and invalidate.
     */
    private static final Map<Player, PlayerCache> RESOLVE_CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    private ClothingResolver() {
    }

    public static Found resolveEquipped(Player player) {
        // Defaults to the PANTS area.
        return resolveEquipped(player, ClothingStorageItem.StorageArea.PANTS);
    }

    public static Found resolveEquipped(Player player, ClothingStorageItem.StorageArea clothingArea) {
        List<Found> found = resolveAllEquipped(player, clothingArea);
        // Returns the shared Found.none() instead of null when nothing is found for that area.
        return found.isEmpty() ? Found.none() : found.get(0);
    }

    public static List<Found> resolveAllEquipped(Player player, ClothingStorageItem.StorageArea clothingArea) {
        if (player == null || clothingArea == null) {
            return List.of();
        }

        // Lookup, the tick comparison and the rebuild run under one lock, so two threads cannot
        // rebuild the same PlayerCache at once or read byArea between its clear and refill.
        synchronized (RESOLVE_CACHE) {
            PlayerCache cache = RESOLVE_CACHE.computeIfAbsent(player, ignored -> new PlayerCache());
            // 每 tick 最多重建一次缓存。
            if (cache.tick != player.f_19797_) {
                cache.tick = player.f_19797_;
                rebuildCache(player, cache);
            }
            // The returned list is the cached unmodifiable copy; the next rebuild puts a new list
            // in the map rather than changing this one.
            return cache.byArea.getOrDefault(clothingArea, List.of());
        }
    }

    private static void rebuildCache(Player player, PlayerCache cache) {
        EnumMap<ClothingStorageItem.StorageArea, List<Found>> mutable = new EnumMap<>(ClothingStorageItem.StorageArea.class);
        for (ClothingStorageItem.StorageArea storageArea : ClothingStorageItem.StorageArea.values()) {
            mutable.put(storageArea, new ArrayList<>());
            ItemStack vanillaStack = player.m_6844_(toEquipmentSlot(storageArea));
            // A vanilla stack counts only when its resolved area matches the slot it sits in, so a
            // CHEST-area item in the LEGS slot is not listed by this loop.
            if (getStorageArea(vanillaStack) == storageArea) {
                addIfNotPresent(mutable.get(storageArea), new Found(vanillaStack, toVanillaSource(storageArea)));
            }
        }

        CuriosApi.getCuriosInventory(player).ifPresent(curiosInventory -> {
            for (ICurioStacksHandler curioHandler : curiosInventory.getCurios().values()) {
                IDynamicStackHandler stacks = curioHandler.getStacks();
                for (int slot = 0; slot < stacks.getSlots(); slot++) {
                    ItemStack stack = stacks.getStackInSlot(slot);
                    ClothingStorageItem.StorageArea area = getStorageArea(stack);
                    if (area != null) {
                        // Curios stacks go under whatever area they resolve to, whichever Curios
                        // slot holds them, and after any vanilla entry already in that list.
                        addIfNotPresent(mutable.get(area), new Found(stack, Source.CURIOS));
                    }
                }
            }
        });

        cache.byArea.clear();
        for (Map.Entry<ClothingStorageItem.StorageArea, List<Found>> entry : mutable.entrySet()) {
            cache.byArea.put(entry.getKey(), List.copyOf(entry.getValue()));
        }
    }

    private static ClothingStorageItem.StorageArea getStorageArea(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        ExternalEquipmentStorage.Entry external = ExternalEquipmentStorage.resolve(stack).orElse(null);
        // An ExternalEquipmentStorage entry with at least one slot takes precedence over the
        // item's own area; a ClothingStorageItem with zero storage slots and no such entry yields
        // null and is never listed.
        if (external != null && external.slots() > 0) {
            return external.area();
        }
        if (stack.m_41720_() instanceof ClothingStorageItem clothingItem && clothingItem.getStorageSlots() > 0) {
            return clothingItem.getStorageArea();
        }
        return null;
    }

    private static EquipmentSlot toEquipmentSlot(ClothingStorageItem.StorageArea storageArea) {
        return switch (storageArea) {
            case HEAD -> EquipmentSlot.HEAD;
            case CHEST -> EquipmentSlot.CHEST;
            case PANTS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
    }

    private static Source toVanillaSource(ClothingStorageItem.StorageArea storageArea) {
        return switch (storageArea) {
            case HEAD -> Source.HEAD;
            case CHEST -> Source.CHEST;
            case PANTS -> Source.LEGS;
            case BOOTS -> Source.BOOTS;
        };
    }

    private static void addIfNotPresent(List<Found> found, Found candidate) {
        if (candidate == null || !candidate.isPresent()) {
            return;
        }
        for (Found existing : found) {
            // Duplicates are detected by stack identity, not by equal contents, so the same stack
            // object is listed only once.
            if (existing.stack() == candidate.stack()) {
                return;
            }
        }
        found.add(candidate);
    }

    public static void invalidate(Player player) {
        if (player == null) {
            return;
        }
        synchronized (RESOLVE_CACHE) {
            RESOLVE_CACHE.remove(player);
        }
    }

    private static final class PlayerCache {
        /**
         * Starts at Integer.MIN_VALUE, so the first call after creation or invalidate rebuilds
         * unless f_19797_ happens to equal that value.
         */
        private int tick = Integer.MIN_VALUE;
        private final EnumMap<ClothingStorageItem.StorageArea, List<Found>> byArea = new EnumMap<>(ClothingStorageItem.StorageArea.class);
    }

    public enum Source {
        HEAD,
        CHEST,
        LEGS,
        BOOTS,
        CURIOS,
        NONE
    }

    public record Found(ItemStack stack, Source source) {
        /**
         * Shared sentinel returned by none(); callers test isPresent rather than comparing with
         * null.
         */
        private static final Found NONE = new Found(ItemStack.f_41583_, Source.NONE);

        public boolean isPresent() {
            return stack != null && !stack.m_41619_();
        }

        public static Found none() {
            return NONE;
        }
    }
}
