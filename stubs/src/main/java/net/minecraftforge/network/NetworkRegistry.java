// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.network.NetworkRegistry. Not the real class; only what the mod calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();
    @Nullable
    private static ServerPlayer connectedPlayer;

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses its own protocol version " + version);
        }
        SimpleChannel channel = new SimpleChannel(name, version);
        CHANNELS.add(channel);
        return channel;
    }

    public static List<SimpleChannel> getChannels() {
        return List.copyOf(CHANNELS);
    }

    // Host side: the one process holds the server and one client. This links the client to its player on the
    // server: sendToServer runs handlers with it as getSender(), and server-to-client messages reach the client
    // when their target includes it. Tests (or the host's login) set it; null = no client connected.
    public static void setConnectedPlayer(@Nullable ServerPlayer player) {
        connectedPlayer = player;
    }

    @Nullable
    public static ServerPlayer getConnectedPlayer() {
        return connectedPlayer;
    }
}
