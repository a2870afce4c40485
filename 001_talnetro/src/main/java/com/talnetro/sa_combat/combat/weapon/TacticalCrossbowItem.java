/*
 * Implements a crossbow weapon whose whole state lives in the item stack's tag: a loading flag, a
 * loaded flag, the loaded bolt type, the selected bolt type, a shoot-animation timestamp and an
 * auto-fire tick counter. A use press on a loaded crossbow fires. Otherwise it finds a bolt, sets
 * the loading flag and starts holding use, and the per-tick or release handler turns the hold into
 * a loaded state once enough ticks pass. With an attachment in the MECHANISM slot, the hold
 * instead fires a bolt every few ticks until ammo runs out or use is released. A GeckoLib
 * controller reads the same tags each frame to pick the shoot, load, loaded or idle animation.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.entity.projectile.TacticalBoltEntity;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.util.ItemBreakEffects;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class TacticalCrossbowItem extends SAWeaponItem {
    /**
     * Tag keys shared by the item logic and the animation controller. A missing key reads as
     * false, and the boolean flags are removed rather than written as false.
     */
    public static final String NBT_LOADED = "SACombatCrossbowLoaded";
    public static final String NBT_LOADING = "SACombatCrossbowLoading";
    public static final String NBT_LOADED_AMMO = "SACombatCrossbowLoadedAmmo";
    public static final String NBT_SELECTED_AMMO = "SACombatCrossbowSelectedAmmo";

    /**
     * Holds the Util.m_137550_ value at which a shot was marked. It is read only by
     * isShootAnimationActive, which deletes it once it has expired.
     */
    private static final String NBT_SHOOT_ANIM = "SACombatCrossbowShootStart";
    /**
     * Counts ticks since the last automatic shot; a count of zero is stored as an absent key.
     */
    private static final String NBT_AUTO_CHARGE_TICKS = "SACombatCrossbowAutoChargeTicks";

    /**
     * Base hold times before a bolt is loaded; getChargeTicksForStack reduces them by upgrades and
     * enchantments.
     */
    private static final int TACTICAL_CHARGE_TICKS = 25;
    private static final int IMPROVISED_CHARGE_TICKS = 34;
    /**
     * Natural lengths of the load animations in ticks. loadAnimationSpeed divides them by the
     * charge time, so each animation finishes about when loading does.
     */
    private static final double TACTICAL_LOAD_ANIMATION_TICKS = 30.0;
    private static final double TACTICAL_LOAD_NORMAL_ANIMATION_TICKS = 48.0;
    private static final double IMPROVISED_LOAD_ANIMATION_TICKS = 45.0;
    /**
     * Full shot animation length in milliseconds; it also caps the shorter shot animation used
     * with a mechanism.
     */
    private static final long SHOOT_ANIM_DURATION_MS = 500L;
    /**
     * Muzzle offsets in blocks from the eye: forward along the look vector, sideways along a
     * yaw-only axis, and straight down.
     */
    private static final double MUZZLE_FORWARD_OFFSET = 0.58;
    private static final double MUZZLE_RIGHT_OFFSET = 0.30;
    private static final double MUZZLE_DOWN_OFFSET = 0.20;
    /**
     * Distance in blocks ahead of the eye where shots from the offset muzzle meet the aim line.
     */
    private static final double AIM_CONVERGENCE_DISTANCE = 12.0;

    /**
     * Load animations hold their last frame, so the pose stays until the controller switches to
     * loaded or idle; the shoot animation plays once.
     */
    private static final RawAnimation ANIM_IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation ANIM_LOAD_TACTICAL = RawAnimation.begin().thenPlayAndHold("load");
    private static final RawAnimation ANIM_LOAD_TACTICAL_NORMAL = RawAnimation.begin().thenPlayAndHold("load_normal");
    private static final RawAnimation ANIM_LOAD_IMPROVISED = RawAnimation.begin().thenPlayAndHold("load_normal");
    private static final RawAnimation ANIM_LOADED = RawAnimation.begin().thenLoop("loaded");
    private static final RawAnimation ANIM_SHOOT = RawAnimation.begin().thenPlay("shoot");

    /**
     * Ammo kinds. The id is what the tags store, and damageBonus is added to the bolt's damage in
     * createArrow.
     */
    public enum BoltType {
        TACTICAL("tactical", 2.0),
        IMPROVISED("improvised", 0.0);

        private final String id;
        private final double damageBonus;

        BoltType(String id, double damageBonus) {
            this.id = id;
            this.damageBonus = damageBonus;
        }

        public String id() {
            return id;
        }

        public double damageBonus() {
            return damageBonus;
        }

        /**
         * Toggles between the two types; findAmmo uses it for its fallback search and
         * cycleSelectedBoltType uses it to flip the selection.
         */
        public BoltType next() {
            return this == TACTICAL ? IMPROVISED : TACTICAL;
        }

        /**
         * Any id other than the improvised one resolves to TACTICAL.
         */
        public static BoltType byId(String id) {
            return IMPROVISED.id.equals(id) ? IMPROVISED : TACTICAL;
        }
    }

    public TacticalCrossbowItem(WeaponDefinition definition) {
        super(definition);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    /**
     * Both attribute-modifier overrides return an empty map, so this item adds no attribute
     * modifiers in any slot.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return ImmutableMultimap.of();
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return stack.m_41613_() == 1;
    }

    @Override
    public int m_6473_() {
        return 10;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment == Enchantments.f_44960_
                || enchantment == Enchantments.f_44959_
                || enchantment == Enchantments.f_44961_
                || enchantment == Enchantments.f_44986_
                || enchantment == Enchantments.f_44962_
                || enchantment == Enchantments.f_44963_;
    }

    /**
     * Only three cases restart the equip animation: a slot change, a switch between an empty and a
     * non-empty stack, or different m_41720_ values. The tags this class rewrites while loading
     * and firing are not compared, so they never trigger it.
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
     * On the server, makes sure the stack has a GeckoLib id, so the animation controller can tell
     * this stack apart from others.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);
        if (level instanceof ServerLevel serverLevel) {
            GeoItem.getOrAssignId(stack, serverLevel);
        }
    }

    /**
     * Handles a use press. A loaded crossbow fires at once, unless m_20142_ reports true for the
     * player, in which case nothing happens. An unloaded one needs matching ammo unless f_35937_
     * is set; it then turns the loading flag on and starts a hold.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (isLoaded(stack)) {
            if (player.m_20142_()) {
                return InteractionResultHolder.m_19100_(stack);
            }
            // The shot timestamp is written only on the client, where the renderer reads it;
            // shootLoaded does its work only on the server.
            if (level.m_5776_()) {
                markShootAnimation(stack);
            }
            shootLoaded(level, player, hand, stack);
            return InteractionResultHolder.m_19096_(stack);
        }

        ItemStack ammo = findAmmo(player, getSelectedBoltType(stack));
        if (!player.m_150110_().f_35937_ && ammo.m_41619_()) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (player.m_20142_()) {
            player.m_6858_(false);
        }

        // setLoaded(false) also clears the loaded bolt type, so it must run before the new type is
        // written on the next lines.
        setLoaded(stack, false);
        // The ammo that was found decides the type. If only the other kind is carried, the
        // selection switches to it; with no ammo at all, the current selection is kept.
        BoltType loadedType = boltTypeFromAmmo(ammo, getSelectedBoltType(stack));
        setLoadedBoltType(stack, loadedType);
        setSelectedBoltType(stack, loadedType);
        setLoading(stack, true);
        // Clears any counter left from an earlier mechanism hold, so a new burst counts from zero.
        setAutoChargeTicks(stack, 0);
        player.m_6672_(hand);

        if (!level.m_5776_()) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11843_, SoundSource.PLAYERS, 0.65f, 1.0f);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Runs when use is released. With a mechanism, release just ends the burst. Otherwise, if the
     * per-tick handler has not loaded the crossbow yet, this completes the load when the hold was
     * long enough. For example, 72000 - 71975 = 25 ticks meets the base tactical charge of 25.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (hasAutoMechanism(stack)) {
            setLoading(stack, false);
            setAutoChargeTicks(stack, 0);
            clearLoadedBoltType(stack);
            return;
        }

        if (!(entity instanceof Player player) || isLoaded(stack)) {
            setLoading(stack, false);
            return;
        }

        // m_8105_ always returns 72000, so this difference is the number of ticks use was held.
        int usedTicks = m_8105_(stack) - timeLeft;
        if (usedTicks < getChargeTicks(stack)) {
            setLoading(stack, false);
            clearLoadedBoltType(stack);
            return;
        }

        // Looks up ammo by the type recorded at the press; findAmmo falls back to the other type
        // if that kind is gone.
        ItemStack ammo = findAmmo(player, getLoadedBoltType(stack));
        boolean creative = player.m_150110_().f_35937_;
        if (ammo.m_41619_() && !creative) {
            setLoading(stack, false);
            clearLoadedBoltType(stack);
            return;
        }

        BoltType loadedType = boltTypeFromAmmo(ammo, getSelectedBoltType(stack));
        setLoadedBoltType(stack, loadedType);
        setSelectedBoltType(stack, loadedType);
        setLoading(stack, false);
        // Only the server removes a bolt and sets the loaded flag on this path.
        if (!level.m_5776_()) {
            if (!creative) {
                ammo.m_41774_(1);
            }
            setLoaded(stack, true);
        }
        if (!level.m_5776_()) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11841_, SoundSource.PLAYERS, 0.8f, 0.9f + level.f_46441_.m_188501_() * 0.2f);
        }
    }

    /**
     * Runs each tick while use is held. It calls m_6858_(false) whenever m_20142_ reports true,
     * then hands off to the mechanism routine or the manual loading routine.
     */
    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
        if (!(living instanceof Player player)) {
            return;
        }
        if (stack.m_41619_()) {
            return;
        }
        if (player.m_20142_()) {
            player.m_6858_(false);
        }

        if (hasAutoMechanism(stack)) {
            tickAutoMechanism(level, player, stack);
            return;
        }

        tickManualLoad(level, player, stack, remainingUseDuration);
    }

    /**
     * Completes a manual load during the hold as soon as the charge time is reached, so the player
     * need not release. Unlike the release path, it sets the loaded flag on both sides, while only
     * the server removes the bolt. Once the crossbow is loaded, later ticks return at the first
     * check.
     */
    private void tickManualLoad(Level level, Player player, ItemStack stack, int remainingUseDuration) {
        if (isLoaded(stack) || !isLoading(stack)) {
            return;
        }
        int usedTicks = m_8105_(stack) - remainingUseDuration;
        if (usedTicks < getChargeTicks(stack)) {
            return;
        }
        ItemStack ammo = findAmmo(player, getLoadedBoltType(stack));
        boolean creative = player.m_150110_().f_35937_;
        // If the ammo is gone by the end of the charge, loading is cancelled and m_5810_ is called
        // on the player.
        if (ammo.m_41619_() && !creative) {
            setLoading(stack, false);
            clearLoadedBoltType(stack);
            player.m_5810_();
            return;
        }
        BoltType loadedType = boltTypeFromAmmo(ammo, getSelectedBoltType(stack));
        setLoadedBoltType(stack, loadedType);
        setSelectedBoltType(stack, loadedType);
        setLoading(stack, false);
        setLoaded(stack, true);
        if (!level.m_5776_() && !creative) {
            ammo.m_41774_(1);
        }
        if (!level.m_5776_()) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11841_, SoundSource.PLAYERS, 0.8f, 0.9f + level.f_46441_.m_188501_() * 0.2f);
        }
    }

    /**
     * Drives automatic fire. Each held tick refreshes the bolt type from the ammo found, adds one
     * to the counter and fires when the counter reaches getAutoFireTicks. With a charge time of 25
     * that is max(4, 22) = 22, so a bolt leaves every 22 ticks. At that moment the client only
     * marks the shoot animation; the server removes a bolt unless f_35937_ is set and calls
     * shootLoaded without the loaded flag ever being set.
     */
    private void tickAutoMechanism(Level level, Player player, ItemStack stack) {
        ItemStack ammo = findAmmo(player, getSelectedBoltType(stack));
        if (!player.m_150110_().f_35937_ && ammo.m_41619_()) {
            setLoading(stack, false);
            setAutoChargeTicks(stack, 0);
            clearLoadedBoltType(stack);
            player.m_5810_();
            return;
        }

        BoltType loadedType = boltTypeFromAmmo(ammo, getSelectedBoltType(stack));
        setLoadedBoltType(stack, loadedType);
        setSelectedBoltType(stack, loadedType);
        // Keeps the loading flag on through the burst, so the controller plays the load animation
        // between shots.
        if (!isLoading(stack)) {
            setLoading(stack, true);
        }

        int autoTicks = getAutoChargeTicks(stack) + 1;
        if (autoTicks < getAutoFireTicks(stack)) {
            setAutoChargeTicks(stack, autoTicks);
            return;
        }

        // The counter resets on both sides, so the client's animation marks and the server's shots
        // follow the same interval.
        setAutoChargeTicks(stack, 0);
        if (level.m_5776_()) {
            markShootAnimation(stack);
            return;
        }

        boolean creative = player.m_150110_().f_35937_;
        if (!creative) {
            if (ammo.m_41619_()) {
                setLoading(stack, false);
                player.m_5810_();
                return;
            }
            ammo.m_41774_(1);
        }

        // shootLoaded clears the loaded flag and the loaded bolt type; loading is set again so the
        // next interval still animates.
        shootLoaded(level, player, player.m_7655_(), stack);
        setLoading(stack, true);
    }

    /**
     * The hold length against which elapsed use ticks are measured; at 72000 a hold does not run
     * out in normal play.
     */
    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    /**
     * No vanilla use pose is applied; the GeckoLib controller below supplies the visuals.
     */
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /**
     * Picks one animation per frame in priority order: shot, then loading, then loaded, then idle.
     * Shot and load play only in first-person hand views. Other views fall through, so a crossbow
     * seen from outside while loading shows idle until it is loaded. A transition length of 0
     * switches animations immediately.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "crossbow_weapon", 0, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            if (stack == null || stack.m_41619_()) {
                return PlayState.STOP;
            }

            ItemDisplayContext displayContext = state.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
            boolean handRender = isHandRender(displayContext);

            if (handRender && isShootAnimationActive(stack)) {
                state.getController().setAnimationSpeed(shootAnimationSpeed(stack));
                state.getController().setAnimation(ANIM_SHOOT);
                return PlayState.CONTINUE;
            }

            if (handRender && isLoading(stack)) {
                state.getController().setAnimationSpeed(loadAnimationSpeed(stack));
                state.getController().setAnimation(resolveLoadAnimation(stack));
                return PlayState.CONTINUE;
            }

            if (isLoaded(stack)) {
                state.getController().setAnimationSpeed(1.0);
                state.getController().setAnimation(ANIM_LOADED);
                return PlayState.CONTINUE;
            }

            state.getController().setAnimationSpeed(1.0);
            state.getController().setAnimation(ANIM_IDLE);
            return PlayState.CONTINUE;
        }));
    }

    /**
     * Absent tags read as not loaded; isLoading follows the same pattern.
     */
    public static boolean isLoaded(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41783_() != null && stack.m_41783_().m_128471_(NBT_LOADED);
    }

    /**
     * Clearing the flag also clears the loaded bolt type, so one call after firing resets both.
     * Setting the flag leaves the type untouched.
     */
    public static void setLoaded(ItemStack stack, boolean loaded) {
        if (stack.m_41619_()) {
            return;
        }
        if (loaded) {
            stack.m_41784_().m_128379_(NBT_LOADED, true);
        } else if (stack.m_41783_() != null) {
            stack.m_41783_().m_128473_(NBT_LOADED);
            clearLoadedBoltType(stack);
        }
    }

    /**
     * Defaults to TACTICAL when no loaded type is stored, including after setLoaded(false).
     */
    public static BoltType getLoadedBoltType(ItemStack stack) {
        if (stack.m_41619_() || stack.m_41783_() == null || !stack.m_41783_().m_128441_(NBT_LOADED_AMMO)) {
            return BoltType.TACTICAL;
        }
        return BoltType.byId(stack.m_41783_().m_128461_(NBT_LOADED_AMMO));
    }

    public static boolean isImprovisedBoltLoaded(ItemStack stack) {
        return getLoadedBoltType(stack) == BoltType.IMPROVISED;
    }

    /**
     * A null type is stored as TACTICAL; setSelectedBoltType does the same.
     */
    public static void setLoadedBoltType(ItemStack stack, BoltType type) {
        if (stack.m_41619_()) {
            return;
        }
        stack.m_41784_().m_128359_(NBT_LOADED_AMMO, (type == null ? BoltType.TACTICAL : type).id());
    }

    public static void clearLoadedBoltType(ItemStack stack) {
        if (!stack.m_41619_() && stack.m_41783_() != null) {
            stack.m_41783_().m_128473_(NBT_LOADED_AMMO);
        }
    }

    public static boolean isLoading(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41783_() != null && stack.m_41783_().m_128471_(NBT_LOADING);
    }

    public static void setLoading(ItemStack stack, boolean loading) {
        if (stack.m_41619_()) {
            return;
        }
        if (loading) {
            stack.m_41784_().m_128379_(NBT_LOADING, true);
        } else if (stack.m_41783_() != null) {
            stack.m_41783_().m_128473_(NBT_LOADING);
        }
    }

    /**
     * Stores the current Util.m_137550_ value; isShootAnimationActive measures milliseconds
     * elapsed from it.
     */
    private static void markShootAnimation(ItemStack stack) {
        if (!stack.m_41619_()) {
            stack.m_41784_().m_128356_(NBT_SHOOT_ANIM, Util.m_137550_());
        }
    }

    /**
     * True while the elapsed time is between 0 and the duration, inclusive. Once it falls outside
     * that range, including a negative difference, the key is removed so later calls return at the
     * first check.
     */
    private static boolean isShootAnimationActive(ItemStack stack) {
        if (stack.m_41619_() || stack.m_41783_() == null || !stack.m_41783_().m_128441_(NBT_SHOOT_ANIM)) {
            return false;
        }
        long elapsed = Util.m_137550_() - stack.m_41783_().m_128454_(NBT_SHOOT_ANIM);
        long duration = shootAnimationDurationMs(stack);
        if (elapsed >= 0 && elapsed <= duration) {
            return true;
        }
        stack.m_41783_().m_128473_(NBT_SHOOT_ANIM);
        return false;
    }

    /**
     * With a mechanism, the shot animation shrinks to fit the fire interval at 35 ms per tick,
     * bounded to 120..500 ms. An interval of 22 ticks gives min(500, 770) = 500; an interval of 11
     * ticks gives 385.
     */
    private static long shootAnimationDurationMs(ItemStack stack) {
        if (hasAutoMechanism(stack)) {
            return Math.max(120L, Math.min(SHOOT_ANIM_DURATION_MS, getAutoFireTicksForStack(stack) * 35L));
        }
        return SHOOT_ANIM_DURATION_MS;
    }

    /**
     * Speeds up the shoot animation so its full length fits the duration above. For example, 500 /
     * 385 ≈ 1.30; without a mechanism the ratio is 1.0.
     */
    private static double shootAnimationSpeed(ItemStack stack) {
        return clamp(1.0, 4.5, SHOOT_ANIM_DURATION_MS / (double) shootAnimationDurationMs(stack));
    }

    /**
     * Scales playback so the load animation ends with the charge. A plain tactical crossbow gets
     * 48 / 25 = 1.92 and the improvised one 45 / 34 ≈ 1.32, clamped to 1..8.
     */
    private static double loadAnimationSpeed(ItemStack stack) {
        double baseAnimationTicks;
        if (isImprovisedCrossbow(stack)) {
            baseAnimationTicks = IMPROVISED_LOAD_ANIMATION_TICKS;
        } else if (hasAutoMechanism(stack)) {
            baseAnimationTicks = TACTICAL_LOAD_ANIMATION_TICKS;
        } else {
            baseAnimationTicks = TACTICAL_LOAD_NORMAL_ANIMATION_TICKS;
        }
        return clamp(1.0, 8.0, baseAnimationTicks / Math.max(1.0, getChargeTicksForStack(stack)));
    }

    /**
     * The registry check comes first, so the improvised crossbow uses its own constant even with a
     * mechanism fitted.
     */
    private static RawAnimation resolveLoadAnimation(ItemStack stack) {
        if (isImprovisedCrossbow(stack)) {
            return ANIM_LOAD_IMPROVISED;
        }
        return hasAutoMechanism(stack) ? ANIM_LOAD_TACTICAL : ANIM_LOAD_TACTICAL_NORMAL;
    }

    private static double clamp(double min, double max, double value) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Only the two first-person contexts count, so shot and load animations appear only in the
     * holder's own view.
     */
    private static boolean isHandRender(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }

    /**
     * Any attachment in the MECHANISM slot switches the crossbow to automatic fire, 0.70 damage
     * and 0.25 extra spread.
     */
    public static boolean hasAutoMechanism(ItemStack stack) {
        return WeaponAttachmentData.hasAttachmentInSlot(stack, AttachmentSlot.MECHANISM);
    }

    /**
     * Returns 0 when the stack has no tag compound.
     */
    private static int getAutoChargeTicks(ItemStack stack) {
        return stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_(NBT_AUTO_CHARGE_TICKS);
    }

    /**
     * Zero or negative values remove the key instead of storing it.
     */
    private static void setAutoChargeTicks(ItemStack stack, int ticks) {
        if (stack.m_41619_()) {
            return;
        }
        if (ticks <= 0) {
            if (stack.m_41783_() != null) {
                stack.m_41783_().m_128473_(NBT_AUTO_CHARGE_TICKS);
            }
            return;
        }
        stack.m_41784_().m_128405_(NBT_AUTO_CHARGE_TICKS, ticks);
    }

    private int getAutoFireTicks(ItemStack stack) {
        return getAutoFireTicksForStack(stack);
    }

    /**
     * The fire interval is three ticks shorter than the charge time and never below 4: a charge of
     * 14 gives 11, and a charge of 5 gives 4.
     */
    private static int getAutoFireTicksForStack(ItemStack stack) {
        return Math.max(4, getChargeTicksForStack(stack) - 3);
    }

    private int getChargeTicks(ItemStack stack) {
        return getChargeTicksForStack(stack);
    }

    /**
     * Speed bonuses are rounded to whole levels of 0.10, and each level cuts 3 ticks; each level
     * of enchantment f_44960_ cuts 5. A bonus of 0.20 with enchantment level 1 gives 2*3 + 5 = 11,
     * so a tactical crossbow needs 25 - 11 = 14 ticks. The result never drops below 5.
     */
    private static int getChargeTicksForStack(ItemStack stack) {
        double speedBonus = WeaponUpgradeData.getSpeedBonus(stack) + WeaponAttachmentData.getSpeedBonus(stack);
        int reloadUpgradeLevel = (int) Math.round(speedBonus / 0.10);
        int quickChargeLevel = EnchantmentHelper.m_44843_(Enchantments.f_44960_, stack);
        int reduction = reloadUpgradeLevel * 3 + quickChargeLevel * 5;
        int baseTicks = isImprovisedCrossbow(stack) ? IMPROVISED_CHARGE_TICKS : TACTICAL_CHARGE_TICKS;
        return Math.max(5, baseTicks - reduction);
    }

    /**
     * Fires the current bolt on the server: three arrows at -10, 0 and +10 degrees of yaw when the
     * f_44959_ level is above zero, otherwise one. It then clears the loaded state, passes 3 or 1
     * to m_41622_ with ItemBreakEffects::play, and records a stat for this item.
     */
    private void shootLoaded(Level level, Player player, InteractionHand hand, ItemStack stack) {
        int multishotLevel = EnchantmentHelper.m_44843_(Enchantments.f_44959_, stack);
        if (!level.m_5776_()) {
            if (multishotLevel > 0) {
                shootArrow(level, player, stack, -10.0f);
                shootArrow(level, player, stack, 0.0f);
                shootArrow(level, player, stack, 10.0f);
            } else {
                shootArrow(level, player, stack, 0.0f);
            }
            // The arrows are created before this line because createArrow reads the loaded bolt
            // type, which setLoaded(false) erases.
            setLoaded(stack, false);
            stack.m_41622_(multishotLevel > 0 ? 3 : 1, player, ItemBreakEffects::play);
            player.m_36246_(Stats.f_12982_.m_12902_(this));
        }
        if (!level.m_5776_()) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11847_, SoundSource.PLAYERS, 1.0f, 0.95f + level.f_46441_.m_188501_() * 0.15f);
        }
    }

    /**
     * Each arrow spawns at the offset muzzle and flies toward the convergence point, with velocity
     * and spread taken from the stack.
     */
    private void shootArrow(Level level, Player player, ItemStack stack, float yawOffset) {
        AbstractArrow arrow = this.createArrow(level, player, stack);
        Vec3 muzzle = crossbowMuzzlePosition(player);
        Vec3 direction = crossbowAimDirection(player, muzzle, yawOffset);
        arrow.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        arrow.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, this.projectileVelocity(stack), this.projectileInaccuracy(stack));
        level.m_7967_(arrow);
    }

    /**
     * Starts at the eye, moves 0.58 along the look vector, 0.30 along a horizontal axis built from
     * yaw alone, then 0.20 down. At yaw 0 that axis is (-1, 0, 0), so pitch never tilts the
     * sideways offset.
     */
    private static Vec3 crossbowMuzzlePosition(Player player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = Vec3.m_82498_(player.m_146909_(), player.m_146908_());
        float yawRadians = player.m_146908_() * (float) (Math.PI / 180.0);
        Vec3 screenRight = new Vec3(-Mth.m_14089_(yawRadians), 0.0, -Mth.m_14031_(yawRadians));
        return eye
                .m_82549_(look.m_82490_(MUZZLE_FORWARD_OFFSET))
                .m_82549_(screenRight.m_82490_(MUZZLE_RIGHT_OFFSET))
                .m_82520_(0.0, -MUZZLE_DOWN_OFFSET, 0.0);
    }

    // Aims from the offset muzzle toward a point ahead of the eye, so shots converge on the crosshair.
    private static Vec3 crossbowAimDirection(Player player, Vec3 muzzle, float yawOffset) {
        // yawOffset turns the aim line itself, so the side arrows of a multishot converge on
        // points 10 degrees off the centre line.
        Vec3 aimedLook = Vec3.m_82498_(player.m_146909_(), player.m_146908_() + yawOffset);
        Vec3 convergencePoint = player.m_146892_().m_82549_(aimedLook.m_82490_(AIM_CONVERGENCE_DISTANCE));
        return convergencePoint.m_82546_(muzzle).m_82541_();
    }

    /**
     * Builds the bolt and its damage: definition damage, plus bolt bonus, plus upgrade and
     * attachment bonuses. The sum is multiplied by 0.70 with a mechanism, then possibly by a
     * critical multiplier, and floored at 1. For example, 6 + 2 = 8 for a tactical bolt becomes
     * 5.6 with a mechanism, or 12 on a crit with a 0.5 bonus and no mechanism.
     */
    private AbstractArrow createArrow(Level level, Player player, ItemStack weapon) {
        BoltType boltType = getLoadedBoltType(weapon);
        TacticalBoltEntity bolt = new TacticalBoltEntity(level, player, boltType == BoltType.IMPROVISED);
        double damage = this.definitionDamage() + boltType.damageBonus()
                + WeaponUpgradeData.getDamageBonus(weapon) + WeaponAttachmentData.getDamageBonus(weapon);
        if (hasAutoMechanism(weapon)) {
            damage *= 0.70;
        }
        // Crit chance is clamped to 0..0.95, so a roll always has some chance to miss.
        double critChance = Math.min(0.95, Math.max(0.0, WeaponUpgradeData.getCriticalChanceBonus(weapon)));
        if (critChance > 0.0 && level.f_46441_.m_188500_() < critChance) {
            damage *= 1.0 + Math.max(0.0, WeaponUpgradeData.getCriticalDamageBonus(weapon));
        }
        double intendedDamage = Math.max(1.0, damage);
        // Arrow damage is scaled by its speed on impact, so divide the velocity back out.
        bolt.m_36781_(intendedDamage / Math.max(0.05, projectileVelocity(weapon)));
        // The f_44961_ level is capped at 127 so the byte cast cannot wrap.
        int piercing = EnchantmentHelper.m_44843_(Enchantments.f_44961_, weapon);
        if (piercing > 0) {
            bolt.m_36767_((byte) Math.min(127, piercing));
        }
        // With f_35937_ set, the bolt gets CREATIVE_ONLY pickup.
        if (player.m_150110_().f_35937_) {
            bolt.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        }
        return bolt;
    }

    /**
     * Falls back to 4.0 when there is no definition, and never returns less than 1.0.
     */
    private double definitionDamage() {
        WeaponDefinition definition = this.getDefinition();
        return definition == null ? 4.0 : Math.max(1.0, definition.attackDamage());
    }

    /**
     * Base speed is 4.25, or 3.35 for the improvised crossbow, minus 0.20 when an improvised bolt
     * is loaded. Each point of reach bonus adds 1.25, and the result is capped at 5.75; reach 0.4
     * gives 4.25 + 0.5 = 4.75.
     */
    private float projectileVelocity(ItemStack stack) {
        double reachBonus = WeaponUpgradeData.getReachBonus(stack) + WeaponAttachmentData.getReachBonus(stack);
        double baseVelocity = isImprovisedCrossbow(stack) ? 3.35 : 4.25;
        if (getLoadedBoltType(stack) == BoltType.IMPROVISED) {
            baseVelocity -= 0.20;
        }
        return (float) Math.min(5.75, baseVelocity + reachBonus * 1.25);
    }

    /**
     * The improvised crossbow spreads 3.6, or 0.85 with a sight. Other crossbows spread 0.9, or
     * 0.35 with a spyglass, plus 0.25 with a mechanism; a spyglass and a mechanism together give
     * 0.60.
     */
    private float projectileInaccuracy(ItemStack stack) {
        if (isImprovisedCrossbow(stack)) {
            return hasAttachment(stack, "sight") ? 0.85f : 3.6f;
        }
        float base = hasAttachment(stack, "spyglass") ? 0.35f : 0.9f;
        return hasAutoMechanism(stack) ? base + 0.25f : base;
    }

    /**
     * Null or blank paths return false without consulting the attachment data.
     */
    public static boolean hasAttachment(ItemStack stack, String attachmentPath) {
        if (stack.m_41619_() || attachmentPath == null || attachmentPath.isBlank()) {
            return false;
        }
        return WeaponAttachmentData.hasAttachmentPath(stack, attachmentPath);
    }

    /**
     * Searches the off hand, then the main hand, then the main inventory list in order for the
     * preferred type, and only then the same three places for the other type. Callers shrink the
     * returned stack to use up a bolt.
     */
    private ItemStack findAmmo(Player player, BoltType preferred) {
        ItemStack offhand = player.m_21206_();
        if (isAmmoOfType(offhand, preferred)) {
            return offhand;
        }
        ItemStack mainhand = player.m_21205_();
        if (isAmmoOfType(mainhand, preferred)) {
            return mainhand;
        }
        ItemStack preferredAmmo = findInventoryAmmoOfType(player, preferred);
        if (!preferredAmmo.m_41619_()) {
            return preferredAmmo;
        }

        BoltType other = preferred.next();
        if (isAmmoOfType(offhand, other)) {
            return offhand;
        }
        if (isAmmoOfType(mainhand, other)) {
            return mainhand;
        }
        return findInventoryAmmoOfType(player, other);
    }

    /**
     * Scans only f_35974_ and returns ItemStack.f_41583_ when nothing matches.
     */
    private ItemStack findInventoryAmmoOfType(Player player, BoltType type) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (isAmmoOfType(stack, type)) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    private boolean isAmmoOfType(ItemStack stack, BoltType type) {
        if (stack.m_41619_()) {
            return false;
        }
        return type == BoltType.IMPROVISED
                ? stack.m_150930_(ModItems.IMPROVISED_BOLT.get())
                : stack.m_150930_(ModItems.TACTICAL_BOLT.get());
    }

    /**
     * The ammo item decides the type. The fallback is used only when the stack matches neither
     * bolt, as with the empty result a player with f_35937_ set and no bolts gets.
     */
    private BoltType boltTypeFromAmmo(ItemStack ammo, BoltType fallback) {
        if (!ammo.m_41619_() && ammo.m_150930_(ModItems.IMPROVISED_BOLT.get())) {
            return BoltType.IMPROVISED;
        }
        if (!ammo.m_41619_() && ammo.m_150930_(ModItems.TACTICAL_BOLT.get())) {
            return BoltType.TACTICAL;
        }
        return fallback == null ? BoltType.TACTICAL : fallback;
    }

    /**
     * Default selection when no tag is stored: improvised bolts for the improvised crossbow,
     * tactical for any other.
     */
    private BoltType preferredBoltType() {
        return isImprovisedCrossbowItem(this) ? BoltType.IMPROVISED : BoltType.TACTICAL;
    }

    public static BoltType getSelectedBoltType(ItemStack stack) {
        if (!stack.m_41619_() && stack.m_41783_() != null && stack.m_41783_().m_128441_(NBT_SELECTED_AMMO)) {
            return BoltType.byId(stack.m_41783_().m_128461_(NBT_SELECTED_AMMO));
        }
        if (stack.m_41720_() instanceof TacticalCrossbowItem crossbow) {
            return crossbow.preferredBoltType();
        }
        return BoltType.TACTICAL;
    }

    public static void setSelectedBoltType(ItemStack stack, BoltType type) {
        if (stack.m_41619_()) {
            return;
        }
        stack.m_41784_().m_128359_(NBT_SELECTED_AMMO, (type == null ? BoltType.TACTICAL : type).id());
    }

    /**
     * Flips the stored selection and returns the new type; an unset selection starts from the
     * item's default.
     */
    public static BoltType cycleSelectedBoltType(ItemStack stack) {
        BoltType next = getSelectedBoltType(stack).next();
        setSelectedBoltType(stack, next);
        return next;
    }

    public static Component boltTypeDisplayName(BoltType type) {
        return Component.m_237115_(type == BoltType.IMPROVISED
                ? "item.sa_combat.improvised_bolt"
                : "item.sa_combat.tactical_bolt");
    }

    /**
     * Appends a gray line naming the selected ammo in aqua, followed by a dark gray hint line.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237110_("tooltip.sa_combat.crossbow_ammo",
                        boltTypeDisplayName(getSelectedBoltType(stack)).m_6881_().m_130940_(ChatFormatting.AQUA))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_combat.crossbow_ammo_hint").m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static boolean isImprovisedCrossbow(ItemStack stack) {
        return !stack.m_41619_() && isImprovisedCrossbowItem(stack.m_41720_());
    }

    /**
     * Matches only the path of the registry key, so any namespace with the path
     * improvised_crossbow counts.
     */
    private static boolean isImprovisedCrossbowItem(Object item) {
        if (item instanceof TacticalCrossbowItem crossbow) {
            ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(crossbow);
            return key != null && "improvised_crossbow".equals(key.m_135815_());
        }
        return false;
    }
}
