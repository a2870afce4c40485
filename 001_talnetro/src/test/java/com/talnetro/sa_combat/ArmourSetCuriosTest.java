package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

// Hazmat and firefighter full sets, armour pieces in Curios slots with balanced armour, Curios pieces worn down.
class ArmourSetCuriosTest {
    /**
     * Puts the item in stack 0 of the named Curios slot and returns that same stack, so its damage
     * can be read after a hit. It fails if the player has no Curios inventory, and fails on a slot
     * name that is not in the curios map.
     */
    private static ItemStack curio(LivingEntity wearer, String slot, Item item) {
        ItemStack stack = new ItemStack(item);
        CuriosApi.getCuriosInventory(wearer).resolve().orElseThrow().getCurios().get(slot).getStacks()
                .setStackInSlot(0, stack);
        return stack;
    }

    /**
     * The attacker spawns at -20, 64, -20, apart from where the tested players stand.
     */
    private static void hitByMob(LivingEntity target, float damage) {
        target.m_6469_(target.m_269291_().m_269333_(TestGame.spawnMob(-20, 64, -20)), damage);
    }

    @Test
    void fullSetsGiveTheirEffectsAndCuriosPiecesGiveBalancedArmourAndWear() {
        ServerPlayer hazmat = TestGame.join("hazmat_wearer");
        hazmat.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.IMPROVISED_HAZMAT_HELMET.get()));
        hazmat.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.IMPROVISED_HAZMAT_SUIT.get()));
        hazmat.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.IMPROVISED_HAZMAT_PANTS.get()));
        hazmat.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.IMPROVISED_HAZMAT_BOOTS.get()));
        // Both effects last 200 ticks, so after a single tick only the worn set, not their running
        // out, can have removed them.
        hazmat.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0, false, true, true));
        hazmat.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 0, false, true, true));
        TestGame.tick(1);
        assertFalse(hazmat.m_21023_(MobEffects.f_19614_));
        assertFalse(hazmat.m_21023_(MobEffects.f_19615_));

        // A clothing piece over the worn suit is worn down (SA Survival's handler) since it adds armour (8 > 4).
        ItemStack jacket = curio(hazmat, "body", SASurvivalItems.LEON_S_KENNEDY_JACKET.get());
        hitByMob(hazmat, 8.0F);
        // An 8-point hit costs the jacket 2 durability.
        assertEquals(2, jacket.m_41773_());

        // Firefighter set in the Curios slots, with a second firefighter helmet in the vanilla head slot.
        ServerPlayer firefighter = TestGame.join("firefighter");
        firefighter.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.FIREFIGHTER_HELMET.get()));
        ItemStack curioHelmet = curio(firefighter, "head", ModItems.FIREFIGHTER_HELMET.get());
        ItemStack curioJacket = curio(firefighter, "body", ModItems.FIREFIGHTER_JACKET.get());
        curio(firefighter, "legs", ModItems.FIREFIGHTER_PANTS.get());
        curio(firefighter, "feet", ModItems.FIREFIGHTER_BOOTS.get());
        // The set effects and attributes are read 20 ticks after the pieces go on, not one.
        TestGame.tick(20);
        assertTrue(firefighter.m_21023_(MobEffects.f_19607_));
        assertTrue(firefighter.m_21023_(MobEffects.f_19606_));
        // 3 + 8 + 6 + 3: the Curios helmet adds nothing over the same helmet worn.
        assertEquals(20.0D, firefighter.m_21133_(Attributes.f_22284_), 1.0E-6D);
        assertEquals(8.0D, firefighter.m_21133_(Attributes.f_22285_), 1.0E-6D);

        // SA Combat's handler wears the pieces that add armour, not the helmet that adds none.
        hitByMob(firefighter, 8.0F);
        assertEquals(2, curioJacket.m_41773_());
        assertEquals(0, curioHelmet.m_41773_());
    }
}
