/*
 * Hides the first-person off-hand render while the local player holds one of four animated medical
 * item types in the off hand, by cancelling that hand's render event; main-hand rendering and
 * other off-hand items are left as they are.
 */
package com.talnetro.sa_survival.client;

import com.talnetro.sa_survival.SASurvival;
import com.talnetro.sa_survival.item.common.AnimatedBandageItem;
import com.talnetro.sa_survival.item.common.AnimatedFirstAidKitItem;
import com.talnetro.sa_survival.item.common.AnimatedFirstAidSprayItem;
import com.talnetro.sa_survival.item.common.AnimatedInjectorItem;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SASurvival.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AnimatedMedicalOffhandHandler {
    private AnimatedMedicalOffhandHandler() {}

    /**
     * HIGHEST priority sets the cancellation before listeners at lower priority run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        if (event.getHand() != InteractionHand.OFF_HAND) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is no off-hand to inspect.
        if (mc.f_91074_ == null) return;

        ItemStack offhand = mc.f_91074_.m_21206_();
        // Matching is by item class, so a subclass of any of these four types is hidden as well.
        if (offhand.m_41720_() instanceof AnimatedInjectorItem
                || offhand.m_41720_() instanceof AnimatedBandageItem
                || offhand.m_41720_() instanceof AnimatedFirstAidKitItem
                || offhand.m_41720_() instanceof AnimatedFirstAidSprayItem) {
            event.setCanceled(true);
        }
    }
}
