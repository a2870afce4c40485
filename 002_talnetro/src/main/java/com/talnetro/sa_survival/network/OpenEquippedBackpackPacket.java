/*
 * Opens the equipped backpack's menu on the server at a client's request. The packet has no
 * fields, so encode writes nothing. handle queues work that resolves the equipped stack through
 * BackpackResolver, checks that it holds a BackpackItem, and opens a screen through NetworkHooks
 * with a BackpackMenuProvider.
 */
package com.talnetro.sa_survival.network;

import com.talnetro.sa_survival.item.backpack.BackpackItem;
import com.talnetro.sa_survival.item.backpack.BackpackResolver;
import com.talnetro.sa_survival.menu.BackpackMenuProvider;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public class OpenEquippedBackpackPacket {
    public static void encode(OpenEquippedBackpackPacket msg, FriendlyByteBuf buf) {
    }

    public static OpenEquippedBackpackPacket decode(FriendlyByteBuf buf) {
        return new OpenEquippedBackpackPacket();
    }

    public static void handle(OpenEquippedBackpackPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            BackpackResolver.Found found = BackpackResolver.resolveEquipped(player);
            if (!found.isPresent()) {
                return;
            }

            ItemStack stack = found.stack();
            if (stack.m_41619_()) {
                return;
            }
            Item item = stack.m_41720_();
            if (!(item instanceof BackpackItem backpackItem)) {
                return;
            }

            // Unlike the overlay click path, this slot count is passed on without a lower bound of
            // 1.
            int slots = backpackItem.getSlotCount(stack);
            // The extra buffer carries the stack and then true, matching the true given to
            // BackpackMenuProvider. The reader must take them in that order.
            NetworkHooks.openScreen(player,
                    new BackpackMenuProvider(stack, slots, true),
                    buf -> {
                        buf.m_130055_(stack);
                        buf.writeBoolean(true);
                    });
        });
        context.setPacketHandled(true);
    }
}
