// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.entity.player.PlayerInteractEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent extends net.minecraftforge.event.entity.player.PlayerEvent {

    public static class RightClickItem extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
    }

    public static class RightClickBlock extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
    }

    public static class EntityInteract extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
    }
}
