/*
 * Opens the backpack menu for the backpack the sending player has equipped, in answer to a client
 * packet with no payload. On the server thread it resolves the equipped backpack and stops if
 * nothing is found, the stack is empty, or the item is not a BackpackItem. Otherwise it opens a
 * BackpackMenuProvider sized by the item's slot count.
 */
package com.talnetro.sa_survival.network;

import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.backpack.BackpackResolver;
import com.talnetro.sa_survival.menu.BackpackMenuProvider;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public class OpenEquippedBackpackPacket {

    public static void encode(OpenEquippedBackpackPacket msg, FriendlyByteBuf buf) {
    }

    public static OpenEquippedBackpackPacket decode(FriendlyByteBuf buf) {
        return new OpenEquippedBackpackPacket();
    }

    public static void handle(OpenEquippedBackpackPacket msg, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        context.enqueueWork(() -> {
            var player = context.getSender();
            if (player == null) return;

            BackpackResolver.Found found = BackpackResolver.resolveEquipped(player);
            if (!found.isPresent()) return;

            var stack = found.stack();
            if (stack.m_41619_()) return;

            if (!(stack.m_41720_() instanceof BackpackItem backpackItem)) return;
            int slots = backpackItem.getSlotCount(stack);

            NetworkHooks.openScreen(
                player,
                new BackpackMenuProvider(stack, slots, true),
                (buf) -> {
                    buf.m_130055_(stack);
                    buf.writeBoolean(true);
                    buf.writeInt(-1);
                }
            );
        });
        context.setPacketHandled(true);
    }
}
