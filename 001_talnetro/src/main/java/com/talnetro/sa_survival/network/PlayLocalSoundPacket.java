/*
 * Carries one sound from the server to a single client. encode writes the sound's registry id,
 * source, position, volume and pitch. decode reads them back in the same order, and handle plays
 * the sound in that client's world on its main thread.
 */
package com.talnetro.sa_survival.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: play a sound at a position for this player only.
 */
public class PlayLocalSoundPacket {
    private final SoundEvent sound;
    private final SoundSource source;
    private final double x;
    private final double y;
    private final double z;
    private final float volume;
    private final float pitch;

    public PlayLocalSoundPacket(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        this.sound = sound;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    /**
     * The write order here must match the read order in decode. The source travels as its enum
     * ordinal, so both sides need the same SoundSource constants.
     */
    public static void encode(PlayLocalSoundPacket message, FriendlyByteBuf buffer) {
        buffer.m_130085_(BuiltInRegistries.f_256894_.m_7981_(message.sound));
        buffer.m_130068_(message.source);
        buffer.writeDouble(message.x);
        buffer.writeDouble(message.y);
        buffer.writeDouble(message.z);
        buffer.writeFloat(message.volume);
        buffer.writeFloat(message.pitch);
    }

    public static PlayLocalSoundPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, which keeps the reads in write
        // order. An id with no registered sound gives null, which handle skips.
        ResourceLocation soundId = buffer.m_130281_();
        return new PlayLocalSoundPacket(
                BuiltInRegistries.f_256894_.m_7745_(soundId),
                buffer.m_130066_(SoundSource.class),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readFloat(),
                buffer.readFloat()
        );
    }

    public static void handle(PlayLocalSoundPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // Nothing plays when the client has no world loaded or the sound id was unknown.
            if (minecraft.f_91073_ != null && message.sound != null) {
                // Passing false means no distance delay, so the sound starts at once however far
                // away its position is.
                minecraft.f_91073_.m_7785_(message.x, message.y, message.z, message.sound, message.source,
                        message.volume, message.pitch, false);
            }
        });
        context.setPacketHandled(true);
    }
}
