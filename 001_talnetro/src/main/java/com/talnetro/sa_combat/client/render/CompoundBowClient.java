/*
 * Drives the client side of a CompoundBowItem held by the local player. tick() reads the aim and
 * attack keys on each call and copies them onto the held stack through CompoundBowItem's client
 * setters. It sends aim, charge and fire packets to the server only when a state changes. Static
 * state is shared across calls: the tracked stack and its GeoItem id, the charging flag, the last
 * aim state sent, and one looping charge sound. A separate aimProgress is eased by wall-clock time
 * whenever it is read or retargeted, and it feeds the FOV, movement and aiming queries.
 */
package com.talnetro.sa_combat.client.render;

import com.talnetro.sa_combat.client.sound.CompoundBowChargeSound;
import com.talnetro.sa_combat.combat.weapon.CompoundBowItem;
import com.talnetro.sa_combat.network.ModMessages;
import com.talnetro.sa_combat.network.packet.CompoundBowStateC2SPacket;
import com.talnetro.sa_combat.network.packet.FireCompoundBowC2SPacket;
import com.talnetro.sa_combat.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ViewportEvent;

import software.bernie.geckolib.animatable.GeoItem;

/**
 * All state is static, so it serves one local player at a time.
 */
public final class CompoundBowClient {
    /**
     * Rates for the exponential aim ease. At 60 fps an opening step closes 1 - e^(-0.25) ≈ 22% of
     * the remaining gap, while a closing step at 20 closes about 28%, so leaving aim settles
     * faster.
     */
    private static final float AIM_OPEN_RESPONSE_PER_SECOND = 15.0F;
    private static final float AIM_CLOSE_RESPONSE_PER_SECOND = 20.0F;
    /**
     * applyFov blends from 1.0 to this value by aim: full aim gives 88% of the FOV, and aim 0.5
     * gives 94%.
     */
    private static final double AIM_FOV_MULTIPLIER = 0.88D;
    /**
     * At aim 0.5, getMovementMultiplier returns 1.0 + 0.5 × (0.64 - 1.0) = 0.82.
     */
    private static final float AIM_MOVEMENT_MULTIPLIER = 0.64F;

    /**
     * Raw eased value in [0, 1]; aimTarget is only ever 0 or 1.
     */
    private static float aimProgress;
    private static float aimTarget;
    /**
     * Zero means no update has happened yet, so the next step assumes a 1/60 s frame.
     */
    private static long lastAimUpdateNanos;
    private static ItemStack trackedStack = ItemStack.f_41583_;
    /**
     * Long.MIN_VALUE means nothing is tracked, so the first tick with a bow always treats its
     * stack as newly equipped.
     */
    private static long trackedStackId = Long.MIN_VALUE;
    /**
     * True once BEGIN_CHARGE has been sent; it decides whether a CANCEL_CHARGE is still owed.
     */
    private static boolean charging;
    private static boolean aimSoundLatched;
    /**
     * Last aim state sent to the server, so only changes are sent.
     */
    private static boolean serverAimLatched;
    private static CompoundBowChargeSound activeChargeSound;

    private CompoundBowClient() {
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        // With no player, with f_91080_ set, or without a CompoundBowItem from m_21205_, aim eases
        // out and the tracked stack is released, which sends any CANCEL_CHARGE or AIM_OFF still
        // owed.
        if (player == null || minecraft.f_91080_ != null || !(player.m_21205_().m_41720_() instanceof CompoundBowItem)) {
            setAimTarget(false);
            clearTrackedStack();
            return;
        }

        ItemStack stack = player.m_21205_();
        long stackId = GeoItem.getId(stack);
        // A new id means a swap: the old stack is settled first, so its packets and flags go out
        // before the new stack is adopted.
        if (trackedStackId != stackId) {
            clearTrackedStack();
            trackedStack = stack;
            trackedStackId = stackId;
            playThirdPersonLocalSound(player, ModSounds.COMPOUND_BOW_DRAW.get(), 1.0F);
        }

        boolean hasAmmo = CompoundBowItem.hasBoltAmmo(player);
        // Aim is refused while m_20142_ is true, even with the key held.
        boolean aimRequested = minecraft.f_91066_.f_92095_.m_90857_() && !player.m_20142_();
        boolean attackDown = minecraft.f_91066_.f_92096_.m_90857_();
        // The aim sound plays only on the false-to-true edge of aimRequested.
        if (aimRequested && !aimSoundLatched) {
            player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.COMPOUND_BOW_AIM.get(), SoundSource.PLAYERS, 0.80F, 1.0F, false);
        }
        aimSoundLatched = aimRequested;
        // Holding aim sends AIM_ON once; clearTrackedStack resets this latch, so a new stack
        // starts from false.
        if (serverAimLatched != aimRequested) {
            serverAimLatched = aimRequested;
            ModMessages.INSTANCE.sendToServer(new CompoundBowStateC2SPacket(
                    aimRequested ? CompoundBowStateC2SPacket.Action.AIM_ON : CompoundBowStateC2SPacket.Action.AIM_OFF
            ));
        }
        // The stack's flags are refreshed on every tick before the load and charge logic below
        // reads them.
        CompoundBowItem.setClientEquipped(stack, true);
        CompoundBowItem.setClientAmmoAvailable(stack, hasAmmo);
        CompoundBowItem.setClientAim(stack, aimRequested);
        CompoundBowItem.setClientImprovisedBolt(stack, CompoundBowItem.shouldUseImprovisedBolt(player));
        setAimTarget(aimRequested);

