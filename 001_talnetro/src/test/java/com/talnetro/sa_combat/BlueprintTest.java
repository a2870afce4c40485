package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talnetro.sa_combat.item.BlueprintItem;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.screen.ArsenalTableMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class BlueprintTest {
    @Test
    void aCarriedBlueprintNamesItselfAndUnlocksItsRecipeWithoutBeingUsedUp() {
        ServerPlayer player = TestGame.join("Planner");
        ItemStack blueprint = new ItemStack(ModItems.BLUEPRINT.get());
        CompoundTag data = new CompoundTag();
        data.m_128359_(BlueprintItem.ID, "sa_combat:lucille");
        data.m_128359_(BlueprintItem.NAME, "Lucille Plans");
        data.m_128359_(BlueprintItem.UNLOCKS, "sa_combat:arsenal_table/lucille");
        data.m_128359_(BlueprintItem.RARITY, "unique");
        blueprint.m_41784_().m_128365_(BlueprintItem.ROOT, data);
        assertEquals("Lucille Plans", blueprint.m_41786_().getString());

        ArsenalTableMenu menu = ArsenalTableTest.openTable(player, new BlockPos(48, 64, 40));
        player.m_150109_().m_36054_(new ItemStack(ModItems.WEAPON_PARTS.get(), 12));

        // without the blueprint the recipe is locked
        ArsenalTableTest.craft(menu, "lucille");
        assertEquals(0, ArsenalTableTest.count(player, ModItems.LUCILLE.get()));
        assertEquals(12, ArsenalTableTest.count(player, ModItems.WEAPON_PARTS.get()));

        player.m_150109_().m_36054_(blueprint);
        ArsenalTableTest.craft(menu, "lucille");
        assertEquals(1, ArsenalTableTest.count(player, ModItems.LUCILLE.get()));
        assertEquals(6, ArsenalTableTest.count(player, ModItems.WEAPON_PARTS.get()));
        assertEquals(1, ArsenalTableTest.count(player, ModItems.BLUEPRINT.get()));
    }
}
