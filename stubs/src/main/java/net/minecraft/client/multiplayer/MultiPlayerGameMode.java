// Stand-in for Minecraft 1.20.1: net.minecraft.client.multiplayer.MultiPlayerGameMode. Not the real class; only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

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

    // handleInventoryMouseClick: the client clicks its own open menu, then the container-click packet has the server
    // click the same slot of its player's open menu (a slot number that menu lacks is ignored) and send the changes back.
    public void m_171799_(int containerId, int slotId, int button, ClickType clickType, Player player) {
        if (player.f_36096_.f_38840_ != containerId) {
            return;
        }
        player.f_36096_.m_150399_(slotId, button, clickType, player);
        AbstractContainerMenu menu = serverPlayer.f_36096_;
        if (menu.f_38840_ == containerId && slotId < menu.f_38839_.size()) {
            menu.m_150399_(slotId, button, clickType, serverPlayer);
            menu.m_38946_();
        }
    }

    // useItem: the client uses the held item itself (an item on cooldown passes; Forge's RightClickItem may cancel),
    // then the server does the same with what its player holds, as the use packet asks.
    public InteractionResult m_233721_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        InteractionResult result;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (player.m_36335_().m_41519_(stack.m_41720_())) {
            result = InteractionResult.PASS;
        } else if (MinecraftForge.EVENT_BUS.post(event)) {
            result = event.getCancellationResult();
        } else {
            InteractionResultHolder<ItemStack> used = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
            if (used.m_19095_() != stack) {
                player.m_21008_(hand, used.m_19095_());
            }
            result = used.m_19089_();
        }
        if (serverPlayer instanceof ServerPlayer server && !server.m_21120_(hand).m_41619_()) {
            server.f_8941_.m_6261_(server, server.m_9236_(), server.m_21120_(hand), hand);
        }
        return result;
    }
}
