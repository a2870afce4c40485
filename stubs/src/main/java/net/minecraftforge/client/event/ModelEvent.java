// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.ModelEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

public class ModelEvent extends net.minecraftforge.eventbus.api.Event {

    public static class RegisterAdditional extends net.minecraftforge.client.event.ModelEvent {
    }
}
