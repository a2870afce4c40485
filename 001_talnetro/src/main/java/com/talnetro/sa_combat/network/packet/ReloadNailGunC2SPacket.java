/*
 * Sends an empty reload request, and the server alone decides which hand holds the nail gun.
 * handle runs as queued work on the server thread and gets the hand from resolveHand. It checks
 * again that the stack in that hand is a NailGunItem, then calls attemptReload with the player's
 * level.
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
    public static void encode(ReloadNailGunC2SPacket msg, FriendlyByteBuf buf) {
        // no payload — hand resolved server-side
    }

    public static ReloadNailGunC2SPacket decode(FriendlyByteBuf buf) {
        return new ReloadNailGunC2SPacket();
    }

    public static void handle(ReloadNailGunC2SPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            InteractionHand hand = resolveHand(player);
            if (hand == null) return;

            ItemStack stack = player.m_21120_(hand);
            net.minecraft.world.item.Item item = stack.m_41720_();
            if (!(item instanceof NailGunItem nailGun)) return;

            nailGun.attemptReload(player.m_9236_(), player, stack);
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Only the stack from m_21205_ is examined. If it is not a NailGunItem the result is null and
     * handle does nothing; otherwise the result is MAIN_HAND.
     */
    private static InteractionHand resolveHand(ServerPlayer player) {
        if (player.m_21205_().m_41720_() instanceof NailGunItem) {
            return InteractionHand.MAIN_HAND;
        }
        return null;
    }
}
