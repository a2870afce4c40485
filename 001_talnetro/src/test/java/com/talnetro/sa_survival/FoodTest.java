/*
 * Eats and uses food items through a joined server player, reading results from the main hand, the
 * inventory, effects and saturation. The use helper returns the interaction result so refusals can
 * be checked. The eat helper uses a fresh stack, ticks 32 and returns whatever is then in the main
 * hand. The can cases depend on SA Core's can opener being in the offhand. The food bag case reads
 * how its stack wears down and how a food stack in the inventory grows.
 */
package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_survival.registry.SASurvivalItems;
import com.talnetro.sacore.registry.ModItems;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

// Plain, rotten and raw foods; a closed can opened with SA Core's can opener; an opened can eaten.
// A food bag hands out its food per use and wears down.
class FoodTest {
    private static InteractionResult use(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return player.f_8941_.m_6261_(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND);
    }

    private static ItemStack eat(ServerPlayer player, Item item) {
        use(player, new ItemStack(item));
        TestGame.tick(32);
        return player.m_21205_();
    }

    @Test
    void foodsFeedAndApplyTheirEffects() {
        ServerPlayer player = TestGame.join("eater");
        float saturation = player.m_36324_().m_38722_();
        // The burger is used up and gives 7 × 0.65 × 2 = 9.1 saturation.
        assertTrue(eat(player, SASurvivalItems.BURGER.get()).m_41619_());
        assertEquals(saturation + 7 * 0.65F * 2.0F, player.m_36324_().m_38722_(), 0.01F);
        ItemStack sardines = new ItemStack(SASurvivalItems.CANNED_SARDINES.get());
        use(player, sardines);
        // After 31 ticks the sardines are still whole and the 32nd tick finishes them, so their
        // use time is exactly 32 ticks.
        TestGame.tick(31);
        assertEquals(1, sardines.m_41613_(), "still eating: canned sardines are no fast food");
        TestGame.tick(1);
        assertTrue(sardines.m_41619_());
        eat(player, SASurvivalItems.RAW_COXINHA.get());
        assertTrue(player.m_21023_(MobEffects.f_19614_));
        // The effect is rolled per bite, so the loop stops as soon as it appears. At 85 % the
        // chance of missing all 16 bites is about 0.15^16, close to zero.
        for (int bite = 0; bite < 16 && !player.m_21023_(MobEffects.f_19612_); bite++) {
            eat(player, SASurvivalItems.BURGER_ROTTEN.get()); // hunger at 85 %
        }
        assertTrue(player.m_21023_(MobEffects.f_19612_));
    }

    @Test
    void aClosedCanOpensWithTheCanOpenerAndTheOpenedCanLeavesAnEmptyCan() {
        ServerPlayer player = TestGame.join("camper");
        ItemStack opener = new ItemStack(ModItems.CAN_OPENER.get());
        // With the opener in the offhand, using the closed can swaps the main hand to the opened
        // can and costs the opener 1 durability.
        player.m_21008_(InteractionHand.OFF_HAND, opener);
        use(player, new ItemStack(SASurvivalItems.CANNED_BEANS.get()));
        assertSame(SASurvivalItems.CANNED_BEANS_OPEN.get(), player.m_21205_().m_41720_());
        assertEquals(1, opener.m_41773_());

        ItemStack can = eat(player, SASurvivalItems.CANNED_BEANS_OPEN.get());
        String id = ForgeRegistries.ITEMS.getKey(can.m_41720_()).toString();
        // Either container id is accepted; the failing id is passed as the message.
        assertTrue(id.equals("sa_core:empty_can") || id.equals("sa_core:tin_can"), id);
    }

    @Test
    void withoutTheCanOpenerTheCanIsRefusedWithItsMessage() {
        ServerPlayer player = TestGame.join("clumsy");
        ItemStack can = new ItemStack(SASurvivalItems.CANNED_BEANS.get());
        // Without an opener the use returns FAIL and leaves the very same stack in hand at count
        // 1. The first shown message carries the translation key.
        assertEquals(InteractionResult.FAIL, use(player, can));
        assertSame(can, player.m_21205_());
        assertEquals(1, can.m_41613_());
        assertEquals("message.sa_combat.requires_can_opener_in_hand",
                ((TranslatableContents) player.shownMessages.get(0).m_214077_()).m_237508_());
    }

    @Test
    void aFoodBagHandsOutItsFoodPerUseUntilItIsWornOut() {
        ServerPlayer player = TestGame.join("snacker");
        ItemStack box = new ItemStack(SASurvivalItems.PIZZA_BOX.get());
        // The first use damages the box by 1 and puts 2 pizzas in inventory slot 1.
        use(player, box);
        assertEquals(1, box.m_41773_());
        ItemStack pizzas = player.m_150109_().m_8020_(1);
        assertSame(SASurvivalItems.PIZZA.get(), pizzas.m_41720_());
        assertEquals(2, pizzas.m_41613_());
        // Three more uses through whatever the main hand holds, four in all. After them the box is
        // gone and the same pizza stack has grown to 8, 2 per use.
        for (int use = 2; use <= 4; use++) {
            player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
        }
        assertTrue(player.m_21205_().m_41619_());
        assertEquals(8, pizzas.m_41613_());
    }
}
