/*
 * Sends a request to fire the nail gun, with a hand and an aim progress, and the server fires only
 * after every check in handle passes. handle runs as queued work on the server thread and accepts
 * only MAIN_HAND with a finite aim progress, which it clamps to 0..1. It then rejects the request
 * on a reload, a true m_20142_, an empty magazine, an active cooldown or a refused fire permit for
 * the current game time. Only then does it call fire and set a one-tick cooldown.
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

/**
 * Client -> Server request to fire the Nail Gun.
 * aimProgress는 클라이언트의 조준 진행도이며 발사 시 0~1 범위로 제한되어 전달된다.
 */
public class FireNailGunC2SPacket {
    private final InteractionHand hand;
    private final float aimProgress;

    /**
     * The single-argument form sends an aim progress of 0.
     */
    public FireNailGunC2SPacket(InteractionHand hand) {
        this(hand, 0.0f);
    }

    public FireNailGunC2SPacket(InteractionHand hand, float aimProgress) {
        this.hand = hand;
        this.aimProgress = aimProgress;
    }

    public static void encode(FireNailGunC2SPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.hand);
        buf.writeFloat(msg.aimProgress);
    }

    public static FireNailGunC2SPacket decode(FriendlyByteBuf buf) {
        return new FireNailGunC2SPacket(buf.m_130066_(InteractionHand.class), buf.readFloat());
    }

    public static void handle(FireNailGunC2SPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            InteractionHand requestedHand = msg.hand;
            if (requestedHand != InteractionHand.MAIN_HAND) return;

            // NaN/Infinity 값이 들어온 패킷은 진입점에서 무시한다.
            if (!Float.isFinite(msg.aimProgress)) return;
            // Clamping turns 1.4 into 1.0 and -0.2 into 0.0, so fire always gets a value between 0
            // and 1.
            float aimProgress = Math.max(0.0f, Math.min(1.0f, msg.aimProgress));

            ItemStack stack = player.m_21120_(requestedHand);
            net.minecraft.world.item.Item item = stack.m_41720_();
            if (!(item instanceof NailGunItem nailGun)) return;

            if (NailGunItem.isReloading(stack)) return;
            if (player.m_20142_()) return;
            if (NailGunItem.getMagazine(stack) <= 0) return;
            if (player.m_36335_().m_41519_(nailGun)) return;  // 쿨다운 서버 재검증
            long gameTime = player.m_9236_().m_46467_();

            // The permit is checked after every other rejection, so a request that fails earlier
            // never reaches it; it is given the world's game time.
            if (!NailGunItem.consumeServerFirePermit(stack, gameTime)) return;

            nailGun.fire(player.m_9236_(), player, stack, requestedHand, aimProgress);  // aimProgress 전달
            player.m_36335_().m_41524_(nailGun, 1);  // server-side cooldown enforcement
        });
        ctx.setPacketHandled(true);
    }
}
