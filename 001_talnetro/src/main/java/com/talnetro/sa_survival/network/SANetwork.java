/*
 * Builds the mod's Forge SimpleChannel and registers its four packet types. A connection is
 * accepted only when both sides report protocol "3". register assigns ids 0 to 3 in call order
 * from a static counter that is never reset, so client and server must register the same packets
 * in the same order, and a second call would hand out ids from 4 onward.
 */
package com.talnetro.sa_survival.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SANetwork {

    private static final String PROTOCOL = "3";
    /**
     * Advanced by nextId on each registration; after register it holds the next free id.
     */
    private static int packetId = 0;

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("sa_combat", "main"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals
    );

    private static int nextId() {
        return packetId++;
    }

    private SANetwork() {}

    public static void register() {
        CHANNEL.registerMessage(
            nextId(),
            OpenEquippedBackpackPacket.class,
            OpenEquippedBackpackPacket::encode,
            OpenEquippedBackpackPacket::decode,
            OpenEquippedBackpackPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        CHANNEL.registerMessage(
            nextId(),
            QuickSwapBackpackPacket.class,
            QuickSwapBackpackPacket::encode,
            QuickSwapBackpackPacket::decode,
            QuickSwapBackpackPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        // The only packet sent from server to client; the other three are client requests handled
        // on the server.
        CHANNEL.registerMessage(
            nextId(),
            PlayLocalSoundPacket.class,
            PlayLocalSoundPacket::encode,
            PlayLocalSoundPacket::decode,
            PlayLocalSoundPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        CHANNEL.registerMessage(
            nextId(),
            DeployFirstAidSprayCloudPacket.class,
            DeployFirstAidSprayCloudPacket::encode,
            DeployFirstAidSprayCloudPacket::decode,
            DeployFirstAidSprayCloudPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
    }
}
