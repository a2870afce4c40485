/*
 * Keeps, per player UUID on the server, the tick a compound bow charge began and a smoothed aim
 * progress, so shot power and aim come from server ticks. beginCharge records the charge start,
 * setAiming switches the aim target, and consumeShot turns elapsed ticks and aim into one
 * ShotState and ends the charge. Each state is bound to the GeckoLib id of one stack: a different
 * bow stack resets aim, and invalidateChargeForStack clears everything once the tracked stack
 * leaves the main hand. Entries are removed on logout and on player clone.
 */
package com.talnetro.sa_combat.combat.weapon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.animatable.GeoItem;

/**
 * Registers the static event handlers below on the Forge bus so entries are cleaned up without
 * manual wiring.
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CompoundBowServerState {
    /**
     * Rates feed 1 - e^(-rate * seconds): for one tick (0.05 s) opening moves about 53% of the way
     * to full aim and closing about 63% of the way to zero.
     */
    private static final float AIM_OPEN_RESPONSE_PER_SECOND = 15.0F;
    private static final float AIM_CLOSE_RESPONSE_PER_SECOND = 20.0F;

    /**
     * A concurrent map so lookups and removals from event handlers need no extra locking.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private CompoundBowServerState() {
    }

    public static void beginCharge(ServerPlayer player) {
        if (player == null) {
            return;
        }
        ItemStack stack = player.m_21205_();
        // By precedence the last clause needs both f_35937_ to be false and no bolt ammo, so any
        // one of the three conditions cancels instead of starting a charge.
        if (!(stack.m_41720_() instanceof CompoundBowItem bow)
                || player.m_36335_().m_41519_(bow)
                || !player.m_150110_().f_35937_ && !CompoundBowItem.hasBoltAmmo(player)) {
            cancelCharge(player);
            return;
        }
        long now = player.m_284548_().m_46467_();
        long stackId = GeoItem.getOrAssignId(stack, player.m_284548_());
        State state = STATES.computeIfAbsent(player.m_20148_(), ignored -> new State());
        // A different stack than the tracked one starts aim from zero instead of carrying progress
        // over; the same stack first advances aim up to now.
        if (state.stackId != Long.MIN_VALUE && state.stackId != stackId) {
            state.aimProgress = 0.0F;
            state.aiming = false;
            state.lastAimTick = now;
        } else {
            updateAim(state, now);
        }
        state.stackId = stackId;
        // A new call restarts the charge from this tick even if one was already pending.
        state.chargeStartTick = now;
    }

    public static void cancelCharge(ServerPlayer player) {
        State state = player == null ? null : STATES.get(player.m_20148_());
        if (state != null) {
            // -1 marks no pending charge; consumeShot returns null for any negative start.
            state.chargeStartTick = -1L;
        }
    }

    public static void setAiming(ServerPlayer player, boolean aiming) {
        if (player == null) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        State state = STATES.computeIfAbsent(player.m_20148_(), ignored -> new State());
        ItemStack stack = player.m_21205_();
        if (stack.m_41720_() instanceof CompoundBowItem) {
            long stackId = GeoItem.getOrAssignId(stack, player.m_284548_());
            // Same stack-change rule as beginCharge, but here a pending charge is also dropped
            // since it belonged to the other stack.
            if (state.stackId != Long.MIN_VALUE && state.stackId != stackId) {
                state.aimProgress = 0.0F;
                state.chargeStartTick = -1L;
                state.lastAimTick = now;
            } else {
                updateAim(state, now);
            }
            state.stackId = stackId;
            state.aiming = aiming;
            state.lastAimTick = now;
        } else if (aiming) {
            state.aiming = false;
            state.aimProgress = 0.0F;
            state.chargeStartTick = -1L;
        } else {
            // Releasing aim without a bow still decays progress up to now before clearing the
            // flag.
            updateAim(state, now);
            state.aiming = false;
            state.lastAimTick = now;
        }
    }

    public static ShotState consumeShot(ServerPlayer player, ItemStack stack) {
        if (player == null || stack == null || stack.m_41619_()) {
            return null;
        }
        State state = STATES.get(player.m_20148_());
        if (state == null || state.chargeStartTick < 0L) {
            return null;
        }
        long stackId = GeoItem.getOrAssignId(stack, player.m_284548_());
        // A shot from a stack other than the one charged cancels the charge and yields null.
        if (state.stackId != stackId) {
            state.chargeStartTick = -1L;
            return null;
        }

        long now = player.m_284548_().m_46467_();
        long elapsedTicks = Math.max(0L, now - state.chargeStartTick);
        // Power grows linearly to full at 19 ticks, held between 0.02 and 1: 0 ticks gives 0.02,
        // 10 ticks about 0.526, and 19 or more gives 1.0.
        float power = Mth.m_14036_(elapsedTicks / 19.0F, 0.02F, 1.0F);
        updateAim(state, now);
        float aim = Mth.m_14036_(state.aimProgress, 0.0F, 1.0F);
        // Smoothstep easing: aim 0.5 stays 0.5, while 0.25 becomes 0.0625 * 2.5 = 0.15625.
        aim = aim * aim * (3.0F - 2.0F * aim);
        // Ending the charge here makes each charge yield at most one shot; a second call returns
        // null.
        state.chargeStartTick = -1L;
        return new ShotState(power, aim);
    }

    public static void invalidateChargeForStack(ServerPlayer player, ItemStack stack) {
        if (player == null || stack == null || stack.m_41619_()) {
            return;
        }
        State state = STATES.get(player.m_20148_());
        if (state == null) {
            return;
        }
        long stackId = GeoItem.getOrAssignId(stack, player.m_284548_());
        // Clears only when the state tracks this stack and that exact stack object is no longer in
        // the main hand.
        if (state.stackId == stackId && player.m_21205_() != stack) {
            state.chargeStartTick = -1L;
            state.aiming = false;
            state.aimProgress = 0.0F;
            state.lastAimTick = player.m_284548_().m_46467_();
        }
    }

    private static void updateAim(State state, long now) {
        // The first update only seeds the tick, so aim has no time to advance from.
        if (state.lastAimTick < 0L) {
            state.lastAimTick = now;
            return;
        }
        long deltaTicks = Math.max(0L, now - state.lastAimTick);
        if (deltaTicks <= 0L) {
            return;
        }
        // Gaps are capped at one second, so 40 idle ticks count as 20; with aiming on that gives a
        // response of about 1 - e^-15, effectively reaching the target.
        float deltaSeconds = Math.min(deltaTicks / 20.0F, 1.0F);
        float responsePerSecond = state.aiming ? AIM_OPEN_RESPONSE_PER_SECOND : AIM_CLOSE_RESPONSE_PER_SECOND;
        float response = 1.0F - (float) Math.exp(-responsePerSecond * deltaSeconds);
        float target = state.aiming ? 1.0F : 0.0F;
        state.aimProgress = Mth.m_14179_(response, state.aimProgress, target);
        state.lastAimTick = now;
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Both UUIDs are removed so the cloned player starts with no charge or aim.
        STATES.remove(event.getOriginal().m_20148_());
        STATES.remove(event.getEntity().m_20148_());
    }

    /**
     * Long.MIN_VALUE means no stack tracked yet, and -1 in either tick field means unset.
     */
    private static final class State {
        private long stackId = Long.MIN_VALUE;
        private long chargeStartTick = -1L;
        private boolean aiming;
        private float aimProgress;
        private long lastAimTick = -1L;
    }

    /**
     * aimProgress here holds the eased value from consumeShot, not the raw progress.
     */
    public record ShotState(float power, float aimProgress) {
    }
}
