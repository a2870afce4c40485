/*
 * Implements a magazine-fed nail weapon whose state lives in the stack's NBT: a magazine count, a
 * pending reload (flag, target and end tick) and a server fire gate. The server side spawns
 * NailEntity projectiles from an offset muzzle aimed at a convergence point. It decrements the
 * magazine and finishes timed reloads from the inventory tick by drawing nails out of the player's
 * inventory. The client side keeps per-stack animation timestamps in static maps keyed by GeckoLib
 * id, and the animation controller reads them to choose reload, shoot, draw or idle. attemptReload
 * must run first so that the tick handler has a target and end tick to complete.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.entity.projectile.NailEntity;
import com.talnetro.sa_combat.registry.ModSounds;
import com.talnetro.sa_combat.util.ItemBreakEffects;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.ClientUtils;

public class NailGunItem extends SAWeaponItem {

    /**
     * NBT keys on the weapon stack; the getters and setters at the bottom of the class are the
     * only code shown that reads or writes them.
     */
    private static final String NBT_MAGAZINE = "SACombatNailGunMagazine";
    private static final String NBT_RELOADING = "SACombatNailGunReloading";
    private static final String NBT_RELOAD_TARGET = "SACombatNailGunReloadTarget";
    private static final String NBT_RELOAD_END_TICK = "SACombatNailGunReloadEndTick";
    private static final String NBT_SERVER_NEXT_FIRE_SCALED = "SACombatNailGunServerNextFireScaled";

    /**
     * Capacity switches to the extended value only while any attachment sits in the MAGAZINE slot,
     * as magazineCapacity shows.
     */
    private static final int BASE_MAGAZINE_CAPACITY = 16;
    private static final int EXTENDED_MAGAZINE_CAPACITY = 32;
    /** Base reload length in ticks, before speed bonuses. */
    public static final int RELOAD_TICKS = 37;
    /** Automatic fire rate in shots per second. */
    public static final float AUTO_FIRE_RATE_PER_SECOND = 12.0F;

    /**
     * Every full 0.10 of combined upgrade and attachment speed bonus, after rounding, removes 4
     * ticks from the base 37, with a floor of 15. For example, a bonus of 0.25 gives 2.5, which
     * rounds to 3 tiers and 37 - 12 = 25 ticks, while 0.6 gives 6 tiers and 13, which is clamped
     * to 15. A negative bonus lengthens the reload, since only a lower bound is applied.
     */
    private static int reloadTicksForStack(ItemStack stack) {
        double speed = WeaponUpgradeData.getSpeedBonus(stack) + WeaponAttachmentData.getSpeedBonus(stack);
        int tiers = (int) Math.round(speed / 0.10D);
        return Math.max(15, RELOAD_TICKS - tiers * 4);
    }
    /**
     * Registry id that isNailAmmo compares against; only items with exactly this key count as
     * reserve ammo.
     */
    private static final ResourceLocation NAIL_ITEM_ID =
            new ResourceLocation("sa_core", "nails");

    /**
     * Idle loops; the other three use thenPlayAndHold, so they stay on their last frame until the
     * controller picks another animation.
     */
    private static final RawAnimation ANIM_IDLE =
            RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation ANIM_DRAW =
            RawAnimation.begin().thenPlayAndHold("draw");
    private static final RawAnimation ANIM_SHOOT =
            RawAnimation.begin().thenPlayAndHold("shoot_normal");
    private static final RawAnimation ANIM_RELOAD =
            RawAnimation.begin().thenPlayAndHold("reload");

    /**
     * Wall-clock window, in milliseconds of Util.m_137550_, during which isShootAnimationActive
     * keeps the shoot animation selected after a shot.
     */
    private static final long SHOOT_ANIM_DURATION_MS = 390L;
    /**
     * Passed as the inaccuracy argument when the nail is launched; any STOCK attachment swaps in
     * the smaller spread.
     */
    private static final float BASE_INACCURACY = 8.5F;
    private static final float STOCK_INACCURACY = 2.0F;

    /**
     * The server shot and the local shot sound both use these pairs; the silencer lowers volume
     * and raises the pitch band.
     */
    private static final float BASE_VOLUME = 2.0F;
    private static final float SILENCED_VOLUME = 0.75F;
    private static final float BASE_PITCH_MIN = 0.94F;
    private static final float BASE_PITCH_MAX = 1.06F;
    private static final float SILENCED_PITCH_MIN = 1.08F;
    private static final float SILENCED_PITCH_MAX = 1.18F;

    /** Base nail launch velocity. */
    private static final float NAIL_VELOCITY = 2.0F;
    /** Silencer adds a little range vs. the base muzzle velocity. */
    private static final float SILENCED_NAIL_VELOCITY = 2.3F;

    /** Muzzle offsets from the eye, for hip fire and full aim. */
    private static final double MUZZLE_FORWARD_HIP = 1.16D;
    private static final double MUZZLE_FORWARD_AIM = 1.30D;
    private static final double MUZZLE_RIGHT_HIP = 0.24D;
    private static final double MUZZLE_DOWN_HIP = 0.20D;
    private static final double MUZZLE_DOWN_AIM = 0.11D;
    /**
     * Sideways muzzle shift per unit of strafe velocity, clamped to plus or minus 0.075 by the
     * LIMIT constant before it fades with aim.
     */
    private static final double MUZZLE_STRAFE_COMPENSATION = 0.55D;
    private static final double MUZZLE_STRAFE_COMPENSATION_LIMIT = 0.075D;
    /** Distance ahead of the eye where shots converge. */
    private static final double AIM_CONVERGENCE_DISTANCE = 12.0D;

    public NailGunItem(WeaponDefinition definition) {
        super(definition);
    }

    /**
     * No use animation is reported, so holding the use input triggers no vanilla pose for this
     * item.
     */
    @Override
    public UseAnim m_6164_(ItemStack itemStack) {
        return UseAnim.NONE;
    }

    /**
     * A slot change always re-equips, and when exactly one side is empty it also re-equips.
     * Otherwise only the m_41720_ values are compared, so the magazine and reload tags that fire
     * and the tick handler rewrite do not count as a new item.
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        if (slotChanged) {
            return true;
        }
        if (oldStack.m_41619_() || newStack.m_41619_()) {
            return oldStack.m_41619_() != newStack.m_41619_();
        }
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    /**
     * Uses the same m_41720_ comparison, so tag writes during firing don't reset block breaking.
     */
    @Override
    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    /**
     * Both attribute overloads return an empty map, so holding this weapon contributes no
     * attribute modifiers in any slot.
     */
    @SuppressWarnings("removal")
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return ImmutableMultimap.of();
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }

    /**
     * On a ServerLevel every tick assigns a GeckoLib id to the stack; the client animation maps
     * are keyed by that id.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);
        if (level instanceof ServerLevel serverLevel) {
            GeoItem.getOrAssignId(stack, serverLevel);
        }

        // Reload completion runs only when m_5776_ is false, a reload flag is set and the holder
        // is a Player.
        if (level.m_5776_() || !isReloading(stack) || !(entity instanceof Player player)) {
            return;
        }

        // Switching away from the stack cancels the reload outright: the target is dropped and
        // nothing is loaded or consumed.
        if (!isSelected) {
            setReloading(stack, false);
            setReloadTarget(stack, 0);
            return;
        }

        // The m_20142_ state is forced off for every tick the reload is in progress.
        if (player.m_20142_()) {
            player.m_6858_(false);
        }

        // Waits until game time reaches the end tick stored by attemptReload; before that the tick
        // does nothing further.
        if (level.m_46467_() < getReloadEndTick(stack)) {
            return;
        }

        // The reserve is counted again at completion, because ammo may have left the inventory
        // since the reload began. With a target of 7 and only 4 nails left, 4 are consumed and
        // loaded; with none left, 0 are loaded. The creative branch loads the full target without
        // consuming anything.
        int toLoad = getReloadTarget(stack);
        boolean creative = player.m_150110_().f_35937_;
        if (!creative && toLoad > 0) {
            toLoad = Math.min(toLoad, countReserveAmmo(player));
            consumeReserveAmmo(player, toLoad);
        }

        // The sum is capped at the current capacity, so removing an extended magazine mid-reload
        // cannot overfill the magazine.
        setMagazine(stack, Math.min(magazineCapacity(stack), getMagazine(stack) + toLoad));
        setReloading(stack, false);
        setReloadTarget(stack, 0);
    }

    /**
     * Starts a timed reload and returns whether one began. It refuses when a reload is already
     * running, when the magazine is full, or when a non-creative player has no nails. Nothing is
     * consumed here, only recorded. For example, a magazine of 5 out of 16 with 7 nails in reserve
     * sets a target of 7; in creative the target is 11.
     */
    public boolean attemptReload(Level level, Player player, ItemStack stack) {
        if (isReloading(stack)) {
            return false;
        }

        int magazine = getMagazine(stack);
        int capacity = magazineCapacity(stack);
        if (magazine >= capacity) {
            return false;
        }

        boolean creative = player.m_150110_().f_35937_;
        int reserve = countReserveAmmo(player);
        if (reserve <= 0 && !creative) {
            return false;
        }

        if (player.m_20142_()) {
            player.m_6858_(false);
        }

        int toLoad = creative ? capacity - magazine : Math.min(capacity - magazine, reserve);
        setReloading(stack, true);
        setReloadTarget(stack, toLoad);
        // The end tick uses the stack's current speed bonuses; the tick handler compares it
        // against m_46467_.
        setReloadEndTick(stack, level.m_46467_() + reloadTicksForStack(stack));
        return true;
    }

    public void fire(Level level, Player player, ItemStack stack, InteractionHand hand) {
        fire(level, player, stack, hand, 0.0F);
    }

    /**
     * aimProgress runs from 0 for hip fire to 1 for full aim and only moves the muzzle origin.
     * Nothing here checks the magazine count or consumeServerFirePermit; on an empty magazine the
     * count simply stays at zero.
     */
    public void fire(Level level, Player player, ItemStack stack, InteractionHand hand, float aimProgress) {
        if (level.m_5776_()) {
            // Client-side predicted shot: the animation starts on press so input never feels delayed.
            // The server still owns magazine/ammo and projectile spawning below.
            markShootAnimation(stack);
            return;
        }

        NailEntity nail = createNail(level, player, stack);
        // NaN or infinite input falls back to hip fire rather than passing through the clamp.
        float clampedAimProgress = Float.isFinite(aimProgress) ? Mth.m_14036_(aimProgress, 0.0F, 1.0F) : 0.0F;
        Vec3 muzzlePos = muzzlePosition(player, hand, clampedAimProgress);
        Vec3 direction = nailAimDirection(player, muzzlePos);
        // The nail is placed at the muzzle before launch, and the direction comes from that same
        // point, so the path leads to the convergence point.
        nail.m_6034_(muzzlePos.f_82479_, muzzlePos.f_82480_, muzzlePos.f_82481_);
        boolean silencer = hasSilencer(stack);
        float velocity = projectileVelocity(stack);
        nail.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_,
                velocity,
                projectileInaccuracy(stack));

        level.m_7967_(nail);
        // The magazine drops by one per shot and is floored at zero; the stack also takes 1
        // damage, with ItemBreakEffects::play passed as the break callback.
        setMagazine(stack, Math.max(0, getMagazine(stack) - 1));
        stack.m_41622_(1, player, ItemBreakEffects::play);
        player.m_36246_(Stats.f_12982_.m_12902_(this));

        float volume = silencer ? SILENCED_VOLUME : BASE_VOLUME;
        // A random value from the level's generator scales each band, so pitch falls between the
        // MIN and MAX of the chosen set; for example, base shots vary around 0.94 to 1.06.
        float pitch = silencer
                ? SILENCED_PITCH_MIN + level.f_46441_.m_188501_() * (SILENCED_PITCH_MAX - SILENCED_PITCH_MIN)
                : BASE_PITCH_MIN + level.f_46441_.m_188501_() * (BASE_PITCH_MAX - BASE_PITCH_MIN);
        // Passing the shooter as the first argument to m_6263_ goes with playLocalShotSound, which
        // the shooter's own client uses for instant feedback.
        level.m_6263_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.NAIL_GUN_SHOOT.get(), SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Client-side instant shot feedback. The server plays the shot sound for other players.
     */
    public static void playLocalShotSound(Level level, Player player, ItemStack stack) {
        // Null or empty input is ignored, so callers can pass whatever the hand currently holds.
        if (level == null || player == null || stack == null || stack.m_41619_()) {
            return;
        }
        boolean silencer = hasSilencer(stack);
        float volume = silencer ? SILENCED_VOLUME : BASE_VOLUME;
        float pitch = silencer
                ? SILENCED_PITCH_MIN + level.f_46441_.m_188501_() * (SILENCED_PITCH_MAX - SILENCED_PITCH_MIN)
                : BASE_PITCH_MIN + level.f_46441_.m_188501_() * (BASE_PITCH_MAX - BASE_PITCH_MIN);
        level.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.NAIL_GUN_SHOOT.get(), SoundSource.PLAYERS, volume, pitch, false);
    }

    /**
     * Position of the projectile origin: in front of the eye, offset down and toward the side of
     * the weapon's hand, blending toward the centred aim position as aim progress rises.
     */
    public static Vec3 muzzlePosition(Player player, InteractionHand hand) {
        return muzzlePosition(player, hand, 0.0F);
    }

    /**
     * With aim clamped to 0 to 1, each offset blends between its hip and aim constant. At aim 0.5
     * the forward offset is 1.23, the lateral offset is 0.12 times side, and the drop is 0.155.
     * Strafe compensation is scaled by 1 - aim, so it vanishes at full aim. A sideways speed of
     * 0.2 along right gives -0.11, which clamps to -0.075 and becomes -0.0375 at half aim.
     */
    public static Vec3 muzzlePosition(Player player, InteractionHand hand, float aimProgress) {
        float aim = Mth.m_14036_(aimProgress, 0.0F, 1.0F);
        Vec3 eye = player.m_146892_();
        Vec3 look = Vec3.m_82498_(player.m_146909_(), player.m_146908_());
        float yawRad = player.m_146908_() * 0.017453292F;
        // Level-plane "right" relative to yaw in this forward formulation
        // (forward = (-sin, cos), so right = (-cos, -sin)); the off-hand shoots from the left.
        Vec3 right = new Vec3(-Mth.m_14089_(yawRad), 0.0D, -Mth.m_14031_(yawRad));
        // The off hand mirrors the lateral offset to the left; the main hand uses the right.
        double side = hand == InteractionHand.OFF_HAND ? -1.0D : 1.0D;
        double forward = Mth.m_14139_(aim, MUZZLE_FORWARD_HIP, MUZZLE_FORWARD_AIM);
        double lateral = Mth.m_14139_(aim, MUZZLE_RIGHT_HIP, 0.0D) * side;
        double downward = Mth.m_14139_(aim, MUZZLE_DOWN_HIP, MUZZLE_DOWN_AIM);

        // Shift sideways against strafe motion, fading out as aiming completes.
        Vec3 movement = player.m_20184_();
        // Dot product of velocity with the level-plane right vector, so vertical and forward
        // motion don't shift the muzzle.
        double screenRightMotion = movement.m_82526_(right);
        double strafeCompensation = Mth.m_14008_(
                -screenRightMotion * MUZZLE_STRAFE_COMPENSATION,
                -MUZZLE_STRAFE_COMPENSATION_LIMIT,
                MUZZLE_STRAFE_COMPENSATION_LIMIT) * (1.0D - aim);
        lateral += strafeCompensation;

        return eye.m_82549_(look.m_82490_(forward))
                .m_82549_(right.m_82490_(lateral))
                .m_82520_(0.0D, -downward, 0.0D);
    }

    /**
     * Aims from the muzzle toward a fixed point ahead of the eye, so shots converge on the
     * crosshair.
     */
    private static Vec3 nailAimDirection(Player player, Vec3 muzzle) {
        Vec3 look = Vec3.m_82498_(player.m_146909_(), player.m_146908_());
        Vec3 convergencePoint = player.m_146892_().m_82549_(look.m_82490_(AIM_CONVERGENCE_DISTANCE));
        return convergencePoint.m_82546_(muzzle).m_82541_();
    }

    /**
     * Total damage is the definition damage plus upgrade and attachment bonuses. A crit roll may
     * then multiply it by 1 + critBonus, with crit chance clamped to between 0 and 0.95. For
     * example, damage 6, velocity 2.55 and no crit give a stored base damage of about 2.35.
     */
    private NailEntity createNail(Level level, Player player, ItemStack stack) {
        NailEntity nail = new NailEntity(level, player);
        double damage = definitionDamage()
                + WeaponUpgradeData.getDamageBonus(stack)
                + WeaponAttachmentData.getDamageBonus(stack);
        double critChance = Math.min(0.95D, Math.max(0.0D, WeaponUpgradeData.getCriticalChanceBonus(stack)));
        if (critChance > 0.0D && level.f_46441_.m_188500_() < critChance) {
            double critBonus = Math.max(0.0D, WeaponUpgradeData.getCriticalDamageBonus(stack));
            damage *= 1.0D + critBonus;
        }
        // Arrow damage scales with launch speed, so divide by the velocity to land at the intended damage.
        double intendedDamage = Math.max(1.0D, damage);
        nail.m_36781_(intendedDamage / Math.max(0.05D, projectileVelocity(stack)));
        // Creative shooters mark their nails CREATIVE_ONLY, restricting who may pick them back up.
        if (player.m_150110_().f_35937_) {
            nail.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        }
        return nail;
    }

    /**
     * A missing definition or a damage below 1 both resolve to 1, so damage never starts below
     * one.
     */
    private double definitionDamage() {
        WeaponDefinition definition = getDefinition();
        return definition == null ? 1.0D : Math.max(1.0D, definition.attackDamage());
    }

    /**
     * Upgrade and attachment reach bonuses add 1.1 velocity per point on top of the base, with a
     * cap of 3.2. For example, an unsilenced base of 2.0 with 0.5 bonus gives 2.55, and a silenced
     * 2.3 with 0.9 bonus would reach 3.29 and is capped at 3.2.
     */
    private static float projectileVelocity(ItemStack stack) {
        double speedBonus = WeaponUpgradeData.getReachBonus(stack) + WeaponAttachmentData.getReachBonus(stack);
        double base = hasSilencer(stack) ? SILENCED_NAIL_VELOCITY : NAIL_VELOCITY;
        return (float) Math.min(3.2D, base + speedBonus * 1.1D);
    }

    private static float projectileInaccuracy(ItemStack stack) {
        return hasStock(stack) ? STOCK_INACCURACY : BASE_INACCURACY;
    }

    public static boolean hasStock(ItemStack stack) {
        return WeaponAttachmentData.hasAttachmentInSlot(stack, AttachmentSlot.STOCK);
    }

    public static boolean hasSilencer(ItemStack stack) {
        return WeaponAttachmentData.hasAttachmentInSlot(stack, AttachmentSlot.SILENCER);
    }

    public static boolean hasExtendedMag(ItemStack stack) {
        return WeaponAttachmentData.hasAttachmentInSlot(stack, AttachmentSlot.MAGAZINE);
    }

    /**
     * Returns 16 or 32 based only on the attachment, independent of the current magazine count.
     */
    public static int magazineCapacity(ItemStack stack) {
        return hasExtendedMag(stack) ? EXTENDED_MAGAZINE_CAPACITY : BASE_MAGAZINE_CAPACITY;
    }

    /**
     * Server-authoritative one-shot gate for the instant fire path. Each permitted shot reserves
     * a future window so several valid packets in the same game tick cannot all create a nail.
     * Stored in scaled ticks (game ticks * 3) so the per-second rate fits the integer grid.
     */
    public static boolean consumeServerFirePermit(ItemStack stack, long gameTime) {
        if (stack.m_41619_()) {
            return false;
        }

        long timeScale = 3L;
        long intervalScaled = Math.max(1L,
                Math.round(20L * timeScale / AUTO_FIRE_RATE_PER_SECOND));
        long nowScaled = gameTime * timeScale;
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_(NBT_SERVER_NEXT_FIRE_SCALED)) {
            tag.m_128356_(NBT_SERVER_NEXT_FIRE_SCALED, nowScaled + intervalScaled);
            return true;
        }

        long nextFireScaled = tag.m_128454_(NBT_SERVER_NEXT_FIRE_SCALED);
        // The limit is 12 intervals, which is 60 scaled units or 20 ticks; a larger gap, such as a
        // stored value from a higher game time, resets the gate and allows the shot.
        if (nextFireScaled - nowScaled > intervalScaled * 12L) {
            // A stored time far in the future must not lock firing out.
            tag.m_128356_(NBT_SERVER_NEXT_FIRE_SCALED, nowScaled + intervalScaled);
            return true;
        }
        if (nowScaled < nextFireScaled) {
            return false;
        }

        long lateBy = nowScaled - nextFireScaled;
        long followUp = lateBy >= intervalScaled
                ? nowScaled + intervalScaled
                : nextFireScaled + intervalScaled;
        tag.m_128356_(NBT_SERVER_NEXT_FIRE_SCALED, followUp);
        return true;
    }

    /**
     * Stacks without a tag read as an empty magazine; missing keys also read as 0.
     */
    public static int getMagazine(ItemStack stack) {
        if (stack.m_41619_() || stack.m_41783_() == null) {
            return 0;
        }
        return stack.m_41783_().m_128451_(NBT_MAGAZINE);
    }

    /**
     * Negative amounts are stored as 0, so callers can subtract without checking the result first.
     */
    public static void setMagazine(ItemStack stack, int amount) {
        if (stack.m_41619_()) {
            return;
        }
        stack.m_41784_().m_128405_(NBT_MAGAZINE, Math.max(0, amount));
    }

    public static boolean isReloading(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41783_() != null && stack.m_41783_().m_128471_(NBT_RELOADING);
    }

    /**
     * Clearing removes the key instead of writing false, so a finished reload leaves no
     * NBT_RELOADING entry behind.
     */
    private static void setReloading(ItemStack stack, boolean reloading) {
        if (stack.m_41619_()) {
            return;
        }
        if (reloading) {
            stack.m_41784_().m_128379_(NBT_RELOADING, true);
        } else if (stack.m_41783_() != null) {
            stack.m_41783_().m_128473_(NBT_RELOADING);
        }
    }

    private static int getReloadTarget(ItemStack stack) {
        return stack.m_41619_() || stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_(NBT_RELOAD_TARGET);
    }

    /**
     * A target of zero or less removes the key, which the tick handler relies on when it resets
     * the target to 0.
     */
    private static void setReloadTarget(ItemStack stack, int amount) {
        if (stack.m_41619_()) {
            return;
        }
        if (amount <= 0) {
            if (stack.m_41783_() != null) {
                stack.m_41783_().m_128473_(NBT_RELOAD_TARGET);
            }
        } else {
            stack.m_41784_().m_128405_(NBT_RELOAD_TARGET, amount);
        }
    }

    /**
     * With no tag the end tick reads as 0, which any non-negative game time has already passed.
     */
    private static long getReloadEndTick(ItemStack stack) {
        return stack.m_41619_() || stack.m_41783_() == null ? 0 : stack.m_41783_().m_128454_(NBT_RELOAD_END_TICK);
    }

    private static void setReloadEndTick(ItemStack stack, long tick) {
        if (!stack.m_41619_()) {
            stack.m_41784_().m_128356_(NBT_RELOAD_END_TICK, tick);
        }
    }

    /**
     * Client animation state keyed by GeckoLib stack id, with start times from Util.m_137550_ in
     * milliseconds. Each START map records when an animation was requested, and its LAST_HANDLED
     * partner records which start value was already applied. resetForNewStart and the shoot branch
     * restart an animation only when the two differ. The maps are concurrent, so puts and removes
     * from different threads need no extra locking.
     */
    private static final java.util.Map<Long, Long> CLIENT_SHOOT_ANIM_START =
            new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<Long, Long> CLIENT_LAST_HANDLED_SHOT =
            new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<Long, Long> CLIENT_LAST_HAND_RENDER =
            new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<Long, Long> CLIENT_DRAW_ANIM_START =
            new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<Long, Long> CLIENT_LAST_HANDLED_DRAW =
            new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<Long, Long> CLIENT_RELOAD_ANIM_START =
            new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<Long, Long> CLIENT_LAST_HANDLED_RELOAD =
            new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * The draw animation counts as active for 925 ms. Hand rendering that stops for more than 700
     * ms re-arms the draw.
     */
    private static final long DRAW_ANIM_DURATION_MS = 925L;
    private static final long DRAW_REARM_GAP_MS = 700L;

    /**
     * The shot timestamp replaces any earlier one, so rapid fire restarts the shoot animation on
     * every shot. It also drops draw state, so a shot right after switching to the weapon skips
     * the draw.
     */
    private static void markShootAnimation(ItemStack stack) {
        if (!stack.m_41619_()) {
            long id = GeoItem.getId(stack);
            CLIENT_SHOOT_ANIM_START.put(id, Util.m_137550_());
            // A shot cancels any pending draw animation.
            CLIENT_DRAW_ANIM_START.remove(id);
            CLIENT_LAST_HANDLED_DRAW.remove(id);
        }
    }

    /**
     * Starts the reload animation on the client right away, clearing any shot or draw animation
     * state for the stack.
     */
    public static void markClientReloadAnimation(ItemStack stack) {
        // The handled-reload entry is removed so the controller's next pass sees a new start and
        // forces a reset. The shot and draw entries are removed so neither can take priority
        // afterwards.
        if (stack == null || stack.m_41619_()) {
            return;
        }
        long id = GeoItem.getId(stack);
        CLIENT_RELOAD_ANIM_START.put(id, Util.m_137550_());
        CLIENT_LAST_HANDLED_RELOAD.remove(id);
        CLIENT_DRAW_ANIM_START.remove(id);
        CLIENT_LAST_HANDLED_DRAW.remove(id);
        CLIENT_SHOOT_ANIM_START.remove(id);
        CLIENT_LAST_HANDLED_SHOT.remove(id);
    }

    /** True while the client-started reload animation of this stack is still within its duration. */
    public static boolean isClientReloadAnimationActive(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        long id = GeoItem.getId(stack);
        Long start = CLIENT_RELOAD_ANIM_START.get(id);
        if (start == null) {
            return false;
        }

        // Converts reload ticks to milliseconds at 50 ms per tick and adds a 100 ms margin; for
        // example, 37 ticks give 1950 ms. An expired start is removed, but its handled entry
        // stays, which stops the controller from starting the animation again for the same server
        // reload.
        long durationMs = reloadTicksForStack(stack) * 50L + 100L;
        if (Util.m_137550_() - start >= durationMs) {
            CLIENT_RELOAD_ANIM_START.remove(id);
            return false;
        }
        return true;
    }

    /**
     * Expiry clears both draw maps, so the next re-arm in the controller begins from a clean
     * state.
     */
    private static boolean isDrawAnimationActive(ItemStack stack, long now) {
        long id = GeoItem.getId(stack);
        Long start = CLIENT_DRAW_ANIM_START.get(id);
        if (start == null) {
            return false;
        }
        if (now - start >= DRAW_ANIM_DURATION_MS) {
            CLIENT_DRAW_ANIM_START.remove(id);
            CLIENT_LAST_HANDLED_DRAW.remove(id);
            return false;
        }
        return true;
    }

    /**
     * If the start is absent, or equal to the handled value, nothing happens, so a held animation
     * keeps playing instead of restarting every frame.
     */
    private static void resetForNewStart(long id, java.util.Map<Long, Long> starts,
            java.util.Map<Long, Long> handled, AnimationController<NailGunItem> controller) {
        Long start = starts.get(id);
        if (start != null && !start.equals(handled.get(id))) {
            controller.forceAnimationReset();
            handled.put(id, start);
        }
    }

    /**
     * An elapsed time below zero reports false, but that start entry is kept.
     */
    private static boolean isShootAnimationActive(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        Long start = CLIENT_SHOOT_ANIM_START.get(GeoItem.getId(stack));
        if (start == null) {
            return false;
        }
        long elapsed = Util.m_137550_() - start;
        if (elapsed >= SHOOT_ANIM_DURATION_MS) {
            long id = GeoItem.getId(stack);
            CLIENT_SHOOT_ANIM_START.remove(id);
            CLIENT_LAST_HANDLED_SHOT.remove(id);
            return false;
        }
        return elapsed >= 0L;
    }

    /**
     * Clears all client-side animation tracking state.
     */
    public static void clearClientAnimationState() {
        CLIENT_SHOOT_ANIM_START.clear();
        CLIENT_LAST_HANDLED_SHOT.clear();
        CLIENT_LAST_HAND_RENDER.clear();
        CLIENT_DRAW_ANIM_START.clear();
        CLIENT_LAST_HANDLED_DRAW.clear();
        CLIENT_RELOAD_ANIM_START.clear();
        CLIENT_LAST_HANDLED_RELOAD.clear();
    }

    private static boolean isNailAmmo(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return NAIL_ITEM_ID.equals(id);
    }

    /**
     * Sums counts only over the stacks in f_35974_; stacks outside that list are not counted.
     */
    public static int countReserveAmmo(Player player) {
        int total = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (isNailAmmo(stack)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /**
     * Takes from matching stacks in iteration order until the amount is met. If the stacks hold
     * fewer nails than asked, the rest simply goes unconsumed, and the tick handler avoids this by
     * counting the reserve first.
     */
    private static void consumeReserveAmmo(Player player, int amount) {
        int remaining = amount;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (remaining <= 0) {
                break;
            }
            if (!isNailAmmo(stack)) {
                continue;
            }

            int take = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(take);
            remaining -= take;
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Chooses one animation per pass in a fixed priority: reload, then shoot, then draw, then
        // idle. Every branch sets the speed explicitly, because the reload branch changes it.
        controllers.add(new AnimationController<NailGunItem>(this, "nail_gun", 0, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            if (stack == null || stack.m_41619_()) {
                return PlayState.STOP;
            }

            ItemDisplayContext context = state.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
            boolean firstPersonHeldRender = isHandRender(context);
            long id = GeoItem.getId(stack);
            long now = Util.m_137550_();

            // Only first-person hand renders animate; every other context stays idle.
            if (!firstPersonHeldRender) {
                state.getController().setAnimationSpeed(1.0D);
                state.getController().setAnimation(ANIM_IDLE);
                return PlayState.CONTINUE;
            }

            // The put records this frame's time and returns the previous one. A first render, or a
            // gap over 700 ms, starts a new draw.
            Long lastHand = CLIENT_LAST_HAND_RENDER.put(id, now);
            if (lastHand == null || now - lastHand > DRAW_REARM_GAP_MS) {
                // Restart the draw animation when hand rendering resumes after a gap.
                CLIENT_DRAW_ANIM_START.put(id, now);
                CLIENT_LAST_HANDLED_DRAW.remove(id);
            }

            boolean serverReload = isReloading(stack);
            boolean localReload = isClientReloadAnimationActive(stack);
            // A server-side reload not yet handled locally starts the reload animation now.
            if (serverReload && !localReload && !CLIENT_LAST_HANDLED_RELOAD.containsKey(id)) {
                CLIENT_RELOAD_ANIM_START.putIfAbsent(id, now);
                localReload = true;
            }

            if (serverReload || localReload) {
                resetForNewStart(id, CLIENT_RELOAD_ANIM_START, CLIENT_LAST_HANDLED_RELOAD, state.getController());
                // Playback speed stretches the 37-tick animation to the stack's reload length; a
                // 25-tick reload plays at 37 / 25, about 1.48.
                double speed = (double) RELOAD_TICKS / Math.max(1, reloadTicksForStack(stack));
                state.getController().setAnimationSpeed(speed);
                state.getController().setAnimation(ANIM_RELOAD);
                return PlayState.CONTINUE;
            }

            if (isShootAnimationActive(stack)) {
                Long shotStart = CLIENT_SHOOT_ANIM_START.get(id);
                // A new shot timestamp forces the held shoot animation back to its first frame;
                // repeat frames of the same shot leave it running.
                if (shotStart != null && !shotStart.equals(CLIENT_LAST_HANDLED_SHOT.get(id))) {
                    state.getController().forceAnimationReset();
                    CLIENT_LAST_HANDLED_SHOT.put(id, shotStart);
                }
                state.getController().setAnimationSpeed(1.0D);
                state.getController().setAnimation(ANIM_SHOOT);
                return PlayState.CONTINUE;
            }

            if (isDrawAnimationActive(stack, now)) {
                resetForNewStart(id, CLIENT_DRAW_ANIM_START, CLIENT_LAST_HANDLED_DRAW, state.getController());
                state.getController().setAnimationSpeed(1.0D);
                state.getController().setAnimation(ANIM_DRAW);
                return PlayState.CONTINUE;
            }

            state.getController().setAnimationSpeed(1.0D);
            state.getController().setAnimation(ANIM_IDLE);
            return PlayState.CONTINUE;
        }).setSoundKeyframeHandler(event -> {
            // Keyframe sounds play locally at the client player's position with volume and pitch
            // 1; names that are not recognised play nothing.
            Player player = ClientUtils.getClientPlayer();
            if (player == null) {
                return;
            }

            SoundEvent sound = nailGunKeyframeSound(event.getKeyframeData().getSound());
            if (sound != null) {
                player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        sound, SoundSource.PLAYERS, 1.0F, 1.0F, false);
            }
        }));
    }

    @Nullable
    private static SoundEvent nailGunKeyframeSound(String effect) {
        if (effect == null) {
            return null;
        }
        return switch (effect) {
            case "nail_gun_draw" -> ModSounds.NAIL_GUN_DRAW.get();
            case "nail_gun_reload" -> ModSounds.NAIL_GUN_RELOAD.get();
            case "nail_gun_reload1" -> ModSounds.NAIL_GUN_RELOAD1.get();
            case "nail_gun_reload2" -> ModSounds.NAIL_GUN_RELOAD2.get();
            case "nail_gun_reload3" -> ModSounds.NAIL_GUN_RELOAD3.get();
            case "nail_gun_reload4" -> ModSounds.NAIL_GUN_RELOAD4.get();
            default -> null;
        };
    }

    /**
     * Only the two first-person hand contexts count; the controller sets idle for every other
     * display context.
     */
    private static boolean isHandRender(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }
}
