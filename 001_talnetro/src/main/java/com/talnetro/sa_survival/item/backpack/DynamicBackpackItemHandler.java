/*
 * Exposes the player's currently equipped backpack as one fixed 42-slot item handler. On each slot
 * call, the handler asks BackpackResolver for the equipped backpack and checks the slot against
 * that backpack's own slot count. It then forwards the call to a BackpackInventory built over the
 * backpack stack. That inventory is cached and reused while the same stack object, tag object and
 * contents revision are seen. Slots past the backpack's count, and every slot when nothing is
 * equipped, read as f_41583_, hand inserted stacks back and report a limit of 0; BackpackItem
 * stacks are refused in every slot.
 */
package com.talnetro.sa_survival.item.backpack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * 动态“背包联动”的真实物品句柄。
 * <p>
 * 它把槽位请求转发到当前装备背包的 {@link BackpackInventory}，但只暴露当前背包允许的前 N 格。
 * </p>
 */
public class DynamicBackpackItemHandler implements IItemHandlerModifiable {

    /**
     * 21 * 2 = 42, which equals the 6 columns by 7 rows returned by getColumns and getRows.
     */
    public static final int MAX_BACKPACK_SLOTS = 21 * 2;
    public static final int MERGED_EXTRA_SLOT_LIMIT = MAX_BACKPACK_SLOTS;

    private final Player player;
    private ItemStack cachedStack;
    private CompoundTag cachedTag;
    /**
     * Reset to this same value by invalidateCache; a null cachedInventory is what forces the first
     * build.
     */
    private int cachedContentsRevision = Integer.MIN_VALUE;
    private BackpackInventory cachedInventory;

    public DynamicBackpackItemHandler(Player player) {
        this.player = player;
    }

    @Override
    public int getSlots() {
        // Always the full 42, so slot indices stay stable when a backpack with fewer slots is
        // equipped; which slots work is decided per call by createInventoryForSlot.
        return MAX_BACKPACK_SLOTS;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        BackpackInventory inventoryForSlot = this.createInventoryForSlot(slot);
        return inventoryForSlot == null ? ItemStack.f_41583_ : inventoryForSlot.getStackInSlot(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }

        // 背包物品本身不能往自己内部塞，防止递归/套娃引发异常。
        if (stack.m_41720_() instanceof BackpackItem) {
            return stack;
        }

        BackpackInventory inventoryForSlot = this.createInventoryForSlot(slot);
        if (inventoryForSlot == null) {
            return stack;
        }

        return inventoryForSlot.insertItem(slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        BackpackInventory inventoryForSlot = this.createInventoryForSlot(slot);
        return inventoryForSlot == null ? ItemStack.f_41583_ : inventoryForSlot.extractItem(slot, amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        // Example: with a backpack whose getSlotCount is 12, slots 0 to 11 report 64 and slots 12
        // to 41 report 0.
        return this.isSlotEnabled(slot) ? 64 : 0;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return this.isSlotEnabled(slot) && !stack.m_41619_() && !(stack.m_41720_() instanceof BackpackItem);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        // A BackpackItem stack is ignored without error, matching the refusal in insertItem and
        // isItemValid.
        if (!stack.m_41619_() && stack.m_41720_() instanceof BackpackItem) {
            return;
        }

        BackpackInventory inventoryForSlot = this.createInventoryForSlot(slot);
        if (inventoryForSlot != null) {
            inventoryForSlot.setStackInSlot(slot, stack);
        }
    }

    public boolean hasBackpack() {
        return this.resolveBackpack().isPresent();
    }

    public ItemStack getBackpackStack() {
        BackpackResolver.Found found = this.resolveBackpack();
        return found.isPresent() ? found.stack() : ItemStack.f_41583_;
    }

    public int getActiveSlotCount() {
        ItemStack backpackStack = this.getBackpackStack();
        if (backpackStack.m_41619_() || !(backpackStack.m_41720_() instanceof BackpackItem backpackItem)) {
            return 0;
        }

        // Clamps the backpack's count into 0..42: a getSlotCount of -3 gives 0 and one of 100
        // gives 42.
        return Math.min(MAX_BACKPACK_SLOTS, Math.min(MAX_BACKPACK_SLOTS, Math.max(0, backpackItem.getSlotCount(backpackStack))));
    }

    public boolean isSlotEnabled(int slot) {
        return slot >= 0 && slot < this.getActiveSlotCount() && this.isPanelOpenForThisSide();
    }

    public boolean isPanelOpenForThisSide() {
        // Returns true unconditionally, so isSlotEnabled depends only on the slot index and the
        // active count.
        return true;
    }

    public int getColumns() {
        return 6;
    }

    public int getRows() {
        return 7;
    }

    private BackpackInventory createInventoryForSlot(int slot) {
        ItemStack backpackStack = this.getBackpackStack();
        if (backpackStack.m_41619_() || !(backpackStack.m_41720_() instanceof BackpackItem backpackItem)) {
            // With no usable backpack the cache is dropped, so a backpack equipped later is never
            // served from the previous inventory.
            this.invalidateCache();
            return null;
        }

        int activeSlots = Math.min(MAX_BACKPACK_SLOTS, Math.min(MAX_BACKPACK_SLOTS, backpackItem.getSlotCount(backpackStack)));
        // An out-of-range slot returns null without touching the cache, so the cached inventory
        // survives calls on disabled slots.
        if (slot < 0 || slot >= activeSlots) {
            return null;
        }

        return this.getOrCreateInventory(backpackStack);
    }

    private BackpackInventory getOrCreateInventory(ItemStack backpackStack) {
        CompoundTag tag = backpackStack.m_41783_();
        int contentsRevision = BackpackInventory.getContentsRevision(backpackStack);
        // Identity comparisons: a different stack object or a replaced tag object forces a
        // rebuild, and the revision read from the stack catches changes made inside the same tag.
        if (this.cachedInventory != null
                && this.cachedStack == backpackStack
                && this.cachedTag == tag
                && this.cachedContentsRevision == contentsRevision) {
            return this.cachedInventory;
        }

        // Always built with 42 slots whatever the backpack's active count; the range check in
        // createInventoryForSlot limits which of them are reachable.
        BackpackInventory inventory = new BackpackInventory(backpackStack, MAX_BACKPACK_SLOTS);
        this.cachedStack = backpackStack;
        this.cachedTag = tag;
        this.cachedContentsRevision = contentsRevision;
        this.cachedInventory = inventory;
        return inventory;
    }

    private void invalidateCache() {
        this.cachedStack = null;
        this.cachedTag = null;
        this.cachedContentsRevision = Integer.MIN_VALUE;
        this.cachedInventory = null;
    }

    private BackpackResolver.Found resolveBackpack() {
        // Called on every slot request; nothing in this class caches the lookup result itself.
        return BackpackResolver.resolveEquipped(this.player);
    }
}
