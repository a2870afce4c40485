/*
 * Checks two behaviours of a spiked scrap shield held in the main hand: a direct hit on the mob
 * leaves its health at 20, and blocked blows hurt the attacker. Spikes are attached by writing
 * "sa_combat:spiked" under the "wrap" key of an "SACombatAttachments" compound on the stack. After
 * the shield is used and five ticks pass, the loop repeats blows from the mob against the player.
 * It stops once the mob bleeds, or after 40 blows.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sacore.registry.ModEffects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

// Improvised shields deal no melee damage; a spiked one hurts (and may bleed) the attacker it blocks.
class ShieldTest {
    @Test
    void aShieldHitsForNothingAndItsSpikesHurtABlockedAttacker() {
        ServerPlayer player = TestGame.join("guard");
        player.m_7678_(750.5D, 1.0D, 750.5D, 0.0F, 0.0F);
        TestMob mob = TestGame.spawnMob(750.5D, 1.0D, 752.0D);
        ItemStack shield = new ItemStack(ModItems.SCRAP_SHIELD.get());
        CompoundTag attachments = new CompoundTag();
        attachments.m_128359_("wrap", "sa_combat:spiked");
        shield.m_41784_().m_128365_("SACombatAttachments", attachments);
        player.m_21008_(InteractionHand.MAIN_HAND, shield);

        player.m_5706_(mob);
        assertEquals(20.0F, mob.m_21223_(), "a shield bash deals nothing");

        player.f_8941_.m_6261_(player, player.m_9236_(), shield, InteractionHand.MAIN_HAND);
        TestGame.tick(5);
        int blocks = 0;
        // The 40-blow cap ends the test if bleeding never appears, and the assertion after the
        // loop then fails.
        while (blocks < 40 && !mob.m_21023_(ModEffects.BLEEDING.get())) {
            TestGame.tick(11);
            // Health is reset to 20 before each blow, so the next check measures one reflected hit
            // only.
            mob.m_21153_(20.0F);
            player.m_6469_(player.m_269291_().m_269333_(mob), 5.0F);
            blocks++;
            // A 5-point blow expects 20 - (1 + 5 * 0.35) = 20 - 2.75 = 17.25, within 0.001.
            assertEquals(20.0F - (1.0F + 5.0F * 0.35F), mob.m_21223_(), 1.0E-3F, "the spikes hit back");
        }
        assertTrue(mob.m_21023_(ModEffects.BLEEDING.get()), "the spikes may make it bleed");
        assertEquals(20.0F, player.m_21223_(), "every blow blocked");
        // Each block adds 1 + 6 = 7 to the value read from the shield, so three blocks expect 21.
        assertEquals(blocks * (1 + 6), shield.m_41773_(), "spikes wear it by 1, a 5-point block by 6");
    }
}
