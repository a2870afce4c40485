/*
 * Locates a player's backpack, preferring one worn in Curios and then checking the hands and the
 * main inventory list. resolveEquipped asks the typed Curios handler for the first BackpackItem
 * curio and, failing that, walks the Curios slots by reflection. resolve extends this with main
 * hand, off hand and then f_35974_, returning the first match along with its Source. Each failure
 * returns Found.none(), an f_41583_ stack tagged NONE, so callers test isPresent() rather than
 * checking for null.
 */
package com.talnetro.sa_survival.item.backpack;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public final class BackpackResolver {
    private BackpackResolver() {}

    public enum Source {
        CURIOS, MAIN_HAND, OFF_HAND, INVENTORY, NONE
    }

    public record Found(ItemStack stack, Source source) {
        /**
         * Returns false for a null stack as well as for one that passes m_41619_.
         */
        public boolean isPresent() {
            return stack != null && !stack.m_41619_();
        }

        public static Found none() {
            return new Found(ItemStack.f_41583_, Source.NONE);
        }
    }

    public static Found resolveEquipped(Player player) {
        if (player == null) return Found.none();

        Optional<SlotResult> equipped = CuriosApi.getCuriosInventory(player)
                .resolve()
                .flatMap(handler -> handler.findFirstCurio(stack -> stack.m_41720_() instanceof BackpackItem));

        if (equipped.isPresent()) {
            ItemStack stack = equipped.get().stack();
            // A present result that fails this check does not return none; it still falls through
            // to the reflective scan.
            if (!stack.m_41619_() && stack.m_41720_() instanceof BackpackItem) {
                return new Found(stack, Source.CURIOS);
            }
        }

        return resolveCuriosReflective(player);
    }

    public static Found resolve(Player player) {
        Found equipped = resolveEquipped(player);
        if (equipped.isPresent()) return equipped;
        // resolveEquipped copes with null, but the hand lookups below would call into a null
        // player, so null stops here.
        if (player == null) return Found.none();

        ItemStack main = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!main.m_41619_() && main.m_41720_() instanceof BackpackItem) {
            return new Found(main, Source.MAIN_HAND);
        }

        ItemStack off = player.m_21120_(InteractionHand.OFF_HAND);
        if (!off.m_41619_() && off.m_41720_() instanceof BackpackItem) {
            return new Found(off, Source.OFF_HAND);
        }

        // Runs only after both hands are checked, so a held backpack wins; within f_35974_, the
        // first backpack in list order is returned.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_() && stack.m_41720_() instanceof BackpackItem) {
                return new Found(stack, Source.INVENTORY);
            }
        }

        return Found.none();
    }

    /**
     * getCurios() must return a Map whose values expose getStacks(). That result in turn must
     * expose getSlots() and getStackInSlot(int). Slots are scanned in the map's value order, and
     * the first BackpackItem found wins.
     */
    private static Found resolveCuriosReflective(Player player) {
        try {
            Object handler = CuriosApi.getCuriosInventory(player).resolve().orElse(null);
            if (handler == null) return Found.none();

            Method getCurios = handler.getClass().getMethod("getCurios");
            Object curiosObject = getCurios.invoke(handler);
            if (!(curiosObject instanceof Map<?, ?> curios)) return Found.none();

            for (Object curiosHandler : curios.values()) {
                if (curiosHandler == null) continue;

                Method getStacks = curiosHandler.getClass().getMethod("getStacks");
                Object stacks = getStacks.invoke(curiosHandler);
                if (stacks == null) continue;

                Method getSlots = stacks.getClass().getMethod("getSlots");
                Method getStackInSlot = stacks.getClass().getMethod("getStackInSlot", int.class);

                int slots = (int) getSlots.invoke(stacks);
                for (int i = 0; i < slots; i++) {
                    Object stackObject = getStackInSlot.invoke(stacks, i);
                    if (stackObject instanceof ItemStack stack
                            && !stack.m_41619_()
                            && stack.m_41720_() instanceof BackpackItem) {
                        return new Found(stack, Source.CURIOS);
                    }
                }
            }
        } catch (Throwable ignored) {
            // Any reflection failure falls through to none.
        }

        return Found.none();
    }

    /**
     * Reports presence only. Hands and inventory are not consulted, unlike hasAnyBackpack, which
     * goes through resolve.
     */
    public static boolean hasEquippedBackpack(Player player) {
        return resolveEquipped(player).isPresent();
    }

    public static boolean hasAnyBackpack(Player player) {
        return resolve(player).isPresent();
    }
}
