package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_combat.TestMob;
import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_survival.block.custom.HerbBlock;
import com.talnetro.sa_survival.registry.SASurvivalBlocks;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeHooks;

import org.junit.jupiter.api.Test;

// J32: herbs placed as blocks and broken, eaten for their effect, and dropped by hostile mobs (HostileHerbLootModifier).
class HerbTest {
    @Test
    void aHerbIsPlacedBrokenAndEaten() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.join("herbalist");
        BlockPos floor = new BlockPos(400, 10, 400);
        level.m_7731_(floor, TestGame.FLOOR.m_49966_(), 3);
        ItemStack herbs = new ItemStack(SASurvivalItems.GREEN_HERB.get(), 2);
        player.m_21008_(InteractionHand.MAIN_HAND, herbs);
        BlockHitResult top = new BlockHitResult(Vec3.m_82512_(floor).m_82520_(0.0D, 0.5D, 0.0D), Direction.UP, floor, false);
        player.f_8941_.m_7179_(player, level, herbs, InteractionHand.MAIN_HAND, top);
        BlockState placed = level.m_8055_(floor.m_7494_());
        assertSame(SASurvivalBlocks.GREEN_HERB.get(), placed.m_60734_());
        assertEquals(Direction.NORTH, placed.m_61143_(HerbBlock.FACING)); // turned to the player, who looks south
        assertEquals(1, herbs.m_41613_());

        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.f_8941_.m_9280_(floor.m_7494_());
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(398, 8, 398, 403, 13, 403), item -> true);
        assertSame(SASurvivalItems.GREEN_HERB.get(), drops.get(0).m_32055_().m_41720_());

        player.m_21008_(InteractionHand.MAIN_HAND, herbs);
        player.f_8941_.m_6261_(player, level, herbs, InteractionHand.MAIN_HAND);
        TestGame.tick(60);
        assertTrue(herbs.m_41619_());
        assertTrue(player.m_21023_(MobEffects.f_19605_));
    }

    @Test
    void hostileMobsDropAHerbWhenTheRollIsUnderTheChanceAndTheConfigAllowsIt() {
        TestMob mob = TestGame.spawnMob(420.5D, 10.0D, 420.5D);
        CommentedConfig saved = TomlFormat.newConfig();
        for (ForgeConfigSpec.ConfigValue<?> value : MerchantCurrencyConfig.SPEC.getValues()) {
            saved.set(value.getPath(), value.get());
        }
        try {
            assertEquals(List.of(SASurvivalItems.GREEN_HERB.get()), mobLoot(mob, 0.03D)); // default chance 0.035
            assertEquals(List.of(), mobLoot(mob, 0.04D));
            CommentedConfig off = TomlFormat.newConfig();
            off.putAll(saved);
            off.set(MerchantCurrencyConfig.ENABLE_HOSTILE_HERB_DROPS.getPath(), false);
            MerchantCurrencyConfig.SPEC.setConfig(off);
            assertEquals(List.of(), mobLoot(mob, 0.0D));
        } finally {
            MerchantCurrencyConfig.SPEC.setConfig(saved);
        }
    }

    // The mob's loot as the game generates it on death (its table rolled nothing here), then Forge's global loot
    // modifiers; the loot roll's random gives the chance roll, then 0.1 for the kind of herb.
    private static List<Object> mobLoot(TestMob mob, double roll) {
        RandomSource random = new RandomSource() {
            public int m_188503_(int bound) { return 0; }
            public float m_188501_() { return 0.1F; }
            public double m_188500_() { return roll; }
            public boolean m_188499_() { return false; }
            public double m_188583_() { return 0.0D; }
        };
        LootContext context = new LootContext(random, Map.of(LootContextParams.f_81455_, mob));
        return ForgeHooks.modifyLoot(new ObjectArrayList<>(), context).stream().map(stack -> (Object) stack.m_41720_()).toList();
    }
}
