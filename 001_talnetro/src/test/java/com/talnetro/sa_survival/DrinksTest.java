/*
 * Drives drinks through a joined server player and checks what each leaves in the hand, which
 * effects change and how much saturation is gained. The drink helper sets the stack, starts its
 * use and ticks the server, so each check reads the result from the main hand afterwards, and id
 * turns that result into its registry name for string comparison. Saturation checks use nutrition
 * × modifier × 2. The can opener case posts Forge's crafted event directly with a hand-built grid,
 * without any crafting screen.
 */
package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_survival.item.common.ContainerReturnHelper;
import com.talnetro.sa_survival.item.common.OpenableDurableDrinkItem;
import com.talnetro.sa_survival.registry.SASurvivalItems;
import com.talnetro.sa_survival.registry.SASurvivalSounds;
import com.talnetro.sacore.registry.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

// Sodas, bottles, juice boxes, milk, multi-sip drinks, and a drink crafted with a can opener.
class DrinksTest {
    /**
     * Returns what is in the main hand once the ticks have run: a leftover container, the same
     * stack or an empty stack. Every call here passes 32 ticks.
     */
    private static ItemStack drink(ServerPlayer player, ItemStack stack, int ticks) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.f_8941_.m_6261_(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND);
        TestGame.tick(ticks);
        return player.m_21205_();
    }

    private static String id(ItemStack stack) {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    @Test
    void drinksFeedAndLeaveTheirContainers() {
        ServerPlayer player = TestGame.join("thirsty");
        // Cleared first so the contains check below sees only sounds made by these drinks, not
        // those left in the shared level by earlier tests.
        player.m_9236_().playedSounds.clear();
        assertEquals("sa_core:empty_can", id(drink(player, new ItemStack(SASurvivalItems.COLA.get()), 32)));
        assertTrue(player.m_9236_().playedSounds.contains(SASurvivalSounds.SODA_OPEN.get()));
        assertEquals("sa_core:water_bottle_empty", id(drink(player, new ItemStack(SASurvivalItems.PEACH_JUICE_BOTTLE.get()), 32)));
        // Read after the first two drinks so that only the juice box's gain is measured: 3 × 0.4 ×
        // 2 = 2.4 saturation on top.
        float saturation = player.m_36324_().m_38722_();
        assertTrue(drink(player, new ItemStack(SASurvivalItems.APPLE_JUICE_BOX.get()), 32).m_41619_());
        assertEquals(saturation + 3 * 0.4F * 2.0F, player.m_36324_().m_38722_(), 0.01F);

        // Four effects at amplifier 0 for 600 ticks. The milk box must clear the first three and
        // leave the fourth.
        for (MobEffect effect : new MobEffect[] {MobEffects.f_19614_, MobEffects.f_19612_, MobEffects.f_19604_, MobEffects.f_19613_}) {
            player.m_7292_(new MobEffectInstance(effect, 600, 0));
        }
        drink(player, new ItemStack(SASurvivalItems.MILK_BOX.get()), 32);
        assertFalse(player.m_21023_(MobEffects.f_19614_) || player.m_21023_(MobEffects.f_19612_) || player.m_21023_(MobEffects.f_19604_));
        assertTrue(player.m_21023_(MobEffects.f_19613_));
    }

    @Test
    void aMultiSipDrinkIsOpenedThenEachSipFeedsAndWearsItUntilItsEmptyCan() {
        ServerPlayer player = TestGame.join("sipper");
        ItemStack monster = new ItemStack(SASurvivalItems.MONSTER.get());
        // The first use only opens the can: it is marked opened, its damage stays untouched and
        // the effect it gives later is not yet present.
        drink(player, monster, 32);
        assertTrue(OpenableDurableDrinkItem.isOpened(monster));
        assertFalse(player.m_21023_(MobEffects.f_19596_));
        for (int sip = 1; sip <= 3; sip++) {
            float saturation = player.m_36324_().m_38722_();
            // assertSame proves each sip leaves the same stack in hand. Damage rises by one per
            // sip (1, 2, 3) and saturation by 2 × 0.25 × 2 = 1.0.
            assertSame(monster, drink(player, monster, 32));
            assertEquals(sip, monster.m_41773_());
            assertEquals(saturation + 2 * 0.25F * 2.0F, player.m_36324_().m_38722_(), 0.01F);
        }
        assertTrue(player.m_21023_(MobEffects.f_19596_) && player.m_21023_(MobEffects.f_19598_));
        // A fourth use after three sips turns the stack into the empty can.
        assertEquals("sa_core:empty_can", id(drink(player, monster, 32)));
    }

    @Test
    void aDrinkCraftedWithACanOpenerInTheGridIsOpened() {
        ServerPlayer player = TestGame.join("crafter");
        // No shipped drink needs a can opener; one of the mod's own multi-sip drinks that does.
        Item canned = new OpenableDurableDrinkItem(new Item.Properties().m_41503_(4), 2, 0.25F, 40, true, true,
                SASurvivalSounds.SODA_OPEN.get(), ContainerReturnHelper.EMPTY_CAN);
        // Slot 0 of a 2×2 grid holds the opener. The crafted drink starts at damage 2, so the
        // check for 0 shows that opening it by event also resets its damage, while the opener
        // takes 1.
        TransientCraftingContainer grid = new TransientCraftingContainer(player.f_36095_, 2, 2);
        ItemStack opener = new ItemStack(ModItems.CAN_OPENER.get());
        grid.m_6836_(0, opener);
        ItemStack crafted = new ItemStack(canned);
        crafted.m_41721_(2);
        // Forge posts this when the player takes the crafted result out of the grid.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted, grid));
        assertTrue(OpenableDurableDrinkItem.isOpened(crafted));
        assertEquals(0, crafted.m_41773_());
        assertEquals(1, opener.m_41773_());

        // The same event with an empty grid: without an opener the drink stays closed.
        ItemStack plain = new ItemStack(canned);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, plain, new TransientCraftingContainer(player.f_36095_, 2, 2)));
        assertFalse(OpenableDurableDrinkItem.isOpened(plain));
    }
}
