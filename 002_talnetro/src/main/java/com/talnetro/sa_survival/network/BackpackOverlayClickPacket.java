/*
 * Handles, on the server, a client's click on a slot of the equipped backpack's overlay, then
 * sends the resulting state back. The client sends a slot index plus right-click and shift-click
 * flags. handle resolves the equipped backpack through BackpackResolver, checks the slot, wraps
 * the stack in a BackpackInventory, and dispatches to shift, right or left click handling in that
 * priority. The click helpers work on copies of the menu's carried stack and the slot stack, then
 * write results back through setStackInSlot and m_142503_. Every path past the sender check ends
 * with sync to the clicking player.
 */
package com.talnetro.sa_survival.network;

import com.talnetro.sa_survival.item.backpack.BackpackInventory;
import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.backpack.BackpackResolver;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class BackpackOverlayClickPacket {
    private final int slot;
    /**
     * Shift-click is tested before rightClick in handle, so a packet with both flags set moves the
     * slot to the player inventory.
     */
    private final boolean rightClick;
    private final boolean shiftClick;

    public BackpackOverlayClickPacket(int slot, boolean rightClick, boolean shiftClick) {
        this.slot = slot;
        this.rightClick = rightClick;
        this.shiftClick = shiftClick;
    }

    public static void encode(BackpackOverlayClickPacket msg, FriendlyByteBuf buf) {
        // Write order must match decode: slot first, then rightClick, then shiftClick, since the
        // two booleans are read by position.
        buf.m_130130_(msg.slot);
        buf.writeBoolean(msg.rightClick);
        buf.writeBoolean(msg.shiftClick);
    }

    public static BackpackOverlayClickPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the second boolean read becomes
        // shiftClick, matching encode.
        return new BackpackOverlayClickPacket(buf.m_130242_(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(BackpackOverlayClickPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work is queued on the main thread because it changes the player's menu and
        // inventory.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            BackpackResolver.Found found = BackpackResolver.resolveEquipped(player);
            if (!found.isPresent()) {
                // Even with no equipped backpack a sync goes out, carrying the server's cursor
                // stack and an empty tag.
                sync(player, ItemStack.f_41583_);
                return;
            }

            Item item = found.stack().m_41720_();
            if (!(item instanceof BackpackItem backpackItem)) {
                sync(player, ItemStack.f_41583_);
                return;
            }

            ItemStack backpackStack = found.stack();
            // Math.max keeps at least one valid slot: a getSlotCount of 0 gives slotCount 1, so
            // slot 0 is still accepted. An out-of-range slot only triggers a resync.
            int slotCount = Math.max(1, backpackItem.getSlotCount(backpackStack));
            if (msg.slot < 0 || msg.slot >= slotCount) {
                sync(player, backpackStack);
                return;
            }

            BackpackInventory inventory = new BackpackInventory(backpackStack, 42);
            if (msg.shiftClick) {
                shiftMoveToPlayer(player, inventory, msg.slot);
            } else if (msg.rightClick) {
                rightClick(player, inventory, msg.slot);
            } else {
                leftClick(player, inventory, msg.slot);
            }

            // inventory.save() runs before sync, which copies backpackStack's tag. Reversing the
            // two would send the tag as it was before save.
            inventory.save();
            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();
            sync(player, backpackStack);
        });
        context.setPacketHandled(true);
    }

    /**
     * Cases are tried in order. If carried is m_41619_, the whole slot goes onto the cursor. A
     * stack refused by isAllowedInBackpack is ignored. A slot whose copy is m_41619_ receives up
     * to the slot limit. A pair accepted by ItemStack.m_150942_ is topped up. Otherwise the two
     * stacks swap when the carried m_41613_ fits the limit.
     */
    private static void leftClick(ServerPlayer player, BackpackInventory inventory, int slot) {
        AbstractContainerMenu menu = player.f_36096_;
        // Both stacks are cleaned copies, so the menu and inventory stay unchanged until
        // setStackInSlot or m_142503_ writes a result back.
        ItemStack carried = clean(menu.m_142621_().m_41777_());
        ItemStack inSlot = clean(inventory.getStackInSlot(slot).m_41777_());

        if (carried.m_41619_()) {
            if (!inSlot.m_41619_()) {
                menu.m_142503_(inSlot.m_41777_());
                inventory.setStackInSlot(slot, ItemStack.f_41583_);
            }
            return;
        }

        if (!isAllowedInBackpack(carried)) {
            return;
        }

        if (inSlot.m_41619_()) {
            int move = Math.min(carried.m_41613_(), getMaxStackSizeForSlot(inventory, slot, carried));
            if (move <= 0) {
                return;
            }
            ItemStack placed = carried.m_41777_();
            placed.m_41764_(move);
            carried.m_41774_(move);
            inventory.setStackInSlot(slot, placed);
            menu.m_142503_(clean(carried));
            return;
        }

        if (ItemStack.m_150942_(carried, inSlot)) {
            int max = getMaxStackSizeForSlot(inventory, slot, inSlot);
            // Room is max minus inSlot.m_41613_(), floored at 0. With max 64, 60 in the slot and
            // 10 carried, move is 4 and the carried copy keeps 6.
            int move = Math.min(carried.m_41613_(), Math.max(0, max - inSlot.m_41613_()));
            if (move > 0) {
                inSlot.m_41769_(move);
                carried.m_41774_(move);
                inventory.setStackInSlot(slot, inSlot);
                menu.m_142503_(clean(carried));
            }
            return;
        }

        // If the carried m_41613_ exceeds the slot limit, the swap is skipped and both sides keep
        // what they had.
        if (carried.m_41613_() <= getMaxStackSizeForSlot(inventory, slot, carried)) {
            inventory.setStackInSlot(slot, carried.m_41777_());
            menu.m_142503_(inSlot.m_41777_());
        }
    }

    /**
     * With a m_41619_ cursor, half the slot goes to the cursor, rounded up. Otherwise one unit
     * moves, via m_41764_(1) and m_41774_(1), into a m_41619_ slot or onto a matching slot that is
     * below its limit.
     */
    private static void rightClick(ServerPlayer player, BackpackInventory inventory, int slot) {
        AbstractContainerMenu menu = player.f_36096_;
        ItemStack carried = clean(menu.m_142621_().m_41777_());
        ItemStack inSlot = clean(inventory.getStackInSlot(slot).m_41777_());

        if (carried.m_41619_()) {
            if (inSlot.m_41619_()) {
                return;
            }
            // Rounds up: 5 sends 3 to the cursor and leaves 2. A count of 1 sends 1, and the slot
            // copy is then passed through clean before being stored.
            int amount = (inSlot.m_41613_() + 1) / 2;
            ItemStack picked = inSlot.m_41620_(amount);
            inventory.setStackInSlot(slot, clean(inSlot));
            menu.m_142503_(clean(picked));
            return;
        }

        if (!isAllowedInBackpack(carried)) {
            return;
        }

        if (inSlot.m_41619_()) {
            ItemStack placed = carried.m_41777_();
            placed.m_41764_(1);
            carried.m_41774_(1);
            inventory.setStackInSlot(slot, placed);
            menu.m_142503_(clean(carried));
            return;
        }

        if (ItemStack.m_150942_(carried, inSlot)) {
            int max = getMaxStackSizeForSlot(inventory, slot, inSlot);
            if (inSlot.m_41613_() < max) {
                inSlot.m_41769_(1);
                carried.m_41774_(1);
                inventory.setStackInSlot(slot, inSlot);
                menu.m_142503_(clean(carried));
            }
        }
    }

    private static void shiftMoveToPlayer(ServerPlayer player, BackpackInventory inventory, int slot) {
        // The copy passed to m_36054_ is the one written back, so whatever it holds after that
        // call stays in the backpack slot, cleaned.
        ItemStack inSlot = clean(inventory.getStackInSlot(slot).m_41777_());
        if (inSlot.m_41619_()) {
            return;
        }
        ItemStack moving = inSlot.m_41777_();
        player.m_150109_().m_36054_(moving);
        inventory.setStackInSlot(slot, clean(moving));
    }

    private static boolean isAllowedInBackpack(ItemStack stack) {
        // Stacks whose item is a BackpackItem are refused, so this overlay cannot store one
        // backpack inside another.
        return !stack.m_41619_() && !(stack.m_41720_() instanceof BackpackItem);
    }

    private static int getMaxStackSizeForSlot(BackpackInventory inventory, int slot, ItemStack stack) {
        // Takes the lower of the stack's m_41741_ and the inventory's per-slot limit; for example,
        // 64 and 16 give 16.
        return Math.min(stack.m_41741_(), inventory.getSlotLimit(slot));
    }

    private static ItemStack clean(ItemStack stack) {
        // Maps null and m_41619_ stacks to the shared ItemStack.f_41583_ constant.
        return stack == null || stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }

    private static void sync(ServerPlayer player, ItemStack backpackStack) {
        CompoundTag backpackTag = new CompoundTag();
        // The tag is copied with m_6426_ so the packet holds its own tag. Without a tag, or for
        // the f_41583_ fallback, an empty CompoundTag is sent.
        if (!backpackStack.m_41619_() && backpackStack.m_41782_()) {
            backpackTag = backpackStack.m_41783_().m_6426_();
        }
        // The carried stack is read after the click has been applied, so the client receives the
        // server's final cursor contents.
        SANetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new BackpackOverlaySyncPacket(player.f_36096_.m_142621_().m_41777_(), backpackTag)
        );
    }
}
