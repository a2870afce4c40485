/*
 * Passes five missing item ids to Forge's remapping. The sa_combat crowbar, hammer and screwdrive
 * must map to sa_core items, with the hammer going to claw_hammer. The sa_combat wrench and the
 * other mod's crowbar get no mapping and so are absent from the result.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

// A world naming the old sa_combat tool ids gets the sa_core items (Forge's missing-mappings event).
class LegacyItemMappingsTest {
    @Test
    void oldIdsAreRemappedToSaCoreItems() {
        Map<ResourceLocation, Item> remapped = TestGame.boot().remapMissing(Registries.f_256913_, List.of(
                new ResourceLocation("sa_combat", "crowbar"), new ResourceLocation("sa_combat", "hammer"),
                new ResourceLocation("sa_combat", "screwdrive"), new ResourceLocation("sa_combat", "wrench"),
                new ResourceLocation("other_mod", "crowbar")));

        // Map equality compares every entry, so an extra mapping for the wrench or for the other
        // mod's id would fail this check.
        assertEquals(Map.of(
                new ResourceLocation("sa_combat", "crowbar"), ForgeRegistries.ITEMS.getValue(new ResourceLocation("sa_core", "crowbar")),
                new ResourceLocation("sa_combat", "hammer"), ForgeRegistries.ITEMS.getValue(new ResourceLocation("sa_core", "claw_hammer")),
                new ResourceLocation("sa_combat", "screwdrive"), ForgeRegistries.ITEMS.getValue(new ResourceLocation("sa_core", "screwdrive"))),
                remapped);
    }
}
