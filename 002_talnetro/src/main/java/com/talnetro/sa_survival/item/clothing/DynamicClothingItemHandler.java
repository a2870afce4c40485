/*
 * Presents the storage slots of the items a player has equipped for one storage area as a single
 * item handler with a fixed size of twelve slots. Each call maps a global slot to one equipped
 * storage item and a local slot inside it. It does this by walking ClothingResolver's equipped
 * list in order and adding up each item's capped slot count. The matched item is wrapped in a
 * ClothingInventory, which does the actual reading and writing. The wrapper for the last item
 * touched is reused while the same stack object and tag object keep coming back. Backpacks and
 * other storage providers are refused as contents.
 */
package com.talnetro.sa_survival.item.clothing;

import com.talnetro.sa_survival.item.backpack.BackpackItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class DynamicClothingItemHandler implements IItemHandlerModifiable {
    /**
     * Upper bound on the slots one equipped item may contribute; getStorageSlotCount applies it to
     * both configured and built-in counts.
     */
    public static final int MAX_SLOTS_PER_EQUIPMENT_ITEM = 5;
    /**
     * Size of the whole handler: getSlots always reports it, and slot totals stop growing once
     * they reach it.
     */
    public static final int MAX_CLOTHING_SLOTS = 12;

    private final Player player;
    private final ClothingStorageItem.StorageArea storageArea;

    /**
     * Cache for getInventory, keyed by reference on the stack and tag objects, together with the
     * wrapper built for them.
     */
    private ItemStack cachedStack = ItemStack.f_41583_;
    private CompoundTag cachedTag = null;
    private ClothingInventory cachedInventory = null;

    /**
     * A handler built without an area serves the pants area.
     */
    public DynamicClothingItemHandler(Player player) {
        this(player, ClothingStorageItem.StorageArea.PANTS);
    }

    public DynamicClothingItemHandler(Player player, ClothingStorageItem.StorageArea storageArea) {
        this.player = player;
        // A null area falls back to PANTS, so storageArea is never null afterwards.
        this.storageArea = storageArea == null ? ClothingStorageItem.StorageArea.PANTS : storageArea;
    }

    @Override
    public int getSlots() {
        // Reports all twelve slots whatever is equipped; slots past getActiveSlotCount return
        // ItemStack.f_41583_ and have a limit of 0.
        return MAX_CLOTHING_SLOTS;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        SourceSlot sourceSlot = resolveSourceSlot(slot);
        if (sourceSlot == null) {
            return ItemStack.f_41583_;
        }

        ClothingInventory inventory = getInventory(sourceSlot.stack(), sourceSlot.slots());
        return inventory.getStackInSlot(sourceSlot.localSlot());
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // A rejected stack is handed back whole, which tells the caller nothing was inserted.
        if (!isItemValid(slot, stack)) {
            return stack;
        }

        SourceSlot sourceSlot = resolveSourceSlot(slot);
        if (sourceSlot == null) {
            return stack;
        }

        ClothingInventory inventory = getInventory(sourceSlot.stack(), sourceSlot.slots());
        return inventory.insertItem(sourceSlot.localSlot(), stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        SourceSlot sourceSlot = resolveSourceSlot(slot);
        if (sourceSlot == null) {
            return ItemStack.f_41583_;
        }

        ClothingInventory inventory = getInventory(sourceSlot.stack(), sourceSlot.slots());
        return inventory.extractItem(sourceSlot.localSlot(), amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        return isSlotEnabled(slot) ? 64 : 0;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // A slot accepts an item only while the slot is enabled, and never accepts a BackpackItem,
        // a ClothingStorageItem or an item listed in ExternalEquipmentStorage.
        return isSlotEnabled(slot) && !stack.m_41619_() && !(stack.m_41720_() instanceof BackpackItem) && !isStorageProvider(stack);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        // Storage items are dropped silently here; unlike insertItem, this path does not check
        // isSlotEnabled before writing.
        if (!stack.m_41619_() && (stack.m_41720_() instanceof BackpackItem || isStorageProvider(stack))) {
            return;
        }

        SourceSlot sourceSlot = resolveSourceSlot(slot);
        if (sourceSlot != null) {
            ClothingInventory inventory = getInventory(sourceSlot.stack(), sourceSlot.slots());
            inventory.setStackInSlot(sourceSlot.localSlot(), stack);
        }
    }

    /**
     * Pants get first claim on the twelve slots, and CHEST only gets what pants leave. With 5
     * pants slots and 10 chest slots, remaining is 7, so chest gets 7. HEAD and BOOTS are capped
     * at twelve on their own, without regard to pants.
     */
    public int getActiveSlotCount() {
        int pantsSlots = Math.min(MAX_CLOTHING_SLOTS, getRawClothingSlotCount(ClothingStorageItem.StorageArea.PANTS));
        if (storageArea == ClothingStorageItem.StorageArea.PANTS) {
            return pantsSlots;
        }

        if (storageArea == ClothingStorageItem.StorageArea.CHEST) {
            int chestSlots = getRawClothingSlotCount(ClothingStorageItem.StorageArea.CHEST);
            int remaining = Math.max(0, MAX_CLOTHING_SLOTS - pantsSlots);
            return Math.min(remaining, chestSlots);
        }

        return Math.min(MAX_CLOTHING_SLOTS, getRawClothingSlotCount(storageArea));
    }

    public boolean isSlotEnabled(int slot) {
        // Every per-slot check goes through here, so slot availability is recomputed from the
        // current equipment on each call.
        return slot >= 0 && slot < getActiveSlotCount() && isPanelOpenForThisSide();
    }

    public ItemStack getClothingStack() {
        ClothingResolver.Found found = ClothingResolver.resolveEquipped(player, storageArea);
        return found.isPresent() ? found.stack() : ItemStack.f_41583_;
    }

    public ClothingStorageItem.StorageArea getStorageArea() {
        return storageArea;
    }

    /**
     * Always true here; it is the third condition of isSlotEnabled.
     */
    public boolean isPanelOpenForThisSide() {
        return true;
    }

    /**
     * Reuses the last wrapper only when both the stack and its tag are the very same objects as
     * last time; a different stack or a replaced tag object builds a new wrapper.
     */
    private ClothingInventory getInventory(ItemStack stack, int slots) {
        CompoundTag tag = stack.m_41783_();
        if (cachedInventory != null && cachedStack == stack && cachedTag == tag) {
            return cachedInventory;
        }

        ClothingInventory inventory = new ClothingInventory(stack, slots);
        cachedStack = stack;
        cachedTag = tag;
        cachedInventory = inventory;
        return inventory;
    }

    /**
     * Walks the equipped items in resolver order, skips items without storage for this area or
     * without slots, and returns the first item whose range holds the slot. For example, items
     * with 3 and 5 slots cover 0-2 and 3-7, so global slot 4 maps to the second item at local slot
     * 1.
     */
    private SourceSlot resolveSourceSlot(int globalSlot) {
        // Bounding by getActiveSlotCount stops chest slots from reaching items whose range lies
        // beyond what pants leave free.
        if (globalSlot < 0 || globalSlot >= getActiveSlotCount()) {
            return null;
        }

        int offset = 0;
        for (ClothingResolver.Found found : ClothingResolver.resolveAllEquipped(player, storageArea)) {
            ItemStack stack = found.stack();
            if (stack.m_41619_() || !isStorageProviderForArea(stack, storageArea)) {
                continue;
            }

            int slots = getStorageSlotCount(stack, storageArea);
            if (slots <= 0) {
                continue;
            }

            if (globalSlot < offset + slots) {
                return new SourceSlot(stack, globalSlot - offset, slots);
            }

            offset += slots;
            // Once twelve slots are covered, later items are never reached.
            if (offset >= MAX_CLOTHING_SLOTS) {
                break;
            }
        }

        return null;
    }

    /**
     * Adds up the capped per-item counts and returns twelve as soon as the running total reaches
     * it, without looking at later items.
     */
    private int getRawClothingSlotCount(ClothingStorageItem.StorageArea area) {
        int total = 0;
        for (ClothingResolver.Found found : ClothingResolver.resolveAllEquipped(player, area)) {
            ItemStack stack = found.stack();
            if (stack.m_41619_() || !isStorageProviderForArea(stack, area)) {
                continue;
            }

            total += getStorageSlotCount(stack, area);
            if (total >= MAX_CLOTHING_SLOTS) {
                return MAX_CLOTHING_SLOTS;
            }
        }

        return Math.min(MAX_CLOTHING_SLOTS, Math.max(0, total));
    }

    /**
     * Checks whether a stack provides storage for any area, which is what the insert and set
     * filters need.
     */
    private static boolean isStorageProvider(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_41720_() instanceof ClothingStorageItem || ExternalEquipmentStorage.isStorageItem(stack));
    }

    private static boolean isStorageProviderForArea(ItemStack stack, ClothingStorageItem.StorageArea area) {
        if (stack.m_41619_() || area == null) {
            return false;
        }

        // A configured external entry takes precedence: such an item is judged only by its entry's
        // area and positive slot count, even if it is also a ClothingStorageItem.
        if (ExternalEquipmentStorage.isStorageItem(stack)) {
            return ExternalEquipmentStorage.matchesArea(stack, area);
        }

        return stack.m_41720_() instanceof ClothingStorageItem clothingItem && clothingItem.getStorageArea() == area;
    }

    /**
     * A positive configured count wins; otherwise a ClothingStorageItem for this area supplies its
     * own count. Either count is clamped to 0..5, so a configured 8 yields 5.
     */
    private static int getStorageSlotCount(ItemStack stack, ClothingStorageItem.StorageArea area) {
        int configuredSlots = ExternalEquipmentStorage.getStorageSlots(stack, area);
        if (configuredSlots > 0) {
            return Math.min(MAX_SLOTS_PER_EQUIPMENT_ITEM, Math.max(0, configuredSlots));
        }

        if (stack.m_41720_() instanceof ClothingStorageItem clothingItem && clothingItem.getStorageArea() == area) {
            return Math.min(MAX_SLOTS_PER_EQUIPMENT_ITEM, Math.max(0, clothingItem.getStorageSlots()));
        }

        return 0;
    }

    /**
     * localSlot indexes into the stack's own inventory; slots is that item's capped size, used to
     * build its ClothingInventory.
     */
    private record SourceSlot(ItemStack stack, int localSlot, int slots) {
    }
}
