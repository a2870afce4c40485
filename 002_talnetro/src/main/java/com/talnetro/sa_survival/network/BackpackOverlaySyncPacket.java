/*
 * Carries the server's cursor stack and backpack tag to a client, and hands them to
 * BackpackOverlayClientSync on the client's main thread. encode writes the stack and then the tag,
 * and decode reads them in that order. A null tag, whether passed to the constructor or read from
 * the buffer, is replaced by an empty CompoundTag, so apply never receives a null tag.
 */
package com.talnetro.sa_survival.network;

import com.talnetro.sa_survival.client.BackpackOverlayClientSync;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class BackpackOverlaySyncPacket {
    private final ItemStack carried;
    private final CompoundTag backpackTag;

    public BackpackOverlaySyncPacket(ItemStack carried, CompoundTag backpackTag) {
        this.carried = carried;
        this.backpackTag = backpackTag == null ? new CompoundTag() : backpackTag;
    }

    public static void encode(BackpackOverlaySyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130055_(msg.carried);
        buf.m_130079_(msg.backpackTag);
    }

    public static BackpackOverlaySyncPacket decode(FriendlyByteBuf buf) {
        ItemStack carried = buf.m_130267_();
        CompoundTag tag = buf.m_130260_();
        return new BackpackOverlaySyncPacket(carried, tag == null ? new CompoundTag() : tag);
    }

    public static void handle(BackpackOverlaySyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // unsafeRunWhenOn runs the inner supplier only on Dist.CLIENT. The nested ClientOnly class
        // keeps the BackpackOverlayClientSync call out of this class's own handler body.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientOnly.apply(msg.carried, msg.backpackTag)));
        context.setPacketHandled(true);
    }

    private static final class ClientOnly {
        private static void apply(ItemStack carried, CompoundTag backpackTag) {
            BackpackOverlayClientSync.apply(carried, backpackTag);
        }
    }
}
