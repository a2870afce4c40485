/*
 * Tells the client to show a hit marker, sending only whether the hit was a headshot, as one
 * boolean. On receipt, the HitMarkerClient.show call is queued for the client's main thread, not
 * run on the network thread.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.client.render.HitMarkerClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 서버→클라 패킷: 클라이언트에 조준선 적중 표시를 띄운다.
 * headshot: 헤드샷 적중 여부.
 */
public record ShowHitMarkerS2CPacket(boolean headshot) {

    public static void encode(ShowHitMarkerS2CPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.headshot);
    }

    public static ShowHitMarkerS2CPacket decode(FriendlyByteBuf buf) {
        return new ShowHitMarkerS2CPacket(buf.readBoolean());
    }

    public static void handle(ShowHitMarkerS2CPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> HitMarkerClient.show(msg.headshot));
        ctx.setPacketHandled(true);
    }
}
