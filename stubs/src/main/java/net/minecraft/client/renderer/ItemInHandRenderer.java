// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.ItemInHandRenderer. Not the real class; only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.injection.callback.CallbackInjector;

// Draws nothing; keeps how far each hand's item is raised (1 = fully), which the first-person view animates.
public class ItemInHandRenderer {
    private float mainHandHeight = 1.0F;
    private float offHandHeight = 1.0F;

    // itemUsed: the client used the hand's item; it drops out of view and is raised again (the re-equip animation).
    public void m_109320_(InteractionHand hand) {
        if (CallbackInjector.head(ItemInHandRenderer.class, this, "m_109320_(Lnet/minecraft/world/InteractionHand;)V", hand).isCancelled()) {
            return;
        }
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandHeight = 0.0F;
        } else {
            offHandHeight = 0.0F;
        }
    }

    // tick: each hand's item rises back into view, at most 0.4 a tick (the attack cooldown is not modelled).
    public void m_109311_() {
        // Never lowers here; Minecraft's tick also lowers it when the held item changes.
        mainHandHeight = Math.min(1.0F, mainHandHeight + 0.4F);
        offHandHeight = Math.min(1.0F, offHandHeight + 0.4F);
    }

    // Host-side: how far the hand's item is raised.
    public float handHeight(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHandHeight : offHandHeight;
    }
}
