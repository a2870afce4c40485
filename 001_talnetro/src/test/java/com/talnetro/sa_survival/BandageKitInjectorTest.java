/*
 * Exercises six medical items on fresh players, through the server's use path and the client's
 * view. The first test starts each item on a bleeding player and ticks to one before its use
 * duration, then one more. The test then checks that the stack is used up, that the listed effects
 * are present and whether bleeding remains. Other tests check that a bandage in the off hand is
 * refused, that hand render events are cancelled for each item, and the injector's screen effect.
 * The screen effect is read through reflection on InjectorScreenEffect's static fields
 * ticksRemaining and cachedPasses.
 */
package com.talnetro.sa_survival;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talnetro.sa_combat.TestGame;
import com.talnetro.sa_survival.client.injector.InjectorScreenEffect;
import com.talnetro.sa_survival.item.common.AnimatedBandageItem;
import com.talnetro.sa_survival.item.common.MedicalItem;
import com.talnetro.sa_survival.registry.SASurvivalItems;
import com.talnetro.sacore.registry.ModEffects;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

// Bandages, first aid kit and injectors: timed use, effects, bleeding, and the client view models.
class BandageKitInjectorTest {
    /**
     * Boots first, so the registry objects exist before get() is called.
     */
    private static List<MedicalItem> items() {
        TestGame.boot();
        return List.of((MedicalItem) SASurvivalItems.BANDAGE.get(), (MedicalItem) SASurvivalItems.BANDAGE_STERILIZED.get(),
            (MedicalItem) SASurvivalItems.FIRST_AID_KIT.get(), (MedicalItem) SASurvivalItems.ADRENALINE.get(),
            (MedicalItem) SASurvivalItems.MORPHINE.get(), (MedicalItem) SASurvivalItems.STIM_SHOT.get());
    }

