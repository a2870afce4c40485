// Stand-in for Minecraft 1.20.1: net.minecraft.server.level.ServerPlayer. Not the real class; only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);

    // Host side: what the server makes when a player joins (the server itself is reached through the level).
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }
}
