package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

// A repair kit right-clicked onto a damaged item in the inventory repairs it by its tier's share.
class RepairKitTest {
    private static final int SLOT = 9; // first main-inventory slot of the player's own menu

    // Picks the kit up onto the cursor and right-clicks it onto the item in SLOT; returns the kit left on the cursor.
    private static ItemStack applyKit(ServerPlayer player, Item kit, int kitUsed) {
        ItemStack carried = new ItemStack(kit);
        // The kit's damage value counts its spent uses. A used kit comes back with damage 1 after
        // one of its uses.
        carried.m_41721_(kitUsed);
        InventoryMenu menu = player.f_36095_;
        menu.m_142503_(carried);
        // Button 1 is a right-click of the cursor stack onto SLOT.
        menu.m_150399_(SLOT, 1, ClickType.PICKUP, player);
        return menu.m_142621_();
    }

    @Test
    void kitRepairsByItsTierShareUsesUpAndRefusesHigherTierItems() {
        ServerPlayer player = TestGame.join("mechanic");
        ItemStack vest = new ItemStack(ModItems.BLACK_TACTICAL_VEST.get());
        vest.m_41721_(300);
        player.m_150109_().m_6836_(SLOT, vest);

        // The config makes the black vest a tier 2 repair: kit I is refused and not used.
        assertEquals(0, applyKit(player, ModItems.REPAIR_KIT_I.get(), 0).m_41773_());
        assertEquals(300, player.m_150109_().m_8020_(SLOT).m_41773_());

        // Kit II repairs 35% of the vest's 528 durability (185) and loses one of its 10 uses.
        assertEquals(1, applyKit(player, ModItems.REPAIR_KIT_II.get(), 0).m_41773_());
        // 35% of 528 is 184.8, giving 185 repaired.
        assertEquals(300 - 185, player.m_150109_().m_8020_(SLOT).m_41773_());

        // A kit with its last use left is used up.
        assertTrue(applyKit(player, ModItems.REPAIR_KIT_III.get(), 11).m_41619_());
        // The remaining 115 damage is fully repaired.
        assertEquals(0, player.m_150109_().m_8020_(SLOT).m_41773_());

        // Harmless mistake: a kit onto an undamaged item changes nothing and keeps its uses.
        ItemStack kept = applyKit(player, ModItems.REPAIR_KIT_III.get(), 0);
        assertEquals(0, kept.m_41773_());
        assertEquals(1, kept.m_41613_());
        assertEquals(0, player.m_150109_().m_8020_(SLOT).m_41773_());
    }
}
