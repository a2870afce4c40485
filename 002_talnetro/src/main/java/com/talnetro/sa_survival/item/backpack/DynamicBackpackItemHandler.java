/*
 * Exposes the player's equipped backpack as a fixed 42-slot Forge item handler. Every call looks
 * the backpack up again through BackpackResolver, so this class holds no slot data beyond a
 * wrapper cache. Each slot operation goes through createInventoryForSlot, which rejects slots past
 * the backpack's own slot count and then reuses or builds a BackpackInventory over the stack.
 * Backpack items are refused on insert and on set, so one backpack cannot be stored inside
 * another.
 */
package com.talnetro.sa_survival.item.backpack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class DynamicBackpackItemHandler implements IItemHandlerModifiable {

    /**
     * Equals getColumns() times getRows(), 6 × 7. getSlots reports this many even when the
     * equipped backpack has fewer.
     */
    public static final int MAX_BACKPACK_SLOTS = 42;
    public static final int MERGED_EXTRA_SLOT_LIMIT = MAX_BACKPACK_SLOTS;

    private final Player player;
    /**
     * Identity cache: the wrapper is reused only while the resolved stack and its tag are the same
     * objects as on the previous call.
     */
    private ItemStack cachedStack;
    private CompoundTag cachedTag;
    private BackpackInventory cachedInventory;

    public DynamicBackpackItemHandler(Player player) {
        this.player = player;
    }

    @Override
    public int getSlots() {
        return MAX_BACKPACK_SLOTS;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        BackpackInventory inv = createInventoryForSlot(slot);
        // Slots that are disabled or beyond capacity read as ItemStack.f_41583_ rather than
        // failing.
        return inv == null ? ItemStack.f_41583_ : inv.getStackInSlot(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        // A backpack stack is handed back whole, so nothing of it is inserted.
        if (stack.m_41720_() instanceof BackpackItem) return stack;
        BackpackInventory inv = createInventoryForSlot(slot);
        return inv == null ? stack : inv.insertItem(slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        BackpackInventory inv = createInventoryForSlot(slot);
        return inv == null ? ItemStack.f_41583_ : inv.extractItem(slot, amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        // Example: a backpack reporting 18 slots gives a limit of 64 for slots 0 to 17 and 0 for
        // slots 18 to 41.
        return isSlotEnabled(slot) ? 64 : 0;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return isSlotEnabled(slot) && !stack.m_41619_() && !(stack.m_41720_() instanceof BackpackItem);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        if (!stack.m_41619_() && stack.m_41720_() instanceof BackpackItem) return;
        BackpackInventory inv = createInventoryForSlot(slot);
        if (inv != null) inv.setStackInSlot(slot, stack);
    }

    public boolean hasBackpack() {
        return resolveBackpack().isPresent();
    }

    public ItemStack getBackpackStack() {
        BackpackResolver.Found found = resolveBackpack();
        return found.isPresent() ? found.stack() : ItemStack.f_41583_;
    }

    /**
     * Number of usable slots, read directly from the equipped backpack item
     * and capped at {@link #MAX_BACKPACK_SLOTS}.
     */
    public int getActiveSlotCount() {
        ItemStack stack = getBackpackStack();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BackpackItem backpackItem)) return 0;
        // A negative slot count from the item becomes 0, and a count above 42 is cut to 42.
        return Math.min(MAX_BACKPACK_SLOTS, Math.min(MAX_BACKPACK_SLOTS, Math.max(0, backpackItem.getSlotCount(stack))));
    }

    public boolean isSlotEnabled(int slot) {
        return slot >= 0 && slot < getActiveSlotCount()
                && isPanelOpenForThisSide();
    }

    /**
     * Always true; panel state does not restrict slot access.
     */
    public boolean isPanelOpenForThisSide() {
        return true;
    }

    public int getColumns() {
        return 6;
    }

    public int getRows() {
        return 7;
    }

    private BackpackInventory createInventoryForSlot(int slot) {
        // Resolves the equipped backpack live; returns null when none is
        // equipped or the slot lies beyond its capacity.
        ItemStack stack = getBackpackStack();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BackpackItem backpackItem)) {
            // Dropping the cache when no backpack is equipped releases the old stack and forces a
            // fresh wrapper once a backpack is equipped again.
            invalidateCache();
            return null;
        }
        // Unlike getActiveSlotCount, there is no lower clamp here. A negative count still rejects
        // every slot, because no index is below it.
        int activeSlots = Math.min(MAX_BACKPACK_SLOTS, Math.min(MAX_BACKPACK_SLOTS, backpackItem.getSlotCount(stack)));
        if (slot < 0 || slot >= activeSlots) return null;
        return getOrCreateInventory(stack);
    }

    private BackpackInventory getOrCreateInventory(ItemStack stack) {
        // Reuse the wrapper while both the stack and its tag are the same instances
        CompoundTag tag = stack.m_41783_();
        if (cachedInventory != null && cachedStack == stack && cachedTag == tag) {
            return cachedInventory;
        }
        // The wrapper is sized for the full 42 slots. Capacity is enforced by the slot check in
        // createInventoryForSlot before this runs.
        BackpackInventory inv = new BackpackInventory(stack, MAX_BACKPACK_SLOTS);
        cachedStack = stack;
        cachedTag = tag;
        cachedInventory = inv;
        return inv;
    }

    private void invalidateCache() {
        this.cachedStack = null;
        this.cachedTag = null;
        this.cachedInventory = null;
    }

    private BackpackResolver.Found resolveBackpack() {
        return BackpackResolver.resolveEquipped(player);
    }
}
