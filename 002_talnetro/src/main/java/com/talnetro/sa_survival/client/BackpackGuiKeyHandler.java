/*
 * Turns presses of the OPEN_BACKPACK_GUI key mapping into OpenEquippedBackpackPacket requests to
 * the server, checked once per client tick at the END phase. It only reaches the key when f_91074_
 * and f_91073_ are set and f_91080_ is null. ClientEvents registers this same static mapping.
 */
package com.talnetro.sa_survival.client;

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

    public static final KeyMapping OPEN_BACKPACK_GUI = new KeyMapping(
            "key.sa_survival.open_backpack_gui",
            InputConstants.Type.KEYSYM,
            66,
            "key.categories.sa_survival"
    );

    private BackpackGuiKeyHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        if (minecraft.f_91080_ != null) {
            return;
        }

        // The loop runs once for each time m_90859_ returns true and sends one packet per true
        // result.
        while (OPEN_BACKPACK_GUI.m_90859_()) {
            SANetwork.CHANNEL.sendToServer(new OpenEquippedBackpackPacket());
        }
    }
}
