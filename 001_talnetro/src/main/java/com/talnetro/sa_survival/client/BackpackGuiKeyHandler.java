/*
 * Polls a client key binding each tick and asks the server to open the equipped backpack, sending
 * one OpenEquippedBackpackPacket per press; nothing is sent without a player and level or while
 * any screen is open.
 */
package com.talnetro.sa_survival.client;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;
import com.talnetro.sa_survival.SASurvival;
import com.talnetro.sa_survival.network.OpenEquippedBackpackPacket;
import com.talnetro.sa_survival.network.SANetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SASurvival.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BackpackGuiKeyHandler {
    /**
     * Registered in ClientEvents.onRegisterKeyMappings; its default key is B.
     */
    public static final KeyMapping OPEN_BACKPACK_GUI = new KeyMapping(
            "key.sa_combat.open_backpack_gui",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            "key.categories.sa_combat"
    );

    private BackpackGuiKeyHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Don't open while any screen is open
        if (mc.f_91080_ != null) return;

        // Draining in a loop sends one packet per queued press, so two presses in one tick send
        // two requests.
        while (OPEN_BACKPACK_GUI.m_90859_()) {
            SANetwork.CHANNEL.sendToServer(new OpenEquippedBackpackPacket());
        }
    }
}
