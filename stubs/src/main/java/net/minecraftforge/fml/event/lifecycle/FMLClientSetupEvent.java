// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent. Not the real class; only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends net.minecraftforge.eventbus.api.Event {
}
