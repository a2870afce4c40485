/*
 * Client-to-server request to fire the nail gun held in the named hand, which the server checks
 * again before it acts. On the main thread the handler drops the request unless the sender exists,
 * the hand is the main hand and it holds a NailGunItem. The gun must also not be reloading,
 * m_20142_ must be false, the magazine must hold at least one nail and the item must be off
 * cooldown.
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

public class FireNailGunC2SPacket {
    private final InteractionHand hand;

    public FireNailGunC2SPacket(InteractionHand hand) {
        this.hand = hand;
    }

    public static void encode(FireNailGunC2SPacket message, FriendlyByteBuf buffer) {
        // Written as an enum and read back in decode with the same enum class.
        buffer.m_130068_(message.hand);
    }

    public static FireNailGunC2SPacket decode(FriendlyByteBuf buffer) {
        InteractionHand hand = buffer.m_130066_(InteractionHand.class);
        return new FireNailGunC2SPacket(hand);
    }

    public static void handle(FireNailGunC2SPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            if (message.hand != InteractionHand.MAIN_HAND) {
                return;
            }

            ItemStack stack = player.m_21120_(message.hand);
            Item item = stack.m_41720_();
            if (!(item instanceof NailGunItem gun)) {
                return;
            }

            if (NailGunItem.isReloading(stack)
                    || player.m_20142_()
                    || NailGunItem.getMagazine(stack) <= 0) {
                return;
            }

            if (player.m_36335_().m_41519_(gun)) {
                return;
            }

            // For example, an extended magazine gives 4 here, so the cooldown set below is 3
            // ticks; without one it is 3 - 1 = 2 ticks.
            int cooldownTicks = NailGunItem.hasExtendedMag(stack)
                    ? 4
                    : 3;
            gun.fire(player.m_9236_(), player, stack, message.hand);
            // Math.max keeps the cooldown at 1 tick or more even if the base value drops to 1.
            player.m_36335_().m_41524_(gun, Math.max(1, cooldownTicks - 1));
        });
        context.setPacketHandled(true);
    }
}
