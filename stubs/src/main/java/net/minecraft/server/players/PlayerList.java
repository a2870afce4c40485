// Stand-in for Minecraft 1.20.1: net.minecraft.server.players.PlayerList. Not the real class; only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

// The players are the ones present in the server's levels.
public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    // getPlayers
    public List<ServerPlayer> m_11314_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            players.addAll(level.m_6907_());
        }
        return players;
    }

    // getPlayer(uuid)
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : m_11314_()) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    // Host side: a player logs in (placeNewPlayer): it enters its level, its inventory menu syncs to its client and
    // Forge's login event is posted.
    public void join(ServerPlayer player) {
        player.m_9236_().m_7967_(player);
        player.m_143429_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    // Host side: a player logs out: Forge's logout event, then it leaves its level.
    public void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_146870_();
    }

    // broadcastSystemMessage
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer player : m_11314_()) {
            player.m_5661_(message, overlay);
        }
    }
}
