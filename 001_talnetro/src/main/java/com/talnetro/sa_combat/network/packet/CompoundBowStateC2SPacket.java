/*
 * Carries one of four charge or aim actions from the client to the server, and routes it to the
 * matching CompoundBowServerState call for the sending player. The action travels through the
 * buffer as an enum. The constructor turns null into CANCEL_CHARGE, so every packet holds a usable
 * action.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.combat.weapon.CompoundBowServerState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class CompoundBowStateC2SPacket {

    public enum Action {
        BEGIN_CHARGE,
        CANCEL_CHARGE,
        AIM_ON,
        AIM_OFF
    }

    private final Action action;

    public CompoundBowStateC2SPacket(Action action) {
        // A null action falls back to CANCEL_CHARGE, so the switch in handle never meets null.
        this.action = action == null ? Action.CANCEL_CHARGE : action;
    }

    public static void encode(CompoundBowStateC2SPacket pkt, FriendlyByteBuf buf) {
        buf.m_130068_(pkt.action);
    }

    public static CompoundBowStateC2SPacket decode(FriendlyByteBuf buf) {
        return new CompoundBowStateC2SPacket(buf.m_130066_(Action.class));
    }

    public static void handle(CompoundBowStateC2SPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The state change runs as queued work on the server thread. A null sender ends the work
        // with no change.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            switch (pkt.action) {
                case BEGIN_CHARGE -> CompoundBowServerState.beginCharge(player);
                case CANCEL_CHARGE -> CompoundBowServerState.cancelCharge(player);
                case AIM_ON -> CompoundBowServerState.setAiming(player, true);
                case AIM_OFF -> CompoundBowServerState.setAiming(player, false);
            }
        });
        ctx.setPacketHandled(true);
    }
}
