/*
 * Computes, each frame, the light cone of a lit flashlight held by a player: its start point, its
 * direction, three nested angular bands (core, spill, wash) stored as cosines, and its range,
 * intensity and colour. resolve picks the lit stack and smooths the aim through per-player state
 * kept in AIM_STATE. It then shifts the origin toward the holding hand and applies the mode,
 * battery and underwater adjustments. beginFrame advances a shared frame clock that smoothAim
 * reads, so it must run before that frame's resolve calls. reset and forgetAbsent prune the shared
 * state.
 */
package com.talnetro.sa_survival.client.flashlight;

import com.talnetro.sa_survival.item.common.FlashlightItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class FlashlightBeam {
    /**
     * Half-angles in degrees from the beam axis, each band starting about where the previous one
     * ends (high: core 23-30, spill 32-42, wash 42-53); the constructor turns them into cosines.
     */
    private static final float CORE_INNER_HIGH = 23.0F, CORE_OUTER_HIGH = 30.0F, SPILL_INNER_HIGH = 32.0F, SPILL_OUTER_HIGH = 42.0F, WASH_INNER_HIGH = 42.0F, WASH_OUTER_HIGH = 53.0F;
    private static final float CORE_INNER_LOW = 23.0F, CORE_OUTER_LOW = 30.0F, SPILL_INNER_LOW = 32.0F, SPILL_OUTER_LOW = 41.0F, WASH_INNER_LOW = 41.0F, WASH_OUTER_LOW = 50.0F;
    private static final float RANGE_HIGH = 38.0F, RANGE_LOW = 20.0F;
    private static final float INTENSITY_HIGH = 1.0F, INTENSITY_LOW = 0.62F;
    private static final float SPILL_WEIGHT_HIGH = 0.34F, SPILL_WEIGHT_LOW = 0.28F, WASH_WEIGHT_HIGH = 0.18F, WASH_WEIGHT_LOW = 0.15F;
    private static final float COLOR_R = 1.0F, COLOR_G = 0.96F, COLOR_B = 0.88F;
    /** Aim smoothing time constant (seconds). */
    private static final float AIM_LAG = 0.055F;
    /**
     * Unnormalised smoothed aim per player UUID, mutated in place by smoothAim; an entry is
     * dropped when its player has no lit lamp, by forgetAbsent, or by reset.
     */
    private static final Map<UUID, double[]> AIM_STATE = new HashMap<>();
    private static long lastFrameNanos;
    /**
     * Seconds since the previous beginFrame, at most 0.1; it is zero on the first frame so
     * smoothing snaps instead of lagging.
     */
    private static float frameDelta;
    public final Vec3 origin;
    public final Vec3 direction;
    /** Cosines of the angular limits, pre-computed. */
    public final float cosCoreInner, cosCoreOuter;
    public final float cosSpillInner, cosSpillOuter;
    public final float cosWashInner, cosWashOuter;
    public final float range;
    public final float intensity;
    /** Blend weights of the spill and wash shoulders. */
    public final float spillWeight, washWeight;
    public final float red, green, blue;
    private FlashlightBeam(Vec3 origin, Vec3 direction, float coreInner, float coreOuter, float spillInner, float spillOuter,
                           float washInner, float washOuter, float range, float intensity, float spillWeight, float washWeight) {
        this.origin = origin;
        this.direction = direction;
        // Degrees times pi/180 give radians before the cosine; a larger angle gives a smaller
        // cosine, so cosCoreInner is above cosCoreOuter and so on outward (cos 23° ≈ 0.921, cos
        // 30° ≈ 0.866).
        this.cosCoreInner = Mth.m_14089_(coreInner * 0.017453292F);
        this.cosCoreOuter = Mth.m_14089_(coreOuter * 0.017453292F);
        this.cosSpillInner = Mth.m_14089_(spillInner * 0.017453292F);
        this.cosSpillOuter = Mth.m_14089_(spillOuter * 0.017453292F);
        this.cosWashInner = Mth.m_14089_(washInner * 0.017453292F);
        this.cosWashOuter = Mth.m_14089_(washOuter * 0.017453292F);
        this.range = range;
        this.intensity = intensity;
        this.spillWeight = spillWeight;
        this.washWeight = washWeight;
        this.red = COLOR_R;
        this.green = COLOR_G;
        this.blue = COLOR_B;
    }

    /** Ticks the once-per-frame aim smoothing clock. Call once at the start of each render frame. */
    public static void beginFrame() {
        long now = System.nanoTime();
        // A stall longer than 0.1 s counts as 0.1 s, so after a hitch the aim moves at most 1 -
        // exp(-0.1/0.055) ≈ 0.84 of the way toward the eye direction.
        frameDelta = lastFrameNanos == 0L ? 0.0F : Mth.m_14036_((now - lastFrameNanos) / 1.0E9F, 0.0F, 0.1F);
        lastFrameNanos = now;
    }

    /** Builds the beam of a player's lit flashlight, or {@code null} when none is lit. */
    public static FlashlightBeam resolve(Player player, boolean firstPerson, float partialTick) {
        // A null player, or one for which m_5833_ is true, gets no beam; its aim state is left as
        // it is.
        if (player == null || player.m_5833_()) {
            return null;
        }
        ItemStack lamp = findLit(player);
        if (lamp == null) {
            // Dropping the state means that when this player's lamp next lights, smoothAim snaps
            // to the current view instead of sweeping from an old heading.
            AIM_STATE.remove(player.m_20148_());
            return null;
        }
        Vec3 eye = player.m_20299_(partialTick);
        Vec3 rawAim = player.m_20252_(partialTick).m_82541_();
        Vec3 aim = smoothAim(player.m_20148_(), rawAim);
        // Reference comparison: findLit returns the offhand stack object only when the main hand
        // had no visible lamp, so this tells which hand holds the beam.
        boolean offhand = player.m_21206_() == lamp;
        Vec3 origin = lampPosition(player, eye, aim, firstPerson, offhand);
        boolean high = FlashlightItem.isHighMode(lamp);
        float coreInner = high ? CORE_INNER_HIGH : CORE_INNER_LOW;
        float coreOuter = high ? CORE_OUTER_HIGH : CORE_OUTER_LOW;
        float spillInner = high ? SPILL_INNER_HIGH : SPILL_INNER_LOW;
        float spillOuter = high ? SPILL_OUTER_HIGH : SPILL_OUTER_LOW;
        float washInner = high ? WASH_INNER_HIGH : WASH_INNER_LOW;
        float washOuter = high ? WASH_OUTER_HIGH : WASH_OUTER_LOW;
        float range = high ? RANGE_HIGH : RANGE_LOW;
        float intensity = high ? INTENSITY_HIGH : INTENSITY_LOW;
        float spillWeight = high ? SPILL_WEIGHT_HIGH : SPILL_WEIGHT_LOW;
        float washWeight = high ? WASH_WEIGHT_HIGH : WASH_WEIGHT_LOW;
        // Low battery dims the beam.
        float battery = FlashlightItem.getBatteryPercent(lamp);
        // Battery scales intensity by a factor held to 0.55..1.0; a value of 0.2 gives 0.55 + 0.26
        // = 0.81, 0 gives 0.55, and anything from about 0.346 up gives the full 1.0.
        intensity *= Mth.m_14036_(0.55F + battery * 1.30F, 0.55F, 1.0F);
        // Underwater the beam is shorter, narrower and dimmer.
        if (player.m_5842_()) {
            // Only range and the outer edges shrink; on high, range 38 becomes 20.9 and core outer
            // 30° becomes 26.4°.
            range *= 0.55F;
            coreOuter *= 0.88F;
            spillOuter *= 0.80F;
            washOuter *= 0.70F;
            intensity *= 0.85F;
        }
        return new FlashlightBeam(origin, aim, coreInner, coreOuter, spillInner, spillOuter, washInner, washOuter, range, intensity, spillWeight, washWeight);
    }

    public static FlashlightBeam resolveLocal(Minecraft mc, float partialTick) {
        if (mc.f_91074_ == null) {
            return null;
        }
        // The local player's first-person flag comes from the camera type in the options.
        return resolve(mc.f_91074_, mc.f_91066_.m_92176_().m_90612_(), partialTick);
    }

    private static Vec3 lampPosition(Player player, Vec3 eye, Vec3 aim, boolean firstPerson, boolean offhand) {
        // Builds a horizontal side vector from the aim and the world up axis; when aiming almost
        // straight up or down this is near zero, so +X is used instead.
        Vec3 flatRight = aim.m_82537_(new Vec3(0.0, 1.0, 0.0));
        flatRight = flatRight.m_82556_() < 1.0E-6 ? new Vec3(1.0, 0.0, 0.0) : flatRight.m_82541_();
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        // The right side is used when the main arm is right and the lamp is in the main hand, or
        // when the main arm is left and the lamp is in the offhand.
        boolean rightSide = mainRight != offhand;
        double side = rightSide ? 1.0 : -1.0;
        if (firstPerson) {
            // Close to the view, slightly to the holding side and below the eye.
            return eye.m_82549_(flatRight.m_82490_(0.10 * side))
                      .m_82520_(0.0, -0.09, 0.0)
                      .m_82549_(aim.m_82490_(0.24));
        }
        // Third person puts the origin farther from the eye (0.34 to the side, 0.30 down, 0.20
        // forward) than the first-person offsets.
        return eye.m_82549_(flatRight.m_82490_(0.34 * side))
                  .m_82520_(0.0, -0.30, 0.0)
                  .m_82549_(aim.m_82490_(0.20));
    }

    /** Exponentially lags the beam's heading behind the eye, framerate-independently. */
    private static Vec3 smoothAim(UUID id, Vec3 target) {
        double[] state = AIM_STATE.get(id);
        // With no previous state, or no elapsed time (first frame, or just after reset), the
        // target is stored and returned unchanged.
        if (state == null || frameDelta <= 0.0F) {
            AIM_STATE.put(id, new double[]{target.f_82479_, target.f_82480_, target.f_82481_});
            return target;
        }
        // alpha is the share of the remaining gap closed this frame: at 60 fps, dt ≈ 0.0167 gives
        // 1 - exp(-0.303) ≈ 0.26, and at 30 fps about 0.45, so the lag is the same over time.
        double alpha = 1.0 - Math.exp(-frameDelta / AIM_LAG);
        state[0] += (target.f_82479_ - state[0]) * alpha;
        state[1] += (target.f_82480_ - state[1]) * alpha;
        state[2] += (target.f_82481_ - state[2]) * alpha;
        Vec3 smoothed = new Vec3(state[0], state[1], state[2]);
        // Blending toward an opposite direction can cancel to near zero, in which case the raw
        // target is returned; otherwise the result is renormalised while the state keeps the
        // unnormalised value.
        return smoothed.m_82556_() < 1.0E-8 ? target : smoothed.m_82541_();
    }

    /** Clears per-player aim state and the frame clock. */
    public static void reset() {
        AIM_STATE.clear();
        lastFrameNanos = 0L;
        frameDelta = 0.0F;
    }

    public static void forgetAbsent(Set<UUID> present) {
        // Keeps only the entries for players in present, so players who left or stopped showing a
        // beam do not build up.
        AIM_STATE.keySet().retainAll(present);
    }

    private static ItemStack findLit(Player player) {
        ItemStack main = player.m_21205_();
        // The main hand is checked first, so if both hands hold a visible lamp, the main-hand lamp
        // wins.
        if (main.m_41720_() instanceof FlashlightItem && FlashlightItem.isLightOutputVisible(main, player.f_19797_)) {
            return main;
        }
        ItemStack off = player.m_21206_();
        if (off.m_41720_() instanceof FlashlightItem && FlashlightItem.isLightOutputVisible(off, player.f_19797_)) {
            return off;
        }
        return null;
    }
}
