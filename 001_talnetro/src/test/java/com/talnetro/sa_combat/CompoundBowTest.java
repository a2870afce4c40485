/*
 * Sends compound bow state and fire packets through ModMessages as a client would, then counts
 * bolts in a box around the archer and the bolts left in slot 1. The server times the draw from
 * BEGIN_CHARGE to the fire packet, and CANCEL_CHARGE ends the draw. Each fire packet carries
 * numbers that disagree with the real draw, to show they do not set the shot. The three shots run
 * in order on one bolt stack, and the full bolt is kept to compare with the weak one.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.talnetro.sa_combat.entity.projectile.TacticalBoltEntity;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.CompoundBowStateC2SPacket;
import com.talnetro.sa_combat.network.packet.CompoundBowStateC2SPacket.Action;
import com.talnetro.sa_combat.network.packet.FireCompoundBowC2SPacket;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

// The compound bow's charge lives on the server; the shot follows the server's charge time.
class CompoundBowTest {
    private static List<TacticalBoltEntity> bolts() {
        // The box is 20 wide around the archer's x and reaches to z 1000, so bolts still in flight
        // are counted.
        return TestGame.level().m_6443_(TacticalBoltEntity.class, new AABB(-5810, -5000, -10, -5790, 200, 1000), e -> true);
    }

    private static void send(Object packet) {
        ModMessages.INSTANCE.sendToServer(packet);
    }

    @Test
    void shotsFollowTheServersChargeTimeNotTheClientsNumbers() {
        TestGame.boot();
        ServerPlayer player = TestGame.join("archer");
        player.m_6034_(-5799.5D, 64.0D, 0.5D);
        TestGame.level().m_7731_(new BlockPos(-5800, 63, 0), TestGame.FLOOR.m_49966_(), 3); // stands on a floor
        player.m_146926_(3.0F);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.COMPOUND_BOW.get()));
        ItemStack bolts = new ItemStack(ModItems.TACTICAL_BOLT.get(), 3);
        player.m_150109_().m_6836_(1, bolts);
        TestMob mob = TestGame.spawnMob(-5799.5D, 64.0D, 5.5D);

        // a cancelled charge shoots nothing, whatever the client claims
        send(new CompoundBowStateC2SPacket(Action.BEGIN_CHARGE));
        TestGame.tick(20);
        send(new CompoundBowStateC2SPacket(Action.CANCEL_CHARGE));
        // Firing after a cancel spawns no bolt, and all three bolts stay in the stack.
        send(new FireCompoundBowC2SPacket(1.0F, 1.0F));
        assertEquals(0, bolts().size());
        assertEquals(3, bolts.m_41613_());

        // a full server-side draw shoots at full speed though the client says it barely pulled
        send(new CompoundBowStateC2SPacket(Action.AIM_ON));
        send(new CompoundBowStateC2SPacket(Action.BEGIN_CHARGE));
        TestGame.tick(20);
        send(new FireCompoundBowC2SPacket(0.05F, 0.0F));
        TacticalBoltEntity full = bolts().get(0);
        // A full draw gives a speed of about 4.4 and uses one bolt, leaving 2.
        assertEquals(4.4D, full.m_20184_().m_82553_(), 0.1D);
        assertEquals(2, bolts.m_41613_());
        TestGame.tick(2);
        assertTrue(mob.m_21223_() < mob.m_21233_());

        // a short server-side draw is slow and weak though the client claims a full draw
        mob.m_146870_();
        TestGame.tick(5);
        // Four ticks of drawing must give a speed between 1.2 and 2.4, and speed times m_36789_
        // must fall below half of the full bolt's m_36789_ times 4.4.
        send(new CompoundBowStateC2SPacket(Action.BEGIN_CHARGE));
        TestGame.tick(4);
        send(new FireCompoundBowC2SPacket(1.0F, 1.0F));
        TacticalBoltEntity weak = bolts().stream().filter(b -> b != full).findFirst().orElseThrow();
        double weakSpeed = weak.m_20184_().m_82553_();
        assertTrue(weakSpeed > 1.2D && weakSpeed < 2.4D, "speed " + weakSpeed);
        assertTrue(weak.m_36789_() * weakSpeed < full.m_36789_() * 4.4D * 0.5D);
    }
}
