/*
 * Boots the mod and checks what it registers. It counts the items in the "sa_combat" namespace and
 * looks up one block, one entity type, one menu type and one sound event by id. It reads the mod's
 * first config for its file name and spec, and counts the messages on the two network channels.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_survival.network.SANetwork;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theModRegistersItsContentConfigAndChannels() {
        ModLoader loader = TestGame.boot();

        // m_135827_ is compared with "sa_combat", so only that namespace is counted. The count
        // must exceed 250.
        long items = ForgeRegistries.ITEMS.getKeys().stream().filter(id -> id.m_135827_().equals("sa_combat")).count();
        assertTrue(items > 250, "items: " + items);
        assertTrue(ForgeRegistries.BLOCKS.containsKey(new ResourceLocation("sa_combat", "arsenal_table")));
        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("sa_combat", "merchant")));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(new ResourceLocation("sa_combat", "backpack_menu")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("sa_combat", "nail_gun_shoot")));

        // orElseThrow fails the test if no loaded mod has the id "sa_combat". get(0) takes only
        // the first config registered.
        ModConfig config = loader.getMods().stream().filter(mod -> mod.modId().equals("sa_combat")).findFirst()
                .orElseThrow().context().getConfigs().get(0);
        assertEquals("survivorsarsenal/sa_combat.toml", config.getFileName());
        assertEquals(MerchantCurrencyConfig.SPEC, config.getSpec());
        assertTrue(MerchantCurrencyConfig.ENABLE_WANDERING_MERCHANT.get());

        assertTrue(ModMessages.INSTANCE.getMessages().size() > 10);
        // This channel must carry exactly 4 messages, while ModMessages only needs more than 10.
        assertEquals(4, SANetwork.CHANNEL.getMessages().size());
    }
}
