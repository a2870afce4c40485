package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_survival.client.flashlight.FlashlightShader;
import com.talnetro.sa_survival.item.common.FlashlightItem;
import com.talnetro.sa_survival.registry.SASurvivalItems;
import com.talnetro.sacore.registry.ModItems;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

// The flashlight toggles, drains while held and on, recharges with SA Core's battery, and its beam renders.
class FlashlightTest {
    @Test
    @SuppressWarnings("unchecked")
    void flashlightTogglesDrainsRechargesAndRendersItsBeam() throws Exception {
        ServerPlayer player = TestGame.join("torch");
        ItemStack lamp = new ItemStack(SASurvivalItems.FLASHLIGHT.get());
        player.m_21008_(InteractionHand.MAIN_HAND, lamp);
        player.f_8941_.m_6261_(player, player.m_9236_(), lamp, InteractionHand.MAIN_HAND);
        // The first use switches it on.
        assertTrue(lamp.m_41783_().m_128471_(FlashlightItem.TAG_ON));

        // One battery tick per two held ticks; out of the hand it switches off.
        TestGame.tick(10);
        assertEquals(FlashlightItem.getMaxBattery() - 5, FlashlightItem.getBattery(lamp));
        // Selecting slot 1 takes the lamp, in slot 0, out of the hand.
        player.m_150109_().f_35977_ = 1;
        TestGame.tick(1);
        assertFalse(FlashlightItem.isOn(lamp));

        // Empty: it goes off by itself and cannot be switched on again.
        player.m_150109_().f_35977_ = 0;
        // With a charge of 1, the two ticks below drain it to 0 while it is on.
        FlashlightItem.setBattery(lamp, 1);
        player.f_8941_.m_6261_(player, player.m_9236_(), lamp, InteractionHand.MAIN_HAND);
        TestGame.tick(2);
        assertEquals(0, FlashlightItem.getBattery(lamp));
        assertFalse(lamp.m_41783_().m_128471_(FlashlightItem.TAG_ON));
        player.f_8941_.m_6261_(player, player.m_9236_(), lamp, InteractionHand.MAIN_HAND);
        assertFalse(lamp.m_41783_().m_128471_(FlashlightItem.TAG_ON));

        // The crafting grid finds the recharge recipe (shipped JSON) for flashlight + battery: full and off.
        lamp.m_41784_().m_128379_(FlashlightItem.TAG_ON, true);
        // Lamp and battery sit in opposite corners (slots 0 and 3), so the match does not depend
        // on placement.
        TransientCraftingContainer grid = new TransientCraftingContainer(null, 2, 2);
        grid.m_6836_(0, lamp);
        grid.m_6836_(3, new ItemStack(ModItems.BATTERY.get()));
        CustomRecipe recipe = TestGame.server().m_129894_().m_44015_(RecipeType.f_44107_, grid, player.m_9236_()).orElseThrow();
        // The recipe keeps the sa_combat namespace, not sa_survival.
        assertEquals("sa_combat:flashlight_recharge", recipe.m_6423_().toString());
        ItemStack charged = recipe.m_5874_(grid, null);
        assertTrue(FlashlightItem.isFull(charged));
        assertFalse(charged.m_41783_().m_128471_(FlashlightItem.TAG_ON));
        // A full flashlight is not recharged.
        grid.m_6836_(0, charged);
        // A full lamp finds no recipe, so the grid offers no result.
        assertTrue(TestGame.server().m_129894_().m_44015_(RecipeType.f_44107_, grid, player.m_9236_()).isEmpty());

        // The client's player holds a lit flashlight: the beam pass gets one beam after the weather.
        Minecraft mc = Minecraft.m_91087_();
        ItemStack lit = new ItemStack(SASurvivalItems.FLASHLIGHT.get());
        FlashlightItem.setOn(lit, true);
        mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, lit);
        // One client tick before rendering, with the lit lamp in the client player's hand.
        mc.tick();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, new PoseStack(), 1.0F));
        assertFalse(FlashlightShader.isBroken());
        // The private static field is read by name; renaming it breaks this test.
        Field passes = FlashlightShader.class.getDeclaredField("passes");
        passes.setAccessible(true);
        List<PostPass> chain = (List<PostPass>) passes.get(null);
        assertEquals(2, chain.size());
        PostPass pass = chain.get(0);
        // One beam, the only lit lamp being the client player's own.
        assertEquals(1.0F, pass.m_110074_().m_108960_("BeamCount").getValues()[0]);
        // beam 0: its range and intensity (columns' w), its colour and core cone reach the program
        assertTrue(pass.m_110074_().m_108960_("BeamOrigin").getValues()[3] > 0.0F);
        assertTrue(pass.m_110074_().m_108960_("BeamAxis").getValues()[3] > 0.0F);
        assertTrue(pass.m_110074_().m_108960_("LightColor").getValues()[0] > 0.0F);
        assertTrue(pass.m_110074_().m_108960_("CoreCone").getValues()[0] > 0.0F);
    }
}
