// Stand-in for Minecraft 1.20.1: net.minecraft.server.level.ServerPlayer. Not the real class; only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    // containerSynchronizer: sends a menu's changes to this player's client (when it is the connected one), where
    // the client's packet listener puts them into its open menu of the same container id
    private final ContainerSynchronizer f_143379_ = new ContainerSynchronizer() {
        @Override
        public void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack) {
            AbstractContainerMenu clientMenu = clientMenu(menu);
            if (clientMenu != null && slot < clientMenu.f_38839_.size()) {
                clientMenu.m_38853_(slot).m_5852_(stack);
            }
        }

        @Override
        public void m_142529_(AbstractContainerMenu menu, ItemStack stack) {
            AbstractContainerMenu clientMenu = clientMenu(menu);
            if (clientMenu != null) {
                clientMenu.m_142503_(stack);
            }
        }
    };

    // Host side: what the server makes when a player joins (the server itself is reached through the level).
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    // initMenu (made public by Forge): the menu's changes go to this player's client
    public void m_143399_(AbstractContainerMenu menu) {
        menu.m_150416_(f_143379_);
    }

    // initInventoryMenu
    public void m_143429_() {
        m_143399_(f_36095_);
    }

    // tick: the open menu's changes are sent to the client, then the player ticks
    @Override
    public void m_8119_() {
        f_36096_.m_38946_();
        super.m_8119_();
    }

    private AbstractContainerMenu clientMenu(AbstractContainerMenu menu) {
        LocalPlayer client = this == NetworkRegistry.getConnectedPlayer() ? Minecraft.m_91087_().f_91074_ : null;
        return client != null && client.f_36096_.f_38840_ == menu.f_38840_ ? client.f_36096_ : null;
    }
}
