// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.InputEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

public class InputEvent extends net.minecraftforge.eventbus.api.Event {

    // Posted when the attack or use key fires; cancelling stops the vanilla action.
    public static class InteractionKeyMappingTriggered extends net.minecraftforge.client.event.InputEvent {
        private final KeyMapping keyMapping;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.keyMapping = keyMapping;
        }

        public boolean isAttack() {
            return keyMapping == Minecraft.m_91087_().f_91066_.f_92096_;
        }

        public boolean isUseItem() {
            return keyMapping == Minecraft.m_91087_().f_91066_.f_92095_;
        }

        public void setSwingHand(boolean value) {
            this.handSwing = value;
        }

        public boolean shouldSwingHand() {
            return handSwing;
        }
    }
}
