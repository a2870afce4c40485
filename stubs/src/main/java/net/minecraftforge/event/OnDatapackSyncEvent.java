// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.OnDatapackSyncEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event;

public class OnDatapackSyncEvent extends net.minecraftforge.eventbus.api.Event {
}
