/*
 * Fires tactical or improvised bolts from a bow item on the server and drives its first-person
 * GeckoLib animation on the client from per-stack timing state. On the server, fire bounds the
 * charge power and aim progress, picks ammo (tactical before improvised, offhand before the
 * f_35974_ list), works out damage, spread and speed, spawns a TacticalBoltEntity and uses up one
 * bolt unless the creative flag is set. On the client, static sets and maps keyed by the stack's
 * GeckoLib id hold a cycle of load, loaded, charge and shot. That cycle moves forward lazily by
 * comparing timestamps whenever the state is queried. The animation controller reads the state in
 * the priority order shot, charge, loading, loaded, draw, idle, and plays keyframe sounds through
 * its sound handler.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.talnetro.sa_combat.client.render.CompoundBowClient;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.entity.projectile.TacticalBoltEntity;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.registry.ModSounds;
import com.talnetro.sa_combat.util.ItemBreakEffects;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.ClientUtils;

public class CompoundBowItem extends SAWeaponItem {
	public static final int MAX_CHARGE_TICKS = 19;
	/**
	 * Time in milliseconds for a full charge: getClientChargeProgress divides elapsed time by it,
	 * so 460 ms of holding gives 0.5.
	 */
	public static final long MAX_CHARGE_DURATION_MS = 920L;

	/**
	 * The controller shows the draw clip while less than this has passed since the recorded draw
	 * start. After that it falls through to idle and forgets the start.
	 */
	private static final long DRAW_ANIM_DURATION_MS = 925L;
	/**
	 * A load completes once this long has passed since its start, and updateLoadState then moves
	 * the id from loading to loaded.
	 */
	private static final long LOAD_ANIM_DURATION_MS = 515L;
	private static final double LOAD_ANIMATION_SPEED = 1.0D;
	/**
	 * The shot stays active for this long after release. The first query after that clears the
	 * shot and starts a new load if the bow is still equipped and has ammo.
	 */
	private static final long SHOOT_ANIM_DURATION_MS = 525L;
	/**
	 * If hand renders of one stack are more than this far apart, the controller treats the next
	 * render as a fresh draw and restarts the draw clip.
	 */
	private static final long DRAW_REARM_GAP_MS = 260L;
	/**
	 * fire passes these spread endpoints to Mth.m_14179_ together with the power, the maximum
	 * first and the minimum second.
	 */
	private static final float MIN_PROJECTILE_INACCURACY = 0.35F;
	private static final float MAX_PROJECTILE_INACCURACY = 5.5F;
	/**
	 * fire passes this factor with the aim progress as the far endpoint against 1.0, and
	 * multiplies the charge spread by the result.
	 */
	private static final float FULL_ADS_INACCURACY_MULTIPLIER = 0.18F;
	/**
	 * Added to the full-draw damage for tactical bolts only; improvised bolts get no bonus.
	 */
	private static final double TACTICAL_BOLT_DAMAGE_BONUS = 2.0D;

	private static final RawAnimation ANIM_IDLE = RawAnimation.begin().thenLoop("idle");
	private static final RawAnimation ANIM_DRAW = RawAnimation.begin().thenPlayAndHold("draw");
	private static final RawAnimation ANIM_LOAD = RawAnimation.begin().thenPlayAndHold("load");
	private static final RawAnimation ANIM_LOADED = RawAnimation.begin().thenLoop("loaded");
	private static final RawAnimation ANIM_PULL = RawAnimation.begin().thenPlayAndHold("pull");
	private static final RawAnimation ANIM_HOLD = RawAnimation.begin().thenLoop("hold");
	private static final RawAnimation ANIM_SHOOT = RawAnimation.begin().thenPlayAndHold("shoot");

	/**
	 * Client flags for each stack, keyed by its GeckoLib id. Because they are static, they hold
	 * state for every bow stack at once and last until a setter or clearClientAnimationState
	 * removes them.
	 */
	private static final Set<Long> CLIENT_EQUIPPED = ConcurrentHashMap.newKeySet();
	private static final Set<Long> CLIENT_AMMO_AVAILABLE = ConcurrentHashMap.newKeySet();
	private static final Set<Long> CLIENT_AIM_ACTIVE = ConcurrentHashMap.newKeySet();
	private static final Set<Long> CLIENT_LOADED = ConcurrentHashMap.newKeySet();
	private static final Set<Long> CLIENT_IMPROVISED_BOLT = ConcurrentHashMap.newKeySet();
	/**
	 * Millisecond start times of the running load, charge and shot and of the last draw. A key
	 * being present marks that phase as active.
	 */
	private static final Map<Long, Long> CLIENT_LOAD_START = new ConcurrentHashMap<>();
	private static final Map<Long, Long> CLIENT_CHARGE_START = new ConcurrentHashMap<>();
	private static final Map<Long, Long> CLIENT_SHOT_START = new ConcurrentHashMap<>();
	private static final Map<Long, Long> CLIENT_DRAW_START = new ConcurrentHashMap<>();
	/**
	 * Time of the last first-person render for each id, used to spot gaps longer than
	 * DRAW_REARM_GAP_MS.
	 */
	private static final Map<Long, Long> CLIENT_LAST_HAND_RENDER = new ConcurrentHashMap<>();
	/**
	 * The start time already acted on for each phase, so resetForNewStart resets the controller
	 * once per new start rather than on every frame.
	 */
	private static final Map<Long, Long> CLIENT_HANDLED_LOAD = new ConcurrentHashMap<>();
	private static final Map<Long, Long> CLIENT_HANDLED_CHARGE = new ConcurrentHashMap<>();
	private static final Map<Long, Long> CLIENT_HANDLED_SHOT = new ConcurrentHashMap<>();
	private static final Map<Long, Long> CLIENT_HANDLED_DRAW = new ConcurrentHashMap<>();

	public CompoundBowItem(WeaponDefinition definition) {
		super(definition);
	}

	/**
	 * Returns UseAnim.NONE for every stack; the visible bow motion comes from the controller in
	 * registerControllers.
	 */
	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.NONE;
	}

	/**
	 * Returns the held stack wrapped by m_19100_ without firing or starting anything; shots go
	 * through fire instead.
	 */
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		return InteractionResultHolder.m_19100_(player.m_21120_(hand));
	}

	/**
	 * This lookup and the stack-aware one below both return an empty multimap, so the item adds no
	 * attribute modifiers in any slot.
	 */
	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		return ImmutableMultimap.of();
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
		return ImmutableMultimap.of();
	}

	/**
	 * Returns false for every hit and changes neither the stack nor the target.
	 */
	@Override
	public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		return false;
	}

	/**
	 * On the server, makes sure the stack has a GeckoLib id, which every client state key relies
	 * on. It also drops the server charge for this stack when the player's m_21205_ stack is a
	 * different object.
	 */
	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
		super.m_6883_(stack, level, entity, slotId, isSelected);
		if (level instanceof ServerLevel serverLevel) {
			GeoItem.getOrAssignId(stack, serverLevel);
			// Uses != on the stack objects, so an equal stack that is a different object still
			// counts as not held.
			if (entity instanceof ServerPlayer serverPlayer && serverPlayer.m_21205_() != stack) {
				CompoundBowServerState.invalidateChargeForStack(serverPlayer, stack);
			}
		}
	}

	/**
	 * Re-equip runs on any slot change, when exactly one of the stacks is m_41619_, or when the
	 * two m_41720_ results differ by identity. Two m_41619_ stacks return false.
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

	@Override
	public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
		return oldStack.m_41720_() != newStack.m_41720_();
	}

	/**
	 * Server-side shot: returns false without spawning when level.m_5776_() is true, the player is
	 * null, the bow stack is m_41619_, or no bolt is found and the creative flag is off. Otherwise
	 * it spawns one bolt, plays the sound, wears the bow by 1, records a stat and returns true.
	 */
	public boolean fire(Level level, Player player, ItemStack bowStack, float rawPower, float rawAimProgress) {
		if (level.m_5776_() || player == null || bowStack.m_41619_()) {
			return false;
		}

		float power = Mth.m_14036_(rawPower, 0.02F, 1.0F);
		float aimProgress = Mth.m_14036_(rawAimProgress, 0.0F, 1.0F);
		boolean creative = player.m_150110_().f_35937_;
		ItemStack ammo = findBoltAmmo(player);
		if (ammo.m_41619_() && !creative) {
			return false;
		}
		// A creative shot with no ammo counts as tactical, since improvised needs an improvised
		// stack to be found.
		boolean improvised = !ammo.m_41619_() && ammo.m_150930_(ModItems.IMPROVISED_BOLT.get());

		TacticalBoltEntity bolt = new TacticalBoltEntity(level, player, improvised);
		bolt.setHeadshotDamageMultiplier(2.5D);
		float velocity = Mth.m_14179_(power, 1.05F, 4.4F);
		float chargeInaccuracy = Mth.m_14179_(power, MAX_PROJECTILE_INACCURACY, MIN_PROJECTILE_INACCURACY);
		float aimMultiplier = Mth.m_14179_(aimProgress, 1.0F, FULL_ADS_INACCURACY_MULTIPLIER);
		float inaccuracy = chargeInaccuracy * aimMultiplier;
		// Weaker shots aim lower: the offset is (1 - power) * 8, so power 0.5 adds 4 to the first
		// angle passed to m_37251_, and full power adds 0.
		float weakShotDrop = (1.0F - power) * 8.0F;
		double boltBonus = improvised ? 0.0D : TACTICAL_BOLT_DAMAGE_BONUS;
		// The base is 8 with no definition, otherwise the defined damage, at least 1. Example:
		// base 8, tactical bonus 2 and no upgrades or attachments give 10.
		double fullDrawDamage = definitionDamage() + boltBonus
			+ WeaponUpgradeData.getDamageBonus(bowStack)
			+ WeaponAttachmentData.getDamageBonus(bowStack);
		// Damage scales from 16% at zero power to 100% at full power and never drops below 1: 10 *
		// (0.16 + 0.84 * 0.5) = 5.8 at power 0.5.
		double intendedDamage = Math.max(1.0D, fullDrawDamage * (0.16D + 0.84D * power));
		// A crit roll happens only when the chance is positive, and the chance is capped at 0.95.
		// A crit multiplies damage by 1 plus the crit bonus, so 5.8 with a 0.5 bonus becomes 8.7.
		double critChance = Math.max(0.0D, WeaponUpgradeData.getCriticalChanceBonus(bowStack));
		if (critChance > 0.0D && level.f_46441_.m_188500_() < Math.min(0.95D, critChance)) {
			intendedDamage *= 1.0D + Math.max(0.0D, WeaponUpgradeData.getCriticalDamageBonus(bowStack));
		}
		// Divides by the velocity, taken as at least 0.2, so that the value times the velocity
		// equals intendedDamage: 5.8 at velocity 2 passes 2.9.
		bolt.m_36781_(intendedDamage / Math.max(0.2D, velocity));
		bolt.m_37251_(player, player.m_146909_() + weakShotDrop, player.m_146908_(), 0.0F, velocity, inaccuracy);
		// The flag is true only when power is at least 0.95.
		bolt.m_36762_(power >= 0.95F);
		// Creative bolts get the CREATIVE_ONLY pickup mode, matching the ammo not being used up.
		if (creative) {
			bolt.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
		}

		level.m_7967_(bolt);
		if (!creative) {
			ammo.m_41774_(1);
		}

		// Pitch is 0.88 at zero power and 1.12 at full power, before the random term is added.
		float pitch = 0.88F + power * 0.24F + (level.f_46441_.m_188501_() - 0.5F) * 0.06F;
		level.m_6263_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(),
			ModSounds.COMPOUND_BOW_SHOOT.get(), SoundSource.PLAYERS, 1.0F, pitch);
		bowStack.m_41622_(1, player, ItemBreakEffects::play);
		player.m_36246_(Stats.f_12982_.m_12902_(this));
		return true;
	}

	private double definitionDamage() {
		WeaponDefinition definition = getDefinition();
		return definition == null ? 8.0D : Math.max(1.0D, definition.attackDamage());
	}

	/**
	 * Tactical bolts come before improvised ones. Each type is searched in the offhand first, then
	 * through the f_35974_ list in order, and the matching stack itself is returned so fire can
	 * shrink it.
	 */
	private static ItemStack findBoltAmmo(Player player) {
		ItemStack tactical = findBoltAmmoOfType(player, ModItems.TACTICAL_BOLT.get());
		if (!tactical.m_41619_()) {
			return tactical;
		}
		return findBoltAmmoOfType(player, ModItems.IMPROVISED_BOLT.get());
	}

	private static ItemStack findBoltAmmoOfType(Player player, Item boltItem) {
		ItemStack offhand = player.m_21206_();
		if (offhand.m_150930_(boltItem)) {
			return offhand;
		}
		for (ItemStack stack : player.m_150109_().f_35974_) {
			if (stack.m_150930_(boltItem)) {
				return stack;
			}
		}
		// Returns the f_41583_ constant when nothing matches, which callers test with m_41619_.
		return ItemStack.f_41583_;
	}

	/**
	 * True with the creative flag even when no bolts are held, matching the rule in fire.
	 */
	public static boolean hasBoltAmmo(Player player) {
		return player != null && (!findBoltAmmo(player).m_41619_() || player.m_150110_().f_35937_);
	}

	/**
	 * True only when no tactical bolt is found but an improvised one is, the same choice
	 * findBoltAmmo makes.
	 */
	public static boolean shouldUseImprovisedBolt(Player player) {
		if (player == null) {
			return false;
		}
		return findBoltAmmoOfType(player, ModItems.TACTICAL_BOLT.get()).m_41619_()
			&& !findBoltAmmoOfType(player, ModItems.IMPROVISED_BOLT.get()).m_41619_();
	}

	/**
	 * Sums the m_41613_ counts of both bolt types over the f_35974_ list and the offhand. Example:
	 * 12 tactical and 5 improvised in the list plus 3 in the offhand give 20.
	 */
	public static int countBoltAmmo(Player player) {
		if (player == null) {
			return 0;
		}
		int total = 0;
		for (ItemStack stack : player.m_150109_().f_35974_) {
			if (stack.m_150930_(ModItems.TACTICAL_BOLT.get()) || stack.m_150930_(ModItems.IMPROVISED_BOLT.get())) {
				total += stack.m_41613_();
			}
		}
		ItemStack offhand = player.m_21206_();
		if (offhand.m_150930_(ModItems.TACTICAL_BOLT.get()) || offhand.m_150930_(ModItems.IMPROVISED_BOLT.get())) {
			total += offhand.m_41613_();
		}
		return total;
	}

	/**
	 * Equipping only adds the flag. Unequipping clears the ammo, aim, loaded and bolt-type flags
	 * and the load, charge and shot timings, so a later re-equip starts with no load.
	 */
	public static void setClientEquipped(ItemStack stack, boolean active) {
		if (stack == null || stack.m_41619_()) {
			return;
		}
		long id = GeoItem.getId(stack);
		if (active) {
			CLIENT_EQUIPPED.add(id);
		} else {
			CLIENT_EQUIPPED.remove(id);
			CLIENT_AMMO_AVAILABLE.remove(id);
			CLIENT_AIM_ACTIVE.remove(id);
			CLIENT_LOADED.remove(id);
			CLIENT_IMPROVISED_BOLT.remove(id);
			CLIENT_LOAD_START.remove(id);
			CLIENT_CHARGE_START.remove(id);
			CLIENT_SHOT_START.remove(id);
			CLIENT_HANDLED_LOAD.remove(id);
			CLIENT_HANDLED_CHARGE.remove(id);
			CLIENT_HANDLED_SHOT.remove(id);
		}
	}

	/**
	 * Losing ammo cancels any load or loaded state. A charge in progress is also dropped unless a
	 * shot is still playing.
	 */
	public static void setClientAmmoAvailable(ItemStack stack, boolean available) {
		if (stack == null || stack.m_41619_()) {
			return;
		}
		long id = GeoItem.getId(stack);
		if (available) {
			CLIENT_AMMO_AVAILABLE.add(id);
		} else {
			CLIENT_AMMO_AVAILABLE.remove(id);
			CLIENT_LOADED.remove(id);
			CLIENT_LOAD_START.remove(id);
			CLIENT_HANDLED_LOAD.remove(id);
			if (!CLIENT_SHOT_START.containsKey(id)) {
				CLIENT_CHARGE_START.remove(id);
				CLIENT_HANDLED_CHARGE.remove(id);
			}
		}
	}

	public static void setClientAim(ItemStack stack, boolean active) {
		if (stack == null || stack.m_41619_()) {
			return;
		}
		long id = GeoItem.getId(stack);
		if (active) {
			CLIENT_AIM_ACTIVE.add(id);
		} else {
			CLIENT_AIM_ACTIVE.remove(id);
		}
	}

	public static void setClientImprovisedBolt(ItemStack stack, boolean improvised) {
		if (stack == null || stack.m_41619_()) {
			return;
		}
		long id = GeoItem.getId(stack);
		if (improvised) {
			CLIENT_IMPROVISED_BOLT.add(id);
		} else {
			CLIENT_IMPROVISED_BOLT.remove(id);
		}
	}

	public static boolean isClientImprovisedBolt(ItemStack stack) {
		return stack != null && !stack.m_41619_() && CLIENT_IMPROVISED_BOLT.contains(GeoItem.getId(stack));
	}

	/**
	 * Starts a load only for an equipped stack with ammo that is not already loaded, loading or
	 * mid-shot, so repeated calls don't restart a running load.
	 */
	public static void requestClientLoad(ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return;
		}
		long id = GeoItem.getId(stack);
		if (!CLIENT_EQUIPPED.contains(id) || !CLIENT_AMMO_AVAILABLE.contains(id)
			|| CLIENT_LOADED.contains(id) || CLIENT_LOAD_START.containsKey(id)
			|| CLIENT_SHOT_START.containsKey(id)) {
			return;
		}
		beginClientLoad(id);
	}

	public static boolean isClientAimActive(ItemStack stack) {
		return stack != null && !stack.m_41619_() && CLIENT_AIM_ACTIVE.contains(GeoItem.getId(stack));
	}

	/**
	 * Also finishes a load whose time has passed, so this check itself moves loading on to loaded.
	 */
	public static boolean isClientLoaded(ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return false;
		}
		long id = GeoItem.getId(stack);
		updateLoadState(id);
		return CLIENT_LOADED.contains(id);
	}

	/**
	 * Uses the same lazy step: once the load time has passed this returns false, because the key
	 * has moved to the loaded set.
	 */
	public static boolean isClientLoading(ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return false;
		}
		long id = GeoItem.getId(stack);
		updateLoadState(id);
		return CLIENT_LOAD_START.containsKey(id);
	}

	/**
	 * A charge starts only from the loaded state. Calling this again restarts the charge clock and
	 * clears its handled mark, so the controller replays the pull clip.
	 */
	public static void startClientCharge(ItemStack stack) {
		if (stack == null || stack.m_41619_() || !isClientLoaded(stack)) {
			return;
		}
		long id = GeoItem.getId(stack);
		CLIENT_CHARGE_START.put(id, Util.m_137550_());
		CLIENT_HANDLED_CHARGE.remove(id);
	}

	public static boolean isClientCharging(ItemStack stack) {
		return stack != null && !stack.m_41619_() && CLIENT_CHARGE_START.containsKey(GeoItem.getId(stack));
	}

	/**
	 * Progress is elapsed milliseconds over MAX_CHARGE_DURATION_MS, bounded by 0 and 1: 690 ms
	 * gives 0.75, and there is 0 when no charge is running.
	 */
	public static float getClientChargeProgress(ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return 0.0F;
		}
		Long start = CLIENT_CHARGE_START.get(GeoItem.getId(stack));
		if (start == null) {
			return 0.0F;
		}
		return Mth.m_14036_((Util.m_137550_() - start) / (float)MAX_CHARGE_DURATION_MS, 0.0F, 1.0F);
	}

	/**
	 * Ends the charge, clears the loaded state and starts the {@code shoot} animation.
	 * Returns the charge progress at the moment of release.
	 */
	public static float releaseClientChargeAndShoot(ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return 0.0F;
		}
		long id = GeoItem.getId(stack);
		// Progress is read before the start entry is removed. With no charge running it is 0, but
		// the shot still starts.
		float power = getClientChargeProgress(stack);
		CLIENT_CHARGE_START.remove(id);
		CLIENT_HANDLED_CHARGE.remove(id);
		CLIENT_LOADED.remove(id);
		CLIENT_LOAD_START.remove(id);
		long now = Util.m_137550_();
		CLIENT_SHOT_START.put(id, now);
		CLIENT_HANDLED_SHOT.remove(id);
		return power;
	}

	/** Drops charging without firing. Does not start the shoot clip. */
	public static void cancelClientCharge(ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return;
		}
		long id = GeoItem.getId(stack);
		// The loaded flag is kept, so the controller falls back to the loaded clip and a new
		// charge can start at once.
		CLIENT_CHARGE_START.remove(id);
		CLIENT_HANDLED_CHARGE.remove(id);
	}

	/**
	 * Querying is also what ends the shot. After SHOOT_ANIM_DURATION_MS the first call clears it
	 * and, if the bow is still equipped with ammo, begins the next load, so reloading follows each
	 * shot without a separate call.
	 */
	public static boolean isClientShotActive(ItemStack stack) {
		if (stack == null || stack.m_41619_()) {
			return false;
		}
		long id = GeoItem.getId(stack);
		Long start = CLIENT_SHOT_START.get(id);
		if (start == null) {
			return false;
		}
		if (Util.m_137550_() - start < SHOOT_ANIM_DURATION_MS) {
			return true;
		}
		CLIENT_SHOT_START.remove(id);
		CLIENT_HANDLED_SHOT.remove(id);
		if (CLIENT_EQUIPPED.contains(id) && CLIENT_AMMO_AVAILABLE.contains(id)) {
			beginClientLoad(id);
		}
		return false;
	}

	/**
	 * Empties all fourteen collections, including the draw and hand-render times that
	 * setClientEquipped leaves in place.
	 */
	public static void clearClientAnimationState() {
		CLIENT_EQUIPPED.clear();
		CLIENT_AMMO_AVAILABLE.clear();
		CLIENT_AIM_ACTIVE.clear();
		CLIENT_LOADED.clear();
		CLIENT_IMPROVISED_BOLT.clear();
		CLIENT_LOAD_START.clear();
		CLIENT_CHARGE_START.clear();
		CLIENT_SHOT_START.clear();
		CLIENT_DRAW_START.clear();
		CLIENT_LAST_HAND_RENDER.clear();
		CLIENT_HANDLED_LOAD.clear();
		CLIENT_HANDLED_CHARGE.clear();
		CLIENT_HANDLED_SHOT.clear();
		CLIENT_HANDLED_DRAW.clear();
	}

	/**
	 * Clears the loaded flag and any handled load mark, so the new start time triggers a fresh
	 * load clip.
	 */
	private static void beginClientLoad(long id) {
		CLIENT_LOADED.remove(id);
		CLIENT_LOAD_START.put(id, Util.m_137550_());
		CLIENT_HANDLED_LOAD.remove(id);
	}

	/**
	 * Moves an id from loading to loaded once LOAD_ANIM_DURATION_MS has passed. Before that, or
	 * when no load is running, nothing changes.
	 */
	private static void updateLoadState(long id) {
		Long loadStart = CLIENT_LOAD_START.get(id);
		if (loadStart == null) {
			return;
		}
		if (Util.m_137550_() - loadStart >= LOAD_ANIM_DURATION_MS) {
			CLIENT_LOAD_START.remove(id);
			CLIENT_HANDLED_LOAD.remove(id);
			CLIENT_LOADED.add(id);
		}
	}

	/**
	 * Forces one controller reset per start time by recording the start as handled, so later
	 * frames with the same start skip the reset. Example: a second shot writes a later time to
	 * CLIENT_SHOT_START, which differs from the handled time, so the held shoot clip plays again
	 * from its start.
	 */
	private static void resetForNewStart(long id, Map<Long, Long> starts, Map<Long, Long> handled,
			AnimationController<CompoundBowItem> controller) {
		Long started = starts.get(id);
		if (started == null || started.equals(handled.get(id))) {
			return;
		}
		controller.forceAnimationReset();
		handled.put(id, started);
	}

	/**
	 * Only the two first-person hand contexts count; every other context stops the controller.
	 */
	private static boolean isHandRender(ItemDisplayContext context) {
		return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
			|| context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Stops when the stack is missing or m_41619_ or the view is not a hand render, and
		// otherwise picks one clip per frame.
		controllers.add(new AnimationController<>(this, "compound_bow", 0, state -> {
			ItemStack stack = state.getData(DataTickets.ITEMSTACK);
			if (stack == null || stack.m_41619_()) {
				return PlayState.STOP;
			}
			ItemDisplayContext context = state.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
			boolean handRender = isHandRender(context);
			long id = GeoItem.getId(stack);
			long now = Util.m_137550_();
			if (!handRender) {
				return PlayState.STOP;
			}

			// The put returns the previous render time. A first render, or a gap longer than
			// DRAW_REARM_GAP_MS, records a new draw start.
			Long previousHandRender = CLIENT_LAST_HAND_RENDER.put(id, now);
			if (previousHandRender == null || now - previousHandRender > DRAW_REARM_GAP_MS) {
				CLIENT_DRAW_START.put(id, now);
				CLIENT_HANDLED_DRAW.remove(id);
			}

			// Order matters here: isClientShotActive may start a load and isClientLoading may
			// finish one, so the later checks see the updated state in the same frame.
			if (isClientShotActive(stack)) {
				resetForNewStart(id, CLIENT_SHOT_START, CLIENT_HANDLED_SHOT, state.getController());
				state.getController().setAnimationSpeed(LOAD_ANIMATION_SPEED);
				state.getController().setAnimation(ANIM_SHOOT);
				return PlayState.CONTINUE;
			}
			if (isClientCharging(stack)) {
				resetForNewStart(id, CLIENT_CHARGE_START, CLIENT_HANDLED_CHARGE, state.getController());
				float charge = getClientChargeProgress(stack);
				state.getController().setAnimationSpeed(LOAD_ANIMATION_SPEED);
				// Switches from the pull clip to the looping hold clip once progress reaches
				// 0.999, which is full charge.
				state.getController().setAnimation(charge >= 0.999F ? ANIM_HOLD : ANIM_PULL);
				return PlayState.CONTINUE;
			}
			if (isClientLoading(stack)) {
				resetForNewStart(id, CLIENT_LOAD_START, CLIENT_HANDLED_LOAD, state.getController());
				state.getController().setAnimationSpeed(LOAD_ANIMATION_SPEED);
				state.getController().setAnimation(ANIM_LOAD);
				return PlayState.CONTINUE;
			}
			// The loaded loop needs no reset because it has no start time.
			if (isClientLoaded(stack)) {
				state.getController().setAnimationSpeed(LOAD_ANIMATION_SPEED);
				state.getController().setAnimation(ANIM_LOADED);
				return PlayState.CONTINUE;
			}
			Long drawStart = CLIENT_DRAW_START.get(id);
			if (drawStart != null && now - drawStart < DRAW_ANIM_DURATION_MS) {
				resetForNewStart(id, CLIENT_DRAW_START, CLIENT_HANDLED_DRAW, state.getController());
				state.getController().setAnimationSpeed(LOAD_ANIMATION_SPEED);
				state.getController().setAnimation(ANIM_DRAW);
				return PlayState.CONTINUE;
			}
			// The draw time has run out or never started, so its entries are dropped and idle
			// plays at normal speed.
			CLIENT_DRAW_START.remove(id);
			CLIENT_HANDLED_DRAW.remove(id);
			state.getController().setAnimationSpeed(1.0D);
			state.getController().setAnimation(ANIM_IDLE);
			return PlayState.CONTINUE;
		}).setSoundKeyframeHandler(event -> {
			// Sounds play at the local client player's position; with no player, nothing plays.
			Player player = ClientUtils.getClientPlayer();
			if (player == null) {
				return;
			}
			String effect = event.getKeyframeData().getSound();
			// The charge keyframe starts a sound through CompoundBowClient instead of playing a
			// one-shot sound.
			if (isCompoundBowChargeEffect(effect)) {
				CompoundBowClient.startChargeSound(player);
				return;
			}
			net.minecraft.sounds.SoundEvent sound = compoundBowKeyframeSound(effect);
			if (sound == null) {
				return;
			}
			float volume = compoundBowKeyframeVolume(effect);
			player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
				net.minecraft.sounds.SoundSource.PLAYERS, volume, 1.0F, false);
		}));
	}

	/**
	 * Maps keyframe names to bow sounds, with several aliases sharing one sound. Unknown names and
	 * null give null, so nothing plays.
	 */
	private static net.minecraft.sounds.SoundEvent compoundBowKeyframeSound(String effect) {
		if (effect == null) {
			return null;
		}
		return switch (effect) {
			case "shoot", "shoot1", "shoot2", "compound_bow_shoot" -> ModSounds.COMPOUND_BOW_SHOOT.get();
			case "pull", "compound_bow_pull" -> ModSounds.COMPOUND_BOW_PULL.get();
			case "draw", "compound_bow_draw" -> ModSounds.COMPOUND_BOW_DRAW.get();
			case "place_arrow", "place_arrow1", "place_arrow2", "compound_bow_place_arrow" ->
				ModSounds.COMPOUND_BOW_PLACE_ARROW.get();
			default -> null;
		};
	}

	private static boolean isCompoundBowChargeEffect(String effect) {
		return "charge".equals(effect) || "compound_bow_charge".equals(effect);
	}

	/**
	 * Pull keyframes play at 0.85 volume and all others at 1.0.
	 */
	private static float compoundBowKeyframeVolume(String effect) {
		if ("pull".equals(effect) || "compound_bow_pull".equals(effect)) {
			return 0.85F;
		}
		return 1.0F;
	}

}
