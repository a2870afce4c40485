/*
 * Uses medical items on a joined server player for their full use time and checks effects, health,
 * what stays in hand and what lands in the inventory. The use helper builds a stack of the given
 * count, starts its use, ticks the given time and returns the held stack. The count helper totals
 * an item across the whole inventory.
 */
package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

// Plaster, splint, alcohol wipes, blood bag, empty blood bag, each used to the end of its use time.
class MedicalItemsTest {
    private static ItemStack use(ServerPlayer player, Item item, int count, int ticks) {
        ItemStack stack = new ItemStack(item, count);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.f_8941_.m_6261_(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND);
        TestGame.tick(ticks);
        return player.m_21205_();
    }

    /**
     * Sums every slot, so a filled blood bag is found wherever it lands.
     */
    private static int count(ServerPlayer player, Item item) {
        int count = 0;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            count += stack.m_41720_() == item ? stack.m_41613_() : 0;
        }
        return count;
    }

    @Test
    void medicalItemsApplyTheirEffectsAndAreUsedUp() {
        ServerPlayer player = TestGame.join("medic");
        // Plaster (40 ticks), splint (50) and wipes (40) each use up a single stack.
        assertTrue(use(player, SASurvivalItems.PLASTER.get(), 1, 40).m_41619_());
        assertTrue(player.m_21023_(MobEffects.f_19605_));
        assertTrue(use(player, SASurvivalItems.SPLINT.get(), 1, 50).m_41619_());
        assertTrue(player.m_21023_(MobEffects.f_19606_));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));
        assertTrue(use(player, SASurvivalItems.ALCOHOL_WIPES.get(), 1, 40).m_41619_());
        assertFalse(player.m_21023_(MobEffects.f_19614_));
        player.m_21153_(10.0F);
        // Of two blood bags, 20 ticks use one, and health goes from 10 to 16.
        assertEquals(1, use(player, SASurvivalItems.BLOOD_BAG.get(), 2, 20).m_41613_());
        assertEquals(16.0F, player.m_21223_(), 0.01F);

        // The empty blood bag drains 1 health every 10 ticks of its 60, then hands over a filled bag.
        player.m_21153_(20.0F);
        assertTrue(use(player, SASurvivalItems.BLOOD_BAG_EMPTY.get(), 1, 60).m_41619_());
        // Six drains of 1 over 60 ticks: 20 − 6 = 14, and one filled bag appears in the inventory.
        assertEquals(14.0F, player.m_21223_(), 0.01F);
        assertEquals(1, count(player, SASurvivalItems.BLOOD_BAG.get()));
    }

    @Test
    void theEmptyBloodBagStopsAtItsFloorAndCreativeKeepsTheItem() {
        ServerPlayer player = TestGame.join("weak");
        // From 4.5 health, two drains reach 2.5 and the use then ends early. The bag stays in
        // hand, the player is no longer using it and no filled bag appears.
        player.m_21153_(4.5F);
        ItemStack bag = use(player, SASurvivalItems.BLOOD_BAG_EMPTY.get(), 1, 60);
        assertEquals(1, bag.m_41613_());
        assertFalse(player.m_6117_());
        assertEquals(2.5F, player.m_21223_(), 0.01F);
        assertEquals(0, count(player, SASurvivalItems.BLOOD_BAG.get()));

        // With f_35937_ set, a fully used plaster stays in hand at count 1.
        player.m_150110_().f_35937_ = true;
        assertEquals(1, use(player, SASurvivalItems.PLASTER.get(), 1, 40).m_41613_());
    }
}
