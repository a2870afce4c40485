/*
 * Drives C4, the remote detonator and the land mine through real placement and use clicks on a
 * server level, then checks which blocks remain, mob and player health, and the detonator's tag.
 * Each test builds its own floor square at a different x (3000, 3100, 3200, 3300, 3400) so the
 * blasts stay in separate areas. The helpers lay that floor, click a block's top face, use the
 * held item with no target, and test which block stands at a spot. Within a test the order
 * matters: charges are placed before the detonator is linked, and linked before it is fired.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.block.LandMineBlock;
import com.talnetro.sa_combat.entity.projectile.FragGrenadeEntity;
import com.talnetro.sa_combat.entity.projectile.TacticalBoltEntity;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

// C4 and the remote detonator; the land mine.
class C4AndLandMineTest {
    // A player standing on a floor (y 63) around x, 64, 0.
    private static ServerPlayer player(int x) {
        // The 21 by 21 square runs from x-10 to x+10 and z -10 to 10 at y 63, so the player put at
        // y 64 stands on it.
        for (int dx = -10; dx <= 10; dx++) {
            for (int dz = -10; dz <= 10; dz++) {
                TestGame.level().m_7731_(new BlockPos(x + dx, 63, dz), TestGame.FLOOR.m_49966_(), 3);
            }
        }
        ServerPlayer player = TestGame.join("sapper");
        player.m_6034_(x + 0.5D, 64.0D, 0.5D);
        return player;
    }

    // A right click with what the player holds on the top face of the block at pos.
    private static void useOn(ServerPlayer player, BlockPos pos) {
        // The hit is on the UP face of pos, so a placed block lands one above it. The tests
        // therefore click the block under each target spot, as the following is(first, ...) checks
        // confirm.
        player.f_8941_.m_7179_(player, TestGame.level(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /**
     * Uses the held item with no block target, which is how the detonator is fired.
     */
    private static void use(ServerPlayer player) {
        player.f_8941_.m_6261_(player, TestGame.level(), player.m_21205_(), InteractionHand.MAIN_HAND);
    }

    private static boolean is(BlockPos pos, Block block) {
        return TestGame.level().m_8055_(pos).m_60713_(block);
    }

    @Test
    void theDetonatorLinkedToAPlacedC4BlowsItAndTheC4CaughtInTheBlast() {
        TestGame.boot();
        ServerPlayer player = player(3000);
        BlockPos first = new BlockPos(3001, 64, 0);
        BlockPos second = new BlockPos(3008, 64, 0); // beyond what the first blast breaks
        // Both placements draw from this one stack of two, and the empty hand asserted below shows
        // each click used one.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.C4_ITEM.get(), 2));
        useOn(player, first.m_7495_());
        useOn(player, second.m_7495_());
        assertTrue(is(first, ModBlocks.C4.get()) && is(second, ModBlocks.C4.get()));
        assertTrue(player.m_21205_().m_41619_());
        // The mob stands next to the second C4, at x 3009.5 z 3.5.
        TestMob mob = TestGame.spawnMob(3009.5D, 64.0D, 3.5D);

        ItemStack detonator = new ItemStack(ModItems.REMOTE_DETONATOR.get());
        player.m_21008_(InteractionHand.MAIN_HAND, detonator);
        // Using the detonator on a placed C4 stores the link in its tag under SACombatLinkedC4 and
        // leaves the charge in place.
        useOn(player, first);
        assertTrue(detonator.m_41783_().m_128441_("SACombatLinkedC4"));
        assertTrue(is(first, ModBlocks.C4.get()), "linking does not set it off");

        // Firing sets off the linked first C4, and the second, caught in that blast, goes off too,
        // so both spots end up cleared.
        use(player);
        assertFalse(is(first, ModBlocks.C4.get()) || is(second, ModBlocks.C4.get()), "both went off");
        // Passes when the mob is dead or below full health.
        assertFalse(mob.m_6084_() && mob.m_21223_() == mob.m_21233_());
        // After firing, the stack carries no tag at all, not just no link key.
        assertFalse(detonator.m_41782_(), "the link is used up");
    }

    @Test
    void theDetonatorWithNoLinkOrAGoneC4BlowsNothing() {
        TestGame.boot();
        ServerPlayer player = player(3100);
        BlockPos c4 = new BlockPos(3103, 64, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.C4_ITEM.get()));
        useOn(player, c4.m_7495_());
        ItemStack detonator = new ItemStack(ModItems.REMOTE_DETONATOR.get());
        player.m_21008_(InteractionHand.MAIN_HAND, detonator);

        // With nothing linked, use does nothing: the C4 stays, and the player three blocks away
        // keeps full health.
        use(player);
        assertTrue(is(c4, ModBlocks.C4.get()), "nothing linked: nothing goes off");
        assertEquals(player.m_21233_(), player.m_21223_());

        // The detonator is linked to the C4, and then the spot is given a floor block without any
        // explosion, so the link now points at something that is not C4.
        useOn(player, c4);
        TestGame.level().m_7471_(c4, false);
        TestGame.level().m_7731_(c4, TestGame.FLOOR.m_49966_(), 3);
        // Firing on a stale link must leave the floor standing and the player unhurt, and must
        // drop the key while the tag itself remains.
        use(player);
        assertEquals(player.m_21233_(), player.m_21223_());
        assertTrue(is(c4, TestGame.FLOOR), "what stands there now is left alone");
        assertFalse(detonator.m_41783_().m_128441_("SACombatLinkedC4"), "the stale link is dropped");
    }

    @Test
    void aC4CaughtInAGrenadeBlastGoesOff() {
        TestGame.boot();
        ServerPlayer player = player(3400);
        BlockPos c4 = new BlockPos(3405, 64, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.C4_ITEM.get()));
        useOn(player, c4.m_7495_());
        // The grenade sits two blocks short of the C4's centre with a fuse of 1, so a single tick
        // sets it off.
        FragGrenadeEntity grenade = new FragGrenadeEntity(TestGame.level(), player);
        grenade.m_6034_(3403.5D, 64.0D, 0.5D);
        grenade.setFuse(1);
        TestGame.level().m_7967_(grenade);
        TestGame.tick(1);
        assertFalse(is(c4, ModBlocks.C4.get()));
        // The checked floor block lies four blocks past the C4.
        assertFalse(is(new BlockPos(3409, 63, 0), TestGame.FLOOR), "it went off: its blast breaks blocks out of the grenade's reach");
    }

    @Test
    void aMobSteppingOnTheMineArmsItAndSetsItOffWhenItStepsOff() {
        TestGame.boot();
        ServerPlayer player = player(3200);
        BlockPos mine = new BlockPos(3205, 64, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.LAND_MINE_ITEM.get()));
        BlockPos post = new BlockPos(3203, 65, 0); // clicked on its side, the mine would hang over air
        TestGame.level().m_7731_(post, TestGame.FLOOR.m_49966_(), 3);
        // The post is clicked on its east face, which would put the mine beside the post with air
        // underneath. The mine must refuse, leaving the stack at one.
        player.f_8941_.m_7179_(player, TestGame.level(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(post), Direction.EAST, post, false));
        assertFalse(is(post.m_122029_(), ModBlocks.LAND_MINE.get()));
        assertEquals(1, player.m_21205_().m_41613_(), "can't be placed over air");
        useOn(player, mine.m_7495_());
        // broken unarmed, the mine drops itself through its loot table
        player.f_8941_.m_9280_(mine);
        // Collects every item entity in a box around the mine, and the first one must be the land
        // mine item.
        List<ItemEntity> drops = TestGame.level().m_6443_(ItemEntity.class, new AABB(3204, 63, -1, 3207, 66, 2), item -> true);
        assertEquals(ModBlocks.LAND_MINE_ITEM.get(), drops.get(0).m_32055_().m_41720_());
        drops.get(0).m_146870_();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.LAND_MINE_ITEM.get()));
        useOn(player, mine.m_7495_());
        // The mob spawns on the mine's centre. Ten ticks on it arm the mine, but standing still
        // does no harm.
        TestMob mob = TestGame.spawnMob(3205.5D, 64.0D, 0.5D);
        TestGame.tick(10);
        assertTrue(TestGame.level().m_8055_(mine).m_61143_(LandMineBlock.ARMED));
        assertEquals(mob.m_21233_(), mob.m_21223_(), "standing still is safe");

        // Moving the mob one block east, off the mine, sets it off on the next tick.
        mob.m_6034_(3206.5D, 64.0D, 0.5D);
        TestGame.tick(1);
        assertFalse(is(mine, ModBlocks.LAND_MINE.get()));
        assertTrue(mob.m_21223_() < mob.m_21233_() || !mob.m_6084_());
    }

    @Test
    void aSneakingCreativePlayerDoesNotArmTheMineButAnArrowSetsItOff() {
        TestGame.boot();
        ServerLevel level = TestGame.level();
        ServerPlayer player = player(3300);
        BlockPos mine = new BlockPos(3300, 64, 0);
        // With this flag set and sneaking, the player at x 3300.5 stands right on the mine, and
        // ten ticks leave it unarmed.
        player.m_150110_().f_35937_ = true;
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.LAND_MINE_ITEM.get()));
        useOn(player, mine.m_7495_());
        player.m_20260_(true);
        TestGame.tick(10);
        assertFalse(level.m_8055_(mine).m_61143_(LandMineBlock.ARMED));

        TestMob mob = TestGame.spawnMob(3300.5D, 64.0D, 2.5D);
        player.m_6034_(3302.5D, 64.0D, 0.5D);
        // From two blocks east of the mine, the bolt is shot with rotation 30 and 90. The asserts
        // show it sets off the never-armed mine and hurts the mob two blocks from it.
        TacticalBoltEntity bolt = new TacticalBoltEntity(level, player);
        bolt.m_37251_(player, 30.0F, 90.0F, 0.0F, 1.5F, 0.0F);
        level.m_7967_(bolt);
        TestGame.tick(5);
        assertFalse(is(mine, ModBlocks.LAND_MINE.get()), "the bolt set it off");
        assertTrue(mob.m_21223_() < mob.m_21233_() || !mob.m_6084_());
    }
}
