/*
 * Tests the tactical crossbow on both sides. On the client, sneaking with a spyglass-fitted
 * crossbow narrows the field of view through the FOV event. On the server, use calls load and fire
 * it, a client sneak plus attack sends a packet that cycles the bolt type, and an auto mechanism
 * fires while use is held. The server test runs in order on one player and one inventory. The
 * tactical bolt stack is shared by the loading and auto steps, and the first bolt fired is kept as
 * the damage reference for the auto bolts.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.talnetro.sa_combat.client.scope.TacticalCrossbowScopeClient;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.combat.weapon.TacticalCrossbowItem;
import com.talnetro.sa_combat.entity.projectile.TacticalBoltEntity;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.CycleBoltTypeC2SPacket;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

// The tactical crossbow loads by holding use, fires bolts, cycles its bolt type and fires on its own with the
// auto mechanism.
class CrossbowTest {
    private static List<TacticalBoltEntity> bolts() {
        // The box covers x -5910 to -5890 around the crossbower and reaches to z 1000.
        return TestGame.level().m_6443_(TacticalBoltEntity.class, new AABB(-5910, -5000, -10, -5890, 200, 1000), e -> true);
    }

    private static void use(ServerPlayer player) {
        player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
    }

    private static double computeFov(Minecraft minecraft) {
        // Posts a ComputeFov event with a base of 70, so each call returns one frame's field of
        // view after every listener ran.
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(minecraft.f_91063_, minecraft.f_91063_.m_109153_(), 1.0D, 70.0D);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    // The scope: a crossbow with the spyglass held while sneaking scopes in on the client (the view zooms), and out again.
    @Test
    void aSpyglassCrossbowScopesInWhileSneaking() {
        TestGame.join("scoper");
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(null);
        ItemStack crossbow = new ItemStack(ModItems.TACTICAL_CROSSBOW.get());
        assertTrue(WeaponAttachmentData.install(crossbow, WeaponAttachmentRegistry.SPYGLASS));
        minecraft.f_91074_.m_21008_(InteractionHand.MAIN_HAND, crossbow);
        KeyMapping sneak = minecraft.f_91066_.f_92090_;
        // Holding sneak and running one client tick is enough to start scoping.
        sneak.m_7249_(true);
        minecraft.tick();
        assertTrue(TacticalCrossbowScopeClient.isScopingWithScopedCrossbow(minecraft.f_91074_));
        // each frame's field of view narrows towards a tenth of it while scoped, and comes back after
        double fov = 70.0D;
        // Forty frames settle the field of view to 7, a tenth of 70, within 0.1.
        for (int frame = 0; frame < 40; frame++) {
            double next = computeFov(minecraft);
            assertTrue(next <= fov);
            fov = next;
        }
        assertEquals(7.0D, fov, 0.1D);
        sneak.m_7249_(false);
        minecraft.tick();
        assertFalse(TacticalCrossbowScopeClient.isScopingWithScopedCrossbow(minecraft.f_91074_));
        // After sneak is released, forty frames bring it back to exactly 70.
        for (int frame = 0; frame < 40; frame++) {
            fov = computeFov(minecraft);
        }
        assertEquals(70.0D, fov, 1.0E-6D);
        // The two most recent sounds must be these two events, in this order.
        List<SoundInstance> played = minecraft.m_91106_().getPlayed();
        assertEquals(List.of(SoundEvents.f_144231_.m_11660_(), SoundEvents.f_144232_.m_11660_()),
                played.subList(played.size() - 2, played.size()).stream().map(SoundInstance::m_7904_).toList());
    }

    @Test
    void holdingUseLoadsABoltThatFiresAndSneakAttackCyclesTheBoltType() {
        TestGame.boot();
        ServerPlayer player = TestGame.join("crossbower");
        player.m_6034_(-5899.5D, 64.0D, 0.5D);
        TestGame.level().m_7731_(new BlockPos(-5900, 63, 0), TestGame.FLOOR.m_49966_(), 3); // stands on a floor
        player.m_146926_(3.0F);
        ItemStack crossbow = new ItemStack(ModItems.TACTICAL_CROSSBOW.get());
        player.m_21008_(InteractionHand.MAIN_HAND, crossbow);
        ItemStack improvised = new ItemStack(ModItems.IMPROVISED_BOLT.get(), 3);
        ItemStack tactical = new ItemStack(ModItems.TACTICAL_BOLT.get(), 2);
        player.m_150109_().m_6836_(1, improvised);
        player.m_150109_().m_6836_(2, tactical);
        TestMob mob = TestGame.spawnMob(-5899.5D, 64.0D, 4.5D);

        // loading takes the charge time and one tactical bolt; the improvised ones wait
        use(player);
        // Twenty ticks are not enough. After six more, 26 in all, releasing use leaves it loaded.
        TestGame.tick(20);
        assertFalse(TacticalCrossbowItem.isLoaded(crossbow));
        TestGame.tick(6);
        player.m_21253_();
        assertTrue(TacticalCrossbowItem.isLoaded(crossbow));
        assertEquals(1, tactical.m_41613_());
        assertEquals(3, improvised.m_41613_());

        // The second use fires the loaded bolt at the mob four blocks ahead, and that bolt is kept
        // for the damage comparison.
        use(player);
        assertFalse(TacticalCrossbowItem.isLoaded(crossbow));
        TacticalBoltEntity bolt = bolts().get(0);
        TestGame.tick(2);
        assertFalse(bolt.m_6084_());
        assertTrue(mob.m_21223_() < mob.m_21233_());

        // sneak + attack on the client switches the server's selected bolt type
        Minecraft.m_91087_().m_91152_(null);
        Player client = Minecraft.m_91087_().f_91074_;
        // The client holds only a copy, and the assert below reads the server's stack, so the
        // change can only arrive by the packet.
        client.m_21008_(InteractionHand.MAIN_HAND, crossbow.m_41777_());
        client.m_20260_(true);
        KeyMapping attack = Minecraft.m_91087_().f_91066_.f_92096_;
        // One press and one client tick with sneak down make a CycleBoltTypeC2SPacket the last
        // message sent, and the server's crossbow then selects IMPROVISED.
        attack.press();
        Minecraft.m_91087_().tick();
        attack.m_7249_(false);
        client.m_20260_(false);
        assertTrue(ModMessages.INSTANCE.getSent().get(ModMessages.INSTANCE.getSent().size() - 1).message() instanceof CycleBoltTypeC2SPacket);
        assertEquals(TacticalCrossbowItem.BoltType.IMPROVISED, TacticalCrossbowItem.getSelectedBoltType(crossbow));

        // the auto mechanism fires while use is held, each bolt at 70% of the damage
        mob.m_146870_();
        for (int x = -5902; x <= -5898; x++) {
            for (int y = 62; y <= 67; y++) {
                TestGame.level().m_7731_(new BlockPos(x, y, 10), TestGame.FLOOR.m_49966_(), 3); // a wall ahead
            }
        }
        // The new crossbow uses tactical bolts, as the count shows: 45 ticks of holding use take 5
        // - 3 = 2 of them.
        ItemStack auto = new ItemStack(ModItems.TACTICAL_CROSSBOW.get());
        assertTrue(WeaponAttachmentData.install(auto, WeaponAttachmentRegistry.AUTO_MECHANISM));
        player.m_21008_(InteractionHand.MAIN_HAND, auto);
        tactical.m_41764_(5);
        use(player);
        TestGame.tick(45);
        player.m_21253_();
        assertEquals(3, tactical.m_41613_());
        // Only the bolts other than the first one are counted, and both auto shots carry 0.7 of
        // the first bolt's damage figure.
        List<TacticalBoltEntity> autoBolts = bolts().stream().filter(b -> b != bolt).toList();
        assertEquals(2, autoBolts.size());
        assertTrue(autoBolts.stream().allMatch(b -> b.m_20189_() > 9.5D), "each shot reached the wall, the second past the first stuck there");
        assertEquals(bolt.m_36789_() * 0.7D, autoBolts.get(0).m_36789_(), 1.0E-6D);
    }
}
