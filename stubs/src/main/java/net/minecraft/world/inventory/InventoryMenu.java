// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.InventoryMenu. Not the real class; only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

// The player's own menu, with the game's slot layout: 0 craft result, 1-4 the 2x2 grid, 5-8 armour (head to feet),
// 9-35 main inventory, 36-44 hotbar, 45 off hand. Crafting in the grid is not modelled.
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        m_38897_(new Slot(new SimpleContainer(1), 0, 154, 28) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        SimpleContainer grid = new SimpleContainer(4);
        for (int i = 0; i < 4; i++) {
            m_38897_(new Slot(grid, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        }
        for (int i = 0; i < 4; i++) {
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        for (int i = 0; i < 27; i++) {
            m_38897_(new Slot(inventory, i + 9, 8 + i % 9 * 18, 84 + i / 9 * 18));
        }
        for (int i = 0; i < 9; i++) {
            m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        }
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    // quickMoveStack: armour to its slot, main inventory <-> hotbar, everything else into the inventory
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        int armorSlot = stack.m_41720_() instanceof ArmorItem armor ? 5 + armor.m_266204_().ordinal() : -1;
        boolean moved;
        if (index < 9) {
            moved = m_38903_(stack, 9, 45, false);
        } else if (armorSlot >= 0 && !f_38839_.get(armorSlot).m_6657_()) {
            moved = m_38903_(stack, armorSlot, armorSlot + 1, false);
        } else if (index < 36) {
            moved = m_38903_(stack, 36, 45, false);
        } else {
            moved = m_38903_(stack, 9, 36, false);
        }
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return before;
    }
}
