/*
 * Server-to-client message that asks the client to add a nail hole at an exact world position on a
 * given block face. The position travels as three doubles followed by the face enum. The handler
 * rebuilds a Vec3 from them and passes it to NailHoleManager.addHole on the client main thread.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.client.effect.NailHoleManager;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class SpawnNailHoleS2CPacket {
    private final double x;
    private final double y;
    private final double z;
    private final Direction face;

    /**
     * Copies the vector's three components into x, y and z, so the packet holds only primitives
     * and the face.
     */
    public SpawnNailHoleS2CPacket(Vec3 pos, Direction face) {
        this.x = pos.f_82479_;
        this.y = pos.f_82480_;
        this.z = pos.f_82481_;
        this.face = face;
    }

    /**
     * Used only by decode, which has the raw doubles rather than a Vec3.
     */
    private SpawnNailHoleS2CPacket(double x, double y, double z, Direction face) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.face = face;
    }

    /**
     * The order x, y, z, then face must match the order of the reads in decode.
     */
    public static void encode(SpawnNailHoleS2CPacket message, FriendlyByteBuf buffer) {
        buffer.writeDouble(message.x);
        buffer.writeDouble(message.y);
        buffer.writeDouble(message.z);
        buffer.m_130068_(message.face);
    }

    public static SpawnNailHoleS2CPacket decode(FriendlyByteBuf buffer) {
        double x = buffer.readDouble();
        double y = buffer.readDouble();
        double z = buffer.readDouble();
        Direction face = buffer.m_130066_(Direction.class);
        return new SpawnNailHoleS2CPacket(x, y, z, face);
    }

    public static void handle(SpawnNailHoleS2CPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> NailHoleManager.addHole(new Vec3(message.x, message.y, message.z), message.face));
        context.setPacketHandled(true);
    }
}
