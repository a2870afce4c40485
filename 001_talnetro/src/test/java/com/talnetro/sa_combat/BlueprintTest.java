/*
 * Checks that the arsenal table only crafts a recipe while a matching blueprint is in the player's
 * inventory, and that crafting does not use the blueprint up. Two kinds of blueprint are tested.
 * One is a generic blueprint whose name and unlocked recipe are written into its tag data at
 * runtime. The other is a dedicated item whose recipe is fixed. A final sweep over the item
 * registry checks that every fixed blueprint names a recipe the server actually has.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.item.BlueprintItem;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.screen.ArsenalTableMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class BlueprintTest {
    @Test
    void aCarriedBlueprintNamesItselfAndUnlocksItsRecipeWithoutBeingUsedUp() {
        ServerPlayer player = TestGame.join("Planner");
        ItemStack blueprint = new ItemStack(ModItems.BLUEPRINT.get());
        // All blueprint fields go into one compound stored under BlueprintItem.ROOT, and the NAME
        // entry becomes the name the next assert reads back.
        CompoundTag data = new CompoundTag();
        data.m_128359_(BlueprintItem.ID, "sa_combat:lucille");
        data.m_128359_(BlueprintItem.NAME, "Lucille Plans");
        data.m_128359_(BlueprintItem.UNLOCKS, "sa_combat:arsenal_table/lucille");
        data.m_128359_(BlueprintItem.RARITY, "unique");
        blueprint.m_41784_().m_128365_(BlueprintItem.ROOT, data);
        assertEquals("Lucille Plans", blueprint.m_41786_().getString());

        ArsenalTableMenu menu = ArsenalTableTest.openTable(player, new BlockPos(48, 64, 40));
        ArsenalTableTest.giveIngredients(player, menu, "lucille");
        ArsenalTableTest.giveIngredients(player, menu, "craft_katana");
        // The lucille and katana ingredients together come to 12 weapon parts. The count must
        // still be 12 after the locked attempts and 0 after the unlocked ones.
        assertEquals(12, ArsenalTableTest.count(player, ModItems.WEAPON_PARTS.get()));

        // without the blueprints the recipes are locked
        ArsenalTableTest.craft(menu, "lucille");
        ArsenalTableTest.craft(menu, "craft_katana");
        assertEquals(0, ArsenalTableTest.count(player, ModItems.LUCILLE.get()));
        assertEquals(0, ArsenalTableTest.count(player, ModItems.KATANA.get()));
        assertEquals(12, ArsenalTableTest.count(player, ModItems.WEAPON_PARTS.get()));

        // the written blueprint and the katana's blueprint item (its data file names the recipe)
        player.m_150109_().m_36054_(blueprint);
        player.m_150109_().m_36054_(new ItemStack(ModItems.KATANA_BLUEPRINT.get()));
        ArsenalTableTest.craft(menu, "lucille");
        ArsenalTableTest.craft(menu, "craft_katana");
        assertEquals(1, ArsenalTableTest.count(player, ModItems.LUCILLE.get()));
        assertEquals(1, ArsenalTableTest.count(player, ModItems.KATANA.get()));
        assertEquals(0, ArsenalTableTest.count(player, ModItems.WEAPON_PARTS.get()));
        // Each blueprint count is still one after its recipe ran, so a blueprint is read, not
        // consumed, when it unlocks a craft.
        assertEquals(1, ArsenalTableTest.count(player, ModItems.BLUEPRINT.get()));
        assertEquals(1, ArsenalTableTest.count(player, ModItems.KATANA_BLUEPRINT.get()));

        // every blueprint item unlocks a shipped recipe
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            // Blueprints whose fixed unlock is null are skipped. For the rest, the id must resolve
            // to a server recipe, and the id is used as the failure message.
            if (item instanceof BlueprintItem fixed && fixed.getFixedUnlocks() != null) {
                assertTrue(TestGame.server().m_129894_().m_44043_(fixed.getFixedUnlocks()).isPresent(), fixed.getFixedUnlocks().toString());
            }
        }
    }
}
