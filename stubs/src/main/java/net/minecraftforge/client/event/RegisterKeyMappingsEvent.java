// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.RegisterKeyMappingsEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
}
