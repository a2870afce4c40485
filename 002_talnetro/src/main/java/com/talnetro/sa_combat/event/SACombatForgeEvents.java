/*
 * Forge-bus handlers for the combat features: C4 chain detonation near explosions, extra main-hand
 * modifiers and critical hits from weapon upgrades and attachments, on-hit abilities for weapons
 * that are not BaseMeleeWeapon, SAShieldItem damage cancelling and spiked-shield retaliation,
 * ballistic vests, dual ice-axe climbing, chainsaw ticking, currency sync and copying, and
 * blocking off-hand use while a NailGunItem is held. Handlers are static and mostly independent.
 * Two static flags, proccingExternalAbility and proccingShieldThorns, are set around damage the
 * handlers deal themselves, so the nested LivingHurtEvent skips the handlers that check them. No
 * priority is set, so the event bus decides the order of the several LivingHurtEvent handlers on
 * one hit.
 */
package com.talnetro.sa_combat.event;

import com.talnetro.sa_combat.block.C4Block;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.WeaponAbility;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.weapon.BaseMeleeWeapon;
import com.talnetro.sa_combat.combat.weapon.ChainsawItem;
import com.talnetro.sa_combat.combat.weapon.NailGunItem;
import com.talnetro.sa_combat.combat.weapon.SAShieldItem;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sacore.registry.ModEffects;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed on the Forge bus for mod id sa_combat; handlers are found as public static methods
 * annotated with SubscribeEvent.
 */
