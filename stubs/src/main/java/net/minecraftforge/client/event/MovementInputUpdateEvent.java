// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.MovementInputUpdateEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.player.Player;

// Posted after the player's movement input is read; handlers may scale it.
public class MovementInputUpdateEvent extends net.minecraftforge.eventbus.api.Event {
    private final Player player;
    private final Input input;

    public MovementInputUpdateEvent(Player player, Input input) {
        this.player = player;
        this.input = input;
    }

    public Player getEntity() {
        return player;
    }

    public Input getInput() {
        return input;
    }
}
