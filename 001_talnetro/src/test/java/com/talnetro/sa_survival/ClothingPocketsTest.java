package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_survival.item.clothing.ClothingStorageItem.StorageArea;
import com.talnetro.sa_survival.menu.InventoryClothingSlot;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.common.CuriosInventory;

// Clothing worn in an armour or Curios slot gives pocket slots in the inventory side panel, kept in the
// clothing's "ClothingItems" NBT; items listed in the config's external equipment storage get pockets too.
class ClothingPocketsTest {
    /**
     * Returns the exact stack placed in slot 0 of the named Curios slot type, so its NBT can be
     * read after the clicks.
     */
    private static ItemStack wearInCurios(ServerPlayer player, String slot, Item item) {
        ItemStack stack = new ItemStack(item);
        CuriosInventory.of(player).getCurios().get(slot).getStacks().setStackInSlot(0, stack);
        return stack;
    }

    /**
     * Listed in menu order; the indices used below depend on that order.
     */
    private static List<Slot> pockets(LocalPlayer player, StorageArea area) {
        return player.f_36095_.f_38839_.stream()
                .filter(s -> s instanceof InventoryClothingSlot pocket && pocket.getStorageArea() == area && s.m_6659_())
                .toList();
    }

    private static ListTag pocketItems(ItemStack clothing) {
        // 10 is the NBT compound type of each list entry.
        return clothing.m_41783_().m_128469_("ClothingItems").m_128437_("Items", 10);
    }

    @Test
    void wornClothingAndConfiguredEquipmentGivePocketsKeptInTheirNbt() {
        ServerPlayer player = TestGame.join("tailor");
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        // The server's player wears jeans (2 pockets) in the legs armour slot, the config-listed firefighter pants (2)
        // in Curios' legs slot, the Leon jacket (4) in Curios' body slot and the config-listed tactical vest (3) in the
        // chest armour slot; the server's sync brings them and the inventory to the client.
        ItemStack jeans = new ItemStack(SASurvivalItems.BLUE_JEANS.get());
        player.m_8061_(EquipmentSlot.LEGS, jeans);
        ItemStack pants = wearInCurios(player, "legs", ModItems.FIREFIGHTER_PANTS.get());
        ItemStack jacket = wearInCurios(player, "body", SASurvivalItems.LEON_S_KENNEDY_JACKET.get());
        ItemStack vest = new ItemStack(ModItems.BLACK_TACTICAL_VEST.get());
        player.m_8061_(EquipmentSlot.CHEST, vest);
        player.m_150109_().m_6836_(9, new ItemStack(SASurvivalItems.PLASTER.get(), 3));
        player.m_150109_().m_6836_(10, new ItemStack(SASurvivalItems.SPLINT.get()));
        player.m_150109_().m_6836_(11, new ItemStack(SASurvivalItems.BLUE_JEANS.get()));
        BackpackTest.sync();
        Minecraft.m_91087_().m_91152_(new InventoryScreen(client));
        Minecraft.m_91087_().renderScreen(new GuiGraphics(427, 240), 0, 0, 0.0F);

        List<Slot> legPockets = pockets(client, StorageArea.PANTS);
        List<Slot> chestPockets = pockets(client, StorageArea.CHEST);
        // Legs: jeans 2 + pants 2 = 4, armour first, so indices 0–1 are the jeans and 2–3 the
        // pants.
        assertEquals(4, legPockets.size());
        // Chest: vest 3 + jacket 4 = 7, so indices 0–2 are the vest and 3–6 the jacket. Index 4 is
        // the jacket's pocket 1, stored as Slot 1.
        assertEquals(7, chestPockets.size());

        // Armour slots come first: pocket 2 of the legs is the firefighter pants' first, pocket 4 of the chest the
        // jacket's second. Clicks on the inventory screen put items in, kept in the server's clothing NBT.
        BackpackTest.click(client.f_36095_.m_38853_(9));
        BackpackTest.click(legPockets.get(2));
        assertEquals(3, ItemStack.m_41712_(pocketItems(pants).m_128728_(0)).m_41613_());
        BackpackTest.click(client.f_36095_.m_38853_(10));
        BackpackTest.click(chestPockets.get(4));
        assertEquals(1, pocketItems(jacket).m_128728_(0).m_128451_("Slot"));
        // The vest's own NBT gains no pocket data from the jacket's item.
        assertTrue(vest.m_41783_() == null || !vest.m_41783_().m_128441_("ClothingItems"));
        // The sync brings the server's pocket contents to the client slot.
        BackpackTest.sync();
        assertSame(SASurvivalItems.SPLINT.get(), chestPockets.get(4).m_7993_().m_41720_());

        // Taking out works the same way.
        BackpackTest.click(legPockets.get(2));
        BackpackTest.click(client.f_36095_.m_38853_(9));
        assertTrue(pocketItems(pants).isEmpty());
        assertEquals(3, player.m_150109_().m_8020_(9).m_41613_());

        // The harmless mistake: clothing with pockets does not go into a pocket.
        BackpackTest.click(client.f_36095_.m_38853_(11));
        BackpackTest.click(legPockets.get(0));
        assertTrue(legPockets.get(0).m_7993_().m_41619_());
        assertSame(SASurvivalItems.BLUE_JEANS.get(), player.f_36095_.m_142621_().m_41720_());
        assertTrue(jeans.m_41783_() == null || !jeans.m_41783_().m_128441_("ClothingItems"));
    }
}
