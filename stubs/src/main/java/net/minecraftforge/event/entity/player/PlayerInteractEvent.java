// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.entity.player.PlayerInteractEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

// Simplified: the subevents carry only the player and hand (the position/target are not read by the mod).
public class PlayerInteractEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
    private final InteractionHand hand;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    public PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() {
        return hand;
    }

    // What the interaction returns when the event is cancelled (host reads it).
    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    public static class RightClickItem extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }

    public static class RightClickBlock extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
        public RightClickBlock(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }

    public static class EntityInteract extends net.minecraftforge.event.entity.player.PlayerInteractEvent {
        public EntityInteract(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }
}
