/*
 * Server-to-client sync of the player's currency amount, sent as a plain int and stored on the
 * client main thread through ClientCurrencyData.set.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.client.currency.ClientCurrencyData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncCurrencyS2CPacket {
    private final int amount;

    public SyncCurrencyS2CPacket(int amount) {
        this.amount = amount;
    }

    public static void encode(SyncCurrencyS2CPacket message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.amount);
    }

    public static SyncCurrencyS2CPacket decode(FriendlyByteBuf buffer) {
        return new SyncCurrencyS2CPacket(buffer.readInt());
    }

    public static void handle(SyncCurrencyS2CPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientCurrencyData.set(message.amount));
        // The packet is marked handled at once, while the queued update runs later on the main
        // thread.
        context.setPacketHandled(true);
    }
}
