/*
 * Runs a nail-gun weapon whose magazine count and reload progress are kept in the item stack's
 * NBT. attemptReload reserves a nail count and an end tick, and m_6883_ completes that reload on
 * the server once the world time reaches the end tick. fire spawns and launches a nail on the
 * server and only marks a shoot-animation window on the client. Attachments and upgrades read from
 * the stack set capacity, spread, velocity, damage and reload length. A GeckoLib controller
 * chooses between the shoot, reload and idle clips from that stack state and from two static
 * client-side maps keyed by the stack's GeoItem id.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.entity.projectile.NailEntity;
import com.talnetro.sa_combat.registry.ModSounds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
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

    /* ------------------------------------------------------------------ */
    /* NBT keys                                                            */
    /* ------------------------------------------------------------------ */

    private static final String NBT_MAGAZINE       = "SACombatNailGunMagazine";
    /**
     * Reload state is spread over three keys that attemptReload writes together. The flag and
     * target keys are removed, not stored as false or 0, when a reload ends or is cancelled. The
     * end tick is left in place and is only read while the flag is set.
     */
    private static final String NBT_RELOADING      = "SACombatNailGunReloading";
    private static final String NBT_RELOAD_TARGET  = "SACombatNailGunReloadTarget";
    private static final String NBT_RELOAD_END_TICK = "SACombatNailGunReloadEndTick";

    /* ------------------------------------------------------------------ */
    /* Capacity & timing                                                   */
    /* ------------------------------------------------------------------ */

    private static final int BASE_MAGAZINE_CAPACITY     = 16;
    /**
     * magazineCapacity picks between the two capacities by whether the MAGAZINE slot is filled.
     * The magazine count is clamped to the capacity only when a reload completes, not when
     * attachments change.
     */
    private static final int EXTENDED_MAGAZINE_CAPACITY = 32;

    /** Base reload duration in ticks (50 ticks = 2.5 s at 20 tps). */
    public static final int RELOAD_TICKS                = 50;

    /** Minimum ticks between shots in AUTO_FIRE mode (4 ticks = 5 shots/s). */
    public static final int AUTO_FIRE_INTERVAL_TICKS    = 4;

    /** Minimum ticks between shots in SEMI_AUTO mode. */
    public static final int SEMI_AUTO_MIN_INTERVAL_TICKS = 3;

    /**
     * Duration (ms) of the shoot animation window on the client.
     * After firing, the first-person render uses {@code shoot_normal} or
     * {@code shoot_silencer} for this long before falling back to idle.
     */
    private static final long SHOOT_ANIM_DURATION_MS = 500L;

    /* ------------------------------------------------------------------ */
    /* Bloom / accuracy (used for projectile inaccuracy)                  */
    /* ------------------------------------------------------------------ */

    /** Projectile spread without stock. */
    private static final float BASE_INACCURACY  = 8.5f;
    /** Projectile spread when a stock is attached. */
    private static final float STOCK_INACCURACY = 2.0f;

    /* ------------------------------------------------------------------ */
    /* Sound volume / pitch                                                */
    /* ------------------------------------------------------------------ */

    private static final float BASE_VOLUME       = 2.0f;
    /**
     * fire picks a volume from these values and a pitch drawn between the matching minimum and
     * maximum, depending on whether a silencer is attached.
     */
    private static final float SILENCED_VOLUME   = 0.75f;
    private static final float BASE_PITCH_MIN    = 0.85f;
    private static final float BASE_PITCH_MAX    = 1.25f;
    private static final float SILENCED_PITCH_MIN = 1.3f;
    private static final float SILENCED_PITCH_MAX = 1.7f;

    /* ------------------------------------------------------------------ */
    /* Projectile velocity                                                 */
    /* ------------------------------------------------------------------ */

    /** Nail velocity in blocks/tick when not silenced. */
    private static final float NAIL_VELOCITY          = 1.70f;
    /** Higher velocity when the silencer is attached. */
    private static final float SILENCED_NAIL_VELOCITY = 2.30f;

    /* ------------------------------------------------------------------ */
    /* Ammo item                                                           */
    /* ------------------------------------------------------------------ */

    private static final ResourceLocation NAIL_ITEM_ID =
            new ResourceLocation("sa_core", "nails");

    /* ------------------------------------------------------------------ */
    /* GeckoLib animation definitions                                      */
    /* ------------------------------------------------------------------ */

    private static final RawAnimation ANIM_IDLE             = RawAnimation.begin().thenLoop("idle");
    /**
     * The shoot clips play once, and the reload clips hold their last frame for as long as
     * isReloading stays true. The idle clip loops.
     */
    private static final RawAnimation ANIM_SHOOT_NORMAL     = RawAnimation.begin().thenPlay("shoot_normal");
    private static final RawAnimation ANIM_SHOOT_SILENCER   = RawAnimation.begin().thenPlay("shoot_silencer");
    private static final RawAnimation ANIM_RELOAD_NORMAL    = RawAnimation.begin().thenPlayAndHold("normal_reload");
    private static final RawAnimation ANIM_RELOAD_MAGAZINE  = RawAnimation.begin().thenPlayAndHold("reload_magazine");

    /* ================================================================== */
    /* Constructor                                                         */
    /* ================================================================== */

    public NailGunItem(WeaponDefinition definition) {
        super(definition);
    }

    /* ================================================================== */
    /* Item overrides                                                      */
    /* ================================================================== */

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        // NONE = no block/eat/bow draw animation.
        return UseAnim.NONE;
    }

    /**
     * Returns true only when the slot changed, when exactly one of the two stacks reports
     * m_41619_, or when the two m_41720_ values differ by identity. NBT writes for the magazine
     * and reload keys therefore do not restart the equip animation on their own.
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        if (slotChanged) return true;
        if (oldStack.m_41619_() || newStack.m_41619_()) {
            return oldStack.m_41619_() != newStack.m_41619_();
        }
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        // Uses the same identity comparison of m_41720_ as the re-equip check, without the slot
        // and emptiness cases.
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Both attribute overloads return an empty map, so the item adds no modifiers in any slot.
        // Nail damage is computed in createNail instead.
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
        // Using the item only hands back the held stack. Shots go through fire and reloads through
        // attemptReload.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // The super call runs first, so the base weapon's per-tick behaviour happens before any
        // reload handling below.
        super.m_6883_(stack, level, entity, slotId, isSelected);

        if (level instanceof ServerLevel serverLevel) {
            // Gives the stack a GeoItem id on the server, which the client-side shoot maps and the
            // animation controller later use as their key.
            GeoItem.getOrAssignId(stack, serverLevel);
        }

        // Reload completion runs only on the server side of this check, only while the reloading
        // flag is set, and only for players.
        if (level.m_5776_() || !isReloading(stack) || !(entity instanceof Player player)) {
            return;
        }

        if (!isSelected) {
            // Weapon deselected mid-reload: cancel and discard the reserved amount.
            setReloading(stack, false);
            // Clearing the target as well as the flag means a later attemptReload starts from a
            // clean reservation. No nails were taken from the reserve, so nothing is refunded.
            setReloadTarget(stack, 0);
            return;
        }

        // Block sprint while the gun is actively reloading.
        if (player.m_20142_()) {
            // Called on every tick of the reload, not just once at the start, so sprinting cannot
            // resume until the reload ends.
            player.m_6858_(false);
        }

        // Waits until the world time reaches the stored end tick. For example, a reload started at
        // tick 1000 with a 38-tick duration completes on the first inventory tick at or after
        // 1038.
        if (level.m_46467_() < getReloadEndTick(stack)) {
            return;
        }

        // Reload finished: add the reserved nail count to the magazine.
        int toLoad = getReloadTarget(stack);
        // Creative players load the full reserved amount without using ammo.
        boolean creative = player.m_150110_().f_35937_;
        if (!creative && toLoad > 0) {
            // The reserve is counted again because the inventory may have changed during the
            // reload. If 6 nails were reserved but only 4 remain, 4 are consumed and loaded.
            toLoad = Math.min(toLoad, countReserveAmmo(player));
            consumeReserveAmmo(player, toLoad);
        }
        // The sum is clamped to the capacity at this moment. If the extended magazine was removed
        // mid-reload, a result of 20 nails is cut down to 16.
        setMagazine(stack, Math.min(magazineCapacity(stack), getMagazine(stack) + toLoad));
        setReloading(stack, false);
        setReloadTarget(stack, 0);
    }

    /* ================================================================== */
    /* Reload logic                                                        */
    /* ================================================================== */

    public boolean attemptReload(Level level, Player player, ItemStack stack) {
        // A reload already in progress is never restarted, so its end tick and target stay fixed.
        if (isReloading(stack)) {
            return false;
        }

        int magazine = getMagazine(stack);
        int capacity  = magazineCapacity(stack);

        // A full magazine returns false, as does a count above capacity, which can occur after the
        // extended magazine is removed.
        if (magazine >= capacity) {
            return false;
        }

        boolean creative  = player.m_150110_().f_35937_;
        int reserve       = countReserveAmmo(player);

        // Survival players need at least one nail in reserve to start a reload. Nothing is
        // consumed here; ammo is taken only when the reload completes.
        if (reserve <= 0 && !creative) {
            return false;
        }

        // Cancel sprint when reload starts.
        if (player.m_20142_()) {
            player.m_6858_(false);
        }

        // Determine how many nails will actually be loaded.
        int toLoad = creative
                ? capacity - magazine
                : Math.min(capacity - magazine, reserve);

        setReloading(stack, true);
        setReloadTarget(stack, toLoad);
        // The end tick is an absolute world time, so the reload keeps its length even if the
        // stack's bonuses change mid-reload.
        setReloadEndTick(stack, level.m_46467_() + reloadTicksForStack(stack));
        return true;
    }

    /* ================================================================== */
    /* Firing                                                              */
    /* ================================================================== */

    public void fire(Level level, Player player, ItemStack stack, InteractionHand hand) {
        // On the client nothing is spawned or consumed. The call only stamps the animation start
        // time read by isShootAnimationActive.
        if (level.m_5776_()) {
            // Client side: mark the shoot animation window so the GeckoLib
            // controller can play shoot_normal or shoot_silencer in first-person.
            markShootAnimation(stack);
            return;
        }

        // Server side: spawn nail, consume magazine.
        NailEntity nail = createNail(level, player, stack);
        // The nail is positioned at the muzzle before launch, so it starts one block ahead of the
        // eyes rather than at the player.
        Vec3 muzzle = muzzlePosition(player, hand);
        nail.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        boolean silenced = hasSilencer(stack);
        float velocity = projectileVelocity(stack);
        // Launches the nail with the velocity and spread derived from the stack's attachments and
        // upgrades. The 0.0 argument adds no extra angle offset.
        nail.m_37251_(
                player,
                player.m_146909_(),
                player.m_146908_(),
                0.0f,
                velocity,
                projectileInaccuracy(stack));
        level.m_7967_(nail);

        // Removes one nail per shot, with the count held at 0 or above.
        setMagazine(stack, Math.max(0, getMagazine(stack) - 1));
        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        // Adds one use of this item to the player's statistics.
        player.m_36246_(Stats.f_12982_.m_12902_(this));

        // Play shoot sound at the player's position.
        float volume = silenced ? SILENCED_VOLUME : BASE_VOLUME;
        // The pitch is the minimum plus the random factor times the range width. With a factor of
        // 0.5 this gives 1.05 unsilenced and 1.5 silenced.
        float pitch  = silenced
                ? SILENCED_PITCH_MIN + level.f_46441_.m_188501_() * (SILENCED_PITCH_MAX - SILENCED_PITCH_MIN)
                : BASE_PITCH_MIN    + level.f_46441_.m_188501_() * (BASE_PITCH_MAX    - BASE_PITCH_MIN);
        // The sound is played on the server at the shooter's feet position, not at the muzzle.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.NAIL_GUN_SHOOT.get(), SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Returns the nail spawn position: one block ahead of the player's eyes,
     * slightly lowered. The hand is not taken into account.
     */
    public static Vec3 muzzlePosition(Player player, InteractionHand hand) {
        Vec3 look = player.m_20154_(); // unit look vector
        return player.m_146892_()
                .m_82549_(look.m_82490_(1.0))   // eye + 1 block forward
                .m_82520_(0.0, -0.15, 0.0);    // slight downward offset
    }

    /* ================================================================== */
    /* Nail / projectile creation                                         */
    /* ================================================================== */

    private NailEntity createNail(Level level, Player player, ItemStack weapon) {
        NailEntity nail = new NailEntity(level, player);

        // Damage is the definition's base plus flat bonuses from upgrades and attachments, and
        // either bonus may be negative.
        double damage = definitionDamage()
                + WeaponUpgradeData.getDamageBonus(weapon)
                + WeaponAttachmentData.getDamageBonus(weapon);

        double critChance = Math.max(0.0, WeaponUpgradeData.getCriticalChanceBonus(weapon));
        // A crit roll happens only when the chance is positive. For example, 5 damage with a 0.5
        // crit damage bonus becomes 7.5 on a successful roll.
        if (critChance > 0.0 && level.f_46441_.m_188500_() < critChance) {
            damage *= 1.0 + Math.max(0.0, WeaponUpgradeData.getCriticalDamageBonus(weapon));
        }

        double intendedDamage = Math.max(1.0, damage);
        // The stored damage is the intended damage, floored at 1, divided by the launch velocity,
        // with the velocity floored at 0.05. For example, 6 intended damage at 1.70 velocity
        // stores about 3.53.
        nail.m_36781_(intendedDamage / Math.max(0.05, projectileVelocity(weapon)));
        if (player.m_150110_().f_35937_) {
            // Nails fired by creative players use the CREATIVE_ONLY pickup rule.
            nail.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        }
        return nail;
    }

    private double definitionDamage() {
        WeaponDefinition definition = getDefinition();
        // Falls back to 1.0 when the item has no definition, and otherwise never returns less than
        // 1.0.
        return definition == null ? 1.0 : Math.max(1.0, definition.attackDamage());
    }

    /* ================================================================== */
    /* Projectile velocity / inaccuracy from attachments                  */
    /* ================================================================== */

    private static float projectileVelocity(ItemStack stack) {
        // Reach bonuses from upgrades and attachments are combined and scaled by 1.1 before being
        // added to the velocity.
        double reachBonus = WeaponUpgradeData.getReachBonus(stack)
                + WeaponAttachmentData.getReachBonus(stack);
        double base = hasSilencer(stack) ? SILENCED_NAIL_VELOCITY : NAIL_VELOCITY;
        // The result is capped at 3.2. For example, no silencer with a reach bonus of 0.5 gives
        // 2.25, and a silencer with a reach bonus of 1.0 would give 3.40 but is capped to 3.2.
        return (float) Math.min(3.2, base + reachBonus * 1.1);
    }

    private static float projectileInaccuracy(ItemStack stack) {
        return hasStock(stack) ? STOCK_INACCURACY : BASE_INACCURACY;
    }

    /* ================================================================== */
    /* Attachment helpers                                                  */
    /* ================================================================== */

    public static boolean hasStock(ItemStack stack) {
        // Each attachment check only asks whether the named slot is occupied, not which attachment
        // fills it.
        return WeaponAttachmentData.hasAttachmentInSlot(stack, AttachmentSlot.STOCK);
    }

    public static boolean hasSilencer(ItemStack stack) {
        return WeaponAttachmentData.hasAttachmentInSlot(stack, AttachmentSlot.SILENCER);
    }

    public static boolean hasExtendedMag(ItemStack stack) {
        return WeaponAttachmentData.hasAttachmentInSlot(stack, AttachmentSlot.MAGAZINE);
    }

    public static int magazineCapacity(ItemStack stack) {
        return hasExtendedMag(stack) ? EXTENDED_MAGAZINE_CAPACITY : BASE_MAGAZINE_CAPACITY;
    }

    /* ================================================================== */
    /* Magazine / reload NBT read-write                                   */
    /* ================================================================== */

    public static int getMagazine(ItemStack stack) {
        // Returns 0 when the stack reports m_41619_ or has no tag, so a freshly made gun starts
        // empty.
        if (stack.m_41619_() || stack.m_41783_() == null) return 0;
        return stack.m_41783_().m_128451_(NBT_MAGAZINE);
    }

    public static void setMagazine(ItemStack stack, int amount) {
        if (stack.m_41619_()) return;
        // Negative amounts are stored as 0, and m_41784_ is used here so the first write can
        // create the tag.
        stack.m_41784_().m_128405_(NBT_MAGAZINE, Math.max(0, amount));
    }

    public static boolean isReloading(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41783_() != null
                && stack.m_41783_().m_128471_(NBT_RELOADING);
    }

    /**
     * When setting the flag to false, the key is removed if a tag exists, and no tag is created
     * just to clear it.
     */
    private static void setReloading(ItemStack stack, boolean reloading) {
        if (stack.m_41619_()) return;
        if (reloading) {
            stack.m_41784_().m_128379_(NBT_RELOADING, true);
        } else if (stack.m_41783_() != null) {
            stack.m_41783_().m_128473_(NBT_RELOADING);
        }
    }

    private static int getReloadTarget(ItemStack stack) {
        return stack.m_41619_() || stack.m_41783_() == null
                ? 0 : stack.m_41783_().m_128451_(NBT_RELOAD_TARGET);
    }

    private static void setReloadTarget(ItemStack stack, int amount) {
        if (stack.m_41619_()) return;
        // A target of 0 or below removes the key, which getReloadTarget then reads back as 0.
        if (amount <= 0) {
            if (stack.m_41783_() != null) stack.m_41783_().m_128473_(NBT_RELOAD_TARGET);
        } else {
            stack.m_41784_().m_128405_(NBT_RELOAD_TARGET, amount);
        }
    }

    private static long getReloadEndTick(ItemStack stack) {
        // Returns 0 when no tag is present, so an absent end tick counts as already passed.
        return stack.m_41619_() || stack.m_41783_() == null
                ? 0L : stack.m_41783_().m_128454_(NBT_RELOAD_END_TICK);
    }

    private static void setReloadEndTick(ItemStack stack, long tick) {
        if (stack.m_41619_()) return;
        stack.m_41784_().m_128356_(NBT_RELOAD_END_TICK, tick);
    }

    /* ================================================================== */
    /* Dynamic reload speed from attachments/upgrades                     */
    /* ================================================================== */

    private static int reloadTicksForStack(ItemStack stack) {
        // Speed bonuses are turned into levels of 0.10, and each level saves 4 ticks. A combined
        // 0.25 rounds to 3 levels, giving 50 − 12 = 38 ticks, while 1.0 would give 10 ticks and is
        // raised to the 15-tick floor.
        double upgradeBonus     = WeaponUpgradeData.getSpeedBonus(stack);
        double attachmentBonus  = WeaponAttachmentData.getSpeedBonus(stack);
        double combinedBonus    = upgradeBonus + attachmentBonus;
        int reloadUpgradeLevel  = (int) Math.round(combinedBonus / 0.10);
        int reduction           = reloadUpgradeLevel * 4;
        // Negative combined bonuses lengthen the reload. For example, −0.2 gives 58 ticks, because
        // no upper bound is applied.
        return Math.max(15, RELOAD_TICKS - reduction);
    }

    /* ================================================================== */
    /* Shoot animation window (client-side)                               */
    /* ================================================================== */

    private static final Map<Long, Long> CLIENT_SHOOT_ANIM_START = new ConcurrentHashMap<>();
    /**
     * Both maps are keyed by GeoItem id. The first stores each shot's start time in milliseconds,
     * and the second stores which start time has already reset the controller, so each shot resets
     * its clip exactly once.
     */
    private static final Map<Long, Long> CLIENT_LAST_HANDLED_SHOT = new ConcurrentHashMap<>();

    private static void markShootAnimation(ItemStack stack) {
        if (!stack.m_41619_()) {
            // A later shot overwrites the previous start time, which both extends the window and
            // is seen by the controller as a new shot.
            CLIENT_SHOOT_ANIM_START.put(GeoItem.getId(stack), Util.m_137550_());
        }
    }

    private static boolean isShootAnimationActive(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Long start = CLIENT_SHOOT_ANIM_START.get(GeoItem.getId(stack));
        if (start == null) return false;
        long elapsed = Util.m_137550_() - start;
        // Expired entries are removed the first time they are checked after 500 ms, so the
        // start-time map does not keep stale ids for stacks that are still checked.
        if (elapsed >= SHOOT_ANIM_DURATION_MS) {
            CLIENT_SHOOT_ANIM_START.remove(GeoItem.getId(stack));
            return false;
        }
        // A start time ahead of the current clock reports no animation without removing the entry.
        return elapsed >= 0L;
    }

    /* ================================================================== */
    /* Nail ammo helpers                                                   */
    /* ================================================================== */

    private static boolean isNailAmmo(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Ammo is identified only by the registry key matching NAIL_ITEM_ID, so any item
        // registered under that id counts.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return NAIL_ITEM_ID.equals(id);
    }

    public static int countReserveAmmo(Player player) {
        int total = 0;
        // Sums the counts of every matching stack in f_35974_. Ammo held outside that list is not
        // counted.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (isNailAmmo(stack)) total += stack.m_41613_();
        }
        return total;
    }

    private static void consumeReserveAmmo(Player player, int amount) {
        int remaining = amount;
        // Takes nails from stacks in list order until the amount is met. If the reserve is short,
        // the loop simply runs out with some amount left, and callers clamp to countReserveAmmo
        // beforehand.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (remaining <= 0) break;
            if (!isNailAmmo(stack)) continue;
            int take = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(take);
            remaining -= take;
        }
    }

    /* ================================================================== */
    /* GeckoLib animation controller                                       */
    /*                                                                     */
    /* Picks normal_reload or reload_magazine based on hasExtendedMag(),  */
    /* driven by the isReloading(stack) NBT state. m_6883_ handles the    */
    /* actual completion transition.                                      */
    /* ================================================================== */

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The transition length of 0 makes clip changes take effect without blending.
        controllers.add(new AnimationController<>(this, "nail_gun", 0, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            // With no stack in the render data, the controller stops animating.
            if (stack == null || stack.m_41619_()) return PlayState.STOP;

            ItemDisplayContext perspective = state.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
            boolean firstPerson = isHandRender(perspective);

            // The shoot and reload clips are only used in first-person hand rendering. Every other
            // perspective falls through to idle.
            if (firstPerson && isShootAnimationActive(stack)) {
                long stackId = GeoItem.getId(stack);
                Long activeShotStart = CLIENT_SHOOT_ANIM_START.get(stackId);

                // Force a fresh animation instance on each new shot so rapid-fire
                // restarts the clip.
                if (activeShotStart != null && !activeShotStart.equals(CLIENT_LAST_HANDLED_SHOT.get(stackId))) {
                    // A new start time that differs from the last one handled forces a reset, so
                    // rapid shots replay shoot_normal or shoot_silencer from the beginning instead
                    // of continuing the running clip.
                    state.getController().forceAnimationReset();
                    CLIENT_LAST_HANDLED_SHOT.put(stackId, activeShotStart);
                }

                // The speed is set back to 1.0 because a preceding reload may have left a scaled
                // speed on the controller.
                state.getController().setAnimationSpeed(1.0);
                state.getController().setAnimation(
                        hasSilencer(stack) ? ANIM_SHOOT_SILENCER : ANIM_SHOOT_NORMAL);
                return PlayState.CONTINUE;
            }

            // Scale the reload clip so it matches the stack's reload duration.
            if (firstPerson && isReloading(stack)) {
                // The clip speed is the base reload length divided by this stack's reload length.
                // For example, a 38-tick reload plays at about 1.32 times normal speed, so the
                // clip ends close to when m_6883_ completes the reload.
                double reloadSpeed = RELOAD_TICKS / (double) Math.max(1, reloadTicksForStack(stack));
                state.getController().setAnimationSpeed(reloadSpeed);
                state.getController().setAnimation(
                        hasExtendedMag(stack) ? ANIM_RELOAD_MAGAZINE : ANIM_RELOAD_NORMAL);
                return PlayState.CONTINUE;
            }

            // A shoot window takes priority over reloading, and the idle clip is used when neither
            // applies.
            state.getController().setAnimationSpeed(1.0);
            state.getController().setAnimation(ANIM_IDLE);
            return PlayState.CONTINUE;
        }).setSoundKeyframeHandler(event -> {
            // Keyframe sound timing is driven by the animation clip above.
            var player = ClientUtils.getClientPlayer();
            // Sounds are played for the local client player. With no such player the keyframe is
            // ignored.
            if (player == null) return;

            // Map the keyframe's sound effect string to our sound event.
            net.minecraft.sounds.SoundEvent sound = reloadKeyframeSound(
                    event.getKeyframeData().getSound());
            // Keyframe names not found in the mapping give null and play nothing.
            if (sound != null) {
                player.m_9236_().m_7785_(
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        sound, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f, false);
            }
        }));
    }

    @Nullable
    private static net.minecraft.sounds.SoundEvent reloadKeyframeSound(String effect) {
        // A null effect name and any name other than the four listed reload keys both return null.
        if (effect == null) return null;
        return switch (effect) {
            case "nail_gun_reload1" -> ModSounds.NAIL_GUN_RELOAD1.get();
            case "nail_gun_reload2" -> ModSounds.NAIL_GUN_RELOAD2.get();
            case "nail_gun_reload3" -> ModSounds.NAIL_GUN_RELOAD3.get();
            case "nail_gun_reload4" -> ModSounds.NAIL_GUN_RELOAD4.get();
            default -> null;
        };
    }

    private static boolean isHandRender(ItemDisplayContext context) {
        // Only the two first-person hand contexts count. A null context or any other context
        // returns false.
        return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
    }
}
