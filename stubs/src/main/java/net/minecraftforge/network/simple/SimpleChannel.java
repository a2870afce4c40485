// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.network.simple.SimpleChannel. Not the real class; only what the mod calls.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

// Delivery within the one process: encode into a buffer, decode, run the handler for the other side.
public class SimpleChannel {
    public record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    // Host-side log of each send: what went where, and whether a handler ran.
    public record Sent(NetworkDirection direction, Object message, String target, boolean delivered) {
    }

    private final ResourceLocation name;
    private final String version;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();
    private final List<Sent> sent = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        for (Message<?> other : messages.values()) {
            if (other.id() == index) {
                throw new IllegalStateException("Duplicate message id " + index + " on " + name);
            }
        }
        messages.put(messageType, new Message<>(index, messageType, encoder, decoder, messageConsumer, networkDirection));
    }

    // From the client to its player on the server (NetworkRegistry.getConnectedPlayer()).
    public <MSG> void sendToServer(MSG message) {
        ServerPlayer sender = NetworkRegistry.getConnectedPlayer();
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender, "server", sender != null);
    }

    // From the server to the players of the target; only the connected client exists in this process.
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        ServerPlayer client = NetworkRegistry.getConnectedPlayer();
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null, target.toString(), client != null && target.accepts(client));
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkDirection direction, ServerPlayer sender, String target, boolean reachable) {
        Message<MSG> registered = (Message<MSG>) messages.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        boolean rightWay = registered.direction().map(d -> d == direction).orElse(true);
        if (!rightWay) {
            // Forge logs and drops a message that travels against its registered direction.
            System.err.println("Dropped " + message.getClass().getSimpleName() + " sent " + direction + " on " + name);
        }
        boolean delivered = reachable && rightWay;
        sent.add(new Sent(direction, message, target, delivered));
        if (delivered) {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            registered.encoder().accept(message, buffer);
            MSG decoded = registered.decoder().apply(buffer);
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            registered.handler().accept(decoded, () -> context);
        }
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public List<Message<?>> getMessages() {
        return List.copyOf(messages.values());
    }

    public List<Sent> getSent() {
        return sent;
    }
}
