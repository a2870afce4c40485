/*
 * Hits a mob with melee weapons and checks the damage, wear and effects that come from the item,
 * its tier, and the upgrade and attachment NBT. weapon merges SNBT into a stack's tag. hitUntil
 * repeats hits until a condition holds, the weapon breaks or 79 hits pass, resetting the mob's
 * position and health before each one, and returns the count so wear can be checked as one per
 * hit. Chance-based abilities are checked by seeing their effect at least once over repeated hits.
 * Each test places its player at its own x so mobs do not mix.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.combat.weapon.ModTiers;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sacore.registry.ModEffects;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

// Melee weapons hitting a mob: wear, attribute modifiers from definition + NBT, abilities, grenade, bottle.
class MeleeWeaponTest {
    private static ItemStack weapon(Item item, String snbt) throws Exception {
        ItemStack stack = new ItemStack(item);
        // Merges the parsed tag into the stack's tag, creating it if missing, so the SNBT keys
        // land at the top level.
        stack.m_41784_().m_128391_(TagParser.m_129359_(snbt));
        return stack;
    }

    // Hits until the condition holds (abilities proc by chance), waiting out the mob's hurt cooldown and putting
    // it back, healed, where it stood before the knockback; the hit count.
    private static int hitUntil(ServerPlayer player, TestMob mob, BooleanSupplier done) {
        int hits = 0;
        Vec3 spot = mob.m_20182_();
        // The cap of 79 ends a condition that never holds. The loop also stops when the hand is
        // empty, which is the weapon breaking.
        while (!done.getAsBoolean() && hits < 79 && !player.m_21205_().m_41619_()) {
            // Eleven ticks wait out the mob's hurt cooldown so each hit lands in full.
            TestGame.tick(11);
            mob.m_6034_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
            mob.m_21153_(mob.m_21233_());
            player.m_5706_(mob);
            hits++;
        }
        return hits;
    }

    @Test
    void anUpgradedBaseballBatHitsWithItsModifiersAndAbilities() throws Exception {
        ServerPlayer player = TestGame.join("batter");
        player.m_7678_(500.5D, 1.0D, 500.5D, 0.0F, 0.0F);
        TestMob mob = TestGame.spawnMob(500.5D, 1.0D, 502.0D);
        ItemStack bat = weapon(ModItems.BASEBALL_BAT.get(), "{SACombatUpgrades:{Upgrades:[{Id:\"sa_combat:damage\",Level:2}],"
                + "Abilities:[{Id:\"sa_combat:electric\",Level:1}]},SACombatAttachments:{wrap:\"sa_combat:barbed\"}}");
        player.m_21008_(InteractionHand.MAIN_HAND, bat);

        // bat 5 + scrap tier 0.1 + damage upgrade 2 x 0.4 + barbed wrap 1.0
        double damage = bat.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).iterator().next().m_22218_();
        assertEquals(6.9D, damage, 1.0E-4D);
        player.m_5706_(mob);
        float dealt = 20.0F - mob.m_21223_(); // the bat's own impact ability (1.5 + 1) may add to the hit
        // With the player's base 1 added, a hit deals 7.9, or 10.4 when the impact ability's 2.5
        // also lands.
        assertTrue(Math.abs(dealt - 7.9F) < 1.0E-3F || Math.abs(dealt - 7.9F - 2.5F) < 1.0E-3F, "dealt " + dealt);
        assertEquals(1, bat.m_41773_());

        boolean[] seen = new boolean[2];
        int hits = hitUntil(player, mob, () -> {
            seen[0] |= mob.m_21023_(ModEffects.BLEEDING.get());
            seen[1] |= mob.m_21023_(ModEffects.ELECTRIC_SHOCK.get());
            return seen[0] && seen[1];
        });
        assertTrue(seen[0] && seen[1], "bleeding from the barbed wrap and electric from the upgrade");
        // Each hit in the loop wore the bat by one more, on top of the first hit's one.
        assertEquals(1 + hits, bat.m_41773_());

        ItemStack barbell = new ItemStack(ModItems.BARBELL.get());
        player.m_21008_(InteractionHand.MAIN_HAND, barbell);
        // Hits until the first of the concussion effects shows, and the other two must be there
        // alongside it.
        hitUntil(player, mob, () -> mob.m_21023_(MobEffects.f_19604_));
        assertTrue(mob.m_21023_(MobEffects.f_19604_) && mob.m_21023_(MobEffects.f_19597_)
                && mob.m_21023_(MobEffects.f_19613_), "concussion: nausea, slowness, weakness");
    }

    @Test
    void theBatsImpactAbilityAddsDamageOnTopOfTheHit() throws Exception {
        ServerPlayer player = TestGame.join("slugger");
        player.m_7678_(560.5D, 1.0D, 500.5D, 0.0F, 0.0F);
        TestMob mob = TestGame.spawnMob(560.5D, 1.0D, 502.0D);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BASEBALL_BAT.get()));
        float hit = 1.0F + 5.1F; // the player's own 1 + bat 5 + scrap tier 0.1
        // Stops at the first hit that takes more than 6.1. The mob is healed before each hit, so
        // its health reflects that single hit: 20 - 6.1 - 2.5 = 11.4.
        hitUntil(player, mob, () -> mob.m_21223_() < 20.0F - hit - 0.01F);
        assertEquals(20.0F - hit - 2.5F, mob.m_21223_(), 1.0E-3F, "the bat's impact (tier 1) adds 1.5 + 1 on top of the hit");
    }

    @Test
    void grenadeAttachmentBlastsBottleShattersAndToolWeaponMines() throws Exception {
        ServerPlayer player = TestGame.join("brawler");
        player.m_7678_(520.5D, 1.0D, 500.5D, 0.0F, 0.0F);
        TestMob mob = TestGame.spawnMob(520.5D, 1.0D, 502.0D);
        TestMob bystander = TestGame.spawnMob(521.5D, 1.0D, 503.0D);
        ItemStack bat = weapon(ModItems.BASEBALL_BAT.get(), "{SACombatAttachments:{grenade:\"sa_combat:grenade\"}}");
        player.m_21008_(InteractionHand.MAIN_HAND, bat);
        // Stops once the bystander, 1 block to the side and 1 further along, is hurt.
        int hits = hitUntil(player, mob, () -> bystander.m_21223_() < bystander.m_21233_());
        assertTrue(bystander.m_21223_() < bystander.m_21233_(), "the blast hurts mobs around the target");
        // Each hit wears the bat by one, and the blast adds 12 on top.
        assertEquals(hits + 12, bat.m_41773_(), "a blast wears the weapon by 12 more");

        ItemStack bottle = new ItemStack(ModItems.BROKEN_GLASS_BOTTLE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, bottle);
        hits = hitUntil(player, mob, () -> player.m_21205_().m_41619_());
        // The loop ends when the hand empties, and wear equal to the hit count shows one point per
        // hit up to that moment.
        assertTrue(player.m_21205_().m_41619_() && bottle.m_41773_() == hits, "shattered before it wore out");

        // A new block with hardness 1.5, added to a block tag so the ice axe treats it as
        // mineable.
        Block rock = new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F));
        BlockTags.f_144282_.add(rock);
        BlockPos pos = new BlockPos(520, 1, 499);
        TestGame.level().m_7731_(pos, rock.m_49966_(), 3);
        ItemStack iceAxe = new ItemStack(ModItems.ICE_AXE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, iceAxe);
        assertEquals(5.0F, iceAxe.m_41720_().m_8102_(iceAxe, rock.m_49966_()), "mines at its tier's speed");
        // Breaking must succeed and leave the position empty, and the axe wears by one.
        assertTrue(player.f_8941_.m_9280_(pos) && TestGame.level().m_8055_(pos).m_60795_());
        assertEquals(1, iceAxe.m_41773_());
    }

    // Another mod's sword upgraded at the arsenal table (only its NBT says so).
    @Test
    void anUpgradedSwordOfAnotherModGetsTheUpgradesThroughForgeEvents() throws Exception {
        ServerPlayer player = TestGame.join("swordsman");
        player.m_7678_(540.5D, 1.0D, 500.5D, 0.0F, 0.0F);
        TestMob mob = TestGame.spawnMob(540.5D, 1.0D, 502.0D);
        // A plain sword of the reinforced tier, built here without any mod item class, so only its
        // NBT carries the upgrades.
        ItemStack sword = weapon(new SwordItem(ModTiers.REINFORCED, 3, -2.4F, new Item.Properties()),
                "{SACombatUpgrades:{Upgrades:[{Id:\"sa_combat:damage\",Level:2},{Id:\"sa_combat:critical\",Level:5}],"
                        + "Abilities:[{Id:\"sa_combat:bleeding\",Level:1}]}}");
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        // Two modifiers, one from the sword itself and one added for the upgrade.
        assertEquals(2, sword.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).size(), "sword's own + upgrade");

        // player 1 + sword 3 + tier 0.4 + upgrade 0.8 = 5.2; a critical hit (15%) deals 50% more
        boolean[] seen = new boolean[2];
        hitUntil(player, mob, () -> {
            float lost = mob.m_21233_() - mob.m_21223_();
            // A critical hit deals 5.2 x 1.5 = 7.8. The heal before each hit makes the lost health
            // the damage of that one hit.
            seen[0] |= Math.abs(lost - 5.2F * 1.5F) < 1.0E-3F;
            seen[1] |= mob.m_21023_(ModEffects.BLEEDING.get());
            return seen[0] && seen[1];
        });
        assertTrue(seen[0], "a critical hit");
        assertTrue(seen[1], "the bleeding ability upgrade");
    }

    // The knockback upgrade (0.25 a level) pushes the mob further than the plain sword does.
    @Test
    void aKnockbackUpgradePushesTheMobFurtherThanThePlainWeapon() throws Exception {
        ServerPlayer player = TestGame.join("pusher");
        double[] pushed = new double[2];
        for (int i = 0; i < 2; i++) {
            // The second round is 10 blocks further along x so the first mob is out of the way.
            player.m_7678_(580.5D + 10 * i, 1.0D, 500.5D, 0.0F, 0.0F);
            TestMob mob = TestGame.spawnMob(580.5D + 10 * i, 1.0D, 502.0D);
            player.m_21008_(InteractionHand.MAIN_HAND, weapon(new SwordItem(ModTiers.REINFORCED, 3, -2.4F, new Item.Properties()),
                    i == 0 ? "{}" : "{SACombatUpgrades:{Upgrades:[{Id:\"sa_combat:knockback\",Level:4}]}}"));
            player.m_5706_(mob);
            TestGame.tick(10);
            // Distance along z from the spawn spot 10 ticks after the hit. The upgraded push must
            // beat the plain one by more than a block.
            pushed[i] = mob.m_20189_() - 502.0D;
        }
        assertTrue(pushed[1] > pushed[0] + 1.0D, "plain " + pushed[0] + ", upgraded " + pushed[1]);
    }
}
