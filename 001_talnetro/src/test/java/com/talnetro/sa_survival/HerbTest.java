/*
 * Places a herb on a fresh floor block, breaks it and eats it, then kills mobs to check herb drops
 * under the merchant currency config. For the drop checks the whole config spec is copied aside,
 * overridden through setConfig, and restored in a finally block, so other tests see the shared
 * config unchanged. herbsDropped hits a mob until it is removed and counts the herb items lying
 * within one block of where it ended.
 */
package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_combat.TestMob;
import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.entity.merchant.MerchantEntity;
import com.talnetro.sa_combat.registry.ModEntities;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_survival.block.custom.HerbBlock;
import com.talnetro.sa_survival.registry.SASurvivalBlocks;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.Test;

// Herbs placed as blocks and broken, eaten for their effect, and dropped by hostile mobs (HostileHerbLootModifier).
class HerbTest {
    @Test
    void aHerbIsPlacedBrokenAndEaten() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.join("herbalist");
        BlockPos floor = new BlockPos(400, 10, 400);
        // Flag 3 is the usual block-update-plus-client-send. The floor gives the placement a solid
        // top face to click.
        level.m_7731_(floor, TestGame.FLOOR.m_49966_(), 3);
        ItemStack herbs = new ItemStack(SASurvivalItems.GREEN_HERB.get(), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, herbs);
        // The hit lands on the centre of the floor's top face: block centre plus 0.5 in y, face
        // UP.
        BlockHitResult top = new BlockHitResult(Vec3.m_82512_(floor).m_82520_(0.0D, 0.5D, 0.0D), Direction.UP, floor, false);
        player.f_8941_.m_7179_(player, level, herbs, InteractionHand.MAIN_HAND, top);
        BlockState placed = level.m_8055_(floor.m_7494_());
        assertSame(SASurvivalBlocks.GREEN_HERB.get(), placed.m_60734_());
        assertEquals(Direction.NORTH, placed.m_61143_(HerbBlock.FACING)); // turned to the player, who looks south
        // Placing takes one of the two herbs; the remaining one is eaten below.
        assertEquals(1, herbs.m_41613_());

        // An empty hand breaks the herb block. Drops are then searched in a box from 398 to 403
        // around the floor.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.f_8941_.m_9280_(floor.m_7494_());
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(398, 8, 398, 403, 13, 403), item -> true);
        assertSame(SASurvivalItems.GREEN_HERB.get(), drops.get(0).m_32055_().m_41720_());

        player.m_21008_(InteractionHand.MAIN_HAND, herbs);
        // The last herb is used for 60 ticks, after which the stack is empty and the effect is on.
        player.f_8941_.m_6261_(player, level, herbs, InteractionHand.MAIN_HAND);
        TestGame.tick(60);
        assertTrue(herbs.m_41619_());
        assertTrue(player.m_21023_(MobEffects.f_19605_));
    }

    @Test
    void hostileMobsKilledByAPlayerDropAHerbWhenTheConfigAllowsIt() {
        ServerPlayer player = TestGame.join("hunter");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SLEDGEHAMMER.get()));
        // Every value of the spec is copied into a fresh TOML config so the finally block can put
        // them all back. Without it, the forced chance and the disabled drops would stay set for
        // later tests.
        CommentedConfig saved = TomlFormat.newConfig();
        for (ForgeConfigSpec.ConfigValue<?> value : MerchantCurrencyConfig.SPEC.getValues()) {
            saved.set(value.getPath(), value.get());
        }
        try {
            CommentedConfig always = TomlFormat.newConfig();
            always.putAll(saved);
            // A chance of 1.0 makes each drop certain. The three mobs stand 10 blocks apart on x,
            // so no drop falls into another mob's one-block search box.
            always.set(MerchantCurrencyConfig.HOSTILE_HERB_DROP_CHANCE.getPath(), 1.0D);
            MerchantCurrencyConfig.SPEC.setConfig(always);
            for (int i = 0; i < 3; i++) {
                assertEquals(1, herbsDropped(player, TestGame.spawnMob(420.5D + 10 * i, 10.0D, 420.5D)));
            }
            // a mob the fire kills, and the merchant (a player's hit with its spawn egg removes it): no herb
            TestMob burnt = TestGame.spawnMob(450.5D, 10.0D, 420.5D);
            // 100 damage from that source kills the mob with no player's hit, and no herb may
            // drop.
            burnt.m_6469_(burnt.m_269291_().m_269387_(), 100.0F);
            assertEquals(0, herbsDropped(player, burnt));
            MerchantEntity merchant = ModEntities.MERCHANT.get().m_20615_(TestGame.level());
            merchant.m_6034_(460.5D, 10.0D, 420.5D);
            TestGame.level().m_7967_(merchant);
            // With the spawn egg in the offhand, the player's hit removes the merchant, which must
            // drop nothing.
            player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.MERCHANT_SPAWN_EGG.get()));
            assertEquals(0, herbsDropped(player, merchant));
            assertTrue(merchant.m_213877_());
            player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);

            // The chance stays at 1.0, so the zero below comes from the enable flag alone.
            always.set(MerchantCurrencyConfig.ENABLE_HOSTILE_HERB_DROPS.getPath(), false);
            MerchantCurrencyConfig.SPEC.setConfig(always);
            assertEquals(0, herbsDropped(player, TestGame.spawnMob(470.5D, 10.0D, 420.5D)));
        } finally {
            // Runs even when an assertion above fails, putting back the values saved before any
            // change.
            MerchantCurrencyConfig.SPEC.setConfig(saved);
        }
    }

    // The player hits the mob until it is gone (waiting out its hurt cooldown); the herbs lying where it was then.
    private static int herbsDropped(ServerPlayer player, LivingEntity mob) {
        // At most 20 hits with 11 ticks before each, 220 ticks in all. Before each hit the player
        // is moved 2 blocks toward −z of the mob's current position.
        for (int hit = 0; hit < 20 && !mob.m_213877_(); hit++) {
            TestGame.tick(11);
            player.m_6034_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_() - 2.0D);
            player.m_5706_(mob);
        }
        // The position is read after the loop. The box spans ±1 block on each axis and counts only
        // the four herb items, so other drops are ignored.
        Vec3 at = mob.m_20182_();
        List<Item> herbs = List.of(SASurvivalItems.GREEN_HERB.get(), SASurvivalItems.BLUE_HERB.get(),
                SASurvivalItems.YELLOW_HERB.get(), SASurvivalItems.RED_HERB.get());
        return TestGame.level().m_6443_(ItemEntity.class, new AABB(at.f_82479_ - 1.0D, at.f_82480_ - 1.0D, at.f_82481_ - 1.0D, at.f_82479_ + 1.0D, at.f_82480_ + 1.0D, at.f_82481_ + 1.0D),
                item -> herbs.contains(item.m_32055_().m_41720_())).size();
    }
}