    @Test
    void afterTheUseTimeEffectsApplyBleedingStopsAndTheItemIsUsedUp() {
        for (MedicalItem item : items()) {
            // A new player per item, so no effect or bleeding carries over between items.
            ServerPlayer player = TestGame.join("patient");
            // Bleeding for 600 ticks, with amplifier 0, before each use.
            player.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), 600, 0));
            ItemStack stack = new ItemStack(item);
            player.m_21008_(InteractionHand.MAIN_HAND, stack);
            player.f_8941_.m_6261_(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND);
            // m_8105_ gives the tick count. With 40 ticks, 39 run here and the first listed effect
            // must still be absent. The 40th tick follows.
            TestGame.tick(item.m_8105_(stack) - 1);
            assertFalse(player.m_21023_(item.getTooltipEffects().get(0).m_19544_()), item + " too early");
            TestGame.tick(1);
            assertTrue(player.m_21205_().m_41619_(), item + " used up");
            for (MobEffectInstance effect : item.getTooltipEffects()) {
                // Each listed effect's m_19564_ value must equal the one on the player's matching
                // effect.
                assertEquals(effect.m_19564_(), player.m_21124_(effect.m_19544_()).m_19564_(), item + " " + effect);
            }
            // Bleeding must remain exactly when the item does not report that it removes it.
            assertEquals(!item.tooltipRemovesBleeding(), player.m_21023_(ModEffects.BLEEDING.get()), item + " bleeding");
        }
    }

    @Test
    void aBandageInTheOffHandIsRefused() {
        ServerPlayer player = TestGame.join("lefty");
        ItemStack bandage = new ItemStack(SASurvivalItems.BANDAGE.get());
        player.m_21008_(InteractionHand.OFF_HAND, bandage);
        // The off-hand use must return FAIL and start no use.
        assertEquals(InteractionResult.FAIL, player.f_8941_.m_6261_(player, player.m_9236_(), bandage, InteractionHand.OFF_HAND));
        assertFalse(player.m_6117_());
        // 81 ticks pass, and the off-hand stack must still hold 1.
        TestGame.tick(81);
        assertEquals(1, player.m_21206_().m_41613_());
    }

    @Test
    void clientViewModelsRunForTheHeldItem() {
        TestGame.join("viewer");
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer local = minecraft.f_91074_;
        for (MedicalItem item : items()) {
            ItemStack stack = new ItemStack(item);
            local.m_21008_(InteractionHand.MAIN_HAND, stack);
            // Both hands hold the item, so the render event for each hand sees it.
            local.m_21008_(InteractionHand.OFF_HAND, new ItemStack(item));
            minecraft.tick();
            item.m_7203_(minecraft.f_91073_, local, InteractionHand.MAIN_HAND);
            minecraft.tick();
            for (InteractionHand hand : InteractionHand.values()) {
                RenderHandEvent event = new RenderHandEvent(hand, new PoseStack(), minecraft.m_91269_().m_110104_(),
                        0xF000F0, 1.0F, 0.0F, 0.0F, 0.0F, local.m_21120_(hand));
                // With Forge's event bus, post returns true only when a listener cancelled the
                // event. This is read here as the mod drawing that hand itself.
                assertTrue(MinecraftForge.EVENT_BUS.post(event), item + " " + hand + " hand drawn by the mod");
            }
            local.m_21253_();
            minecraft.tick();
        }
        // With the main hand empty, a fresh bandage stack must report MODE_IDLE.
        local.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        minecraft.tick();
        assertEquals(AnimatedBandageItem.MODE_IDLE, AnimatedBandageItem.getMode(new ItemStack(SASurvivalItems.BANDAGE.get())));
    }

    // The use key with an injector: used to the end on the client, its finish sets off the screen effect, whose post
    // chain loads and whose Intensity rises, then fades with the effect.
    @Test
    void anInjectorFinishedOnTheClientStartsTheScreenEffect() throws Exception {
        ServerPlayer player = TestGame.join("injected");
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(null);
        ItemStack morphine = new ItemStack(SASurvivalItems.MORPHINE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, morphine.m_41777_());
        minecraft.f_91074_.m_21008_(InteractionHand.MAIN_HAND, morphine);
        Field remaining = InjectorScreenEffect.class.getDeclaredField("ticksRemaining");
        remaining.setAccessible(true);
        // The use key is pressed for one tick, then released.
        minecraft.f_91066_.f_92095_.press();
        minecraft.tick();
        minecraft.f_91066_.f_92095_.m_7249_(false);
        // One tick before the loop and n - 2 in it make n - 1 ticks for a use length of n. With n
        // = 20, that is 1 + 18 = 19, so the player is still using it and ticksRemaining is still
        // 0.
        for (int i = 2; i < morphine.m_41779_(); i++) {
            minecraft.tick();
        }
        assertTrue(minecraft.f_91074_.m_6117_());
        assertEquals(0, remaining.getInt(null));
        // The nth tick finishes the use. The stack must be empty and ticksRemaining positive.
        minecraft.tick();
        assertTrue(minecraft.f_91074_.m_21205_().m_41619_());
        assertTrue(remaining.getInt(null) > 0);
        float rising = drawnIntensity();
        minecraft.tick();
        minecraft.tick();
        // Sampled right after the finish, then 2 ticks later, then 15 after that. The check wants
        // 0 < rising < peak and 0 < fading < peak.
        float peak = drawnIntensity();
        for (int i = 0; i < 15; i++) {
            minecraft.tick();
        }
        float fading = drawnIntensity();
        assertTrue(0.0F < rising && rising < peak && fading < peak && fading > 0.0F, rising + " " + peak + " " + fading);
    }

    // A frame after the weather: the effect's first pass (its program) gets the Intensity uniform.
    @SuppressWarnings("unchecked")
    private static float drawnIntensity() throws Exception {
        // Posting AFTER_WEATHER runs a frame of the effect, which sets the uniform read below.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, new PoseStack(), 1.0F));
        Field passes = InjectorScreenEffect.class.getDeclaredField("cachedPasses");
        passes.setAccessible(true);
        List<PostPass> chain = (List<PostPass>) passes.get(null);
        // The cached chain must hold exactly 2 passes. The value is the first element of
        // "Intensity" on pass 0.
        assertEquals(2, chain.size());
        return chain.get(0).m_110074_().m_108960_("Intensity").getValues()[0];
    }
}
