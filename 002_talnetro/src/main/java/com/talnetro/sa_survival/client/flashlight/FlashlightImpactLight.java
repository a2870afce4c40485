/*
 * Gives flashlights a client-side dynamic light by placing light blocks where each nearby player's
 * beam lands. On each tick end, every player within range whose flashlight is on and visibly
 * emitting adds a sphere of wanted levels to one map, and the brightest level wins per position.
 * syncLights then fades managed lights toward those targets one level per tick and registers new
 * positions. It restores the original block when a light reaches zero or its position gets
 * occupied. ORIGINAL, ACTIVE and SPHERE_STATES are shared static state, and clearAll empties all
 * of them when the world, the local player or a config switch goes away.
 */
package com.talnetro.sa_survival.client.flashlight;

import com.talnetro.sa_survival.config.SASurvivalCommonConfig;
import com.talnetro.sa_survival.item.common.FlashlightItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_survival", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlashlightImpactLight {

    /**
     * Distance ahead of the eye where the light centre sits when the ray hits nothing.
     */
    private static final double PROJECT_DISTANCE = 4.0D;
    private static final int SPHERE_RADIUS = 2;
    /**
     * Block centres within this distance get CENTER_LIGHT. Past it, levels fall toward EDGE_LIGHT,
     * and nothing beyond CORE_RADIUS + 1.35 = 2.55 is lit.
     */
    private static final double CORE_RADIUS = 1.20D;
    private static final int CENTER_LIGHT = 9;
    private static final int EDGE_LIGHT = 1;
    /**
     * Fraction of the remaining gap the smoothed centre covers per tick.
     */
    private static final double CENTER_SMOOTHING = 0.42D;
    private static final int LEVEL_STEP_PER_TICK = 1;
    private static final double MAX_PLAYER_DISTANCE_SQR = 64.0D * 64.0D;
    private static final int LIGHT_BLOCK_SET_FLAGS = 2 | 16 | 32;

    /**
     * Block state to put back on removal, keyed by position.
     */
    private static final Map<BlockPos, BlockState> ORIGINAL = new HashMap<>();
    private static final Map<BlockPos, SmoothLight> ACTIVE = new HashMap<>();
    /**
     * Smoothed centre per player UUID, pruned each tick to players who lit this tick.
     */
    private static final Map<UUID, SphereState> SPHERE_STATES = new HashMap<>();

    private FlashlightImpactLight() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;

        // clearAll tolerates a null level: it then drops only the bookkeeping and writes nothing.
        if (level == null || mc.f_91074_ == null) {
            clearAll(level);
            return;
        }

        // Either switch off removes all lights at once, without fading.
        if (!SASurvivalCommonConfig.ENABLE_FLASHLIGHT_ITEM.get() || !SASurvivalCommonConfig.ENABLE_FLASHLIGHT_DYNAMIC_LIGHTS.get()) {
            clearAll(level);
            return;
        }

        Map<BlockPos, Integer> wanted = new HashMap<>();
        Set<UUID> activePlayers = new HashSet<>();

        for (Player player : level.m_6907_()) {
            if (player == null || player.m_5833_()) {
                continue;
            }
            // Compared with the squared limit 64 * 64 = 4096.
            if (mc.f_91074_.m_20280_(player) > MAX_PLAYER_DISTANCE_SQR) {
                continue;
            }

            ItemStack flashlight = getActiveFlashlight(player);
            if (flashlight.m_41619_()) {
                continue;
            }
            if (!FlashlightItem.isLightOutputVisible(flashlight, player.f_19797_)) {
                continue;
            }

            activePlayers.add(player.m_20148_());
            collectSphere(level, player, wanted);
        }

        // A player who stops lighting loses the smoothed centre, so relighting starts at the raw
        // target instead of gliding from an old spot.
        SPHERE_STATES.keySet().removeIf(uuid -> !activePlayers.contains(uuid));
        syncLights(level, wanted);
    }

    @SubscribeEvent
    public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        clearAll(Minecraft.m_91087_().f_91073_);
    }

    private static void collectSphere(ClientLevel level, Player player, Map<BlockPos, Integer> wanted) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        Vec3 wantedCenter = eye.m_82549_(look.m_82490_(PROJECT_DISTANCE));
        // Ray from the eye to the point 4 blocks ahead, stopping at block colliders and ignoring
        // fluids.
        BlockHitResult hit = level.m_45547_(new ClipContext(
                eye,
                wantedCenter,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        Vec3 rawCenter;
        if (hit.m_6662_() == HitResult.Type.MISS) {
            rawCenter = wantedCenter;
        } else {
            // On a hit the centre is pulled 0.38 blocks back toward the eye, off the struck
            // surface.
            rawCenter = hit.m_82450_().m_82546_(look.m_82490_(0.38D));
        }

        // A new state starts at the raw centre, so its first update returns that centre unchanged.
        SphereState state = SPHERE_STATES.computeIfAbsent(player.m_20148_(), uuid -> new SphereState(rawCenter));
        Vec3 centerVec = state.update(rawCenter);

        BlockPos center = BlockPos.m_274446_(centerVec);
        // Scans a 7x7x7 cube around the centre block, and the distance test trims it to radius
        // 2.55.
        int searchRadius = SPHERE_RADIUS + 1;

        for (int x = -searchRadius; x <= searchRadius; x++) {
            for (int y = -searchRadius; y <= searchRadius; y++) {
                for (int z = -searchRadius; z <= searchRadius; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    Vec3 blockCenter = Vec3.m_82512_(pos);
                    double dist = blockCenter.m_82554_(centerVec);
                    if (dist > (CORE_RADIUS + 1.35D)) {
                        continue;
                    }

                    int lightLevel = computeSmoothLight(dist);
                    if (lightLevel <= 0) {
                        continue;
                    }

                    BlockState state1 = level.m_8055_(pos);
                    // Only positions that pass m_60795_ or already hold the light block qualify.
                    // merge keeps the brighter level where spheres overlap.
                    if (state1.m_60795_() || state1.m_60713_(Blocks.f_152480_)) {
                        wanted.merge(pos.m_7949_(), lightLevel, Math::max);
                    }
                }
            }
        }
    }

    /**
     * t runs from 0 to 1 over distances 1.2 to 2.35 and is eased by smoothstep and a 1.18 power.
     * For example, dist 1.775 gives t 0.5, smooth 0.5 and falloff 0.5^1.18 ≈ 0.441, so the level
     * is round(1 + 8 * 0.441) = 5. From dist 2.35 on, the result is 1.
     */
    private static int computeSmoothLight(double dist) {
        if (dist <= CORE_RADIUS) {
            return CENTER_LIGHT;
        }

        // With the current constants the divisor is 1.15. The max only keeps it positive.
        double t = (dist - CORE_RADIUS) / Math.max(0.001D, (SPHERE_RADIUS - CORE_RADIUS) + 0.35D);
        t = clamp01(t);

        // Smoothstep puxa a luz pro centro e cai de forma muito menos retangular nas bordas.
        double smooth = t * t * (3.0D - 2.0D * t);
        double falloff = 1.0D - smooth;

        // Expoente acima de 1 escurece levemente as bordas.
        falloff = Math.pow(falloff, 1.18D);

        int level = (int) Math.round(EDGE_LIGHT + (CENTER_LIGHT - EDGE_LIGHT) * falloff);
        return Math.max(EDGE_LIGHT, Math.min(15, level));
    }

    /**
     * Works in three passes: retarget the existing lights, register new positions at level 0, then
     * step each light and write it. Removals are collected and applied after the last loop, since
     * removeLight edits ACTIVE.
     */
    private static void syncLights(ClientLevel level, Map<BlockPos, Integer> wanted) {
        for (Map.Entry<BlockPos, SmoothLight> e : ACTIVE.entrySet()) {
            Integer want = wanted.get(e.getKey());
            // An unwanted position fades toward 0 instead of vanishing.
            e.getValue().targetLevel = want != null ? want : 0;
        }

        for (Map.Entry<BlockPos, Integer> entry : wanted.entrySet()) {
            BlockPos pos = entry.getKey();
            if (ACTIVE.containsKey(pos)) {
                continue;
            }

            BlockState current = level.m_8055_(pos);
            if (!current.m_60795_() && !current.m_60713_(Blocks.f_152480_)) {
                continue;
            }

            // putIfAbsent keeps the first recorded state. A position that already held a light
            // block records Blocks.f_50016_'s default state, so removal never restores a stale
            // light.
            ORIGINAL.putIfAbsent(pos, current.m_60713_(Blocks.f_152480_) ? Blocks.f_50016_.m_49966_() : current);
            // A new light climbs one level per tick, so a target of 9 is reached after 9 ticks.
            ACTIVE.put(pos, new SmoothLight(entry.getValue(), 0));
        }

        Set<BlockPos> toRemove = new HashSet<>();
        for (Map.Entry<BlockPos, SmoothLight> entry : ACTIVE.entrySet()) {
            BlockPos pos = entry.getKey();
            SmoothLight light = entry.getValue();
            BlockState current = level.m_8055_(pos);

            // An occupied position is dropped. removeLight then leaves the occupying block alone,
            // because it only reverts positions still holding the light block.
            if (!current.m_60795_() && !current.m_60713_(Blocks.f_152480_)) {
                toRemove.add(pos);
                continue;
            }

            int diff = light.targetLevel - light.currentLevel;
            if (diff != 0) {
                // For example, current 5 and target 9 gives 6 this tick, and current 3 and target
                // 0 gives 2.
                int step = Math.max(-LEVEL_STEP_PER_TICK, Math.min(LEVEL_STEP_PER_TICK, diff));
                light.currentLevel += step;
            }

            if (light.currentLevel <= 0) {
                toRemove.add(pos);
                continue;
            }

            int visual = Math.max(EDGE_LIGHT, Math.min(15, light.currentLevel));
            // Writes only when the visible level changed, so steady lights cause no block update
            // each tick.
            if (!current.m_60713_(Blocks.f_152480_) || current.m_61143_(LightBlock.f_153657_) != visual) {
                level.m_7731_(pos, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, visual), LIGHT_BLOCK_SET_FLAGS);
                level.m_5518_().m_7174_(pos);
            }
        }

        for (BlockPos pos : toRemove) {
            removeLight(level, pos);
        }
    }

    /**
     * Bookkeeping is dropped first. The world is written only if the position still holds the
     * light block, and then it gets the recorded state or Blocks.f_50016_'s default.
     */
    private static void removeLight(ClientLevel level, BlockPos pos) {
        ACTIVE.remove(pos);
        BlockState original = ORIGINAL.remove(pos);
        if (level != null && level.m_8055_(pos).m_60713_(Blocks.f_152480_)) {
            level.m_7731_(pos, original != null ? original : Blocks.f_50016_.m_49966_(), LIGHT_BLOCK_SET_FLAGS);
            level.m_5518_().m_7174_(pos);
        }
    }

    private static void clearAll(ClientLevel level) {
        if (!ACTIVE.isEmpty()) {
            // Iterates over a copy because removeLight removes entries from ACTIVE.
            for (BlockPos pos : new HashSet<>(ACTIVE.keySet())) {
                removeLight(level, pos);
            }
        }
        ACTIVE.clear();
        ORIGINAL.clear();
        SPHERE_STATES.clear();
    }

    /**
     * `main` is checked before `off`. Returns ItemStack.f_41583_ when neither stack is a
     * switched-on FlashlightItem.
     */
    private static ItemStack getActiveFlashlight(Player player) {
        ItemStack main = player.m_21205_();
        if (main.m_41720_() instanceof FlashlightItem && FlashlightItem.isOn(main)) {
            return main;
        }

        ItemStack off = player.m_21206_();
        if (off.m_41720_() instanceof FlashlightItem && FlashlightItem.isOn(off)) {
            return off;
        }

        return ItemStack.f_41583_;
    }

    private static Vec3 lerp(Vec3 from, Vec3 to, double amount) {
        return from.m_82490_(1.0D - amount).m_82549_(to.m_82490_(amount));
    }

    private static double clamp01(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    private static final class SphereState {
        private Vec3 center;

        private SphereState(Vec3 center) {
            this.center = center;
        }

        /**
         * Jumps to the target when it is more than 3 blocks away, otherwise moves 42% of the way.
         * For example, a centre 1 block off ends 0.58 blocks from the target.
         */
        private Vec3 update(Vec3 target) {
            if (center.m_82557_(target) > 3.0D * 3.0D) {
                center = target;
            } else {
                center = lerp(center, target, CENTER_SMOOTHING);
            }
            return center;
        }
    }

    /**
     * targetLevel is set from the wanted map each tick, and currentLevel is the level written to
     * the world.
     */
    private static final class SmoothLight {
        private int targetLevel;
        private int currentLevel;

        private SmoothLight(int targetLevel, int currentLevel) {
            this.targetLevel = targetLevel;
            this.currentLevel = currentLevel;
        }
    }
}
