/*
 * Extends the player's InventoryMenu with 42 backpack slots and two groups of 12 clothing slots
 * (pants and chest), adding them through an addSlot method found by reflection and cached. After
 * each change to the slot list, the menu's tracking lists are resized by reflection to the new
 * slot count. Two weak maps record which menus are extended and at what size, so repeat calls of
 * ensureSlots can return early. In creative mode the same entry point removes all such slots
 * instead. The remaining helpers supply fixed panel geometry, placing backpack slots in a
 * six-column grid left of the menu and clothing slots at a far-off hidden coordinate.
 */
package com.talnetro.sa_survival.menu;

import com.talnetro.sa_survival.item.backpack.DynamicBackpackItemHandler;
import com.talnetro.sa_survival.item.clothing.ClothingStorageItem;
import com.talnetro.sa_survival.item.clothing.DynamicClothingItemHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class BackpackInventoryMenuExtender {

    public static final int SLOT_SIZE = 18;
    public static final int SLOTS_PER_ROW = 6;
    public static final int MAX_VISIBLE_ROWS = 4;

    public static final int SLOT_SPACING_X = SLOT_SIZE;
    public static final int SLOT_SPACING_Y = SLOT_SIZE;

    public static final int PANEL_GAP = 3;
    public static final int PANEL_PADDING_X = 8;

    public static final int PANEL_PADDING_TOP = 21;
    public static final int PANEL_PADDING_BOTTOM = 8;
    public static final int PANEL_OFFSET_Y = 0;

    public static final int SCROLLBAR_EXTRA_WIDTH = 7;

    /**
     * Clothing slots are parked at this point, far outside any panel area, while still belonging
     * to the menu.
     */
    private static final int HIDDEN_SLOT_X = -10_000;
    private static final int HIDDEN_SLOT_Y = -10_000;

    /**
     * Weak keys let entries drop once a menu is no longer referenced. The synchronized wrapper
     * guards concurrent access to the map itself.
     */
    private static final Map<AbstractContainerMenu, Boolean> EXTENDED =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Holds the slot-list size recorded at the last tracking-list resize; a mismatch with the
     * current size makes ensureSlots run its checks again.
     */
    private static final Map<AbstractContainerMenu, Integer> SYNCED_SIZE =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The cached handle plus a flag means a failed lookup is attempted only once.
     */
    private static Method addSlotMethod;
    private static boolean methodLookupTried;

    private static Field lastSlotsField;
    private static Field remoteSlotsField;
    private static boolean trackingFieldsLookupTried;

    private BackpackInventoryMenuExtender() {
    }

    /**
     * Can be called repeatedly. It ignores non-inventory menus and null players, strips utility
     * slots in creative mode, and otherwise adds whichever of the three slot groups is missing
     * before resizing the tracking lists to the new slot count.
     */
    public static void ensureSlots(AbstractContainerMenu menu, Player player) {
        if (!(menu instanceof InventoryMenu) || player == null) {
            return;
        }

        // Fast path: a menu already marked extended, whose slot count still equals the last synced
        // size, needs nothing. If other code changed the slot list, the sizes differ and the
        // checks below run again.
        if (!isCreativeMode(player) && Boolean.TRUE.equals(EXTENDED.get(menu))
                && Integer.valueOf(menu.f_38839_.size()).equals(SYNCED_SIZE.get(menu))) {
            return;
        }

        // Creative mode gets no backpack/clothing slots.
        if (isCreativeMode(player)) {
            removeUtilitySlots(menu);
            syncTrackingLists(menu);
            return;
        }

        syncTrackingLists(menu);

        // Each group counts as present if any one slot of its type exists, so the three groups are
        // added independently.
        boolean hasBackpackSlots = alreadyHasBackpackSlots(menu);
        boolean hasPantsSlots = alreadyHasClothingSlots(menu, ClothingStorageItem.StorageArea.PANTS);
        boolean hasChestSlots = alreadyHasClothingSlots(menu, ClothingStorageItem.StorageArea.CHEST);

        if (hasBackpackSlots && hasPantsSlots && hasChestSlots) {
            syncTrackingLists(menu);
            EXTENDED.put(menu, true);
            return;
        }

        // Without addSlot nothing is added and EXTENDED stays unset, so every later call repeats
        // these checks.
        Method addSlot = getAddSlotMethod();
        if (addSlot == null) {
            System.err.println("[SA Survival] Could not find AbstractContainerMenu#addSlot for modular inventory slots.");
            return;
        }

        try {
            // Add all missing slots first, then resize the tracking lists once.
            if (!hasBackpackSlots) {
                DynamicBackpackItemHandler backpackHandler = new DynamicBackpackItemHandler(player);
                // 42 backpack slots fill seven rows of six. Index 41 maps through
                // getSlotX/getSlotY to column 5, row 6.
                for (int i = 0; i < 42; i++) {
                    InventoryBackpackSlot slot = new InventoryBackpackSlot(backpackHandler, i, getSlotX(i), getSlotY(i));
                    addSlot.invoke(menu, slot);
                }
            }

            if (!hasPantsSlots) {
                DynamicClothingItemHandler pantsHandler =
                        new DynamicClothingItemHandler(player, ClothingStorageItem.StorageArea.PANTS);
                // Pants and chest get 12 slots each, all at the hidden coordinates and tagged with
                // their storage area so alreadyHasClothingSlots can tell the groups apart.
                for (int i = 0; i < 12; i++) {
                    InventoryClothingSlot slot = new InventoryClothingSlot(
                            pantsHandler,
                            i,
                            getHiddenSlotX(),
                            getHiddenSlotY(),
                            ClothingStorageItem.StorageArea.PANTS);
                    addSlot.invoke(menu, slot);
                }
            }

            if (!hasChestSlots) {
                DynamicClothingItemHandler chestHandler =
                        new DynamicClothingItemHandler(player, ClothingStorageItem.StorageArea.CHEST);
                for (int i = 0; i < 12; i++) {
                    InventoryClothingSlot slot = new InventoryClothingSlot(
                            chestHandler,
                            i,
                            getHiddenSlotX(),
                            getHiddenSlotY(),
                            ClothingStorageItem.StorageArea.CHEST);
                    addSlot.invoke(menu, slot);
                }
            }

            syncTrackingLists(menu);
            EXTENDED.put(menu, true);
        } catch (Throwable throwable) {
            System.err.println("[SA Survival] Failed to add modular inventory slots to InventoryMenu: " + throwable);
        }
    }

    /**
     * Resizes lastSlots and remoteSlots to the slot-list length. When neither field was resolved,
     * it falls back to scanning every NonNullList field.
     */
    private static void syncTrackingLists(AbstractContainerMenu menu) {
        if (menu == null) {
            return;
        }

        int targetSize = menu.f_38839_.size();
        // An empty slot list leaves the lists alone and records no synced size.
        if (targetSize <= 0) {
            return;
        }

        ensureTrackingFields();

        try {
            if (lastSlotsField != null) {
                Object value = lastSlotsField.get(menu);
                if (value instanceof NonNullList<?> list) {
                    resizeItemStackList((NonNullList<ItemStack>) list, targetSize);
                }
            }
        } catch (Throwable throwable) {
            System.err.println("[SA Survival] Could not sync InventoryMenu lastSlots: " + throwable);
        }

        // Each field has its own try block, so a failure on lastSlots still lets remoteSlots be
        // resized.
        try {
            if (remoteSlotsField != null) {
                Object value = remoteSlotsField.get(menu);
                if (value instanceof NonNullList<?> list) {
                    resizeItemStackList((NonNullList<ItemStack>) list, targetSize);
                }
            }
        } catch (Throwable throwable) {
            System.err.println("[SA Survival] Could not sync InventoryMenu remoteSlots: " + throwable);
        }

        // Fallback for mappings/deobfuscation cases where the exact field names are unavailable.
        if (lastSlotsField == null && remoteSlotsField == null) {
            syncObfuscatedTrackingLists(menu, targetSize);
        }

        // The size is recorded even if a resize above failed. This is the value the fast path in
        // ensureSlots compares against.
        SYNCED_SIZE.put(menu, targetSize);
    }

    /**
     * Resizes every NonNullList field declared on AbstractContainerMenu except the slot list
     * itself, which is skipped by identity because it holds Slot objects rather than stacks.
     * Fields that cannot be opened are skipped.
     */
    private static void syncObfuscatedTrackingLists(AbstractContainerMenu menu, int targetSize) {
        for (Field field : AbstractContainerMenu.class.getDeclaredFields()) {
            if (!NonNullList.class.isAssignableFrom(field.getType())) {
                continue;
            }

            try {
                field.setAccessible(true);
                Object value = field.get(menu);
                if (value instanceof NonNullList<?> list && value != menu.f_38839_) {
                    resizeItemStackList((NonNullList<ItemStack>) list, targetSize);
                }
            } catch (Throwable ignored) {
                // Ignore fields that cannot be made accessible in the current environment.
            }
        }
    }

    /**
     * Pads with ItemStack.f_41583_ or trims from the end, so existing entries keep their indices.
     * A list of 50 with a target of 46 loses its last four entries.
     */
    private static void resizeItemStackList(NonNullList<ItemStack> list, int targetSize) {
        while (list.size() < targetSize) {
            list.add(ItemStack.f_41583_);
        }
        while (list.size() > targetSize) {
            list.remove(list.size() - 1);
        }
    }

    /**
     * The flag is set before the lookups, so each field is searched for only once per run. A
     * failed lastSlots lookup is logged; a failed remoteSlots lookup is not.
     */
    private static void ensureTrackingFields() {
        if (trackingFieldsLookupTried) {
            return;
        }
        trackingFieldsLookupTried = true;

        try {
            lastSlotsField = AbstractContainerMenu.class.getDeclaredField("lastSlots");
            lastSlotsField.setAccessible(true);
        } catch (Throwable throwable) {
            System.err.println("[SA Survival] Could not access AbstractContainerMenu#lastSlots: " + throwable);
        }

        try {
            remoteSlotsField = AbstractContainerMenu.class.getDeclaredField("remoteSlots");
            remoteSlotsField.setAccessible(true);
        } catch (Throwable ignored) {
            // A missing remoteSlots field is not reported.
        }
    }

    private static boolean isCreativeMode(Player player) {
        // Creative game mode or the instant-build ability flag.
        return player.m_7500_() || player.m_150110_().f_35937_;
    }

    /**
     * Clearing both cache entries makes the next ensureSlots call re-examine the menu. When
     * nothing was removed, the caches and lists stay as they are.
     */
    public static void removeUtilitySlots(AbstractContainerMenu menu) {
        if (menu == null) {
            return;
        }

        boolean removed = menu.f_38839_.removeIf(BackpackInventoryMenuExtender::isUtilitySlot);
        if (removed) {
            EXTENDED.remove(menu);
            SYNCED_SIZE.remove(menu);
            syncTrackingLists(menu);
        }
    }

    public static boolean alreadyHasBackpackSlots(AbstractContainerMenu menu) {
        for (Slot slot : menu.f_38839_) {
            if (slot instanceof InventoryBackpackSlot) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when both the pants and the chest groups are present.
     */
    public static boolean alreadyHasClothingSlots(AbstractContainerMenu menu) {
        return alreadyHasClothingSlots(menu, ClothingStorageItem.StorageArea.PANTS)
                && alreadyHasClothingSlots(menu, ClothingStorageItem.StorageArea.CHEST);
    }

    public static boolean alreadyHasClothingSlots(AbstractContainerMenu menu, ClothingStorageItem.StorageArea area) {
        for (Slot slot : menu.f_38839_) {
            if (slot instanceof InventoryClothingSlot clothingSlot
                    && clothingSlot.getStorageArea() == area) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts backpack and clothing slots for which m_6659_() returns true.
     */
    public static int getActiveSlotCount(AbstractContainerMenu menu) {
        int count = 0;
        for (Slot slot : menu.f_38839_) {
            if ((slot instanceof InventoryBackpackSlot || slot instanceof InventoryClothingSlot) && slot.m_6659_()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The slot count is ignored: every size yields six columns, just as getRowsForSlotCount always
     * yields four rows.
     */
    public static int getColumnsForSlotCount(int slots) {
        return SLOTS_PER_ROW;
    }

    public static int getRowsForSlotCount(int slots) {
        return MAX_VISIBLE_ROWS;
    }

    /**
     * Width is 8*2 + 6*18 + 7 = 131 pixels and height is 21 + 8 + 4*18 = 101, whatever the
     * argument.
     */
    public static int getPanelWidthForSlotCount(int slots) {
        return PANEL_PADDING_X * 2 + SLOTS_PER_ROW * SLOT_SPACING_X + SCROLLBAR_EXTRA_WIDTH;
    }

    public static int getPanelHeightForSlotCount(int slots) {
        return PANEL_PADDING_TOP + PANEL_PADDING_BOTTOM + MAX_VISIBLE_ROWS * SLOT_SPACING_Y;
    }

    /**
     * The panel sits left of the menu origin, at -131 - 3 = -134.
     */
    public static int getPanelXForSlotCount(int slots) {
        return -getPanelWidthForSlotCount(slots) - PANEL_GAP;
    }

    public static int getPanelY() {
        return PANEL_OFFSET_Y;
    }

    /**
     * Slot 7 is in column 1, giving -134 + 8 + 18 = -108.
     */
    public static int getSlotX(int index) {
        int column = index % SLOTS_PER_ROW;
        return getPanelXForSlotCount(0) + PANEL_PADDING_X + column * SLOT_SPACING_X;
    }

    /**
     * Slot 7 is in row 1, giving 0 + 21 + 18 = 39. Index 41 is in row 6, so y = 21 + 6*18 = 129,
     * past the four-row panel height of 101.
     */
    public static int getSlotY(int index) {
        int row = index / SLOTS_PER_ROW;
        return getPanelY() + PANEL_PADDING_TOP + row * SLOT_SPACING_Y;
    }

    public static int getHiddenSlotX() {
        return HIDDEN_SLOT_X;
    }

    public static int getHiddenSlotY() {
        return HIDDEN_SLOT_Y;
    }

    public static boolean isBackpackSlot(Slot slot) {
        return slot instanceof InventoryBackpackSlot;
    }

    public static boolean isClothingSlot(Slot slot) {
        return slot instanceof InventoryClothingSlot;
    }

    public static boolean isUtilitySlot(Slot slot) {
        return isBackpackSlot(slot) || isClothingSlot(slot);
    }

    /**
     * A cached handle returns at once. After one failed search, null comes back without searching
     * again.
     */
    private static Method getAddSlotMethod() {
        if (addSlotMethod != null) {
            return addSlotMethod;
        }
        if (methodLookupTried) {
            return null;
        }
        methodLookupTried = true;

        // The lookup order is the readable name, then the alternate name, then a signature scan.
        addSlotMethod = findAddSlotMethodByName("addSlot");
        if (addSlotMethod != null) {
            return addSlotMethod;
        }

        // Fall back to the SRG name of addSlot(Slot).
        addSlotMethod = findAddSlotMethodByName("m_38897_");
        if (addSlotMethod != null) {
            return addSlotMethod;
        }

        // Last-resort fallback: single-argument method that accepts a Slot and returns a Slot.
        for (Method method : AbstractContainerMenu.class.getDeclaredMethods()) {
            if (method.getParameterCount() != 1 || method.getParameterTypes()[0] != Slot.class) {
                continue;
            }

            if (!Slot.class.isAssignableFrom(method.getReturnType())) {
                continue;
            }

            try {
                method.setAccessible(true);
                addSlotMethod = method;
                return addSlotMethod;
            } catch (Throwable ignored) {
                // Try the next candidate method.
            }
        }

        return null;
    }

    /**
     * Any lookup or accessibility failure yields null, so the caller can try the next option.
     */
    private static Method findAddSlotMethodByName(String name) {
        try {
            Method method = AbstractContainerMenu.class.getDeclaredMethod(name, Slot.class);
            method.setAccessible(true);
            return method;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