@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SACombatForgeEvents {
    /**
     * Fixed UUIDs give each of the four added modifiers the same identity every time the stack's
     * attributes are rebuilt.
     */
    private static final java.util.UUID EXTERNAL_UPGRADE_DAMAGE_UUID = java.util.UUID.fromString("13a24b02-d971-4ee7-879c-1c7068a6bb71");
    private static final java.util.UUID EXTERNAL_UPGRADE_SPEED_UUID = java.util.UUID.fromString("457d3b0c-c7b7-43a4-8395-01f82ec1bdb2");
    private static final java.util.UUID EXTERNAL_UPGRADE_KNOCKBACK_UUID = java.util.UUID.fromString("df109f67-5b6d-4de4-9a1b-c75443c0f1b2");
    private static final java.util.UUID EXTERNAL_UPGRADE_REACH_UUID = java.util.UUID.fromString("9d46b9e9-46cb-4ab3-b2a0-c0e331cce312");
    /**
     * True only while collected abilities are procced, so damage dealt inside tryProc does not
     * re-enter procExternalWeaponAbilities.
     */
    private static boolean proccingExternalAbility;
    /**
     * True only while spiked-shield retaliation is dealt; cancelShieldMeleeDamage and the thorns
     * fallback skip while it is set, so retaliation is neither cancelled nor answered with more
     * retaliation.
     */
    private static boolean proccingShieldThorns;
    /**
     * A climb sound plays on each tick count divisible by this value: at 10, twice a second at 20
     * ticks per second.
     */
    private static final int ICE_AXE_CLIMB_SOUND_INTERVAL_TICKS = 10;

    private SACombatForgeEvents() {
    }

    /**
     * For each affected block, scans the 7x7x7 cube centred on it for C4 blocks. Positions go into
     * a set, so C4 found by overlapping cubes detonates once. Detonation starts only after the
     * scan finishes. With 20 affected blocks the scan makes up to 20 × 343 block lookups.
     */
    @SubscribeEvent
    public static void triggerC4ByNearbyExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel().m_5776_()) {
            return;
        }

        Set<BlockPos> c4Positions = new HashSet<>();
        for (BlockPos affected : event.getAffectedBlocks()) {
            BlockPos.m_121940_(affected.m_7918_(-3, -3, -3), affected.m_7918_(3, 3, 3))
                    .forEach(pos -> {
                        if (event.getLevel().m_8055_(pos).m_60713_(ModBlocks.C4.get())) {
                            c4Positions.add(pos.m_7949_());
                        }
                    });
        }

        for (BlockPos pos : c4Positions) {
            C4Block.explode(event.getLevel(), pos, null);
        }
    }

    /**
     * Adds the bonuses of non-BaseMeleeWeapon stacks as flat ADDITION modifiers in the main-hand
     * slot only. Each bonus is the upgrade value plus the attachment value: upgrade damage 2.0
     * plus attachment damage 1.5 gives one +3.5 modifier. A sum of exactly 0 adds nothing, while a
     * negative sum is still added.
     */
    @SubscribeEvent
    public static void addExternalWeaponUpgradeAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_() || event.getSlotType() != EquipmentSlot.MAINHAND) {
            return;
        }

        // BaseMeleeWeapon stacks get no modifiers from this handler.
        if (stack.m_41720_() instanceof BaseMeleeWeapon) {
            return;
        }

        double damage = WeaponUpgradeData.getDamageBonus(stack)
                + WeaponAttachmentData.getDamageBonus(stack);
        if (damage != 0.0D) {
            event.addModifier(
                    Attributes.f_22281_,
                    new AttributeModifier(
                            EXTERNAL_UPGRADE_DAMAGE_UUID,
                            "SA Combat weapon upgrade damage",
                            damage,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }

        double speed = WeaponUpgradeData.getSpeedBonus(stack)
                + WeaponAttachmentData.getSpeedBonus(stack);
        if (speed != 0.0D) {
            event.addModifier(
                    Attributes.f_22283_,
                    new AttributeModifier(
                            EXTERNAL_UPGRADE_SPEED_UUID,
                            "SA Combat weapon upgrade speed",
                            speed,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }

        double knockback = WeaponUpgradeData.getKnockbackBonus(stack)
                + WeaponAttachmentData.getKnockbackBonus(stack);
        if (knockback != 0.0D) {
            event.addModifier(
                    Attributes.f_22282_,
                    new AttributeModifier(
                            EXTERNAL_UPGRADE_KNOCKBACK_UUID,
                            "SA Combat weapon upgrade knockback",
                            knockback,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }

        double reach = WeaponUpgradeData.getReachBonus(stack)
                + WeaponAttachmentData.getReachBonus(stack);
        // Reach goes to Forge's ENTITY_REACH attribute.
        if (reach != 0.0D) {
            event.addModifier(
                    ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(
                            EXTERNAL_UPGRADE_REACH_UUID,
                            "SA Combat weapon upgrade reach",
                            reach,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }
    }

    /**
     * Rolls a critical hit for any upgradeable weapon held by a living attacker; unlike the
     * ability handler, this one does not exclude BaseMeleeWeapon. The chance is the upgrade bonus
     * clamped to 0..0.95, so a bonus of 1.2 still fails 5% of rolls. A critical damage bonus of 0
     * or less falls back to 0.25. Every crit therefore multiplies by at least 1.25; with a bonus
     * of 0.5, an 8-damage hit becomes 12.
     */
    @SubscribeEvent
    public static void applyWeaponCriticalUpgrade(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) {
            return;
        }

        ItemStack stack = attacker.m_21205_();
        if (stack.m_41619_() || !WeaponSlotProfile.isUpgradeableWeapon(stack)) {
            return;
        }

        double chance = Math.max(0.0D, WeaponUpgradeData.getCriticalChanceBonus(stack));
        if (chance <= 0.0D) {
            return;
        }

        chance = Math.min(0.95D, chance);
        // The roll from the attacker's random source must fall below the clamped chance to crit.
        if (attacker.m_217043_().m_188500_() >= chance) {
            return;
        }

        double damageBonus = Math.max(0.0D, WeaponUpgradeData.getCriticalDamageBonus(stack));
        if (damageBonus <= 0.0D) {
            damageBonus = 0.25D;
        }

        event.setAmount((float) (event.getAmount() * (1.0D + damageBonus)));
        // The crit sound plays at the attacker's position after the amount is scaled.
        attacker.m_9236_().m_6263_(
                null,
                attacker.m_20185_(),
                attacker.m_20186_(),
                attacker.m_20189_(),
                SoundEvents.f_12313_,
                SoundSource.PLAYERS,
                0.75F,
                1.15F
        );
    }

    /**
     * Collects abilities from three sources and procs each on the hurt entity: ABILITY-category
     * upgrades created at their stored level, each installed attachment's granted ability, and the
     * stack's modifier when no attachment is installed. On-hit effects from attachments and the
     * modifier are applied during collection. They run before any ability procs, and they still
     * run when no ability is collected.
     */
    @SubscribeEvent
    public static void procExternalWeaponAbilities(LivingHurtEvent event) {
        if (proccingExternalAbility || event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) {
            return;
        }

        ItemStack stack = attacker.m_21205_();
        if (stack.m_41619_() || stack.m_41720_() instanceof BaseMeleeWeapon || !WeaponSlotProfile.isUpgradeableWeapon(stack)) {
            return;
        }

        java.util.List<WeaponAbility> abilities = new java.util.ArrayList<>();
        for (var entry : WeaponUpgradeData.getAbilityUpgrades(stack)) {
            // An entry is dropped when its upgrade is absent, is not in the ABILITY category, or
            // creates a null ability; the rest are wrapped through AbilityInstance.create.
            entry.upgrade()
                    .filter(upgrade -> upgrade.category() == WeaponUpgradeCategory.ABILITY)
                    .map(upgrade -> upgrade.createAbility(entry.level()))
                    .filter(java.util.Objects::nonNull)
                    .map(AbilityInstance::create)
                    .ifPresent(abilities::add);
        }
        Map<AttachmentSlot, WeaponAttachment> installedAttachments = WeaponAttachmentData.installedAttachments(stack);
        installedAttachments.values().forEach(attachment -> {
            AbilityInstance instance = attachment.createGrantedAbility();
            if (instance != null) {
                abilities.add(instance.create());
            }
            attachment.applyOnHitEffects(event.getEntity(), attacker);
        });
        // The legacy modifier only applies when no attachments are installed
        if (installedAttachments.isEmpty()) {
            WeaponUpgradeData.getModifier(stack).ifPresent(modifier -> {
                AbilityInstance instance = modifier.createGrantedAbility();
                if (instance != null) {
                    abilities.add(instance.create());
                }
                modifier.applyOnHitEffects(event.getEntity(), attacker);
            });
        }
        if (abilities.isEmpty()) {
            return;
        }

        // Guard against re-entry when an ability deals damage itself
        proccingExternalAbility = true;
        try {
            for (WeaponAbility ability : abilities) {
                ability.tryProc(event.getEntity(), attacker);
            }
        } finally {
            // Cleared in finally, so an exception from one ability cannot leave the flag set and
            // make every later hit skip this handler.
            proccingExternalAbility = false;
        }
    }

    /**
     * Cancels and zeroes any hurt event whose source entity is a living attacker holding a
     * SAShieldItem in the main hand. This covers all damage credited to that attacker, not only
     * swings. Damage dealt during retaliation passes through, so a spiked shield in the main hand
     * can still retaliate.
     */
    @SubscribeEvent
    public static void cancelShieldMeleeDamage(LivingHurtEvent event) {
        if (proccingShieldThorns || event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) {
            return;
        }

        ItemStack mainHand = attacker.m_21205_();
        if (mainHand.m_41720_() instanceof SAShieldItem) {
            event.setCanceled(true);
            event.setAmount(0.0F);
        }
    }

    /**
     * Handles a block against a living attacker that is not the defender and passes m_6084_. It
     * tries the stack from m_21211_ first and the stack from m_21206_ only when the first attempt
     * returns false.
     */
    @SubscribeEvent
    public static void applySpikedShieldThorns(net.minecraftforge.event.entity.living.ShieldBlockEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        LivingEntity defender = event.getEntity();
        Entity sourceEntity = event.getDamageSource().m_7639_();
        if (!(sourceEntity instanceof LivingEntity attacker) || attacker == defender || !attacker.m_6084_()) {
            return;
        }

        ItemStack shield = defender.m_21211_();
        if (applySpikedShieldThorns(defender, attacker, shield, event.getBlockedDamage())) {
            return;
        }

        applySpikedShieldThorns(defender, attacker, defender.m_21206_(), event.getBlockedDamage());
    }

    /**
     * Handles hits that reach LivingHurtEvent while the defender passes m_21254_, using the hurt
     * amount as the blocked damage. The helper stamps the shield with the tick, so a hit seen by
     * both this handler and the ShieldBlockEvent handler in one tick retaliates once per shield.
     */
    @SubscribeEvent
    public static void applySpikedShieldThornsFallback(LivingHurtEvent event) {
        if (proccingShieldThorns || event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }

        LivingEntity defender = event.getEntity();
        if (!defender.m_21254_()) {
            return;
        }

        Entity sourceEntity = event.getSource().m_7639_();
        if (!(sourceEntity instanceof LivingEntity attacker) || attacker == defender || !attacker.m_6084_()) {
            return;
        }

        ItemStack shield = defender.m_21211_();
        if (applySpikedShieldThorns(defender, attacker, shield, event.getAmount())) {
            return;
        }

        applySpikedShieldThorns(defender, attacker, defender.m_21206_(), event.getAmount());
    }

    /**
     * Returns false when the stack is not a SAShieldItem with a spiked attachment, so the caller
     * can try the other stack. Returns true when it retaliates, and also when this shield already
     * retaliated this tick.
     */
    private static boolean applySpikedShieldThorns(LivingEntity defender, LivingEntity attacker, ItemStack shield, float blockedDamage) {
        if (shield.m_41619_() || !(shield.m_41720_() instanceof SAShieldItem) || !hasSpikedShieldUpgrade(shield)) {
            return false;
        }
        // Retaliate at most once per game tick per shield
        long gameTime = defender.m_9236_().m_46467_();
        // The last retaliation tick lives in the stack's tag, so the once-per-tick limit follows
        // the shield stack, not the defender.
        if (shield.m_41784_().m_128454_("SACombatLastShieldThornsTick") == gameTime) {
            return true;
        }
        shield.m_41784_().m_128356_("SACombatLastShieldThornsTick", gameTime);

        // Retaliation is 1 plus 35% of the blocked damage, clamped to 1..4. Blocked 5 gives 2.75;
        // blocked 10 gives 4.5, clamped to 4; blocked 0 gives 1.
        float retaliateDamage = Math.max(1.0F, Math.min(4.0F, 1.0F + blockedDamage * 0.35F));
        proccingShieldThorns = true;
        try {
            attacker.m_6469_(defender.m_269291_().m_269374_(defender), retaliateDamage);
        } finally {
            proccingShieldThorns = false;
        }

        // Bleeding is applied when the defender's random roll falls below 0.35, for 100 ticks at
        // amplifier 0.
        if (defender.m_217043_().m_188501_() < 0.35F) {
            attacker.m_7292_(new net.minecraft.world.effect.MobEffectInstance(ModEffects.BLEEDING.get(), 100, 0));
        }

        // The shield loses one durability unless the defender is a Player with the f_35937_
        // ability flag set. The break callback uses OFFHAND or MAINHAND depending on m_7655_.
        if (!(defender instanceof Player player) || !player.m_150110_().f_35937_) {
            EquipmentSlot breakSlot = defender.m_7655_() == InteractionHand.OFF_HAND
                    ? EquipmentSlot.OFFHAND
                    : EquipmentSlot.MAINHAND;
            shield.m_41622_(1, defender, entity -> entity.m_21166_(breakSlot));
        }
        defender.m_9236_().m_6263_(
                null,
                defender.m_20185_(),
                defender.m_20186_(),
                defender.m_20189_(),
                SoundEvents.f_12274_,
                SoundSource.PLAYERS,
                0.7F,
                1.1F
        );
        return true;
    }

    /**
     * An attachment counts as spiked when m_135815_ of its id equals spiked, whatever its
     * namespace or slot.
     */
    private static boolean hasSpikedShieldUpgrade(ItemStack stack) {
        return WeaponAttachmentData.installedAttachments(stack).values().stream()
                .anyMatch(attachment -> "spiked".equals(attachment.id().m_135815_()));
    }

    @SubscribeEvent
    public static void onCurrencyItemUsed(PlayerInteractEvent.RightClickItem event) {
    }

    /**
     * At END phase, ticks equipped vests on every player tick. The HUD is synced to server players
     * only when f_19797_ is a multiple of 5.
     */
    @SubscribeEvent
    public static void tickBallisticProtection(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }

        com.talnetro.sa_combat.combat.armor.BallisticProtection.tickEquippedVests(event.player);
        if (event.player instanceof ServerPlayer player && player.f_19797_ % 5 == 0) {
            com.talnetro.sa_combat.combat.armor.BallisticProtection.syncHud(player);
        }
    }

    /**
     * Takes positive hurt amounts off the server player's best equipped vest and syncs the HUD
     * only when consumeProtection returns more than 0. The hurt amount itself is left unchanged
     * here.
     */
    @SubscribeEvent
    public static void consumeBallisticProtectionOnDamage(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }

        if (event.getEntity() instanceof ServerPlayer player) {
            com.talnetro.sa_combat.combat.armor.BallisticProtection.findBestEquippedVest(player)
                    .ifPresent(vest -> {
                        if (com.talnetro.sa_combat.combat.armor.BallisticProtection.consumeProtection(vest, event.getAmount()) > 0) {
                            com.talnetro.sa_combat.combat.armor.BallisticProtection.syncHud(player);
                        }
                    });
        }
    }

    /**
     * Runs at END phase; this handler has no m_5776_ check of its own, and it returns early for
     * players passing m_5833_, m_21255_, m_20072_ or m_20096_.
     */
    @SubscribeEvent
    public static void climbWithDualIceAxes(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        if (player.m_5833_() || player.m_21255_() || player.m_20072_() || player.m_20096_()) {
            return;
        }

        // With ice axes in both hands and f_19862_ set, the middle motion component is raised to
        // climbSpeed only when it is below it, and the other two are damped to 72%. Climbing up at
        // 0.05 becomes 0.125, while 0.3 is left alone. f_19789_ is reset on every such tick,
        // whether or not motion changed.
        if (hasDualIceAxes(player) && player.f_19862_) {
            var motion = player.m_20184_();
            boolean descending = player.m_6144_();
            double climbSpeed = descending ? -0.055D : 0.125D;
            if (motion.f_82480_ < climbSpeed) {
                player.m_20334_(motion.f_82479_ * 0.72D, climbSpeed, motion.f_82481_ * 0.72D);
                player.f_19812_ = true;
            }
            player.f_19789_ = 0.0F;

            if (player.f_19797_ % ICE_AXE_CLIMB_SOUND_INTERVAL_TICKS == 0) {
                playIceAxeClimbSound(player, descending);
            }

            // Each axe loses one durability when f_19797_ is a multiple of 20, unless f_35937_ is
            // set. This happens only when m_5776_ is false, so durability is not taken twice.
            if (!player.m_9236_().m_5776_() && !player.m_150110_().f_35937_ && player.f_19797_ % 20 == 0) {
                damageIceAxe(player.m_21205_(), player, EquipmentSlot.MAINHAND);
                damageIceAxe(player.m_21206_(), player, EquipmentSlot.OFFHAND);
            }
        }
    }

    /**
     * Volume and pitch depend on direction, and the pitch gets up to 0.1 more from the player's
     * random. The m_5776_-true branch plays at full volume through m_7785_. The other branch uses
     * m_6263_ with the player as first argument at 55% volume, so climbing up gives 1.05 in one
     * branch and 0.5775 in the other.
     */
    private static void playIceAxeClimbSound(Player player, boolean descending) {
        float volume = descending ? 0.95F : 1.05F;
        float pitch = descending ? 0.72F : 1.22F;

        if (player.m_9236_().m_5776_()) {
            player.m_9236_().m_7785_(
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_144108_,
                    SoundSource.PLAYERS,
                    volume,
                    pitch + player.m_217043_().m_188501_() * 0.1F,
                    false
            );
        } else {
            player.m_9236_().m_6263_(
                    player,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_144108_,
                    SoundSource.PLAYERS,
                    volume * 0.55F,
                    pitch + player.m_217043_().m_188501_() * 0.1F
            );
        }
    }

    private static boolean hasDualIceAxes(Player player) {
        return isIceAxe(player.m_21205_()) && isIceAxe(player.m_21206_());
    }

    private static boolean isIceAxe(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(ModItems.ICE_AXE.get());
    }

    /**
     * Does nothing unless the stack is still an ice axe; the break callback uses the slot the
     * caller passes.
     */
    private static void damageIceAxe(ItemStack stack, Player player, EquipmentSlot slot) {
        if (!isIceAxe(stack)) {
            return;
        }

        stack.m_41622_(1, player, entity -> entity.m_21166_(slot));
    }

    /**
     * Advances chainsaw tree felling once per server tick, at END phase.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            ChainsawItem.tickActiveTreeFelling(event.getServer());
        }
    }

    /**
     * On login, calls currency sync and ballistic HUD sync for server players.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            com.talnetro.sa_combat.currency.PlayerCurrencyData.sync(player);
            com.talnetro.sa_combat.combat.armor.BallisticProtection.syncHud(player);
        }
    }

    /**
     * Copies currency data from the original player to the new one on every Clone event, whatever
     * caused it.
     */
    @SubscribeEvent
    public static void onPlayerClone(net.minecraftforge.event.entity.player.PlayerEvent.Clone event) {
        com.talnetro.sa_combat.currency.PlayerCurrencyData.copy(event.getOriginal(), event.getEntity());
    }

    /**
     * Blocks off-hand interactions only, and only when either hand holds a NailGunItem; a null
     * player or main-hand use returns false.
     */
    private static boolean shouldBlockOffhandUse(Player player, InteractionHand hand) {
        if (player == null || hand != InteractionHand.OFF_HAND) {
            return false;
        }

        return player.m_21205_().m_41720_() instanceof NailGunItem
                || player.m_21206_().m_41720_() instanceof NailGunItem;
    }

    @SubscribeEvent
    public static void onNailGunBlockOffhandItem(PlayerInteractEvent.RightClickItem event) {
        if (shouldBlockOffhandUse(event.getEntity(), event.getHand())) {
            event.setCanceled(true);
        }
    }

    /**
     * Block and entity interactions also set FAIL as the cancellation result, while off-hand item
     * use is only cancelled.
     */
    @SubscribeEvent
    public static void onNailGunBlockOffhandBlock(PlayerInteractEvent.RightClickBlock event) {
        if (shouldBlockOffhandUse(event.getEntity(), event.getHand())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    public static void onNailGunBlockOffhandEntity(PlayerInteractEvent.EntityInteract event) {
        if (shouldBlockOffhandUse(event.getEntity(), event.getHand())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }
}
