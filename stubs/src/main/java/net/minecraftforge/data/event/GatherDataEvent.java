// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.data.event.GatherDataEvent. Not the real class; only what the mod calls.
package net.minecraftforge.data.event;

public class GatherDataEvent extends net.minecraftforge.eventbus.api.Event {
}
