/*
 * Owns the mod's single Forge SimpleChannel and registers each packet class on it with that
 * class's encode, decode and handle methods. Packet IDs come from a static counter, so the order
 * of the registerMessage calls in register fixes each packet's ID on the wire. Both client and
 * server must therefore register the same packets in the same order. The static helpers wrap sends
 * from the server to one player, and two of them build the merchant sound and ballistic protection
 * packets from plain arguments.
 */
package com.talnetro.sa_combat.network;

import com.talnetro.sa_combat.network.packet.CycleBoltTypeC2SPacket;
import com.talnetro.sa_combat.network.packet.FireNailGunC2SPacket;
import com.talnetro.sa_combat.network.packet.PlayMerchantSoundS2CPacket;
import com.talnetro.sa_combat.network.packet.ReloadNailGunC2SPacket;
import com.talnetro.sa_combat.network.packet.SpawnNailHoleS2CPacket;
import com.talnetro.sa_combat.network.packet.SyncBallisticProtectionS2CPacket;
import com.talnetro.sa_combat.network.packet.SyncCurrencyS2CPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModMessages {
    /**
     * Both version predicates compare a peer's reported version with this exact string, so a peer
     * reporting any other value is not accepted.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("sa_combat", "messages"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Starts at 0 and is never reset, so the seven registrations below get IDs 0 through 6 in
     * order: SyncCurrency is 0 and CycleBoltType is 6.
     */
    private static int packetId = 0;

    private ModMessages() {
    }

    /**
     * Inserting a packet anywhere but the end shifts the ID of every packet registered after it.
     */
    public static void register() {
        INSTANCE.registerMessage(nextId(), SyncCurrencyS2CPacket.class,
                SyncCurrencyS2CPacket::encode,
                SyncCurrencyS2CPacket::decode,
                SyncCurrencyS2CPacket::handle
        );

        INSTANCE.registerMessage(nextId(), PlayMerchantSoundS2CPacket.class,
                PlayMerchantSoundS2CPacket::encode,
                PlayMerchantSoundS2CPacket::decode,
                PlayMerchantSoundS2CPacket::handle
        );

        INSTANCE.registerMessage(nextId(), SyncBallisticProtectionS2CPacket.class,
                SyncBallisticProtectionS2CPacket::encode,
                SyncBallisticProtectionS2CPacket::decode,
                SyncBallisticProtectionS2CPacket::handle
        );

        INSTANCE.registerMessage(nextId(), FireNailGunC2SPacket.class,
                FireNailGunC2SPacket::encode,
                FireNailGunC2SPacket::decode,
                FireNailGunC2SPacket::handle
        );

        INSTANCE.registerMessage(nextId(), ReloadNailGunC2SPacket.class,
                ReloadNailGunC2SPacket::encode,
                ReloadNailGunC2SPacket::decode,
                ReloadNailGunC2SPacket::handle
        );

        INSTANCE.registerMessage(nextId(), SpawnNailHoleS2CPacket.class,
                SpawnNailHoleS2CPacket::encode,
                SpawnNailHoleS2CPacket::decode,
                SpawnNailHoleS2CPacket::handle
        );

        INSTANCE.registerMessage(nextId(), CycleBoltTypeC2SPacket.class,
                CycleBoltTypeC2SPacket::encode,
                CycleBoltTypeC2SPacket::decode,
                CycleBoltTypeC2SPacket::handle
        );

    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        // PacketDistributor.PLAYER sends the message over that one player's connection only.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static void sendMerchantSound(ServerPlayer player, int entityId, SoundEvent sound, float volume, float pitch, long cooldownMs) {
        // The packet carries a ResourceLocation, so the SoundEvent is turned into its location
        // here, and the client looks it up again in the sound registry.
        sendToPlayer(new PlayMerchantSoundS2CPacket(entityId, sound.m_11660_(), volume, pitch, cooldownMs), player);
    }

    public static void sendBallisticProtection(ServerPlayer player, int protection, int maxProtection) {
        sendToPlayer(new SyncBallisticProtectionS2CPacket(protection, maxProtection), player);
    }

    private static int nextId() {
        // Post-increment returns the current value and then advances the counter, so the first
        // call yields 0.
        return packetId++;
    }
}
