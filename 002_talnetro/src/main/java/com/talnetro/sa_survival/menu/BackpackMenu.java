/*
 * Container menu for a backpack item stack, in one of two layouts. The constructor computes all
 * layout geometry once and wraps the stack in a `BackpackInventory`. It then adds the backpack
 * slots first and the player slots after them, so indices below `backpackSlots` are always
 * backpack slots. The generic layout is a single 176-wide panel with a nine-column grid and the
 * player grid below it. The modular layout puts a narrow backpack panel to the left of a
 * vanilla-sized inventory panel, with armor and offhand slots, and centers both panels vertically.
 * Getters expose the geometry, shift-clicks move stacks between the two slot ranges, and closing
 * the menu saves the backpack inventory.
 */
package com.talnetro.sa_survival.menu;

import com.talnetro.sa_survival.item.backpack.BackpackInventory;
import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.backpack.BackpackResolver;
import com.talnetro.sa_survival.registry.SASurvivalMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class BackpackMenu extends AbstractContainerMenu
{
    public static final int VANILLA_INVENTORY_WIDTH = 176;
    public static final int VANILLA_INVENTORY_HEIGHT = 166;
    /**
     * Horizontal gap in pixels between the backpack panel and the inventory panel in the modular
     * layout.
     */
    public static final int PANEL_GAP = 4;

    private static final int PANEL_PADDING_X = 7;
    /**
     * Space above the first backpack row, which leaves room for the panel's top strip.
     */
    private static final int PANEL_PADDING_TOP = 17;
    private static final int PANEL_PADDING_BOTTOM = 7;
    /**
     * Pixel pitch between slot positions, used for both rows and columns.
     */
    private static final int SLOT_SIZE = 18;
    private static final int GENERIC_WIDTH = 176;
    private static final int GENERIC_BACKPACK_COLUMNS = 9;
    private static final int GENERIC_BACKPACK_SLOT_X = 8;
    private static final int GENERIC_BACKPACK_SLOT_Y = 18;
    private static final int GENERIC_PLAYER_SLOT_X = 8;

    /**
     * The menu keeps the exact instance here, because the validity check compares stacks by
     * identity.
     */
    private final ItemStack backpackStack;
    private final BackpackInventory backpackInventory;
    private final int backpackSlots;
    private final int backpackColumns;
    private final int backpackRows;
    private final int backpackPanelWidth;
    private final int backpackPanelHeight;
    private final int imageWidth;
    private final int imageHeight;
    private final int backpackPanelX;
    private final int backpackPanelY;
    private final int vanillaInventoryX;
    private final int vanillaInventoryY;
    private final boolean genericLayout;

    /**
     * Network constructor. It reads the stack first and then the optional layout flag, so the
     * writer must send them in that order.
     */
    public BackpackMenu(int id, Inventory playerInv, FriendlyByteBuf buffer)
    {
        this(id, playerInv, readBackpackStack(buffer), readGenericLayout(buffer));
    }

    private static ItemStack readBackpackStack(FriendlyByteBuf buffer)
    {
        return buffer.m_130267_();
    }

    private static boolean readGenericLayout(FriendlyByteBuf buffer)
    {
        // When the buffer has no trailing boolean, the menu falls back to the modular layout.
        return buffer.isReadable() && buffer.readBoolean();
    }

    public BackpackMenu(int id, Inventory playerInv, ItemStack backpackStack)
    {
        this(id, playerInv, backpackStack, false);
    }

    public BackpackMenu(int id, Inventory playerInv, ItemStack backpackStack, boolean genericLayout)
    {
        // If the stack is not a `BackpackItem`, the slot count falls back to 9.
        this(id, playerInv, backpackStack, backpackStack.m_41720_() instanceof BackpackItem backpackItem
                ? backpackItem.getSlotCount(backpackStack)
                : 9,
                genericLayout);
    }

    public BackpackMenu(int id, Inventory playerInv, ItemStack backpackStack, int backpackSlots)
    {
        this(id, playerInv, backpackStack, backpackSlots, false);
    }

    public BackpackMenu(int id, Inventory playerInv, ItemStack backpackStack, int backpackSlots, boolean genericLayout)
    {
        super(SASurvivalMenus.BACKPACK_MENU.get(), id);
        this.backpackStack = backpackStack;
        this.genericLayout = genericLayout;
        // The count is clamped to at least 1, so the row math below always gives at least one row.
        this.backpackSlots = Math.max(1, backpackSlots);
        this.backpackColumns = genericLayout ? GENERIC_BACKPACK_COLUMNS : calculateModularColumns(this.backpackSlots);
        // Rows are the slot count divided by the column count, rounded up. For example, 10 slots
        // in 3 columns give 4 rows, with one slot in the last row.
        this.backpackRows = Math.max(1, (int) Math.ceil((double) this.backpackSlots / this.backpackColumns));
        if (genericLayout)
        {
            this.backpackPanelWidth = GENERIC_WIDTH;
            this.backpackPanelHeight = PANEL_PADDING_TOP + this.backpackRows * SLOT_SIZE;
            this.imageWidth = GENERIC_WIDTH;
            // The generic height grows by one slot pitch per backpack row. Three rows give 114 +
            // 54 = 168.
            this.imageHeight = 114 + this.backpackRows * SLOT_SIZE;
            this.backpackPanelX = 0;
            this.backpackPanelY = 0;
            this.vanillaInventoryX = 0;
            this.vanillaInventoryY = 0;
        }
        else
        {
            // Example with 9 slots in 3 columns and 3 rows: the panel is 7*2+54 = 68 wide and
            // 17+54+7 = 78 tall. The image is then 68+4+176 = 248 wide and max(166, 78) = 166
            // tall, the backpack panel sits at y = 44, and the inventory panel sits at x = 72, y =
            // 0.
            this.backpackPanelWidth = PANEL_PADDING_X * 2 + this.backpackColumns * SLOT_SIZE;
            this.backpackPanelHeight = PANEL_PADDING_TOP + this.backpackRows * SLOT_SIZE + PANEL_PADDING_BOTTOM;
            this.imageWidth = this.backpackPanelWidth + PANEL_GAP + VANILLA_INVENTORY_WIDTH;
            this.imageHeight = Math.max(VANILLA_INVENTORY_HEIGHT, this.backpackPanelHeight);
            this.backpackPanelX = 0;
            this.backpackPanelY = (this.imageHeight - this.backpackPanelHeight) / 2;
            this.vanillaInventoryX = this.backpackPanelWidth + PANEL_GAP;
            this.vanillaInventoryY = (this.imageHeight - VANILLA_INVENTORY_HEIGHT) / 2;
        }
        this.backpackInventory = new BackpackInventory(backpackStack, 42);

        // Backpack slots must be added before player slots, because `m_7648_` treats every index
        // below `backpackSlots` as a backpack slot.
        addBackpackSlots();
        if (genericLayout)
        {
            addGenericPlayerSlots(playerInv);
        }
        else
        {
            addVanillaLikePlayerSlots(playerInv);
        }
    }

    /**
     * Up to 27 slots use 3 columns and more use 6. For example, 30 slots give 6 columns and 5
     * rows.
     */
    private static int calculateModularColumns(int slots)
    {
        if (slots <= 9)
        {
            return 3;
        }
        if (slots <= 27)
        {
            return 3;
        }
        return 6;
    }

    private void addBackpackSlots()
    {
        int startX = genericLayout ? GENERIC_BACKPACK_SLOT_X : backpackPanelX + PANEL_PADDING_X;
        int startY = genericLayout ? GENERIC_BACKPACK_SLOT_Y : backpackPanelY + PANEL_PADDING_TOP;

        for (int i = 0; i < this.backpackSlots; i++)
        {
            // Slots fill row by row. Index 4 with 3 columns lands at column 1, row 1, which is
            // startX+18, startY+18.
            int x = startX + (i % this.backpackColumns) * SLOT_SIZE;
            int y = startY + (i / this.backpackColumns) * SLOT_SIZE;
            this.m_38897_(new BackpackSlot(this.backpackInventory, i, x, y));
        }
    }

    private void addGenericPlayerSlots(Inventory playerInventory)
    {
        // The player grid starts 31 pixels below the backpack rows. The hotbar is 58 pixels lower
        // still: three rows of 18 plus a 4-pixel gap.
        int inventoryStartY = 31 + this.backpackRows * SLOT_SIZE;
        int hotbarY = inventoryStartY + 58;

        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 9; col++)
            {
                // Main inventory indices run from 9 to 35 here, and the hotbar below uses indices
                // 0 to 8.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, GENERIC_PLAYER_SLOT_X + col * SLOT_SIZE, inventoryStartY + row * SLOT_SIZE));
            }
        }

        for (int col = 0; col < 9; col++)
        {
            this.m_38897_(new Slot(playerInventory, col, GENERIC_PLAYER_SLOT_X + col * SLOT_SIZE, hotbarY));
        }
    }

    private void addVanillaLikePlayerSlots(Inventory playerInventory)
    {
        // In this layout the player range, in order, is 4 armor slots, 1 offhand slot, 27 main
        // slots and 9 hotbar slots, so the hotbar comes last.
        addArmorSlots(playerInventory);
        addOffhandSlot(playerInventory);
        addMainInventorySlots(playerInventory);
        addHotbarSlots(playerInventory);
    }

    // Inventory indices 36-39 hold the armor pieces, feet first.
    private void addArmorSlots(Inventory playerInventory)
    {
        // Head is placed at the top, and each next piece sits 18 pixels lower, down to feet at
        // y+62.
        Player player = playerInventory.f_35978_;
        this.m_38897_(new ArmorBackpackScreenSlot(playerInventory, player, EquipmentSlot.HEAD, 39, this.vanillaInventoryX + 8, this.vanillaInventoryY + 8));
        this.m_38897_(new ArmorBackpackScreenSlot(playerInventory, player, EquipmentSlot.CHEST, 38, this.vanillaInventoryX + 8, this.vanillaInventoryY + 26));
        this.m_38897_(new ArmorBackpackScreenSlot(playerInventory, player, EquipmentSlot.LEGS, 37, this.vanillaInventoryX + 8, this.vanillaInventoryY + 44));
        this.m_38897_(new ArmorBackpackScreenSlot(playerInventory, player, EquipmentSlot.FEET, 36, this.vanillaInventoryX + 8, this.vanillaInventoryY + 62));
    }

    private void addOffhandSlot(Inventory playerInventory)
    {
        // Before an item is stored, the offhand slot at index 40 passes the old and new stacks to
        // the player for `EquipmentSlot.OFFHAND`.
        this.m_38897_(new Slot(playerInventory, 40, this.vanillaInventoryX + 77, this.vanillaInventoryY + 62)
        {
            @Override
            public void m_269060_(ItemStack stack)
            {
                playerInventory.f_35978_.m_238392_(EquipmentSlot.OFFHAND, this.m_7993_(), stack);
                super.m_269060_(stack);
            }
        });
    }

    private void addMainInventorySlots(Inventory playerInventory)
    {
        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 9; col++)
            {
                // The main grid starts 84 pixels below the panel top, and the hotbar sits at 142 =
                // 84 + 54 + 4.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, this.vanillaInventoryX + 8 + col * SLOT_SIZE, this.vanillaInventoryY + 84 + row * SLOT_SIZE));
            }
        }
    }

    private void addHotbarSlots(Inventory playerInventory)
    {
        for (int col = 0; col < 9; col++)
        {
            this.m_38897_(new Slot(playerInventory, col, this.vanillaInventoryX + 8 + col * SLOT_SIZE, this.vanillaInventoryY + 142));
        }
    }

    /**
     * Handles a shift-click on slot `index`. On success it returns a copy of the stack as it was
     * before the move. It returns an empty stack when the slot is empty or nothing could be
     * merged.
     */
    @Override
    public ItemStack m_7648_(Player player, int index)
    {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);

        if (slot != null && slot.m_6657_())
        {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();

            if (index < this.backpackSlots)
            {
                // Moves backpack contents into the player range. The final true fills from the end
                // of that range, and in both layouts the hotbar slots are the last ones added.
                if (!this.m_38903_(stack, this.backpackSlots, this.f_38839_.size(), true))
                {
                    return ItemStack.f_41583_;
                }
            }
            else
            {
                // A backpack stack is refused here, so a shift-click never puts one backpack
                // inside another.
                if (stack.m_41720_() instanceof BackpackItem)
                {
                    return ItemStack.f_41583_;
                }

                if (!this.m_38903_(stack, 0, this.backpackSlots, false))
                {
                    return ItemStack.f_41583_;
                }
            }

            // A stack fully moved out leaves the slot explicitly cleared. A partial move only
            // marks the slot as changed.
            if (stack.m_41619_())
            {
                slot.m_5852_(ItemStack.f_41583_);
            }
            else
            {
                slot.m_6654_();
            }
        }

        return result;
    }

    @Override
    public boolean m_6875_(Player player)
    {
        // The menu stays open only while the stack is non-empty, is still a `BackpackItem`, and is
        // the same object the player holds. A replacement copy of the stack closes the menu.
        return !this.backpackStack.m_41619_() && this.backpackStack.m_41720_() instanceof BackpackItem
                && holdsStack(player, this.backpackStack);
    }

    /**
     * Scans every inventory slot for the exact instance. If none matches, it checks the backpack
     * that `BackpackResolver` reports as equipped.
     */
    private static boolean holdsStack(Player player, ItemStack stack)
    {
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++)
        {
            if (inventory.m_8020_(i) == stack)
            {
                return true;
            }
        }
        return BackpackResolver.resolveEquipped(player).stack() == stack;
    }

    @Override
    public void m_6877_(Player player)
    {
        // The backpack contents are saved before the base close logic runs.
        this.backpackInventory.save();
        super.m_6877_(player);
    }

    public boolean isGenericLayout()
    {
        return genericLayout;
    }

    public int getBackpackSlots()
    {
        return backpackSlots;
    }

    public int getBackpackColumns()
    {
        return backpackColumns;
    }

    public int getBackpackRows()
    {
        return backpackRows;
    }

    public int getBackpackPanelWidth()
    {
        return backpackPanelWidth;
    }

    public int getBackpackPanelHeight()
    {
        return backpackPanelHeight;
    }

    public int getBackpackPanelX()
    {
        return backpackPanelX;
    }

    public int getBackpackPanelY()
    {
        return backpackPanelY;
    }

    /**
     * Repeats the start position used in `addBackpackSlots`, so the two must change together.
     */
    public int getBackpackSlotsX()
    {
        return genericLayout ? GENERIC_BACKPACK_SLOT_X : backpackPanelX + PANEL_PADDING_X;
    }

    public int getBackpackSlotsY()
    {
        return genericLayout ? GENERIC_BACKPACK_SLOT_Y : backpackPanelY + PANEL_PADDING_TOP;
    }

    public int getVanillaInventoryX()
    {
        return vanillaInventoryX;
    }

    public int getVanillaInventoryY()
    {
        return vanillaInventoryY;
    }

    public int getMenuImageWidth()
    {
        return imageWidth;
    }

    public int getMenuImageHeight()
    {
        return imageHeight;
    }

    /**
     * Armor slot inside the modular layout. It holds one item and only accepts stacks that can be
     * equipped in its `EquipmentSlot`. Taking the item out is allowed when the slot is empty, when
     * the player check passes, or when the `EnchantmentHelper` test on the stack is false.
     */
    private static class ArmorBackpackScreenSlot extends Slot
    {
        private final Player player;
        private final EquipmentSlot equipmentSlot;

        private ArmorBackpackScreenSlot(Inventory inventory, Player player, EquipmentSlot equipmentSlot, int index, int x, int y)
        {
            super(inventory, index, x, y);
            this.player = player;
            this.equipmentSlot = equipmentSlot;
        }

        @Override
        public int m_6641_()
        {
            return 1;
        }

        @Override
        public boolean m_5857_(ItemStack stack)
        {
            return stack.canEquip(this.equipmentSlot, this.player);
        }

        @Override
        public boolean m_8010_(Player player)
        {
            ItemStack stack = this.m_7993_();
            return stack.m_41619_() || player.m_7500_() || !EnchantmentHelper.m_44920_(stack);
        }

        @Override
        public void m_269060_(ItemStack stack)
        {
            // The player is given the slot, old stack and new stack before the new stack is
            // stored, as in the offhand slot.
            this.player.m_238392_(this.equipmentSlot, this.m_7993_(), stack);
            super.m_269060_(stack);
        }
    }
}
