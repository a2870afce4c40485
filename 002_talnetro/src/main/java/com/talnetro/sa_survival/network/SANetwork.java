/*
 * Creates the mod's network channel under sa_survival:main with protocol string "1". Client and
 * server accept each other only when their strings are equal. register adds five packet types,
 * handing out ids from a static counter in call order: OpenEquippedBackpackPacket gets 0 and
 * PlayLocalSoundPacket gets 4.
 */
package com.talnetro.sa_survival.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SANetwork {
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("sa_survival", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private static int packetId = 0;

    /**
     * Post-increment returns the current value and then advances, so a second register call would
     * keep numbering from 5.
     */
    private static int nextId() {
        return packetId++;
    }

    private SANetwork() {
    }

    /**
     * Registration order fixes the ids, so both sides must run the same sequence for each id to
     * decode as the right packet type.
     */
    public static void register() {
        CHANNEL.registerMessage(nextId(), OpenEquippedBackpackPacket.class,
                OpenEquippedBackpackPacket::encode, OpenEquippedBackpackPacket::decode, OpenEquippedBackpackPacket::handle);
        CHANNEL.registerMessage(nextId(), BackpackOverlayClickPacket.class,
                BackpackOverlayClickPacket::encode, BackpackOverlayClickPacket::decode, BackpackOverlayClickPacket::handle);
        CHANNEL.registerMessage(nextId(), BackpackOverlaySyncPacket.class,
                BackpackOverlaySyncPacket::encode, BackpackOverlaySyncPacket::decode, BackpackOverlaySyncPacket::handle);
        CHANNEL.registerMessage(nextId(), QuickSwapBackpackPacket.class,
                QuickSwapBackpackPacket::encode, QuickSwapBackpackPacket::decode, QuickSwapBackpackPacket::handle);
        CHANNEL.registerMessage(nextId(), PlayLocalSoundPacket.class,
                PlayLocalSoundPacket::encode, PlayLocalSoundPacket::decode, PlayLocalSoundPacket::handle);
    }
}
