/*
 * Runs one test player through a chain of item uses: eight uses of a painkiller container, eating
 * one of the pills it produced, then eating a stamina boost pill from the off hand. TestGame.join
 * supplies the player and TestGame.tick advances the game between a use and its checks. Each stage
 * reads stacks the earlier stage left behind, so the steps must stay in this order.
 */
package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

// Pills are eaten for their effects; a pill container hands out a pill per use until its 8 uses are gone.
class PillsTest {
    @Test
    void aContainerHandsOutPillsThatApplyTheirEffectsWhenEaten() {
        ServerPlayer player = TestGame.join("pills");
        ItemStack container = new ItemStack(SASurvivalItems.PAINKILLER.get());
        player.m_21008_(InteractionHand.MAIN_HAND, container);
        // Eight calls, one per container use, after which the held container is expected to be
        // gone and slot 1 to hold all 8 pills.
        for (int use = 0; use < 8; use++) {
            player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
        }
        assertTrue(player.m_21205_().m_41619_());
        ItemStack pills = player.m_150109_().m_8020_(1);
        assertSame(SASurvivalItems.PAINKILLER_PILLS.get(), pills.m_41720_());
        assertEquals(8, pills.m_41613_());

        // The pills landed in inventory slot 1, so this field is set to 1 before that stack is
        // used.
        player.m_150109_().f_35977_ = 1;
        player.f_8941_.m_6261_(player, player.m_9236_(), pills, InteractionHand.MAIN_HAND);
        // Twenty ticks pass before checking that one pill was eaten (8 down to 7) and both effects
        // are present.
        TestGame.tick(20);
        assertEquals(7, pills.m_41613_());
        assertTrue(player.m_21023_(MobEffects.f_19617_) && player.m_21023_(MobEffects.f_19605_));

        // A fresh stack holds a single pill, so eating it once should leave the stack empty.
        ItemStack stamina = new ItemStack(SASurvivalItems.STAMINA_BOOST_PILLS.get());
        player.m_21008_(InteractionHand.OFF_HAND, stamina);
        player.f_8941_.m_6261_(player, player.m_9236_(), stamina, InteractionHand.OFF_HAND);
        TestGame.tick(20);
        assertTrue(stamina.m_41619_());
        assertTrue(player.m_21023_(MobEffects.f_19596_));
    }
}
