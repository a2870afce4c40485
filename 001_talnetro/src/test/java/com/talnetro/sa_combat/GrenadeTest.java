/*
 * Drives throwables through a simulated player. thrower lays a floor and equips two of an item,
 * holdAndRelease starts using it one tick after it is drawn and releases after the given number of
 * ticks, and near finds spawned entities in a box around the test's x. Each case uses its own x
 * column, far from the others, so the floors, mobs and entities of one case do not reach another.
 * The checks cover throw strength by hold time, fuse length, bouncing off a mob, going off in the
 * hand, fire spread, and a smoke cloud's blindness and lifetime.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.talnetro.sa_combat.entity.projectile.FragGrenadeEntity;
import com.talnetro.sa_combat.entity.projectile.SmokeGrenadeEntity;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.registry.ModParticles;
import com.talnetro.sacore.registry.ModEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

// Grenades and throwables, thrown by holding use and letting go.
class GrenadeTest {
    // A player on a floor at x, 64, 0 looking straight down, holding two of the item.
    private static ServerPlayer thrower(double x, Item item) {
        // The floor is 17 by 17 at y 63, from x-8 to x+8 and z -8 to 8, so the player at y 64 and
        // mobs spawned a few blocks away stand on it.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                TestGame.level().m_7731_(new BlockPos((int) x + dx, 63, dz), TestGame.FLOOR.m_49966_(), 3);
            }
        }
        ServerPlayer player = TestGame.join("thrower");
        player.m_6034_(x + 0.5D, 64.0D, 0.5D);
        player.m_146926_(90.0F);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, 2));
        return player;
    }

    // The player has it in hand for a tick (drawn), then holds use and lets go.
    private static void holdAndRelease(ServerPlayer player, int ticks) {
        TestGame.tick(1);
        player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
        TestGame.tick(ticks);
        player.m_21253_();
    }

    private static <T extends Entity> List<T> near(Class<T> type, double x, double range) {
        // The box spans y 50 to 80 and the same range on x and z around (x, 0), covering the floor
        // and anything that has bounced or fallen near it. The predicate accepts every entity of
        // the type.
        return TestGame.level().m_6443_(type, new AABB(x - range, 50, -range, x + range, 80, range), e -> true);
    }

    @Test
    void aGrenadeIsThrownHarderTheLongerItIsHeldUsedUpAndBlowsUpMobsAfterItsFuse() {
        TestGame.boot();
        ServerPlayer player = thrower(1000, ModItems.FRAG_GRENADE.get());
        TestMob mob = TestGame.spawnMob(1002.5D, 64.0D, 2.5D);
        holdAndRelease(player, 2);
        // Held for only 2 ticks, this is the weakest throw, and its speed is the baseline for the
        // second grenade, which is held for 20 ticks.
        FragGrenadeEntity first = near(FragGrenadeEntity.class, 1000, 4).get(0);
        double weak = first.m_20184_().m_82553_();
        holdAndRelease(player, 20);
        // Both grenades are still alive at this point, so the second is whichever one in the box
        // is not the first.
        FragGrenadeEntity second = near(FragGrenadeEntity.class, 1000, 4).stream().filter(g -> g != first).findFirst().orElseThrow();

        assertTrue(player.m_21205_().m_41619_(), "both used up");
        assertTrue(second.m_20184_().m_82553_() > weak + 0.2D);
        // Read straight after release, so 60 is the whole fuse of a freshly thrown grenade. Fifty
        // ticks later neither has gone off, and by 65 both have.
        assertEquals(60, second.getFuse());
        TestGame.tick(50);
        assertTrue(first.m_6084_() && second.m_6084_() && mob.m_21223_() == mob.m_21233_(), "fuses still burning");
        TestGame.tick(15);
        assertFalse(first.m_6084_() || second.m_6084_());
        assertTrue(mob.m_21223_() < mob.m_21233_() || !mob.m_6084_());
    }

    @Test
    void aGrenadeThrownIntoAMobBouncesBackOffIt() {
        TestGame.boot();
        ServerPlayer player = thrower(2200, ModItems.FRAG_GRENADE.get());
        player.m_146922_(-90.0F); // facing +x
        // With a level pitch the grenade flies flat at the mob 3 blocks along x on the same row.
        player.m_146926_(0.0F);
        TestMob mob = TestGame.spawnMob(2203.5D, 64.0D, 0.5D);
        holdAndRelease(player, 2);
        FragGrenadeEntity grenade = near(FragGrenadeEntity.class, 2200, 4).get(0);
        TestGame.tick(20);
        assertTrue(mob.m_21223_() < mob.m_21233_(), "hit");
        // A grenade that passed through the mob would end up with a larger x than the mob.
        assertTrue(grenade.m_20185_() < mob.m_20185_(), "bounced back, not through: " + grenade.m_20185_());
    }

    @Test
    void fragPipeAndNailBombsGoOffInTheHandWhenHeldTooLongButSmokeDoesNot() {
        TestGame.boot();
        Item[] items = {ModItems.FRAG_GRENADE.get(), ModItems.PIPE_BOMB.get(), ModItems.NAIL_BOMB.get(), ModItems.SMOKE_GRENADE.get()};
        // Each item gets its own x, 100 blocks apart from 1100 to 1400, with a mob 5 blocks away
        // from the player.
        for (int i = 0; i < items.length; i++) {
            double x = 1100 + i * 100;
            ServerPlayer player = thrower(x, items[i]);
            TestMob mob = TestGame.spawnMob(x + 5.5D, 64.0D, 0.5D);
            TestGame.tick(1);
            player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
            // Use is held for 84 ticks without release, longer than the frag grenade's 60-tick
            // fuse. The explosives must have gone off in the hand: one of the two is spent, use
            // has ended and the player is hurt. The smoke grenade is still held, with both left
            // and the player at full health.
            TestGame.tick(84);
            boolean smoke = items[i] == ModItems.SMOKE_GRENADE.get();
            assertEquals(smoke ? 2 : 1, player.m_21205_().m_41613_(), items[i].toString());
            assertEquals(smoke, player.m_6117_());
            assertEquals(smoke, player.m_21223_() == player.m_21233_());
            // Only the nail bomb may leave the mob 5 blocks away bleeding.
            assertEquals(items[i] == ModItems.NAIL_BOMB.get(), mob.m_21023_(ModEffects.BLEEDING.get()), "only nails bleed");
        }
    }

    @Test
    void incendiaryAndMolotovBurstIntoFireAndSetMobsAlight() {
        TestGame.boot();
        Item[] items = {ModItems.INCENDIARY_GRENADE.get(), ModItems.MOLOTOV.get()};
        for (int i = 0; i < items.length; i++) {
            double x = 1600 + i * 100;
            ServerPlayer player = thrower(x, items[i]);
            // Sets a player ability flag that, by the check below, keeps both items in hand after
            // the throw.
            player.m_150110_().f_35937_ = true;
            TestMob mob = TestGame.spawnMob(x + 2.5D, 64.0D, 0.5D);
            holdAndRelease(player, 10);
            assertEquals(2, player.m_21205_().m_41613_(), "creative keeps it");
            TestGame.tick(20);

            assertTrue(near(FragGrenadeEntity.class, x, 4).isEmpty(), "burst on impact, before the fuse");
            int fires = 0;
            // Counts matching blocks on the 7 by 7 layer at y 64 around x, just above the floor.
            // More than five means the fire spread rather than landing as a single block.
            for (BlockPos pos : BlockPos.m_121940_(new BlockPos((int) x - 3, 64, -3), new BlockPos((int) x + 3, 64, 3))) {
                fires += TestGame.level().m_8055_(pos).m_60713_(Blocks.f_50083_) ? 1 : 0;
            }
            assertTrue(fires > 5, "fires: " + fires);
            float burnt = mob.m_21223_();
            assertTrue(burnt < mob.m_21233_());
            // Forty more ticks must cost further health, which shows the mob stays alight after
            // the burst.
            TestGame.tick(40);
            assertTrue(mob.m_21223_() < burnt, "still burning");
        }
    }

    @Test
    void smokeMakesALastingCloudThatBlinds() {
        TestGame.boot();
        ServerPlayer player = thrower(1900, ModItems.SMOKE_GRENADE.get());
        TestMob mob = TestGame.spawnMob(1902.5D, 64.0D, 0.5D);
        TestMob far = TestGame.spawnMob(1907.5D, 64.0D, 0.5D);
        // Cleared so that the later contains check only sees particles spawned during this test.
        TestGame.level().shownParticles.clear();
        holdAndRelease(player, 10);
        // 300 ticks after release the cloud must still be active. The mob 2 blocks from the player
        // is inside it, and the one 7 blocks away is not.
        TestGame.tick(300);

        SmokeGrenadeEntity smoke = near(SmokeGrenadeEntity.class, 1900, 4).get(0);
        assertTrue(smoke.isSmokeActive());
        assertTrue(TestGame.level().shownParticles.contains(ModParticles.TACTICAL_SMOKE.get()));
        assertTrue(mob.m_21023_(MobEffects.f_19610_));
        assertFalse(far.m_21023_(MobEffects.f_19610_));
        // By this point, 820 ticks after release, the grenade entity is gone.
        TestGame.tick(520);
        assertFalse(smoke.m_6084_(), "the cloud clears");
    }
}
