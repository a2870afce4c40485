// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.entity.player.PlayerEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerEvent extends net.minecraftforge.event.entity.living.LivingEvent {

    public static class Clone extends net.minecraftforge.event.entity.player.PlayerEvent {
    }

    public static class ItemCraftedEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
    }

    public static class PlayerLoggedInEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
    }

    public static class PlayerLoggedOutEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
    }
}
