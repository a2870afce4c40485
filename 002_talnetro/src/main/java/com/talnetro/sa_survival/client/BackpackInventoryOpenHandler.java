package com.talnetro.sa_survival.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = com.talnetro.sa_survival.SASurvival.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BackpackInventoryOpenHandler {

    private BackpackInventoryOpenHandler() {
    }

    /**
     * The event is left untouched, so every screen opens exactly as requested. The backpack GUI
     * opens only through the keybind.
     */
    @SubscribeEvent
    public static void onInventoryOpening(ScreenEvent.Opening event) {
        // Do not auto-open backpack inventory here.
        // Opening the player inventory should only open the player inventory.
        // Backpack GUI is opened explicitly by keybind.
    }
}
