// Stand-in for Minecraft 1.20.1: net.minecraft.client.multiplayer.ClientLevel. Not the real class; only what the mod calls.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final MinecraftServer server;

    // host side: the client's copy of a dimension of the server it joined (one process: the recipe sync and the
    // entities it is sent are the server's own)
    public ClientLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(true, dimension, server.m_129894_());
        this.server = server;
    }

    // getEntity(id): the client's own entities (its player), then those the server's level of this dimension tracks
    @Nullable
    @Override
    public Entity m_6815_(int id) {
        Entity entity = super.m_6815_(id);
        ServerLevel serverLevel = server.m_129880_(m_46472_());
        return entity != null || serverLevel == null ? entity : serverLevel.m_6815_(id);
    }
}
