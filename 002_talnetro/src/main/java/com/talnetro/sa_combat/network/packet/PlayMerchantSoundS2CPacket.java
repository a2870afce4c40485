/*
 * Server-to-client message that asks the client to play a sound for an entity. It carries the
 * entity ID, the sound's registry location, the volume, the pitch and a cooldown in milliseconds.
 * On the client main thread the handler resolves the sound in the built-in sound registry and
 * passes every value to MerchantSoundPlayer.play.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.client.sound.MerchantSoundPlayer;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.network.NetworkEvent;

public class PlayMerchantSoundS2CPacket {
    private final int entityId;
    private final ResourceLocation soundId;
    private final float volume;
    private final float pitch;
    private final long cooldownMs;

    public PlayMerchantSoundS2CPacket(int entityId, ResourceLocation soundId, float volume, float pitch, long cooldownMs) {
        this.entityId = entityId;
        this.soundId = soundId;
        this.volume = volume;
        this.pitch = pitch;
        this.cooldownMs = cooldownMs;
    }

    /**
     * The write order here (entity ID, sound, volume, pitch, cooldown) must match the order of the
     * reads in decode.
     */
    public static void encode(PlayMerchantSoundS2CPacket message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.entityId);
        buffer.m_130085_(message.soundId);
        buffer.writeFloat(message.volume);
        buffer.writeFloat(message.pitch);
        buffer.m_130103_(message.cooldownMs);
    }

    public static PlayMerchantSoundS2CPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so each read lines up with the constructor
        // parameter in the same position as the matching write in encode.
        return new PlayMerchantSoundS2CPacket(
                buffer.readInt(),
                buffer.m_130281_(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.m_130258_()
        );
    }

    public static void handle(PlayMerchantSoundS2CPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The registry lookup and the playback are queued to run on the main thread rather than on
        // the network thread.
        context.enqueueWork(() -> {
            SoundEvent sound = BuiltInRegistries.f_256894_.m_7745_(message.soundId);
            MerchantSoundPlayer.play(message.entityId, sound, message.volume, message.pitch, message.cooldownMs);
        });
        context.setPacketHandled(true);
    }
}
