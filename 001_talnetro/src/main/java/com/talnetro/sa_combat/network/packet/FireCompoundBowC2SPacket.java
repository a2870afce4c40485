package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.combat.weapon.CompoundBowItem;
import com.talnetro.sa_combat.combat.weapon.CompoundBowServerState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: 드로우 해제 신호 (복합궁 전용).
 *
 * 발사 값은 CompoundBowServerState.consumeShot이 돌려주는 사격 상태에서 가져오며,
 * 클라가 보낸 power / aimProgress는 유효성 검사에만 쓰인다.
 */
public class FireCompoundBowC2SPacket {
    /**
     * These values only pass the finiteness check; they never reach fire.
     */
    private final float clientPower;
    private final float clientAimProgress;

    public FireCompoundBowC2SPacket(float clientPower, float clientAimProgress) {
        this.clientPower = clientPower;
        this.clientAimProgress = clientAimProgress;
    }

    public static void encode(FireCompoundBowC2SPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.clientPower);
        buf.writeFloat(msg.clientAimProgress);
    }

    public static FireCompoundBowC2SPacket decode(FriendlyByteBuf buf) {
        return new FireCompoundBowC2SPacket(buf.readFloat(), buf.readFloat());
    }

    public static void handle(FireCompoundBowC2SPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // NaN/Infinity 값이 들어온 패킷은 진입점에서 무시한다.
            if (!Float.isFinite(pkt.clientPower) || !Float.isFinite(pkt.clientAimProgress)) {
                return;
            }

            ItemStack mainHand = player.m_21205_();
            net.minecraft.world.item.Item mainItem = mainHand.m_41720_();

            // The bow must be the main-hand item and not on cooldown; any other case goes to the
            // else branch and drops pending charge state.
            if (mainItem instanceof CompoundBowItem bow
                    && !player.m_36335_().m_41519_(bow)) {
                // 서버는 클라가 보내는 power / aimProgress를 사용하지 않고,
                // 사격 큐(CompoundBowServerState)에서 꺼낸 값을 사용한다. 큐가 비면 발사 자체를 거부.
                com.talnetro.sa_combat.combat.weapon.CompoundBowServerState.ShotState shot =
                        com.talnetro.sa_combat.combat.weapon.CompoundBowServerState.consumeShot(player, mainHand);
                if (shot == null) {
                    return;
                }
                // Runs only after a shot has been taken from the server state, and before fire,
                // whether or not fire then succeeds.
                player.m_6858_(false);

                boolean fired = bow.fire(player.m_9236_(), player, mainHand, shot.power(), shot.aimProgress());
                if (fired) {
                    // The cooldown of 4 is set only when fire returns true. A failed fire still
                    // uses up the shot taken above but leaves the bow without a cooldown.
                    player.m_36335_().m_41524_(bow, 4);
                }
            } else {
                // 복합궁이 아닌 상태에서 패킷이 오거나 복합궁 쿨타임 중이면 충전 상태를 정리한다.
                com.talnetro.sa_combat.combat.weapon.CompoundBowServerState.cancelCharge(player);
            }
        });
        ctx.setPacketHandled(true);
    }
}
