// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.eventbus.api.Event. Not the real class; only what the mod calls.
package net.minecraftforge.eventbus.api;

public class Event {
}
