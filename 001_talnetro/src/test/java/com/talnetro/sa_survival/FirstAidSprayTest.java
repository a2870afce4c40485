/*
 * Checks the first aid spray used on oneself over a full use on the server, and sprayed at others
 * by holding the client's attack key while client and server tick in turn. The second case counts
 * delivered cloud packets on the mod's channel. It reads the healing from two hurt players placed
 * on the healer's line of sight at different distances.
 */
package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_survival.network.DeployFirstAidSprayCloudPacket;
import com.talnetro.sa_survival.network.SANetwork;
import com.talnetro.sa_survival.registry.SASurvivalItems;
import com.talnetro.sacore.registry.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

// The first aid spray used on oneself, and sprayed at another hurt player (left click held on the client).
class FirstAidSprayTest {
    @Test
    void usedOnOneselfItHealsRegeneratesStopsBleedingAndWears() {
        ServerPlayer player = TestGame.join("sprayer");
        // Starting from 10 health with 600 ticks of bleeding, the player after 103 ticks sits near
        // 16 health, has regeneration at amplifier 1 and no bleeding. The same stack stays in hand
        // with damage 8.
        player.m_21153_(10.0F);
        player.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), 600, 0));
        ItemStack spray = new ItemStack(SASurvivalItems.FIRST_AID_SPRAY.get());
        player.m_21008_(InteractionHand.MAIN_HAND, spray);
        player.f_8941_.m_6261_(player, player.m_9236_(), spray, InteractionHand.MAIN_HAND);
        TestGame.tick(103);
        assertEquals(16.0F, player.m_21223_(), 1.0F); // 6 healed, maybe 1 more from the regeneration's first tick
        assertEquals(1, player.m_21124_(MobEffects.f_19605_).m_19564_());
        assertFalse(player.m_21023_(ModEffects.BLEEDING.get()));
        assertSame(spray, player.m_21205_());
        assertEquals(8, spray.m_41773_());
    }

    @Test
    void sprayingAtOthersHealsTheNearestHurtPlayerInTheLookRay() {
        ServerPlayer near = TestGame.join("near");
        ServerPlayer far = TestGame.join("far");
        ServerPlayer healer = TestGame.join("healer");
        // Away from the spawn point, where the players of other tests stand; the healer looks south (+z).
        healer.m_6034_(300.5D, 1.0D, 300.5D);
        // Near stands 1.5 blocks and far 3.0 blocks ahead of the healer. Only the nearer one
        // heals, from 10 to 14, while far stays at 10.
        near.m_6034_(300.5D, 1.0D, 302.0D);
        far.m_6034_(300.5D, 1.0D, 303.5D);
        near.m_21153_(10.0F);
        far.m_21153_(10.0F);
        ItemStack spray = new ItemStack(SASurvivalItems.FIRST_AID_SPRAY.get());
        healer.m_21008_(InteractionHand.MAIN_HAND, spray);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(null); // a screen left open by an earlier test would keep the keys from the game
        // The client's player holds a copy, so the damage read from spray at the end comes from
        // the server's stack.
        minecraft.f_91074_.m_21008_(InteractionHand.MAIN_HAND, spray.m_41777_());
        // The channel's size is taken now so that only packets sent after it, the sublist from
        // here, are counted.
        int sent = SANetwork.CHANNEL.getSent().size();

        minecraft.f_91066_.f_92096_.press();
        // One client tick then one server tick, 40 times, with the key held. Releasing it and one
        // more client tick end the spraying.
        for (int tick = 0; tick < 40; tick++) {
            minecraft.tick();
            TestGame.tick(1);
        }
        minecraft.f_91066_.f_92096_.m_7249_(false);
        minecraft.tick();

        assertTrue(SANetwork.CHANNEL.getSent().subList(sent, SANetwork.CHANNEL.getSent().size()).stream()
                .filter(s -> s.message() instanceof DeployFirstAidSprayCloudPacket && s.delivered()).count() >= 2);
        assertEquals(14.0F, near.m_21223_(), 0.01F);
        assertEquals(10.0F, far.m_21223_(), 0.01F);
        // The server's stack ends at damage 2 after this stretch of spraying.
        assertEquals(2, spray.m_41773_());
    }
}
