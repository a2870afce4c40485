/*
 * Swaps a backpack clicked in the player's open menu with the one worn in a Curios slot, or equips
 * it in an empty back slot. handle queues swapBackpack, which checks the slot index, the cursor
 * and the slot permissions, then asks findEquippedOrEmptyBackSlot for a target. Curios handlers
 * and their stacks are reached by reflection on method names, and each wrapper turns any Throwable
 * into a neutral result. The curio slot is written first, and the clicked slot changes only after
 * that write succeeds.
 */
package com.talnetro.sa_survival.network;

import com.talnetro.sa_survival.item.backpack.BackpackItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import top.theillusivec4.curios.api.CuriosApi;

public class QuickSwapBackpackPacket {
    /**
     * Index into the open menu's f_38839_ list; it comes from the client and is range-checked
     * before use.
     */
    private final int menuSlotIndex;

    public QuickSwapBackpackPacket(int menuSlotIndex) {
        this.menuSlotIndex = menuSlotIndex;
    }

    public static void encode(QuickSwapBackpackPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.menuSlotIndex);
    }

    public static QuickSwapBackpackPacket decode(FriendlyByteBuf buf) {
        return new QuickSwapBackpackPacket(buf.m_130242_());
    }

    public static void handle(QuickSwapBackpackPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            swapBackpack(player, msg.menuSlotIndex);
        });
        context.setPacketHandled(true);
    }

    private static void swapBackpack(ServerPlayer player, int menuSlotIndex) {
        AbstractContainerMenu menu = player.f_36096_;
        // The index is bounded by the f_38839_ size before m_38853_ is called, so a bad value from
        // the client just returns.
        if (menuSlotIndex < 0 || menuSlotIndex >= menu.f_38839_.size()) {
            return;
        }

        // Do not swap while an item is held on the cursor.
        if (!player.f_36096_.m_142621_().m_41619_()) {
            return;
        }
        Slot clickedSlot = player.f_36096_.m_38853_(menuSlotIndex);
        if (clickedSlot == null || !clickedSlot.m_6657_()) {
            return;
        }
        ItemStack clickedBackpack = clickedSlot.m_7993_();
        if (clickedBackpack.m_41619_() || !(clickedBackpack.m_41720_() instanceof BackpackItem)) {
            return;
        }
        // The clicked slot must pass m_8010_ for this player and m_5857_ for its own stack, or the
        // swap is refused before anything changes.
        if (!clickedSlot.m_8010_(player) || !clickedSlot.m_5857_(clickedBackpack)) {
            return;
        }

        CurioBackpackSlot target = findEquippedOrEmptyBackSlot(player, clickedBackpack);
        if (target == null) {
            return;
        }
        // Reference equality: the target already holds this very instance, so there is nothing to
        // exchange.
        if (target.stack() == clickedBackpack) {
            return;
        }

        ItemStack currentlyEquipped = target.stack().m_41777_();
        // The backpack coming out of the curio slot must be accepted by the clicked slot, because
        // it is put there afterwards.
        if (!currentlyEquipped.m_41619_() && !clickedSlot.m_5857_(currentlyEquipped)) {
            return;
        }
        // A copy with m_41764_(1) applied is equipped, so the clicked slot's own stack object
        // stays untouched until it is replaced.
        ItemStack newEquipped = clickedBackpack.m_41777_();
        newEquipped.m_41764_(1);

        // If the reflective write fails, this returns before the clicked slot is touched, so the
        // clicked slot keeps its backpack.
        if (!target.set(newEquipped)) {
            return;
        }

        clickedSlot.m_5852_(currentlyEquipped.m_41619_() ? ItemStack.f_41583_ : currentlyEquipped);
        clickedSlot.m_6654_();

        player.m_150109_().m_6596_();
        player.f_36096_.m_38946_();
    }

    /**
     * Returns null when the Curios inventory is absent, when getCurios does not return a Map, when
     * no slot qualifies, or when any reflective step throws.
     */
    private static CurioBackpackSlot findEquippedOrEmptyBackSlot(Player player, ItemStack backpackToEquip) {
        try {
            Object curiosInventory = CuriosApi.getCuriosInventory(player).resolve().orElse(null);
            if (curiosInventory == null) {
                return null;
            }

            // getCurios is looked up by name at runtime, so a missing method lands in the catch
            // and yields null.
            Method getCurios = curiosInventory.getClass().getMethod("getCurios");
            Object curiosObject = getCurios.invoke(curiosInventory);
            if (!(curiosObject instanceof Map<?, ?> curios)) {
                return null;
            }

            List<CurioStacks> stackHandlers = new ArrayList<>();
            for (Map.Entry<?, ?> entry : curios.entrySet()) {
                Object handler = entry.getValue();
                if (handler == null) {
                    continue;
                }
                // Handlers whose getStacks call fails or returns null are skipped. The map key,
                // passed through String.valueOf, becomes the identifier.
                Object stacks = invokeNoArgs(handler, "getStacks");
                if (stacks == null) {
                    continue;
                }
                stackHandlers.add(new CurioStacks(String.valueOf(entry.getKey()), stacks));
            }

            // Prefer a currently equipped backpack first, then an empty back slot.
            stackHandlers.sort(Comparator.comparing(stackHandler -> !isBackSlotName(stackHandler.identifier())));

            // The sort puts back-named handlers first: false sorts before true, and List.sort is
            // stable, so other handlers keep their map order. This first pass matches a
            // BackpackItem in any handler, back-named or not.
            for (CurioStacks handler : stackHandlers) {
                CurioBackpackSlot existing = findStack(handler, stack -> stack.m_41720_() instanceof BackpackItem);
                if (existing != null) {
                    return existing;
                }
            }

            // The second pass looks only at back-named handlers and takes the first m_41619_ slot
            // whose isItemValid accepts the incoming backpack.
            for (CurioStacks handler : stackHandlers) {
                if (!isBackSlotName(handler.identifier())) {
                    continue;
                }
                CurioBackpackSlot empty = findEmptySlot(handler, backpackToEquip);
                if (empty != null) {
                    return empty;
                }
            }

            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static CurioBackpackSlot findStack(CurioStacks handler, StackPredicate predicate) {
        // A result of 0 from getSlots, including one from a failed reflective call, makes the
        // handler count as having no slots.
        int slots = getSlots(handler.stacks());
        if (slots <= 0) {
            return null;
        }

        for (int i = 0; i < slots; i++) {
            ItemStack stack = getStackInSlot(handler.stacks(), i);
            if (!stack.m_41619_() && predicate.matches(stack)) {
                return new CurioBackpackSlot(handler.stacks(), i, stack);
            }
        }

        return null;
    }

    private static CurioBackpackSlot findEmptySlot(CurioStacks handler, ItemStack backpackToEquip) {
        int slots = getSlots(handler.stacks());
        if (slots <= 0) {
            return null;
        }

        for (int i = 0; i < slots; i++) {
            ItemStack stack = getStackInSlot(handler.stacks(), i);
            if (stack.m_41619_() && isItemValid(handler.stacks(), i, backpackToEquip)) {
                return new CurioBackpackSlot(handler.stacks(), i, ItemStack.f_41583_);
            }
        }

        return null;
    }

    /**
     * Lower-cases the identifier and strips the prefix before the first ':' when text follows it.
     * "Curios:Back" becomes "back", and "a:backpack" also matches. "x:" keeps its colon because
     * nothing follows it.
     */
    private static boolean isBackSlotName(String identifier) {
        if (identifier == null) {
            return false;
        }
        String normalized = identifier.toLowerCase(Locale.ROOT);
        int namespaceSeparator = normalized.indexOf(':');
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < normalized.length()) {
            normalized = normalized.substring(namespaceSeparator + 1);
        }
        // contains("back") already covers the two earlier tests, so any lower-cased identifier
        // containing back matches.
        return "back".equals(normalized) || normalized.endsWith("/back") || normalized.contains("back");
    }

    private static Object invokeNoArgs(Object target, String methodName) {
        try {
            Method method = target.getClass().getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static int getSlots(Object stacks) {
        try {
            Method getSlots = stacks.getClass().getMethod("getSlots");
            getSlots.setAccessible(true);
            Object value = getSlots.invoke(stacks);
            // Any result other than an Integer, or any exception, gives 0, which makes callers
            // skip the handler.
            return value instanceof Integer slots ? slots : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static ItemStack getStackInSlot(Object stacks, int slot) {
        try {
            Method getStackInSlot = stacks.getClass().getMethod("getStackInSlot", int.class);
            getStackInSlot.setAccessible(true);
            Object value = getStackInSlot.invoke(stacks, slot);
            // Results that are not ItemStacks, and failed calls, become ItemStack.f_41583_.
            return value instanceof ItemStack stack ? stack : ItemStack.f_41583_;
        } catch (Throwable ignored) {
            return ItemStack.f_41583_;
        }
    }

    /**
     * Reports success whenever the invocation returns without throwing; the written value is not
     * read back.
     */
    private static boolean setStackInSlot(Object stacks, int slot, ItemStack stack) {
        try {
            Method setStackInSlot = stacks.getClass().getMethod("setStackInSlot", int.class, ItemStack.class);
            setStackInSlot.setAccessible(true);
            setStackInSlot.invoke(stacks, slot, stack);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isItemValid(Object stacks, int slot, ItemStack stack) {
        try {
            Method isItemValid = stacks.getClass().getMethod("isItemValid", int.class, ItemStack.class);
            isItemValid.setAccessible(true);
            Object value = isItemValid.invoke(stacks, slot, stack);
            // Defaults to true: a non-Boolean result or a failed call counts the slot as valid,
            // and only an explicit false rejects it.
            return !(value instanceof Boolean valid) || valid;
        } catch (Throwable ignored) {
            return true;
        }
    }

    private record CurioStacks(String identifier, Object stacks) {
    }

    /**
     * stack is the instance seen during lookup. swapBackpack uses it for the identity check and
     * copies it before the swap.
     */
    private record CurioBackpackSlot(Object stacks, int slot, ItemStack stack) {
        private boolean set(ItemStack newStack) {
            return setStackInSlot(stacks, slot, newStack);
        }
    }

    /**
     * Test that findStack applies only to stacks that are not m_41619_.
     */
    private interface StackPredicate {
        boolean matches(ItemStack stack);
    }
}
