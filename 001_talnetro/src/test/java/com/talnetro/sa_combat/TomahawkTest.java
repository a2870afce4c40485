/*
 * One JUnit test follows a thrown tomahawk through its life in a shared test world. A short hold
 * throws nothing, and a long hold throws it at a mob 4.5 blocks along z. Then it is thrown at a
 * wall behind the player, where it sticks and is picked up. Last, it sticks again and falls once
 * its block is broken. Each assertion depends on the holds and ticks before it.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.entity.projectile.TacticalTomahawkEntity;
import com.talnetro.sa_combat.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

// Hold use, release, the tomahawk flies, hits, sticks and is picked up again.
class TomahawkTest {
    /**
     * Searches a fixed box around the test site with an accept-all filter, so stuck tomahawks are
     * listed too and a picked-up one drops out.
     */
    private static List<TacticalTomahawkEntity> inFlight() {
        return TestGame.level().m_6443_(TacticalTomahawkEntity.class, new AABB(620, -64, 620, 700, 64, 700), e -> true);
    }

    /**
     * Starts use, lets the given ticks pass, then ends it; the ticks are the charge time, so 2
     * acts as a tap and 20 as a full throw.
     */
    private static void hold(ServerPlayer player, int ticks) {
        player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
        TestGame.tick(ticks);
        player.m_21253_();
    }

    @Test
    void aThrownTomahawkHitsSticksAndComesBack() {
        ServerPlayer player = TestGame.join("thrower");
        player.m_7678_(650.5D, 1.0D, 650.5D, 0.0F, 0.0F);
        TestGame.level().m_7731_(new BlockPos(650, 0, 650), TestGame.FLOOR.m_49966_(), 3); // stands on a floor
        TestMob mob = TestGame.spawnMob(650.5D, 1.0D, 655.0D);
        ItemStack tomahawk = new ItemStack(ModItems.TACTICAL_TOMAHAWK.get());
        tomahawk.m_41721_(7);
        // The hand gets a value derived from the stack, while tomahawk itself stays the reference
        // that the drop and pickup checks compare against.
        player.m_21008_(InteractionHand.MAIN_HAND, tomahawk.m_41777_());

        hold(player, 2);
        assertTrue(inFlight().isEmpty() && !player.m_21205_().m_41619_(), "a tap throws nothing");
        hold(player, 20);
        assertTrue(player.m_21205_().m_41619_(), "the tomahawk left the hand");
        assertEquals(1, inFlight().size());
        TestGame.tick(10);
        // Ten ticks let the throw cover the 4.5 blocks and hit, after which the mob's health must
        // read 12.
        assertEquals(12.0F, mob.m_21223_(), 1.0E-3F);
        assertTrue(inFlight().isEmpty());
        List<ItemEntity> dropped = TestGame.level().m_6443_(ItemEntity.class, new AABB(648, -64, 652, 653, 64, 658), e -> true);
        assertTrue(ItemStack.m_150942_(dropped.get(0).m_32055_(), tomahawk), "it drops where it hit (and falls)");

        // Five floor blocks at z 646, from y 0 to 4, form the wall that the later throws stick in.
        for (int y = 0; y < 5; y++) {
            TestGame.level().m_7731_(new BlockPos(650, y, 646), TestGame.FLOOR.m_49966_(), 3);
        }
        player.m_21008_(InteractionHand.MAIN_HAND, tomahawk.m_41777_());
        // Yaw 180 turns the player toward negative z, facing the wall instead of the mob.
        player.m_7678_(650.5D, 1.0D, 650.5D, 180.0F, 0.0F);
        hold(player, 20);
        TestGame.tick(10);
        TacticalTomahawkEntity stuck = inFlight().get(0);
        // A z above 646.9 shows it stopped at the wall's near face.
        assertTrue(stuck.isStuck() && stuck.m_20189_() > 646.9D, "stuck in the wall at " + stuck.m_20182_());
        // Standing on the stuck tomahawk for one tick is what triggers the pickup.
        player.m_6034_(stuck.m_20185_(), 1.0D, stuck.m_20189_() + 0.5D);
        TestGame.tick(1);
        assertTrue(stuck.m_213877_());
        assertTrue(ItemStack.m_150942_(player.m_150109_().m_8020_(0), tomahawk), "the same stack back");

        // Stuck again, and the block it is stuck in is broken: it falls.
        player.m_7678_(650.5D, 1.0D, 650.5D, 180.0F, 0.0F);
        hold(player, 20);
        TestGame.tick(10);
        TacticalTomahawkEntity again = inFlight().get(0);
        double stuckAt = again.m_20186_();
        assertTrue(again.isStuck());
        // Casting the stuck height to int picks the wall block that holds it, and breaking that
        // block leaves it unsupported.
        TestGame.level().m_46961_(new BlockPos(650, (int) stuckAt, 646), false);
        TestGame.tick(5);
        // Five ticks later it must be loose and more than 0.1 below where it stuck.
        assertTrue(!again.isStuck() && again.m_20186_() < stuckAt - 0.1D, "falls from " + stuckAt + " to " + again.m_20182_());
    }
}
