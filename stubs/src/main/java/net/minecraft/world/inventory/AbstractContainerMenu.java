// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.AbstractContainerMenu. Not the real class; only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> menuType;
    // what m_38946_ last reported per slot (the mod resizes this list when it adds or removes slots)
    private final NonNullList<ItemStack> lastSlots = NonNullList.m_122779_();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack remoteCarried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    // getType
    public MenuType<?> m_6772_() {
        return menuType;
    }

    // addSlot
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    // getSlot
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    // stillValid
    public abstract boolean m_6875_(Player player);

    // quickMoveStack: shift-click; the subclass moves the stack and returns what was in the slot, or empty to stop
    public abstract ItemStack m_7648_(Player player, int index);

    // clickMenuButton
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    // removed: what the player still carries goes back to them (or is dropped)
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) {
                player.m_36176_(carried, false);
            }
            carried = ItemStack.f_41583_;
        }
    }

    // setSynchronizer: the server player's, which sends this menu's changes to its client
    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    // broadcastChanges: every slot whose stack changed since the last call, and the carried stack, are sent through
    // the synchronizer (a server menu's; a client menu has none)
    public void m_38946_() {
        while (lastSlots.size() < f_38839_.size()) {
            lastSlots.add(ItemStack.f_41583_);
        }
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_150942_(lastSlots.get(i), now) || lastSlots.get(i).m_41613_() != now.m_41613_()) {
                lastSlots.set(i, now.m_41777_());
                if (synchronizer != null) {
                    synchronizer.m_142074_(this, i, now.m_41777_());
                }
            }
        }
        if (!ItemStack.m_150942_(remoteCarried, carried) || remoteCarried.m_41613_() != carried.m_41613_()) {
            remoteCarried = carried.m_41777_();
            if (synchronizer != null) {
                synchronizer.m_142529_(this, carried.m_41777_());
            }
        }
    }

    // stillValid(access, player, block): the block is still there and the player within 8 blocks of it
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D, true);
    }

    // moveItemStackTo: merges into matching stacks first, then fills empty slots, in [start, end) (backwards if reverse)
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (pass == 0 && stack.m_41753_() && !there.m_41619_() && ItemStack.m_150942_(stack, there)) {
                    int max = slot.m_5866_(stack);
                    int take = Math.min(stack.m_41613_(), max - there.m_41613_());
                    if (take > 0) {
                        there.m_41769_(take);
                        stack.m_41774_(take);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && there.m_41619_() && slot.m_5857_(stack)) {
                    int take = Math.min(stack.m_41613_(), slot.m_5866_(stack));
                    slot.m_5852_(stack.m_41620_(take));
                    moved = true;
                }
            }
        }
        return moved;
    }

    // clicked: what a player's click on a slot does (host side; the game's other click types are not modelled)
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (slot.m_8010_(player)) {
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_150942_(slot.m_7993_(), moved)) {
                    moved = m_7648_(player, slotId);
                }
            }
        } else if (clickType == ClickType.SWAP) {
            swapWithHotbar(slot, button, player);
        } else {
            pickup(slot, button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY, player);
        }
    }

    private void pickup(Slot slot, ClickAction action, Player player) {
        ItemStack inSlot = slot.m_7993_();
        SlotAccess carriedAccess = new SlotAccess() {
            @Override
            public boolean m_142104_(ItemStack stack) {
                carried = stack;
                return true;
            }
        };
        if (carried.m_41720_().m_142207_(carried, slot, action, player)
                || inSlot.m_41720_().m_142305_(inSlot, carried, slot, action, player, carriedAccess)) {
            return;
        }
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                carried = slot.m_150659_(carried, action == ClickAction.PRIMARY ? carried.m_41613_() : 1);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int count = action == ClickAction.PRIMARY ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                slot.m_150641_(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    carried = taken;
                    slot.m_142406_(player, taken);
                });
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = slot.m_150659_(carried, action == ClickAction.PRIMARY ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    slot.m_269060_(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                slot.m_150641_(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_(), player).ifPresent(taken -> {
                    carried.m_41769_(taken.m_41613_());
                    slot.m_142406_(player, taken);
                });
            }
        }
        slot.m_6654_();
    }

    // number-key swap between the slot and a hotbar slot of the player's inventory
    private void swapWithHotbar(Slot slot, int hotbar, Player player) {
        ItemStack fromHotbar = player.m_150109_().m_8020_(hotbar);
        ItemStack inSlot = slot.m_7993_();
        if ((inSlot.m_41619_() || slot.m_8010_(player)) && (fromHotbar.m_41619_() || slot.m_5857_(fromHotbar))) {
            player.m_150109_().m_6836_(hotbar, inSlot);
            slot.m_269060_(fromHotbar);
            slot.m_142406_(player, inSlot);
        }
    }
}
