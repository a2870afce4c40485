/*
 * Listens on Forge's game event bus for the sa_combat mod's command registration event; its
 * handler leaves the event untouched and registers no commands.
 */
package com.talnetro.sa_combat.command;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CurrencyCommands {
    private CurrencyCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
    }
}
