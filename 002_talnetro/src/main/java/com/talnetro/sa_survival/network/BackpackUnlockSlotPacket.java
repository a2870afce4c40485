/*
 * Defines a packet type whose encode writes nothing and whose decode always builds an instance
 * with slot 0.
 */
package com.talnetro.sa_survival.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * No-op packet; its slot index is ignored and it carries no payload.
 */
@Deprecated
public class BackpackUnlockSlotPacket {
    public BackpackUnlockSlotPacket(int ignoredSlotIndex) {
    }

    public static void encode(BackpackUnlockSlotPacket msg, FriendlyByteBuf buf) {
    }

    public static BackpackUnlockSlotPacket decode(FriendlyByteBuf buf) {
        return new BackpackUnlockSlotPacket(0);
    }

    /**
     * The packet is marked handled without queueing any work, so receiving it changes no state.
     */
    public static void handle(BackpackUnlockSlotPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.setPacketHandled(true);
    }
}
