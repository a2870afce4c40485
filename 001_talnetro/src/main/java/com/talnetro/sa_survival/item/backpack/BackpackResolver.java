/*
 * Finds the backpack stack a player carries. resolveEquipped searches only Curios slots and caches
 * its answer per player per tick. resolve falls back to the main hand, the off hand and then the
 * inventory list, returning the first BackpackItem found with a Source tag. A cached answer is
 * reused until the player's tick counter changes, so code that alters Curios slots within a tick
 * should call invalidate.
 */
package com.talnetro.sa_survival.item.backpack;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Resolves a player's currently equipped backpack item stack.
 *
 * <p><b>缓存</b>: 每个 {@link Player} 对象在同一 tick 内只解析一次装备的背包,
 * 不同玩家实例独立缓存。</p>
 */
public final class BackpackResolver {
    /**
     * Weak keys drop a Player's entry once that Player is collected. The synchronized blocks below
     * lock on this wrapper, the same lock its own methods use.
     */
    private static final Map<Player, CacheEntry> EQUIPPED_CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    private BackpackResolver() {
    }

    public enum Source {
        CURIOS,
        MAIN_HAND,
        OFF_HAND,
        INVENTORY,
        NONE
    }

    public record Found(ItemStack stack, Source source) {
        public boolean isPresent() {
            // A null or empty stack counts as absent, which is how Found.none() reports nothing
            // found.
            return stack != null && !stack.m_41619_();
        }

        public static Found none() {
            return new Found(ItemStack.f_41583_, Source.NONE);
        }
    }

    private record CacheEntry(int tick, Found found) {
    }

    /**
     * Resolve and return the currently-equipped backpack ItemStack for the player.
     * Uses a per-tick cache keyed on the Player object. Does not consult
     * main-hand / off-hand / inventory.
     */
    public static Found resolveEquipped(Player player) {
        if (player == null) {
            return Found.none();
        }
        synchronized (EQUIPPED_CACHE) {
            CacheEntry entry = EQUIPPED_CACHE.get(player);
            // A hit needs the exact same tick value. Example: an entry cached at tick 100 is
            // returned for calls at tick 100, and the first call at tick 101 re-scans.
            if (entry != null && entry.tick == player.f_19797_) {
                return entry.found;
            }
        }
        // The scan runs outside the lock, so two threads may scan at once; the later put wins.
        Found resolved = resolveEquippedUncached(player);
        synchronized (EQUIPPED_CACHE) {
            // WeakHashMap drops the entry once the Player is garbage-collected.
            EQUIPPED_CACHE.put(player, new CacheEntry(player.f_19797_, resolved));
        }
        return resolved;
    }

    private static Found resolveEquippedUncached(Player player) {
        Optional<ICuriosItemHandler> handlerOpt = CuriosApi.getCuriosInventory(player).resolve();
        if (handlerOpt.isEmpty()) {
            return Found.none();
        }
        ICuriosItemHandler handler = handlerOpt.get();

        // findFirstCurio is tried first. The loop below then scans every Curios stack handler slot
        // by slot if it returns nothing usable.
        Optional<SlotResult> back = handler.findFirstCurio(s -> s.m_41720_() instanceof BackpackItem);
        if (back.isPresent()) {
            ItemStack stack = back.get().stack();
            if (!stack.m_41619_() && stack.m_41720_() instanceof BackpackItem) {
                return new Found(stack, Source.CURIOS);
            }
        }

        // Handlers are visited in the map's iteration order, and the first non-empty BackpackItem
        // is returned.
        for (ICurioStacksHandler curios : handler.getCurios().values()) {
            IDynamicStackHandler stacks = curios.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (!stack.m_41619_() && stack.m_41720_() instanceof BackpackItem) {
                    return new Found(stack, Source.CURIOS);
                }
            }
        }
        return Found.none();
    }

    /**
     * Like {@link #resolveEquipped} but falls back to main hand, off hand and inventory.
     */
    public static Found resolve(Player player) {
        Found equipped = resolveEquipped(player);
        if (equipped.isPresent()) {
            return equipped;
        }
        // Reached only when nothing is equipped. A null player already got none from
        // resolveEquipped, and this guard stops the hand lookups from running on null.
        if (player == null) {
            return Found.none();
        }
        ItemStack main = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!main.m_41619_() && main.m_41720_() instanceof BackpackItem) {
            return new Found(main, Source.MAIN_HAND);
        }
        ItemStack off = player.m_21120_(InteractionHand.OFF_HAND);
        if (!off.m_41619_() && off.m_41720_() instanceof BackpackItem) {
            return new Found(off, Source.OFF_HAND);
        }
        // Scanned in list order, and the first backpack found is returned.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_() && stack.m_41720_() instanceof BackpackItem) {
                return new Found(stack, Source.INVENTORY);
            }
        }
        return Found.none();
    }

    /** Drop the cached entry for this player. Call after Curios slot mutations that may not bump {@code tickCount}. */
    public static void invalidate(Player player) {
        if (player == null) {
            return;
        }
        synchronized (EQUIPPED_CACHE) {
            EQUIPPED_CACHE.remove(player);
        }
    }

    public static boolean hasEquippedBackpack(Player player) {
        return resolveEquipped(player).isPresent();
    }

    public static boolean hasAnyBackpack(Player player) {
        return resolve(player).isPresent();
    }
}
