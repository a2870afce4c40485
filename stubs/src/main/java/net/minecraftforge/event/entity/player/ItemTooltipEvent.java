// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.entity.player.ItemTooltipEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event.entity.player;

public class ItemTooltipEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
}
