/*
 * Runs one chainsaw and one chainsaw sword through server-side use calls and game ticks, checking
 * fuel, running state, mob health, durability and cleared blocks. The chainsaw test is a single
 * sequence in which each step builds on the last. The fuel figures after cutting and swinging
 * count down from the refuel, and the final durability counts wear from before the felling plus
 * one per log. Both tests put the player and the mob on floor blocks before the timed use.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.combat.weapon.ChainsawItem;
import com.talnetro.sa_combat.combat.weapon.ChainsawSwordItem;
import com.talnetro.sa_combat.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

// The chainsaw's engine, fuel, cutting and tree felling; the chainsaw sword.
class ChainsawTest {
    private static void use(ServerPlayer player) {
        player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
    }

    private static String lastMessage(ServerPlayer player) {
        // Reads the newest entry of shownMessages, so it can only be called after at least one
        // message was shown.
        return player.shownMessages.get(player.shownMessages.size() - 1).getString();
    }

    @Test
    void theChainsawRefuelsStartsCutsAndFellsATree() {
        ServerPlayer player = TestGame.join("lumberjack");
        player.m_7678_(700.5D, 1.0D, 700.5D, 0.0F, 0.0F);
        TestGame.level().m_7731_(new BlockPos(700, 0, 700), TestGame.FLOOR.m_49966_(), 3); // stands on a floor
        ItemStack saw = new ItemStack(ModItems.CHAINSAW.get());
        player.m_21008_(InteractionHand.MAIN_HAND, saw);
        // Sneaking stays on through the refuel and the starting pulls, and is turned off before
        // the cut.
        player.m_20260_(true);

        use(player);
        assertEquals("message.sa_combat.chainsaw.no_fuel", lastMessage(player));
        assertFalse(ChainsawItem.isRunning(saw), "no fuel, no start");

        ItemStack can = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("sa_core", "jerry_can")));
        CompoundTag tag = can.m_41784_();
        tag.m_128359_("sa_core_liquid", "sa_core:gasoline");
        // The can holds 6000 gasoline and 1000 is left after refuelling, so filling an empty saw
        // to FUEL_CAPACITY draws 5000 here.
        tag.m_128405_("sa_core_liquid_amount", 6000);
        player.m_21008_(InteractionHand.OFF_HAND, can);
        use(player);
        assertEquals(ChainsawItem.FUEL_CAPACITY, ChainsawItem.getFuel(saw));
        assertEquals(1000, can.m_41783_().m_128451_("sa_core_liquid_amount"), "the rest stays in the can");

        // Makes up to 40 pulls, 13 ticks apart, stopping as soon as the saw runs because a single
        // pull may fail.
        for (int tries = 0; tries < 40 && !ChainsawItem.isRunning(saw); tries++) {
            TestGame.tick(13); // past the start cooldown
            use(player);
        }
        assertTrue(ChainsawItem.isRunning(saw), "starts (a pull may fail)");
        player.m_20260_(false);
        TestGame.tick(13);

        // The mob stands two blocks ahead along z, with two blocks behind it at z 703 to keep it
        // in reach.
        TestMob mob = TestGame.spawnMob(700.5D, 1.0D, 702.5D);
        TestGame.level().m_7731_(new BlockPos(700, 1, 703), TestGame.FLOOR.m_49966_(), 3); // no sliding off
        TestGame.level().m_7731_(new BlockPos(700, 2, 703), TestGame.FLOOR.m_49966_(), 3);
        use(player);
        // Over use ticks 0..8 the asserts expect four hits of 3.5, leaving 20 - 14 = 6 health, and
        // two fuel charges of 2, which is 4 fuel.
        TestGame.tick(9); // use ticks 0..8
        player.m_21253_();
        assertEquals(20.0F - 4 * 3.5F, mob.m_21223_(), 1.0E-3F, "3.5 every other tick");
        assertEquals(ChainsawItem.FUEL_CAPACITY - 4, ChainsawItem.getFuel(saw), "2 fuel every 4 ticks");
        mob.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);

        player.m_6674_(InteractionHand.MAIN_HAND); // a click at nothing: the client's swing reaches the server
        assertEquals(ChainsawItem.FUEL_CAPACITY - 4 - 4, ChainsawItem.getFuel(saw), "a swing costs 4 fuel");

        // A new block is put into a block tag and stacked four high at z 702, and the asserts
        // treat it as a trunk the saw fells.
        Block log = new Block(BlockBehaviour.Properties.m_284310_().m_60978_(2.0F));
        BlockTags.f_13106_.add(log);
        for (int y = 2; y < 6; y++) {
            TestGame.level().m_7731_(new BlockPos(700, y, 702), log.m_49966_(), 3);
        }
        use(player);
        // Sixty ticks give the felling time to clear all four blocks from y 2 to 5.
        TestGame.tick(60);
        for (int y = 2; y < 6; y++) {
            assertTrue(TestGame.level().m_8055_(new BlockPos(700, y, 702)).m_60795_(), "log " + y + " felled");
        }
        // Damage 8 is four points from before the felling plus one for each of the four logs.
        assertEquals(4 + 4, saw.m_41773_(), "a log wears it by one");

        // held in the off hand, it fells a tree too
        player.m_21008_(InteractionHand.OFF_HAND, saw);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        for (int y = 2; y < 6; y++) {
            TestGame.level().m_7731_(new BlockPos(700, y, 702), log.m_49966_(), 3);
        }
        // The off-hand use passes the saw and OFF_HAND directly, with an empty main hand.
        player.f_8941_.m_6261_(player, player.m_9236_(), saw, InteractionHand.OFF_HAND);
        TestGame.tick(60);
        for (int y = 2; y < 6; y++) {
            assertTrue(TestGame.level().m_8055_(new BlockPos(700, y, 702)).m_60795_(), "log " + y + " felled from the off hand");
        }
    }

    @Test
    void theChainsawSwordCutsWhatIsInFrontWhileUseIsHeld() {
        ServerPlayer player = TestGame.join("duelist");
        player.m_7678_(720.5D, 1.0D, 700.5D, 0.0F, 0.0F);
        TestGame.level().m_7731_(new BlockPos(720, 0, 700), TestGame.FLOOR.m_49966_(), 3); // stands on a floor
        ItemStack sword = new ItemStack(ModItems.CHAINSAW_SWORD.get());
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        TestMob mob = TestGame.spawnMob(720.5D, 1.0D, 702.5D);
        TestGame.level().m_7731_(new BlockPos(720, 1, 703), TestGame.FLOOR.m_49966_(), 3);
        TestGame.level().m_7731_(new BlockPos(720, 2, 703), TestGame.FLOOR.m_49966_(), 3);

        use(player);
        TestGame.tick(10); // use ticks 0..9: a cut every third
        player.m_21253_();
        // Three cuts of at least 4 leave at most 20 - 12 = 8 health, and the three cuts account
        // for the durability of 3.
        assertTrue(mob.m_21223_() <= 20.0F - 3 * 4.0F, "health " + mob.m_21223_());
        assertEquals(3, sword.m_41773_());
        // Releasing use clears the attacking state kept on the stack.
        assertFalse(ChainsawSwordItem.isAttacking(sword), "released");
    }
}
