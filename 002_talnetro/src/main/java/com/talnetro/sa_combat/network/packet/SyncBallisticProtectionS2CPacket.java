/*
 * Server-to-client update of the player's current and maximum ballistic protection. On the client
 * main thread the handler stores both values through ClientBallisticProtectionData.set.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.client.armor.ClientBallisticProtectionData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncBallisticProtectionS2CPacket {
    private final int protection;
    private final int maxProtection;

    public SyncBallisticProtectionS2CPacket(int protection, int maxProtection) {
        this.protection = protection;
        this.maxProtection = maxProtection;
    }

    public static void encode(SyncBallisticProtectionS2CPacket message, FriendlyByteBuf buffer) {
        // Both values are written with m_130130_ and read back with m_130242_ in the same order.
        buffer.m_130130_(message.protection);
        buffer.m_130130_(message.maxProtection);
    }

    public static SyncBallisticProtectionS2CPacket decode(FriendlyByteBuf buffer) {
        // Arguments are evaluated left to right, so the first read becomes protection and the
        // second becomes maxProtection.
        return new SyncBallisticProtectionS2CPacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(SyncBallisticProtectionS2CPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientBallisticProtectionData.set(message.protection, message.maxProtection));
        context.setPacketHandled(true);
    }
}