        // Without ammo, any charge is cancelled both locally and on the server, and the tick ends
        // before any load or charge can start.
        if (!hasAmmo) {
            stopChargeSoundImmediately();
            if (charging) {
                CompoundBowItem.cancelClientCharge(stack);
                ModMessages.INSTANCE.sendToServer(new CompoundBowStateC2SPacket(CompoundBowStateC2SPacket.Action.CANCEL_CHARGE));
            }
            charging = false;
            return;
        }

        if (aimRequested || attackDown) {
            boolean wasLoading = CompoundBowItem.isClientLoading(stack);
            boolean wasLoaded = CompoundBowItem.isClientLoaded(stack);
            CompoundBowItem.requestClientLoad(stack);
            // The place sound plays only when this request moved the stack from neither loading
            // nor loaded into loading, so held keys don't replay it.
            if (!wasLoading && !wasLoaded && CompoundBowItem.isClientLoading(stack)) {
                playThirdPersonLocalSound(player, ModSounds.COMPOUND_BOW_PLACE_ARROW.get(), 1.0F);
            }
        }

        if (attackDown && player.m_20142_()) {
            player.m_6858_(false);
        }

        // The charging flag stops a second BEGIN_CHARGE while attack stays held; a charge also
        // needs a loaded stack and no active shot.
        if (!charging && attackDown && CompoundBowItem.isClientLoaded(stack) && !CompoundBowItem.isClientShotActive(stack)) {
            charging = true;
            CompoundBowItem.startClientCharge(stack);
            ModMessages.INSTANCE.sendToServer(new CompoundBowStateC2SPacket(CompoundBowStateC2SPacket.Action.BEGIN_CHARGE));
            playThirdPersonLocalSound(player, ModSounds.COMPOUND_BOW_PULL.get(), 0.85F);
        }

        if (!charging) {
            return;
        }

