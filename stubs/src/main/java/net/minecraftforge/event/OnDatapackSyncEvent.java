// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.event.OnDatapackSyncEvent. Not the real class; only what the mod calls.
package net.minecraftforge.event;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

// Posted after data reloads (player null: sync everyone) or when one player joins.
public class OnDatapackSyncEvent extends net.minecraftforge.eventbus.api.Event {
    private final PlayerList playerList;
    @Nullable
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, @Nullable ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }
}
