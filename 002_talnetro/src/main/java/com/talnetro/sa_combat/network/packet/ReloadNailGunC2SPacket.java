/*
 * Client-to-server request with no payload, asking the server to reload a nail gun. On the main
 * thread the handler finds the hand holding a NailGunItem and calls attemptReload on it with the
 * sender's level and that stack.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.combat.weapon.NailGunItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ReloadNailGunC2SPacket {
    public ReloadNailGunC2SPacket() {
    }

    /**
     * Nothing is written, because the packet type alone carries the request.
     */
    public static void encode(ReloadNailGunC2SPacket message, FriendlyByteBuf buffer) {
    }

    public static ReloadNailGunC2SPacket decode(FriendlyByteBuf buffer) {
        return new ReloadNailGunC2SPacket();
    }

    public static void handle(ReloadNailGunC2SPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            InteractionHand hand = resolveHand(player);
            if (hand == null) {
                return;
            }
            ItemStack stack = player.m_21120_(hand);
            Item item = stack.m_41720_();
            // Checked again to get a typed reference to the gun for the call below.
            if (item instanceof NailGunItem gun) {
                gun.attemptReload(player.m_9236_(), player, stack);
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Only the main hand is checked, so a nail gun in the off hand yields null and the request is
     * ignored.
     */
    private static InteractionHand resolveHand(ServerPlayer player) {
        if (player.m_21205_().m_41720_() instanceof NailGunItem) {
            return InteractionHand.MAIN_HAND;
        }
        return null;
    }
}
