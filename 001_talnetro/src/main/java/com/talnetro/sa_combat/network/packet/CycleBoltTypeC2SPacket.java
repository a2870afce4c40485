/*
 * Tells the server that the player wants the next bolt type. The packet carries no data. On
 * arrival, the server looks for a tactical crossbow in the sender's hands and cycles that stack's
 * selected bolt.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.combat.weapon.TacticalCrossbowItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: switch the held tactical crossbow to its next bolt type.
 */
public class CycleBoltTypeC2SPacket {
    public CycleBoltTypeC2SPacket() {
    }

    /**
     * Nothing is written, so decode reads nothing; the packet's type alone is the request.
     */
    public static void encode(CycleBoltTypeC2SPacket message, FriendlyByteBuf buffer) {
    }

    public static CycleBoltTypeC2SPacket decode(FriendlyByteBuf buffer) {
        return new CycleBoltTypeC2SPacket();
    }

    public static void handle(CycleBoltTypeC2SPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The lookup and change run later on the server thread, where the player's items may be
        // touched, not on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            ItemStack stack = resolveCrossbow(player);
            // An empty stack means neither hand holds a tactical crossbow, so the request is
            // dropped.
            if (!stack.m_41619_()) {
                TacticalCrossbowItem.cycleSelectedBoltType(stack);
            }
        });
        context.setPacketHandled(true);
    }

    // Main hand first, then off hand.
    private static ItemStack resolveCrossbow(ServerPlayer player) {
        // When both hands hold one, only the main-hand crossbow cycles.
        if (player.m_21205_().m_41720_() instanceof TacticalCrossbowItem) {
            return player.m_21205_();
        }
        if (player.m_21206_().m_41720_() instanceof TacticalCrossbowItem) {
            return player.m_21206_();
        }
        return ItemStack.f_41583_;
    }
}
