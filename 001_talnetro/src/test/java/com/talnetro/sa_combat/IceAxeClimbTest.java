/*
 * Puts a player in mid-air against a 12-block column with an ice axe in each hand and forward
 * input held. It then checks climbing speed, wear on both axes, slow descent, falling with one
 * axe, regaining hold, and falling once forward input stops. Fall distance staying at 0 is the
 * sign that the climb is holding the player.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

// An ice axe in each hand, pushing against a wall in mid-air.
class IceAxeClimbTest {
    @Test
    void dualIceAxesClimbAWallAndWear() {
        ServerPlayer player = TestGame.join("climber");
        for (int y = 0; y < 12; y++) {
            TestGame.level().m_7731_(new BlockPos(600, y, 601), TestGame.FLOOR.m_49966_(), 3);
        }
        // Yaw 0 faces +z, with the player close against the side of the column at z 601.
        player.m_7678_(600.5D, 4.0D, 600.65D, 0.0F, 0.0F);
        ItemStack main = new ItemStack(ModItems.ICE_AXE.get());
        ItemStack off = new ItemStack(ModItems.ICE_AXE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, main);
        player.m_21008_(InteractionHand.OFF_HAND, off);
        player.f_20902_ = 1.0F; // forward, into the wall

        TestGame.tick(40);
        assertTrue(player.m_20186_() > 5.0D, "climbed: " + player.m_20186_());
        assertEquals(0.0F, player.f_19789_, "no fall distance builds up");
        // 40 ticks wear each axe by 2, so both hands are charged the same.
        assertEquals(2, main.m_41773_());
        assertEquals(2, off.m_41773_());
        double y = player.m_20186_();
        TestGame.tick(4);
        // 4 ticks at 0.125 rise exactly 0.5, within 1e-6.
        assertEquals(y + 4 * 0.125D, player.m_20186_(), 1.0E-6D, "climbs at the handler's 0.125 a tick");

        // From here the player must sink, but by less than 1.5 in 10 ticks, with no fall distance.
        player.m_20260_(true);
        double top = player.m_20186_();
        TestGame.tick(10);
        assertTrue(player.m_20186_() < top && player.m_20186_() > top - 1.5D, "descends slowly: " + player.m_20186_());
        assertEquals(0.0F, player.f_19789_);

        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        TestGame.tick(10);
        // With the off hand empty the player falls, building more than 1 block of fall distance in
        // 10 ticks.
        assertTrue(player.f_19789_ > 1.0F, "one axe does not hold: " + player.f_19789_);

        player.m_21008_(InteractionHand.OFF_HAND, off);
        TestGame.tick(2);
        assertEquals(0.0F, player.f_19789_, "holds on again");
        player.f_20902_ = 0.0F; // stops pushing against the wall
        double held = player.m_20186_();
        TestGame.tick(10);
        assertTrue(player.m_20186_() < held - 1.0D, "lets go and falls: " + player.m_20186_());
    }
}
