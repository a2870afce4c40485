// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.TickEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event;

public class TickEvent extends net.minecraftforge.eventbus.api.Event {

    public enum Phase {
        ;
    }

    public static class ClientTickEvent extends net.minecraftforge.event.TickEvent {
    }

    public static class ServerTickEvent extends net.minecraftforge.event.TickEvent {
    }

    public static class PlayerTickEvent extends net.minecraftforge.event.TickEvent {
    }
}
