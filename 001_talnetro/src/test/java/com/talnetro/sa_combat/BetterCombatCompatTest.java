/*
 * Checks two Better Combat hooks that the mod reaches only through reflection: the reach bonus of
 * a spyglass-fitted crossbow in the off hand, and the impact sound of the swinging player's
 * current attack. The sound plays on a hit only while Better Combat is listed as loaded. The test
 * removes that entry for the second hit and restores it in a finally block, so later tests still
 * see the mod loaded.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentRegistry;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.registry.ModSounds;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.api.client.AttackRangeExtensions;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

// Better Combat, reached only through reflection: the reach bonus source and the weapon's impact sound.
class BetterCombatCompatTest {
    /**
     * The difference between two counts tells whether an attack played the keytar sound.
     */
    private static long impactSounds() {
        return TestGame.level().playedSounds.stream().filter(s -> s == ModSounds.KEYTAR_SMASH.get()).count();
    }

    @Test
    void reachBonusIsRegisteredAndImpactSoundPlaysOnlyWithBetterCombatLoaded() {
        // The test game's players are swinging players, which carry the Better Combat attack whose
        // sound is set here.
        TestGame.SwingingPlayer player = (TestGame.SwingingPlayer) TestGame.join("swinger");
        player.currentAttack = new AttackHand(new WeaponAttributes.Attack(
                new WeaponAttributes.Sound("sa_combat:keytar_smash", 1.0F, 1.0F, 0.1F)));
        player.m_6034_(-2000.5D, 64.0D, 0.5D);
        ItemStack crossbow = new ItemStack(ModItems.TACTICAL_CROSSBOW.get());
        assertTrue(WeaponAttachmentData.install(crossbow, WeaponAttachmentRegistry.SPYGLASS));
        player.m_21008_(InteractionHand.OFF_HAND, crossbow);
        // The spyglass adds 0.35 to the 3.0 base reach.
        assertEquals(3.0D + 0.35D, AttackRangeExtensions.rangeFor(player, 3.0D), 1.0E-9D);

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HUNTING_KNIFE.get()));
        long before = impactSounds();
        player.m_5706_(TestGame.spawnMob(-2000.5D, 64.0D, 1.5D));
        // The knife hit on the mob one block away played the sound exactly once.
        assertEquals(before + 1, impactSounds());
        ModList.get().remove("bettercombat");
        try {
            TestMob mob = TestGame.spawnMob(-2001.5D, 64.0D, 1.5D);
            player.m_5706_(mob);
            // The hit still deals damage without Better Combat; only the sound is dropped.
            assertTrue(mob.m_21223_() < mob.m_21233_());
            assertEquals(before + 1, impactSounds(), "Better Combat is not loaded: no impact sound");
        } finally {
            // Restores the entry even if an assertion fails, so the mod list stays as later tests
            // expect it.
            ModList.get().add("bettercombat");
        }
    }
}
