// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.ClientPlayerNetworkEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;

public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    protected ClientPlayerNetworkEvent(LocalPlayer player) {
    }

    public static class LoggingIn extends net.minecraftforge.client.event.ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player) {
            super(player);
        }
    }

    public static class LoggingOut extends net.minecraftforge.client.event.ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
