/*
 * Swaps a backpack clicked in the player's own inventory with the one worn in a Curios slot, on
 * the server. The client sends a menu slot index, and handle queues swapBackpack, which validates
 * the slot, asks findEquippedOrEmptyBackSlot for a target and exchanges the two stacks. The search
 * prefers a backpack worn in a back-named slot, then one worn anywhere else, then an empty
 * back-named slot that accepts the clicked item. CurioBackpackSlot records where the found stack
 * sits so it can be overwritten.
 */
package com.talnetro.sa_survival.network;

import com.talnetro.sa_survival.item.backpack.BackpackItem;

import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class QuickSwapBackpackPacket {

    /**
     * Index into the player's open container menu, not into the inventory, so it is bounds-checked
     * against the menu's slot list first.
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
        var context = ctx.get();
        context.enqueueWork(() -> {
            var player = context.getSender();
            if (player == null) {
                return;
            }

            swapBackpack(player, msg.menuSlotIndex);
        });
        context.setPacketHandled(true);
    }

    private static void swapBackpack(ServerPlayer player, int menuSlotIndex) {
        if (menuSlotIndex < 0 || menuSlotIndex >= player.f_36096_.f_38839_.size()) {
            return;
        }
        // Nothing happens while the cursor carries a stack.
        if (!player.f_36096_.m_142621_().m_41619_()) {
            return;
        }

        Slot clickedSlot = player.f_36096_.m_38853_(menuSlotIndex);
        // Only occupied slots backed by the player's own inventory qualify, so slots of an open
        // chest or other container are refused.
        if (clickedSlot.f_40218_ != player.m_150109_() || !clickedSlot.m_6657_()) {
            return;
        }

        ItemStack clickedBackpack = clickedSlot.m_7993_();
        if (!(clickedBackpack.m_41720_() instanceof BackpackItem)) {
            return;
        }

        CurioBackpackSlot target = findEquippedOrEmptyBackSlot(player, clickedBackpack);
        // Stops when no target exists or the target already holds this exact stack instance.
        if (target == null || target.stack() == clickedBackpack) {
            return;
        }

        // Both sides are copied before writing so neither slot ends up sharing an object with the
        // other; the equipped copy is cut to a count of one.
        ItemStack currentlyEquipped = target.stack().m_41777_();
        ItemStack newEquipped = clickedBackpack.m_41777_();
        newEquipped.m_41764_(1);
        target.set(newEquipped);

        // The clicked slot takes the previously worn backpack, or is cleared when the target was
        // empty; the change marks and broadcast that follow send the result to the client.
        clickedSlot.m_5852_(currentlyEquipped.m_41619_() ? ItemStack.f_41583_ : currentlyEquipped);
        clickedSlot.m_6654_();
        player.m_150109_().m_6596_();
        player.f_36096_.m_38946_();
    }

    private static CurioBackpackSlot findEquippedOrEmptyBackSlot(Player player, ItemStack backpackToEquip) {
        return CuriosApi.getCuriosInventory(player)
                .resolve()
                .map(handler -> findEquippedOrEmptyBackSlot(handler, backpackToEquip))
                .orElse(null);
    }

    private static CurioBackpackSlot findEquippedOrEmptyBackSlot(ICuriosItemHandler curios, ItemStack backpackToEquip) {
        Map<String, ICurioStacksHandler> handlers = curios.getCurios();

        // The back-named pass runs first, so a backpack on the back is replaced ahead of one worn
        // in another slot.
        CurioBackpackSlot equipped = findEquipped(handlers, true);
        if (equipped != null) {
            return equipped;
        }

        equipped = findEquipped(handlers, false);
        if (equipped != null) {
            return equipped;
        }

        for (var entry : handlers.entrySet()) {
            if (!isBackSlotName(entry.getKey())) {
                continue;
            }

            CurioBackpackSlot empty = findEmptySlot(entry.getValue().getStacks(), backpackToEquip);
            if (empty != null) {
                return empty;
            }
        }

        return null;
    }

    private static CurioBackpackSlot findEquipped(Map<String, ICurioStacksHandler> handlers, boolean backSlots) {
        for (var entry : handlers.entrySet()) {
            if (isBackSlotName(entry.getKey()) != backSlots) {
                continue;
            }

            CurioBackpackSlot result = findStack(
                    entry.getValue().getStacks(),
                    stack -> stack.m_41720_() instanceof BackpackItem
            );
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static CurioBackpackSlot findStack(IDynamicStackHandler stacks, Predicate<ItemStack> predicate) {
        for (int slot = 0; slot < stacks.getSlots(); slot++) {
            ItemStack stack = stacks.getStackInSlot(slot);
            if (!stack.m_41619_() && predicate.test(stack)) {
                return new CurioBackpackSlot(stacks, slot, stack);
            }
        }
        return null;
    }

    private static CurioBackpackSlot findEmptySlot(IDynamicStackHandler stacks, ItemStack backpackToEquip) {
        for (int slot = 0; slot < stacks.getSlots(); slot++) {
            if (stacks.getStackInSlot(slot).m_41619_() && stacks.isItemValid(slot, backpackToEquip)) {
                return new CurioBackpackSlot(stacks, slot, ItemStack.f_41583_);
            }
        }
        return null;
    }

    private static boolean isBackSlotName(String identifier) {
        if (identifier == null) {
            return false;
        }

        String normalized = identifier.toLowerCase(Locale.ROOT);
        int namespaceSeparator = normalized.indexOf(':');
        // A namespace is stripped only when something follows the colon: "curios:back" becomes
        // "back", while "foo:" stays intact.
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < normalized.length()) {
            normalized = normalized.substring(namespaceSeparator + 1);
        }

        // Any name containing "back" matches, so "backpack" and "back_extra" both count.
        return "back".equals(normalized) || normalized.endsWith("/back") || normalized.contains("back");
    }

    /**
     * stack is what the slot held when found, or the empty stack for an empty-slot hit; set writes
     * straight into the Curios handler.
     */
    private record CurioBackpackSlot(IDynamicStackHandler stacks, int slot, ItemStack stack) {

        private void set(ItemStack newStack) {
            this.stacks.setStackInSlot(this.slot, newStack);
        }
    }
}
