// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.InputEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

public class InputEvent extends net.minecraftforge.eventbus.api.Event {

    public static class InteractionKeyMappingTriggered extends net.minecraftforge.client.event.InputEvent {
    }
}
