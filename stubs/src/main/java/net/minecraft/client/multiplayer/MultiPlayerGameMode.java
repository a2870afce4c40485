// Stand-in for Minecraft 1.20.1: net.minecraft.client.multiplayer.MultiPlayerGameMode. Not the real class; only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

// Client actions sent to the server. Client and server share one process, so the action is
// handed straight to the server-side player this client plays as.
public class MultiPlayerGameMode {
    private final Player serverPlayer;

    // Host-side: the server-side player that receives this client's actions.
    public MultiPlayerGameMode(Player serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    // handleInventoryButtonClick: the server clicks the button of the open menu with that id.
    public void m_105208_(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.f_36096_;
        if (menu != null && menu.f_38840_ == containerId && menu.m_6366_(serverPlayer, buttonId)) {
            menu.m_38946_();
        }
    }
}
