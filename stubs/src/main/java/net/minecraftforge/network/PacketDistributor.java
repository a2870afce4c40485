// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.network.PacketDistributor. Not the real class; only what the mod calls.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

// A distributor turns its argument into a target: which server players receive a message.
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((target, player) -> target == player);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(TargetPoint::reaches);

    private final BiPredicate<T, ServerPlayer> accepts;

    private PacketDistributor(BiPredicate<T, ServerPlayer> accepts) {
        this.accepts = accepts;
    }

    /**
     * The supplier is read once, when the target is built; Forge's PLAYER and NEAR distributors
     * read it only when the packet is sent.
     */
    public PacketTarget with(Supplier<T> input) {
        T value = input.get();
        return new PacketTarget(player -> accepts.test(value, player), String.valueOf(value));
    }

    /**
     * Here a target only decides whether a player receives the message; Forge's target sends the
     * packet itself.
     */
    public static class PacketTarget {
        private final java.util.function.Predicate<ServerPlayer> accepts;
        private final String description;

        PacketTarget(java.util.function.Predicate<ServerPlayer> accepts, String description) {
            this.accepts = accepts;
            this.description = description;
        }

        // Host side: does this player receive the message?
        public boolean accepts(ServerPlayer player) {
            return accepts.test(player);
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public static class TargetPoint {
        public final double x;
        public final double y;
        public final double z;
        public final double r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        // Like Forge, r2 is compared with the squared distance as r2 * r2.
        boolean reaches(ServerPlayer player) {
            if (!player.m_9236_().m_46472_().equals(dim)) {
                return false;
            }
            double dx = x - player.m_20185_();
            double dy = y - player.m_20186_();
            double dz = z - player.m_20189_();
            return dx * dx + dy * dy + dz * dz < r2 * r2;
        }

        @Override
        public String toString() {
            return "near " + x + "," + y + "," + z + " r=" + r2 + " in " + dim.m_135782_();
        }
    }
}
