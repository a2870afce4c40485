/*
 * Exposes a fixed 12-slot item handler whose live slots come from the storage inside the clothing
 * the player wears for one storage area. refreshLayout maps each virtual slot to a source stack, a
 * local index in that stack and the stack's slot count. It rebuilds this mapping at most once per
 * value of player.f_19797_. Every read or write goes through resolveSlot and then passes to a
 * ClothingInventory cached per stack. Chest storage only gets the slots that pants leave under the
 * 12-slot cap, and backpacks and other storage providers are refused so storage never nests.
 */
package com.talnetro.sa_survival.item.clothing;

import com.talnetro.sa_survival.item.backpack.BackpackItem;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class DynamicClothingItemHandler implements IItemHandlerModifiable {
    /**
     * Cap applied to each providing item's slot count, whether the count comes from config or from
     * the item itself.
     */
    public static final int MAX_SLOTS_PER_EQUIPMENT_ITEM = 5;
    public static final int MAX_CLOTHING_SLOTS = 12;

    private final Player player;
    private final ClothingStorageItem.StorageArea storageArea;
    /**
     * Keyed by stack identity rather than equals, so two equal-looking stacks worn at once keep
     * separate inventories.
     */
    private final Map<ItemStack, CachedInventory> inventoryCache = new IdentityHashMap<>();
    /**
     * These three arrays are parallel and indexed by virtual slot; entries at or beyond
     * cachedActiveSlots are null or stale and must not be read.
     */
    private final ItemStack[] sourceStacks = new ItemStack[MAX_CLOTHING_SLOTS];
    private final int[] sourceLocalSlots = new int[MAX_CLOTHING_SLOTS];
    private final int[] sourceProviderSlots = new int[MAX_CLOTHING_SLOTS];
    /**
     * Starts at MIN_VALUE so the first access always builds the layout.
     */
    private int cachedLayoutTick = Integer.MIN_VALUE;
    private int cachedActiveSlots;

    public DynamicClothingItemHandler(Player player) {
        this(player, ClothingStorageItem.StorageArea.PANTS);
    }

    public DynamicClothingItemHandler(Player player, ClothingStorageItem.StorageArea storageArea) {
        this.player = player;
        // A null area falls back to PANTS, the same area the one-argument constructor uses.
        this.storageArea = storageArea == null ? ClothingStorageItem.StorageArea.PANTS : storageArea;
    }

    @Override
    public int getSlots() {
        // Always reports the full 12 even when fewer are active; inactive slots read as f_41583_
        // and have a limit of 0.
        return MAX_CLOTHING_SLOTS;
    }

    private static final class CachedInventory {
        private final CompoundTag tag;
        private final int slots;
        private final ClothingInventory inventory;

        private CachedInventory(CompoundTag tag, int slots, ClothingInventory inventory) {
            this.tag = tag;
            this.slots = slots;
            this.inventory = inventory;
        }
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        if (!resolveSlot(slot)) {
            return ItemStack.f_41583_;
        }

        ItemStack clothing = sourceStacks[slot];
        return getInventory(clothing, sourceProviderSlots[slot]).getStackInSlot(sourceLocalSlots[slot]);
    }

    
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // A stack rejected here is returned whole, meaning nothing was inserted.
        if (stack.m_41619_() || !isItemValid(slot, stack)) {
            return stack;
        }

        if (!resolveSlot(slot)) {
            return stack;
        }

        return getInventory(sourceStacks[slot], sourceProviderSlots[slot])
                .insertItem(sourceLocalSlots[slot], stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (!resolveSlot(slot)) {
            return ItemStack.f_41583_;
        }

        return getInventory(sourceStacks[slot], sourceProviderSlots[slot])
                .extractItem(sourceLocalSlots[slot], amount, simulate);
    }

    
    public int getSlotLimit(int slot) {
        // Active slots allow 64 whichever item backs them.
        return isSlotEnabled(slot) ? 64 : 0;
    }

    
    public boolean isItemValid(int slot, ItemStack stack) {
        return isSlotEnabled(slot)
                && !stack.m_41619_()
                && !(stack.m_41720_() instanceof BackpackItem)
                && !isStorageProvider(stack);
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        // An empty stack passes this check so a slot can be cleared; backpacks and storage
        // providers are ignored without error.
        if (!stack.m_41619_() && (stack.m_41720_() instanceof BackpackItem || isStorageProvider(stack))) {
            return;
        }
        if (resolveSlot(slot)) {
            getInventory(sourceStacks[slot], sourceProviderSlots[slot])
                    .setStackInSlot(sourceLocalSlots[slot], stack);
        }
    }

    public int getActiveSlotCount() {
        refreshLayout();
        return cachedActiveSlots;
    }

    public static int getActiveSlotCount(Player player, ClothingStorageItem.StorageArea storageArea) {
        if (player == null || storageArea == null) {
            return 0;
        }

        // Pants is computed first because the chest budget depends on it. Example: pants giving 8
        // slots and chest items giving 5 leave the chest min(12 - 8, 5) = 4 slots.
        int pantsSlots = Math.min(MAX_CLOTHING_SLOTS, getRawClothingSlotCount(player, ClothingStorageItem.StorageArea.PANTS));
        if (storageArea == ClothingStorageItem.StorageArea.PANTS) {
            return pantsSlots;
        }

        int rawSlots = getRawClothingSlotCount(player, storageArea);
        // Chest storage only gets the slots that pants storage leaves free.
        if (storageArea == ClothingStorageItem.StorageArea.CHEST) {
            return Math.min(Math.max(0, MAX_CLOTHING_SLOTS - pantsSlots), rawSlots);
        }

        // HEAD and BOOTS are only capped at 12 and do not depend on pants.
        return Math.min(MAX_CLOTHING_SLOTS, rawSlots);
    }

    public boolean isSlotEnabled(int slot) {
        return resolveSlot(slot) && isPanelOpenForThisSide();
    }

    public ItemStack getClothingStack() {
        ClothingResolver.Found found = ClothingResolver.resolveEquipped(player, storageArea);
        return found.isPresent() ? found.stack() : ItemStack.f_41583_;
    }

    public ClothingStorageItem.StorageArea getStorageArea() {
        return storageArea;
    }

    public boolean isPanelOpenForThisSide() {
        return true;
    }

    private ClothingInventory getInventory(ItemStack clothing, int slotCount) {
        CompoundTag tag = clothing.m_41783_();
        CachedInventory cached = inventoryCache.get(clothing);
        // A hit needs the same stack object, the very same tag object from m_41783_, and the same
        // slot count. If the tag was replaced or the provider's count changed, a fresh
        // ClothingInventory is built over the stack.
        if (cached != null && cached.tag == tag && cached.slots == slotCount) {
            return cached.inventory;
        }

        ClothingInventory inventory = new ClothingInventory(clothing, slotCount);
        inventoryCache.put(clothing, new CachedInventory(tag, slotCount, inventory));

        // Drop cached inventories of stacks that no longer back any slot.
        if (inventoryCache.size() > 16) {
            inventoryCache.entrySet().removeIf(entry -> !isCurrentSource(entry.getKey()));
        }

        return inventory;
    }

    private boolean resolveSlot(int slot) {
        refreshLayout();
        return slot >= 0 && slot < cachedActiveSlots && sourceStacks[slot] != null;
    }

    private void refreshLayout() {
        // With no player, every slot resolves as inactive.
        if (player == null) {
            cachedActiveSlots = 0;
            return;
        }

        if (cachedLayoutTick == player.f_19797_) {
            return;
        }

        cachedLayoutTick = player.f_19797_;
        cachedActiveSlots = 0;
        // Clears old references so resolveSlot cannot hand out a stack from the previous layout.
        Arrays.fill(sourceStacks, null);

        int limit = getActiveSlotCount(player, storageArea);
        if (limit <= 0) {
            return;
        }

        // Providers fill virtual slots in the order resolveAllEquipped returns them. Example:
        // providers with 3 and 5 slots map virtual slots 0-2 to local 0-2 of the first (count 3)
        // and 3-7 to local 0-4 of the second (count 5). Once the area limit is hit, the remaining
        // local slots and providers are skipped.
        for (ClothingResolver.Found found : ClothingResolver.resolveAllEquipped(player, storageArea)) {
            ItemStack stack = found.stack();
            if (stack.m_41619_() || !isStorageProviderForArea(stack, storageArea)) {
                continue;
            }

            // Stored per virtual slot so getInventory can build or check the ClothingInventory
            // with the provider's own size.
            int providerSlots = getStorageSlotCount(stack, storageArea);
            for (int localSlot = 0; localSlot < providerSlots && cachedActiveSlots < limit; localSlot++) {
                sourceStacks[cachedActiveSlots] = stack;
                sourceLocalSlots[cachedActiveSlots] = localSlot;
                sourceProviderSlots[cachedActiveSlots] = providerSlots;
                cachedActiveSlots++;
            }

            if (cachedActiveSlots >= limit) {
                break;
            }
        }
    }

    private boolean isCurrentSource(ItemStack candidate) {
        for (int slot = 0; slot < cachedActiveSlots; slot++) {
            if (sourceStacks[slot] == candidate) {
                return true;
            }
        }
        return false;
    }

    private static int getRawClothingSlotCount(Player player, ClothingStorageItem.StorageArea storageArea) {
        int total = 0;
        for (ClothingResolver.Found found : ClothingResolver.resolveAllEquipped(player, storageArea)) {
            ItemStack stack = found.stack();
            if (!stack.m_41619_() && isStorageProviderForArea(stack, storageArea)) {
                total += getStorageSlotCount(stack, storageArea);
                // Stops early once the cap is reached, since later providers cannot change the
                // result.
                if (total >= MAX_CLOTHING_SLOTS) {
                    return MAX_CLOTHING_SLOTS;
                }
            }
        }
        return Math.min(MAX_CLOTHING_SLOTS, Math.max(0, total));
    }

    private static boolean isStorageProvider(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_41720_() instanceof ClothingStorageItem || ExternalEquipmentStorage.isStorageItem(stack));
    }

    private static boolean isStorageProviderForArea(ItemStack stack, ClothingStorageItem.StorageArea storageArea) {
        if (stack.m_41619_() || storageArea == null) {
            return false;
        }

        if (ExternalEquipmentStorage.isStorageItem(stack)) {
            return ExternalEquipmentStorage.matchesArea(stack, storageArea);
        }

        return stack.m_41720_() instanceof ClothingStorageItem clothingItem
                && clothingItem.getStorageArea() == storageArea;
    }

    private static int getStorageSlotCount(ItemStack stack, ClothingStorageItem.StorageArea storageArea) {
        // A config entry for this area takes precedence over the item's own count, and a
        // configured 9 becomes 5 after the per-item cap. When the entry is missing or belongs to
        // another area this returns 0, and the item's built-in count is used instead.
        int configuredSlots = ExternalEquipmentStorage.getStorageSlots(stack, storageArea);
        if (configuredSlots > 0) {
            return Math.min(MAX_SLOTS_PER_EQUIPMENT_ITEM, Math.max(0, configuredSlots));
        }

        if (stack.m_41720_() instanceof ClothingStorageItem clothingItem
                && clothingItem.getStorageArea() == storageArea) {
            return Math.min(MAX_SLOTS_PER_EQUIPMENT_ITEM, Math.max(0, clothingItem.getStorageSlots()));
        }

        // Items that provide storage for another area add nothing.
        return 0;
    }
}
