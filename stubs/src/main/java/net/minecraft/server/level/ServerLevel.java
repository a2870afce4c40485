// Stand-in for Minecraft 1.20.1: net.minecraft.server.level.ServerLevel. Not the real class; only what the mod calls.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    // host side: a server level for a dimension, added to its server
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension, server.m_129894_());
        this.server = server;
        server.addLevel(this);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return entitiesOf(ServerPlayer.class);
    }

    // getEntity(uuid)
    @Nullable
    public Entity m_8791_(UUID id) {
        for (Entity entity : entitiesOf(Entity.class)) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    // getDataStorage
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    // sendParticles: recorded; returns how many players it would reach
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        shownParticles.add(particle);
        return m_6907_().size();
    }
}