        // 0.999 absorbs float error at full charge; the sound starts only when the m_90612_ check
        // fails, and repeat calls return early while it is active.
        if (CompoundBowItem.getClientChargeProgress(stack) >= 0.999F && !minecraft.f_91066_.m_92176_().m_90612_()) {
            startChargeSound(player);
        }
        // On release, the power comes from the item and the aim is sampled. A power of 0 or less
        // sends nothing, but charging still ends.
        if (!attackDown) {
            stopChargeSoundImmediately();
            float power = CompoundBowItem.releaseClientChargeAndShoot(stack);
            float shotAim = getAimProgress();
            charging = false;
            if (power > 0.0F) {
                playThirdPersonLocalSound(player, ModSounds.COMPOUND_BOW_SHOOT.get(), 1.0F);
                ModMessages.INSTANCE.sendToServer(new FireCompoundBowC2SPacket(power, shotAim));
            }
        }
    }

    /**
     * Does nothing for a null player or sound, or when the m_92176_().m_90612_() check passes.
     */
    private static void playThirdPersonLocalSound(Player player, SoundEvent sound, float volume) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (player == null || sound == null || minecraft.f_91066_.m_92176_().m_90612_()) {
            return;
        }
        player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                sound, SoundSource.PLAYERS, volume, 1.0F, false);
    }

    /**
     * Advances the ease under the old target first, so time already elapsed counts toward the
     * previous target.
     */
    private static void setAimTarget(boolean active) {
        updateAimProgressRealtime();
        aimTarget = active ? 1.0F : 0.0F;
    }

    /**
     * Frame-rate independent ease: the step fraction is 1 - e^(-rate·dt), with the rate chosen by
     * direction. For example, opening with dt 0.05 gives 1 - e^(-0.75) ≈ 0.53.
     */
    private static void updateAimProgressRealtime() {
        long now = System.nanoTime();
        float deltaTime;
        if (lastAimUpdateNanos == 0L) {
            deltaTime = 1.0F / 60.0F;
        } else {
            // The cap of 0.05 s stops a long stall from jumping the value in one step.
            deltaTime = Mth.m_14036_((now - lastAimUpdateNanos) / 1_000_000_000.0F, 0.0F, 0.05F);
        }
        lastAimUpdateNanos = now;
        float responsePerSecond = aimTarget > aimProgress ? AIM_OPEN_RESPONSE_PER_SECOND : AIM_CLOSE_RESPONSE_PER_SECOND;
        float response = 1.0F - (float) Math.exp(-responsePerSecond * deltaTime);
        aimProgress = Mth.m_14179_(response, aimProgress, aimTarget);
        // Snaps to exactly 0 or 1 near the target, so applyFov can skip its work at rest.
        if (aimProgress < 0.0005F && aimTarget == 0.0F) {
            aimProgress = 0.0F;
        } else if (aimProgress > 0.9995F && aimTarget == 1.0F) {
            aimProgress = 1.0F;
        }
    }

    /**
     * Order: stop the sound, send any owed packets (only with a player present), clear the stack's
     * flags, then reset the fields. aimProgress is left alone, so aim still eases out.
     */
    private static void clearTrackedStack() {
        stopChargeSoundImmediately();
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            if (charging) {
                ModMessages.INSTANCE.sendToServer(new CompoundBowStateC2SPacket(CompoundBowStateC2SPacket.Action.CANCEL_CHARGE));
            }
            if (serverAimLatched) {
                ModMessages.INSTANCE.sendToServer(new CompoundBowStateC2SPacket(CompoundBowStateC2SPacket.Action.AIM_OFF));
            }
        }
        if (!trackedStack.m_41619_()) {
            CompoundBowItem.setClientAim(trackedStack, false);
            CompoundBowItem.cancelClientCharge(trackedStack);
            CompoundBowItem.setClientEquipped(trackedStack, false);
        }
        trackedStack = ItemStack.f_41583_;
        trackedStackId = Long.MIN_VALUE;
        charging = false;
        aimSoundLatched = false;
        serverAimLatched = false;
    }

    /**
     * Keeps at most one charge sound; an inactive old one is stopped before a new one for this
     * player is played.
     */
    public static void startChargeSound(Player player) {
        if (player == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (activeChargeSound != null && minecraft.m_91106_().m_120403_(activeChargeSound)) {
            return;
        }
        stopChargeSoundImmediately();
        activeChargeSound = new CompoundBowChargeSound(player);
        minecraft.m_91106_().m_120367_(activeChargeSound);
    }

    /**
     * Calling it with no sound does nothing.
     */
    public static void stopChargeSoundImmediately() {
        if (activeChargeSound == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91106_().m_120399_(activeChargeSound);
        activeChargeSound.stopImmediately();
        activeChargeSound = null;
    }

    /**
     * Applies smoothstep 3t² - 2t³ after clamping: 0.25 maps to 0.156, and 0.5 stays 0.5.
     */
    public static float getAimProgress() {
        updateAimProgressRealtime();
        float clamped = Mth.m_14036_(aimProgress, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    public static float getChargeProgress() {
        return trackedStack.m_41619_() ? 0.0F : CompoundBowItem.getClientChargeProgress(trackedStack);
    }

    /**
     * Also needs the item's own charging state, so it can be false while the charging flag is
     * still set.
     */
    public static boolean isCharging() {
        return charging && !trackedStack.m_41619_() && CompoundBowItem.isClientCharging(trackedStack);
    }

    /**
     * Uses the smoothed value, so the whole ease-out counts as aiming.
     */
    public static boolean isAiming(Player player) {
        return player != null && player.m_21205_().m_41720_() instanceof CompoundBowItem && getAimProgress() > 0.01F;
    }

    public static float getMovementMultiplier() {
        return Mth.m_14179_(getAimProgress(), 1.0F, AIM_MOVEMENT_MULTIPLIER);
    }

    public static void applyFov(ViewportEvent.ComputeFov event) {
        float amount = getAimProgress();
        if (amount <= 0.0001F) {
            return;
        }
        event.setFOV(event.getFOV() * Mth.m_14139_(amount, 1.0D, AIM_FOV_MULTIPLIER));
    }

    /**
     * Zeroing the clock makes the next update use the 1/60 s default rather than the gap since the
     * last session.
     */
    public static void reset() {
        clearTrackedStack();
        aimProgress = 0.0F;
        aimTarget = 0.0F;
        lastAimUpdateNanos = 0L;
    }
}
