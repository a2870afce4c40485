/*
 * Sends a freshly captured SyncArsenalDataS2CPacket and SyncServerGameplayConfigS2CPacket to
 * clients at two points: on Forge's OnDatapackSyncEvent and when a player logs in. The class
 * subscribes to the Forge event bus through its annotation, so it needs no manual registration.
 * Both packets are built by capture() at send time.
 */
package com.talnetro.sa_combat.network;

import com.talnetro.sa_combat.network.packet.SyncArsenalDataS2CPacket;
import com.talnetro.sa_combat.network.packet.SyncServerGameplayConfigS2CPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArsenalDataSync {
    private ArsenalDataSync() {}

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        SyncArsenalDataS2CPacket packet = SyncArsenalDataS2CPacket.capture();
        // A non-null player means the sync is for that one player, so only they are sent the pair.
        if (event.getPlayer() != null) {
            ModMessages.sendToPlayer(packet, event.getPlayer());
            ModMessages.sendToPlayer(SyncServerGameplayConfigS2CPacket.capture(), event.getPlayer());
            return;
        }

        // Each packet is captured once, and the same instance is sent to every player in m_11314_.
        SyncServerGameplayConfigS2CPacket config = SyncServerGameplayConfigS2CPacket.capture();
        for (ServerPlayer player : event.getPlayerList().m_11314_()) {
            ModMessages.sendToPlayer(packet, player);
            ModMessages.sendToPlayer(config, player);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ModMessages.sendToPlayer(SyncArsenalDataS2CPacket.capture(), player);
            ModMessages.sendToPlayer(SyncServerGameplayConfigS2CPacket.capture(), player);
        }
    }
}
