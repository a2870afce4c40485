// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.MinecraftForge. Not the real class; only what the host needs.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    // The game bus: stand-ins post Forge's game events here, as the game would.
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
