// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.RenderPlayerEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

public class RenderPlayerEvent extends net.minecraftforge.eventbus.api.Event {

    public static class Pre extends net.minecraftforge.client.event.RenderPlayerEvent {
    }
}
