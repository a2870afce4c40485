/*
 * Handles a client request to use a first aid spray on the server, either on the sender or on
 * another player in front of them. The decoded flag picks the path. The self path waits until the
 * spray has been in use for at least 80 ticks and then hands off to the item's right-click
 * treatment. The aimed path casts a ray from the eyes, heals the nearest eligible player along it
 * and wears the spray. Both paths start from getUsableSpray, and a static map shared by every
 * packet limits aimed heals to one per 20 ticks per player.
 */
package com.talnetro.sa_survival.network;

import com.talnetro.sa_survival.item.common.AnimatedFirstAidSprayItem;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public final class DeployFirstAidSprayCloudPacket {
    private static final double HEAL_RANGE = 3.75D;
    private static final double TARGET_INFLATION = 0.35D;
    private static final float HEAL_PER_PULSE = 2.0F;
    private static final int DURABILITY_PER_PULSE = 1;
    private static final int PULSE_INTERVAL_TICKS = 20;
    private static final int SELF_APPLY_MIN_USE_TICKS = 80;
    /**
     * Keyed by the user's UUID, holding the level game time of their last aimed heal; it is
     * written only when a target is found, so a miss does not start the cooldown.
     */
    private static final Map<UUID, Long> LAST_PULSE_TICKS = new ConcurrentHashMap<>();

    /**
     * True takes the self-treatment path and false the aimed path; the no-argument constructor
     * picks false.
     */
    private final boolean selfApply;

    public DeployFirstAidSprayCloudPacket() {
        this(false);
    }

    public DeployFirstAidSprayCloudPacket(boolean selfApply) {
        this.selfApply = selfApply;
    }

    public static void encode(DeployFirstAidSprayCloudPacket message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.selfApply);
    }

    public static DeployFirstAidSprayCloudPacket decode(FriendlyByteBuf buffer) {
        return new DeployFirstAidSprayCloudPacket(buffer.readBoolean());
    }

    public static void handle(DeployFirstAidSprayCloudPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            // A null sender queues nothing, but the packet is still marked handled.
            context.enqueueWork(() -> {
                if (message.selfApply) {
                    healUser(player);
                } else {
                    healAimedPlayer(player);
                }
            });
        }
        context.setPacketHandled(true);
    }

    private static void healUser(ServerPlayer user) {
        ItemStack spray = getUsableSpray(user);
        if (spray.m_41619_() || !isSelfTreatmentReady(user, spray)) {
            return;
        }

        AnimatedFirstAidSprayItem sprayItem = (AnimatedFirstAidSprayItem) spray.m_41720_();
        sprayItem.applyRightClickTreatment(spray, user);
    }

    private static boolean isSelfTreatmentReady(ServerPlayer user, ItemStack spray) {
        // The spray must be the very stack currently in use (an identity comparison, not an
        // equality check).
        if (!user.m_6084_() || user.m_5833_() || !user.m_6117_() || user.m_21211_() != spray) {
            return false;
        }

        int totalUseTicks = spray.m_41720_().m_8105_(spray);
        // The total use duration minus the remaining ticks, floored at zero: a total of 100 with
        // 15 remaining gives 85, which passes the 80-tick minimum.
        int elapsedUseTicks = Math.max(0, totalUseTicks - user.m_21212_());
        return elapsedUseTicks >= SELF_APPLY_MIN_USE_TICKS;
    }

    private static void healAimedPlayer(ServerPlayer user) {
        if (!user.m_6084_() || user.m_5833_()) {
            return;
        }

        ItemStack spray = getUsableSpray(user);
        if (spray.m_41619_()) {
            return;
        }

        ServerLevel level = user.m_284548_();
        long now = level.m_46467_();
        // Far-past default that still leaves room for the subtraction below without overflowing
        long previous = LAST_PULSE_TICKS.getOrDefault(user.m_20148_(), -4611686018427387904L);
        // With a previous pulse at 100, times 100 to 119 return early and 120 heals; if the clock
        // reads earlier than the stored time, the heal goes ahead.
        if (now >= previous && now - previous < PULSE_INTERVAL_TICKS) {
            return;
        }

        Vec3 start = user.m_146892_();
        Vec3 look = user.m_20154_().m_82541_();
        Vec3 maximumEnd = start.m_82549_(look.m_82490_(HEAL_RANGE));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start,
                maximumEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                user
        ));
        // The heal segment stops at the first block collision, so players behind a wall are not
        // reached.
        Vec3 visibleEnd = blockHit.m_6662_() == HitResult.Type.MISS ? maximumEnd : blockHit.m_82450_();
        // A broad box stretched 3.75 blocks along the look direction and grown by 1, used only to
        // fetch candidates before the exact segment test.
        AABB searchArea = user.m_20191_().m_82369_(look.m_82490_(HEAL_RANGE)).m_82400_(1.0D);

        List<Player> candidates = level.m_6443_(
                Player.class,
                searchArea,
                candidate -> candidate != user
                        && candidate.m_6084_()
                        && !candidate.m_5833_()
                        && candidate.m_21223_() < candidate.m_21233_()
        );

        // Each box is grown by 0.35 so a near miss still counts; among hits, the smallest squared
        // distance to the user wins.
        Player target = candidates.stream()
                .filter(candidate -> candidate.m_20191_()
                        .m_82400_(TARGET_INFLATION)
                        .m_82371_(start, visibleEnd)
                        .isPresent())
                .min(Comparator.comparingDouble(candidate -> candidate.m_20280_(user)))
                .orElse(null);

        if (target == null) {
            return;
        }

        LAST_PULSE_TICKS.put(user.m_20148_(), now);
        target.m_5634_(HEAL_PER_PULSE);

        if (!user.m_150110_().f_35937_) {
            // The break callback targets the main hand, the same hand getUsableSpray read.
            spray.m_41622_(DURABILITY_PER_PULSE, user, brokenUser -> brokenUser.m_21190_(InteractionHand.MAIN_HAND));
        }
    }

    private static ItemStack getUsableSpray(ServerPlayer user) {
        ItemStack spray = user.m_21205_();
        // Returns the empty stack rather than null for a wrong item, one that cannot take damage,
        // or one at or past its damage limit, so callers need one emptiness check.
        if (!(spray.m_41720_() instanceof AnimatedFirstAidSprayItem) || !spray.m_41763_() || spray.m_41773_() >= spray.m_41776_()) {
            return ItemStack.f_41583_;
        }
        return spray;
    }
}
