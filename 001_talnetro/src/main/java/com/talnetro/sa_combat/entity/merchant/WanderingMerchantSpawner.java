/*
 * Runs a timed merchant visit in each allowed level from the server tick. While the config enables
 * it, every 200 end-phase ticks each level is checked in turn. An expired visit removes its
 * merchant and schedules a random return. Otherwise, once the scheduled game time has passed, a
 * random eligible player is picked and spawning near them is tried, which either starts a visit or
 * schedules a retry. Visit state lives in the MerchantSpawnSavedData fetched per level, where a
 * negative next-visit time means nothing is scheduled yet, and safeAdd and daysToTicks make
 * scheduled times stop at Long.MAX_VALUE instead of wrapping.
 */
package com.talnetro.sa_combat.entity.merchant;

import com.talnetro.sa_combat.SACombat;
import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WanderingMerchantSpawner {
    /**
     * One in-game day in ticks; daysToTicks scales by it, so 0.5 days becomes 12000 ticks.
     */
    private static final long DAY_TICKS = 24000L;
    /**
     * One minute at 20 ticks per second; the stay and retry minutes from config are multiplied by
     * it.
     */
    private static final long MINUTE_TICKS = 1200L;
    /**
     * At 20 ticks per second this is a check every 10 seconds.
     */
    private static final int CHECK_INTERVAL_TICKS = 200;
    /**
     * One static counter is shared by all levels and is not saved, so it starts at zero on every
     * server start.
     */
    private static int serverTickCounter;

    private WanderingMerchantSpawner() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick advances the counter once rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!MerchantCurrencyConfig.ENABLE_WANDERING_MERCHANT.get()) {
            return;
        }

        // Pre-increment means the 200th counted tick passes this test, and the reset below starts
        // the next interval; while the feature is disabled the counter does not move.
        if (++serverTickCounter < CHECK_INTERVAL_TICKS) {
            return;
        }
        serverTickCounter = 0;

        MinecraftServer server = event.getServer();
        for (ServerLevel level : server.m_129785_()) {
            tickLevel(level);
        }
    }

    private static void tickLevel(ServerLevel level) {
        if (!isDimensionAllowed(level)) {
            return;
        }

        long now = level.m_46467_();
        MerchantSpawnSavedData data = MerchantSpawnSavedData.get(level);

        // Expiry is handled before the active-visit test, so one pass can clear an old visit and
        // schedule the return. The return is at least 1200 ticks away, so the due-time test below
        // then returns.
        if (data.hasExpiredActiveVisit(now)) {
            UUID expiredId = data.getActiveMerchantUuid();
            // If the lookup does not give a MerchantEntity still flagged as a wandering visit,
            // only the saved state is cleared.
            if (expiredId != null && level.m_8791_(expiredId) instanceof MerchantEntity merchant && merchant.isWanderingVisit()) {
                merchant.m_146870_();
            }
            data.clearActiveVisit();
            scheduleReturn(level, data, now);
        }

        if (data.hasActiveVisit(now)) {
            return;
        }

        // First run: only schedule the initial visit
        if (data.getNextVisitGameTime() < 0L) {
            // For example, a 2.5-day delay gives 60000 ticks after now.
            long firstDelay = daysToTicks(MerchantCurrencyConfig.MERCHANT_FIRST_VISIT_DELAY_DAYS.get());
            data.setNextVisitGameTime(safeAdd(now, firstDelay));
            return;
        }

        if (now < data.getNextVisitGameTime()) {
            return;
        }

        // Neither this test nor the empty-player test reschedules, so the visit is tried again at
        // the next 200-tick check.
        if (MerchantCurrencyConfig.MERCHANT_ONLY_SPAWN_DURING_DAY.get() && !level.m_46461_()) {
            return;
        }

        List<ServerPlayer> candidates = eligiblePlayers(level);
        if (candidates.isEmpty()) {
            return;
        }

        ServerPlayer target = candidates.get(level.f_46441_.m_188503_(candidates.size()));
        MerchantEntity merchant = trySpawnNear(level, target);
        if (merchant == null) {
            // The value is at least one minute: 5 minutes gives 6000 ticks, and 0 or a negative
            // value gives 1200.
            long retry = Math.max(MINUTE_TICKS, MerchantCurrencyConfig.MERCHANT_RETRY_MINUTES.get() * MINUTE_TICKS);
            data.setNextVisitGameTime(safeAdd(now, retry));
            return;
        }

        long stayTicks = Math.max(MINUTE_TICKS, MerchantCurrencyConfig.MERCHANT_STAY_MINUTES.get() * MINUTE_TICKS);
        long expires = safeAdd(now, stayTicks);
        // The expiry is stored both on the entity and in the saved data, which the next checks use
        // to end the visit.
        merchant.markAsWanderingVisit(expires);
        data.startVisit(merchant.m_20148_(), expires);
        announceArrival(level, merchant);

        SACombat.LOGGER.info(
                "Wandering Merchant visit spawned in {} near {} at {} and will stay for {} minute(s)",
                level.m_46472_().m_135782_(),
                target.m_36316_().getName(),
                merchant.m_20183_(),
                MerchantCurrencyConfig.MERCHANT_STAY_MINUTES.get()
        );
    }

    /**
     * The message is built from a translation key with the merchant's block coordinates, the
     * dimension id and the configured stay minutes, coloured gold, and handed to the server.
     */
    private static void announceArrival(ServerLevel level, MerchantEntity merchant) {
        if (!MerchantCurrencyConfig.MERCHANT_ANNOUNCE_ARRIVAL.get()) {
            return;
        }
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            return;
        }

        BlockPos pos = merchant.m_20183_();
        Component message = Component.m_237110_(
                "message.sa_combat.merchant.arrived",
                pos.m_123341_(),
                pos.m_123342_(),
                pos.m_123343_(),
                level.m_46472_().m_135782_().toString(),
                MerchantCurrencyConfig.MERCHANT_STAY_MINUTES.get()
        ).m_130940_(ChatFormatting.GOLD);
        server.m_6846_().m_240416_(message, false);
    }

    private static void scheduleReturn(ServerLevel level, MerchantSpawnSavedData data, long now) {
        // The minimum is at least 0.05 days (1200 ticks), and the maximum is raised to the minimum
        // if it is lower. For example, min 1, max 3 and a random value of 0.5 give 2 days, which
        // is 48000 ticks.
        double minDays = Math.max(0.05D, MerchantCurrencyConfig.MERCHANT_MIN_RETURN_DAYS.get());
        double maxDays = Math.max(minDays, MerchantCurrencyConfig.MERCHANT_MAX_RETURN_DAYS.get());
        double chosenDays = minDays + level.f_46441_.m_188500_() * (maxDays - minDays);
        data.setNextVisitGameTime(safeAdd(now, daysToTicks(chosenDays)));
    }

    /**
     * Keeps the players that pass both checks; an empty result makes the caller skip this
     * interval.
     */
    private static List<ServerPlayer> eligiblePlayers(ServerLevel level) {
        List<ServerPlayer> result = new ArrayList<>();
        for (ServerPlayer player : level.m_6907_()) {
            if (!player.m_6084_() || player.m_5833_()) {
                continue;
            }
            result.add(player);
        }
        return result;
    }

    private static MerchantEntity trySpawnNear(ServerLevel level, ServerPlayer player) {
        // The distance is at least 8 blocks and the maximum is never below the minimum, so the
        // random bound below stays at 1 or more.
        int minDistance = Math.max(8, MerchantCurrencyConfig.MERCHANT_SPAWN_MIN_DISTANCE.get());
        int maxDistance = Math.max(minDistance, MerchantCurrencyConfig.MERCHANT_SPAWN_MAX_DISTANCE.get());
        int attempts = Math.max(1, MerchantCurrencyConfig.MERCHANT_SPAWN_ATTEMPTS.get());

        for (int attempt = 0; attempt < attempts; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            // The "+ 1" makes the maximum reachable: with min 16 and max 32 the bound is 17,
            // giving 16 through 32.
            int distance = minDistance + level.f_46441_.m_188503_(maxDistance - minDistance + 1);
            int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);

            if (!isSafeSpawn(level, pos)) {
                continue;
            }

            MerchantEntity merchant = ModEntities.MERCHANT.get().m_20615_(level);
            if (merchant == null) {
                // If creating the entity fails, all remaining attempts are abandoned rather than
                // retried.
                return null;
            }
            // The merchant is centred on the block with a random yaw and level pitch.
            merchant.m_7678_(x + 0.5D, y, z + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);

            // Both the space check and adding the entity must succeed; otherwise the loop goes on
            // to another random position.
            if (level.m_45756_(merchant, merchant.m_20191_()) && level.m_7967_(merchant)) {
                return merchant;
            }
        }
        return null;
    }

    // Requires solid ground below, no fluids, and two free blocks of headroom
    private static boolean isSafeSpawn(ServerLevel level, BlockPos pos) {
        // Keeps the position above the build floor and at least two blocks under the ceiling, so
        // the headroom checks stay in range.
        if (pos.m_123342_() <= level.m_141937_() || pos.m_123342_() >= level.m_151558_() - 2) {
            return false;
        }
        if (!level.m_6857_().m_61937_(pos)) {
            return false;
        }

        BlockPos below = pos.m_7495_();
        if (level.m_8055_(below).m_60812_(level, below).m_83281_()) {
            return false;
        }
        if (!level.m_6425_(pos).m_76178_() || !level.m_6425_(below).m_76178_()) {
            return false;
        }
        if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
            return false;
        }
        if (level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_() == false) {
            return false;
        }

        // The box is 0.8 wide, inset 0.1 on each side, and two blocks tall from the feet position.
        // It is checked last, after the cheaper bounds, border and block tests.
        AABB room = new AABB(
                pos.m_123341_() + 0.1D,
                pos.m_123342_(),
                pos.m_123343_() + 0.1D,
                pos.m_123341_() + 0.9D,
                pos.m_123342_() + 2.0D,
                pos.m_123343_() + 0.9D
        );
        return level.m_45772_(room);
    }

    private static boolean isDimensionAllowed(ServerLevel level) {
        List<? extends String> configured = MerchantCurrencyConfig.MERCHANT_SPAWN_DIMENSIONS.get();
        // A null or empty list allows every dimension.
        if (configured == null || configured.isEmpty()) {
            return true;
        }

        ResourceLocation current = level.m_46472_().m_135782_();
        for (String raw : configured) {
            if (raw == null || raw.isBlank()) {
                continue;
            }
            // Entries are trimmed and lower-cased before parsing, so " Minecraft:Overworld "
            // matches the same id as "minecraft:overworld".
            ResourceLocation id = ResourceLocation.m_135820_(raw.trim().toLowerCase(Locale.ROOT));
            if (current.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Negative days become 0, values at or above Long.MAX_VALUE saturate, and other values are
     * rounded, so 0.05 days becomes 1200 ticks.
     */
    private static long daysToTicks(double days) {
        double ticks = Math.max(0.0D, days) * DAY_TICKS;
        if (ticks >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        return Math.round(ticks);
    }

    /**
     * Only positive overflow is guarded. For example, base Long.MAX_VALUE - 10 with delta 20
     * returns Long.MAX_VALUE; every delta passed in this class is zero or more.
     */
    private static long safeAdd(long base, long delta) {
        if (delta > 0L && base > Long.MAX_VALUE - delta) {
            return Long.MAX_VALUE;
        }
        return base + delta;
    }
}
