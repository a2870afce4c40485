/*
 * Registers Forge event handlers for combat gear, all as static methods picked up through the
 * class annotation. Attribute events add vest bullet resistance and upgrade or attachment bonuses
 * to non-melee weapons. Hurt and shield-block events roll upgrade criticals, proc weapon
 * abilities, cancel hits made with a shield in hand, deal spiked-shield thorns and let ballistic
 * vests absorb projectile damage. Tick events keep backpack slots and vest HUDs current, drive
 * dual ice-axe wall climbing and advance chainsaw tree felling. Two static flags stop the hurt
 * handlers from reacting to damage they deal themselves.
 */
package com.talnetro.sa_combat.event;

import com.talnetro.sa_combat.block.C4Block;
import com.talnetro.sa_combat.combat.armor.BallisticProtection;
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
import com.talnetro.sa_combat.item.TacticalVestItem;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.util.ItemBreakEffects;
import com.talnetro.sacore.registry.ModEffects;
import com.talnetro.sa_survival.menu.BackpackInventoryMenuExtender;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "sa_combat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SACombatForgeEvents {
    /**
     * Fixed UUIDs keep each added modifier's identity the same every time the attribute event
     * fires for a stack. Separate ids for damage, speed, knockback and reach keep those four
     * bonuses from colliding.
     */
    private static final UUID EXTERNAL_UPGRADE_DAMAGE_UUID =
            UUID.fromString("13a24b02-d971-4ee7-879c-1c7068a6bb71");
    private static final UUID EXTERNAL_UPGRADE_SPEED_UUID =
            UUID.fromString("457d3b0c-c7b7-43a4-8395-01f82ec1bdb2");
    private static final UUID EXTERNAL_UPGRADE_KNOCKBACK_UUID =
            UUID.fromString("df109f67-5b6d-4de4-9a1b-c75443c0f1b2");
    private static final UUID EXTERNAL_UPGRADE_REACH_UUID =
            UUID.fromString("9d46b9e9-46cb-4ab3-b2a0-c0e331cce312");
    private static final UUID TACZ_VEST_BULLET_RESISTANCE_UUID =
            UUID.fromString("11d92754-4e96-4c9e-9b25-d8945bc43b24");
    /**
     * Looked up in the attribute registry at event time. If nothing is registered under this id,
     * the vest bonus is skipped.
     */
    private static final ResourceLocation TACZ_BULLET_RESISTANCE_ID =
            new ResourceLocation("tacz", "tacz.bullet_resistance");
    /**
     * True only while procExternalWeaponAbilities runs tryProc calls. Any hurt event those procs
     * raise is ignored by that handler instead of procing abilities again.
     */
    private static boolean proccingExternalAbility = false;
    /**
     * True only while thorns damage is dealt. cancelShieldMeleeDamage and the thorns fallback skip
     * hurt events raised in that window, so retaliation is neither cancelled nor answered with
     * more thorns.
     */
    private static boolean proccingShieldThorns = false;
    /**
     * At 20 ticks per second, 10 gives two climb sounds a second.
     */
    private static final int ICE_AXE_CLIMB_SOUND_INTERVAL_TICKS = 10;

    private SACombatForgeEvents() {
    }

    /**
     * Adds the vest's value as a flat ADDITION modifier only when the stack is a TacticalVestItem
     * evaluated for the chest slot, the external attribute exists and the value is positive. A
     * zero or negative value adds nothing.
     */
    @SubscribeEvent
    public static void addTaczVestBulletResistance(ItemAttributeModifierEvent event) {
        if (event.getSlotType() != EquipmentSlot.CHEST
                || !(event.getItemStack().m_41720_() instanceof TacticalVestItem vest)) {
            return;
        }
        Attribute bulletResistance = ForgeRegistries.ATTRIBUTES.getValue(TACZ_BULLET_RESISTANCE_ID);
        if (bulletResistance == null || vest.getTaczBulletResistance() <= 0) {
            return;
        }
        event.addModifier(
                bulletResistance,
                new AttributeModifier(
                        TACZ_VEST_BULLET_RESISTANCE_UUID,
                        "SA Combat TACZ vest bullet resistance",
                        vest.getTaczBulletResistance(),
                        AttributeModifier.Operation.ADDITION
                )
        );
    }

    /**
     * Chain-detonates C4 near a blast. Every position within 3 blocks on each axis of an affected
     * block is checked, so C4 up to 3 blocks outside the blast area still goes off.
     */
    @SubscribeEvent
    public static void triggerC4ByNearbyExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        // Adjacent affected blocks produce overlapping 7x7x7 cubes. This set makes each position's
        // block state be read once.
        LongOpenHashSet scannedPositions = new LongOpenHashSet();
        // C4 positions are gathered first and exploded after the scan, so no explode call runs
        // while the affected-block list is being iterated. The set also gives one call per C4.
        LongOpenHashSet c4Positions = new LongOpenHashSet();
        for (BlockPos affected : event.getAffectedBlocks()) {
            int baseX = affected.m_123341_();
            int baseY = affected.m_123342_();
            int baseZ = affected.m_123343_();
            for (int dx = -3; dx <= 3; dx++) {
                for (int dy = -3; dy <= 3; dy++) {
                    for (int dz = -3; dz <= 3; dz++) {
                        // Coordinates are packed into a long so the sets hold primitives.
                        // BlockPos.m_122022_ unpacks them for the block-state read and the explode
                        // call.
                        long packed = BlockPos.m_121882_(baseX + dx, baseY + dy, baseZ + dz);
                        // add returns false for a position already seen. Because &&
                        // short-circuits, a repeated position skips the block-state read.
                        if (scannedPositions.add(packed)
                                && event.getLevel().m_8055_(BlockPos.m_122022_(packed)).m_60713_(ModBlocks.C4.get())) {
                            c4Positions.add(packed);
                        }
                    }
                }
            }
        }
        for (LongIterator iterator = c4Positions.iterator(); iterator.hasNext(); ) {
            long packed = iterator.next();
            C4Block.explode(event.getLevel(), BlockPos.m_122022_(packed), null);
        }
    }

    /**
     * Adds upgrade and attachment stat bonuses to main-hand stacks. BaseMeleeWeapon stacks return
     * early, so this handler never adds these four modifiers to them.
     */
    @SubscribeEvent
    public static void addExternalWeaponUpgradeAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_() || event.getSlotType() != EquipmentSlot.MAINHAND) {
            return;
        }
        if (stack.m_41720_() instanceof BaseMeleeWeapon) {
            return;
        }

        // Each stat is the upgrade bonus plus the attachment bonus. A total of exactly zero adds
        // no modifier, while a negative total is still added and lowers the stat. Example: upgrade
        // 2.0 plus attachment -0.5 adds one +1.5 ADDITION damage modifier.
        double damage = WeaponUpgradeData.getDamageBonus(stack) + WeaponAttachmentData.getDamageBonus(stack);
        if (damage != 0.0D) {
            event.addModifier(Attributes.f_22281_, new AttributeModifier(
                    EXTERNAL_UPGRADE_DAMAGE_UUID,
                    "SA Combat weapon upgrade damage",
                    damage,
                    AttributeModifier.Operation.ADDITION
            ));
        }

        double speed = WeaponUpgradeData.getSpeedBonus(stack) + WeaponAttachmentData.getSpeedBonus(stack);
        if (speed != 0.0D) {
            event.addModifier(Attributes.f_22283_, new AttributeModifier(
                    EXTERNAL_UPGRADE_SPEED_UUID,
                    "SA Combat weapon upgrade speed",
                    speed,
                    AttributeModifier.Operation.ADDITION
            ));
        }

        double knockback = WeaponUpgradeData.getKnockbackBonus(stack) + WeaponAttachmentData.getKnockbackBonus(stack);
        if (knockback != 0.0D) {
            event.addModifier(Attributes.f_22282_, new AttributeModifier(
                    EXTERNAL_UPGRADE_KNOCKBACK_UUID,
                    "SA Combat weapon upgrade knockback",
                    knockback,
                    AttributeModifier.Operation.ADDITION
            ));
        }

        double reach = WeaponUpgradeData.getReachBonus(stack) + WeaponAttachmentData.getReachBonus(stack);
        if (reach != 0.0D) {
            // Reach goes to Forge's entity reach attribute, not a vanilla one.
            event.addModifier(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(
                    EXTERNAL_UPGRADE_REACH_UUID,
                    "SA Combat weapon upgrade reach",
                    reach,
                    AttributeModifier.Operation.ADDITION
            ));
        }
    }

    /**
     * Only applies when the weapon has an upgrade critical chance. It runs for melee and non-melee
     * upgradeable weapons alike.
     */
    @SubscribeEvent
    public static void applyWeaponCriticalUpgrade(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) {
            return;
        }
        // The source's two entities must be the same attacker. A hit whose m_7640_ entity differs,
        // such as a Projectile, gets no critical roll.
        if (event.getSource().m_7640_() != attacker) {
            return;
        }

        ItemStack stack = attacker.m_21205_();
        if (stack.m_41619_() || !WeaponSlotProfile.isUpgradeableWeapon(stack)) {
            return;
        }

        // Negative chances become 0 and end the handler. Chances above 0.95 are capped, so a
        // critical is never certain. The roll succeeds when the attacker's random draw is below
        // the chance.
        double chance = Math.max(0.0D, WeaponUpgradeData.getCriticalChanceBonus(stack));
        if (chance <= 0.0D) {
            return;
        }
        chance = Math.min(0.95D, chance);
        if (attacker.m_217043_().m_188500_() >= chance) {
            return;
        }

        // A non-positive critical damage bonus falls back to +25%. Example: 8 damage with a 0.5
        // bonus becomes 8 * 1.5 = 12; with no bonus it becomes 8 * 1.25 = 10.
        double damageBonus = Math.max(0.0D, WeaponUpgradeData.getCriticalDamageBonus(stack));
        if (damageBonus <= 0.0D) {
            damageBonus = 0.25D;
        }
        event.setAmount((float) (event.getAmount() * (1.0D + damageBonus)));
        attacker.m_9236_().m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                SoundEvents.f_12313_, SoundSource.PLAYERS, 0.75F, 1.15F);
    }

    /**
     * Collects ability instances from base abilities, ability-category upgrades and attachments,
     * turns them into WeaponAbility objects, then procs them according to the weapon's proc mode.
     * Attachment on-hit effects are applied while the list is built, before any ability procs.
     */
    @SubscribeEvent
    public static void procExternalWeaponAbilities(LivingHurtEvent event) {
        if (proccingExternalAbility || event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) {
            return;
        }
        if (event.getSource().m_7640_() != attacker) {
            return;
        }

        ItemStack stack = attacker.m_21205_();
        // Melee weapons are excluded here, unlike applyWeaponCriticalUpgrade, which accepts any
        // upgradeable weapon.
        if (stack.m_41619_() || stack.m_41720_() instanceof BaseMeleeWeapon || !WeaponSlotProfile.isUpgradeableWeapon(stack)) {
            return;
        }

        List<AbilityInstance> abilityInstances = new ArrayList<>(WeaponSlotProfile.baseAbilities(stack));
        for (WeaponUpgradeData.Entry entry : WeaponUpgradeData.getAbilityUpgrades(stack)) {
            // Drops absent upgrades, upgrades of any other category and null instances. Each
            // ability upgrade is built at its stored level.
            entry.upgrade()
                    .filter(upgrade -> upgrade.category() == WeaponUpgradeCategory.ABILITY)
                    .map(upgrade -> upgrade.createAbility(entry.level()))
                    .filter(instance -> instance != null)
                    .ifPresent(abilityInstances::add);
        }
        Map<AttachmentSlot, WeaponAttachment> installedAttachments = WeaponAttachmentData.installedAttachments(stack);
        // applyOnHitEffects runs for every installed attachment, whether or not it grants an
        // ability.
        installedAttachments.values().forEach(attachment -> {
            AbilityInstance instance = attachment.createGrantedAbility();
            if (instance != null) {
                abilityInstances.add(instance);
            }
            attachment.applyOnHitEffects(event.getEntity(), attacker);
        });
        // The legacy modifier only applies when no attachments are installed
        if (installedAttachments.isEmpty()) {
            WeaponUpgradeData.getModifier(stack).ifPresent(modifier -> {
                AbilityInstance instance = modifier.createGrantedAbility();
                if (instance != null) {
                    abilityInstances.add(instance);
                }
                modifier.applyOnHitEffects(event.getEntity(), attacker);
            });
        }
        // All instances pass through AbilityInstance.mergeByType before each is created. An empty
        // result ends the handler before the guard is set.
        List<WeaponAbility> abilities = AbilityInstance.mergeByType(abilityInstances).stream()
                .map(AbilityInstance::create)
                .toList();
        if (abilities.isEmpty()) {
            return;
        }

        // The guard is cleared in finally, so an exception in tryProc cannot leave ability procs
        // disabled for every later hit.
        proccingExternalAbility = true;
        try {
            switch (WeaponSlotProfile.procMode(stack)) {
                case ALL -> {
                    for (WeaponAbility ability : abilities) {
                        ability.tryProc(event.getEntity(), attacker);
                    }
                }
                // Picks one ability by a random index bounded by the list size. A failed proc is
                // not retried with another ability.
                case RANDOM_ONE -> abilities.get(attacker.m_217043_().m_188503_(abilities.size())).tryProc(event.getEntity(), attacker);
                // Tries abilities in list order and stops at the first whose tryProc returns true,
                // whereas ALL tries every ability regardless of results.
                case FIRST_SUCCESS -> {
                    for (WeaponAbility ability : abilities) {
                        if (ability.tryProc(event.getEntity(), attacker)) {
                            break;
                        }
                    }
                }
            }
        } finally {
            proccingExternalAbility = false;
        }
    }

    /**
     * Any direct hit made while an SAShieldItem is in the attacker's m_21205_ stack is cancelled.
     * The amount is also zeroed, so a listener that still sees the cancelled event reads no
     * damage.
     */
    @SubscribeEvent
    public static void cancelShieldMeleeDamage(LivingHurtEvent event) {
        if (proccingShieldThorns || event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) {
            return;
        }
        if (event.getSource().m_7640_() != attacker) {
            return;
        }

        ItemStack mainHand = attacker.m_21205_();
        if (mainHand.m_41720_() instanceof SAShieldItem) {
            event.setCanceled(true);
            event.setAmount(0.0F);
        }
    }

    /**
     * Uses the blocked damage as the thorns input. The m_21211_ stack is tried first, and m_21206_
     * is tried only when the first call returns false.
     */
    @SubscribeEvent
    public static void applySpikedShieldThorns(ShieldBlockEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        LivingEntity defender = event.getEntity();
        Entity sourceEntity = event.getDamageSource().m_7639_();
        // Self-inflicted sources and attackers failing the m_6084_ check get no retaliation.
        if (!(sourceEntity instanceof LivingEntity attacker)
                || attacker == defender
                || !attacker.m_6084_()) {
            return;
        }

        ItemStack shield = defender.m_21211_();
        if (!applySpikedShieldThorns(defender, attacker, shield, event.getBlockedDamage())) {
            applySpikedShieldThorns(defender, attacker, defender.m_21206_(), event.getBlockedDamage());
        }
    }

    /**
     * Runs through the hurt event when damage is positive and the defender's m_21254_ check holds.
     * If the block handler already retaliated this tick, the per-tick stamp in the helper stops a
     * second retaliation.
     */
    @SubscribeEvent
    public static void applySpikedShieldThornsFallback(LivingHurtEvent event) {
        if (proccingShieldThorns
                || event.getEntity().m_9236_().m_5776_()
                || event.getAmount() <= 0.0F
                || !event.getEntity().m_21254_()) {
            return;
        }

        LivingEntity defender = event.getEntity();
        Entity sourceEntity = event.getSource().m_7639_();
        if (!(sourceEntity instanceof LivingEntity attacker)
                || attacker == defender
                || !attacker.m_6084_()) {
            return;
        }

        ItemStack shield = defender.m_21211_();
        if (!applySpikedShieldThorns(defender, attacker, shield, event.getAmount())) {
            applySpikedShieldThorns(defender, attacker, defender.m_21206_(), event.getAmount());
        }
    }

    /**
     * Returns true for any spiked SAShieldItem, even when retaliation is skipped for this tick, so
     * callers do not fall through to the second stack. False means the stack does not qualify.
     */
    private static boolean applySpikedShieldThorns(
            LivingEntity defender,
            LivingEntity attacker,
            ItemStack shield,
            float blockedDamage
    ) {
        if (shield.m_41619_()
                || !(shield.m_41720_() instanceof SAShieldItem)
                || !hasSpikedShieldUpgrade(shield)) {
            return false;
        }

        // Retaliate at most once per game tick per shield
        long gameTime = defender.m_9236_().m_46467_();
        // The last retaliation tick is stored in the stack's tag. Comparing it with the current
        // game time limits thorns to one hit per tick when several blocks land in that tick.
        if (shield.m_41784_().m_128454_("SACombatLastShieldThornsTick") == gameTime) {
            return true;
        }
        shield.m_41784_().m_128356_("SACombatLastShieldThornsTick", gameTime);

        // Damage is 1 plus 35% of the blocked damage, clamped to 1..4. For example, 2 blocked
        // gives 1.7, 6 gives 3.1, 10 gives 4.5 capped to 4, and 0 gives 1.
        float retaliateDamage = Math.max(1.0F, Math.min(4.0F, 1.0F + blockedDamage * 0.35F));
        proccingShieldThorns = true;
        try {
            attacker.m_6469_(defender.m_269291_().m_269374_(defender), retaliateDamage);
        } finally {
            proccingShieldThorns = false;
        }

        // 35% chance to apply bleeding for 100 ticks at amplifier 0.
        if (defender.m_217043_().m_188501_() < 0.35F) {
            attacker.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), 100, 0));
        }
        // Non-players always wear the shield by one point. Players skip the wear when the f_35937_
        // flag of m_150110_() is set.
        if (!(defender instanceof Player player) || !player.m_150110_().f_35937_) {
            shield.m_41622_(1, defender, ItemBreakEffects::play);
        }
        defender.m_9236_().m_6263_(null, defender.m_20185_(), defender.m_20186_(), defender.m_20189_(),
                SoundEvents.f_12274_, SoundSource.PLAYERS, 0.7F, 1.1F);
        return true;
    }

    /**
     * A shield counts as spiked when it has an attachment path named "spiked".
     */
    private static boolean hasSpikedShieldUpgrade(ItemStack stack) {
        return WeaponAttachmentData.hasAttachmentPath(stack, "spiked");
    }

    /**
     * On each END phase that passes the side check, backpack slots are ensured on the player's
     * f_36095_ menu every tick. Vest ticking and HUD sync run only when the player's tick count is
     * a multiple of 20.
     */
    @SubscribeEvent
    public static void tickBallisticProtection(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        BackpackInventoryMenuExtender.ensureSlots(event.player.f_36095_, event.player);
        if (event.player.f_19797_ % 20 != 0) {
            return;
        }
        BallisticProtection.tickEquippedVests(event.player);
        if (event.player instanceof ServerPlayer player) {
            BallisticProtection.syncHud(player);
        }
    }

    /**
     * For ballistic hits on a ServerPlayer with a vest, the vest reduces the damage and is charged
     * for the amount that arrived. The HUD is synced only when consumeProtection returns more than
     * 0.
     */
    @SubscribeEvent
    public static void consumeBallisticProtectionOnDamage(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player && isBallisticProjectileDamage(event)) {
            BallisticProtection.findBestEquippedVest(player).ifPresent(vest -> {
                // Captured before setAmount, so consumption is based on the pre-reduction damage,
                // not the reduced value.
                float incomingDamage = event.getAmount();
                event.setAmount(BallisticProtection.reduceProjectileDamage(vest, incomingDamage));
                if (BallisticProtection.consumeProtection(vest, incomingDamage) > 0) {
                    BallisticProtection.syncHud(player);
                }
            });
        }
    }

    /**
     * A hit counts as ballistic when its source has the tested DamageTypeTags tag or its direct
     * entity is any Projectile. A null source never counts.
     */
    private static boolean isBallisticProjectileDamage(LivingHurtEvent event) {
        if (event.getSource() == null) {
            return false;
        }
        if (event.getSource().m_269533_(DamageTypeTags.f_268524_)) {
            return true;
        }
        Entity direct = event.getSource().m_7640_();
        return direct instanceof Projectile;
    }

    /**
     * Runs in both level sides, with no side check before the movement code. The four state checks
     * must all be false, both hand stacks must be ice axes, and f_19862_ must be set.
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
        if (!hasDualIceAxes(player) || !player.f_19862_) {
            return;
        }

        Vec3 motion = player.m_20184_();
        boolean descending = player.m_6144_();
        // When m_6144_ is true the target speed is -0.055, otherwise 0.125. Vertical speed is only
        // raised to the target and never lowered: falling at -0.3 while climbing becomes 0.125
        // with horizontal speed cut to 72%, while rising at 0.2 is left unchanged.
        double climbSpeed = descending ? -0.055D : 0.125D;
        if (motion.f_82480_ < climbSpeed) {
            player.m_20334_(motion.f_82479_ * 0.72D, climbSpeed, motion.f_82481_ * 0.72D);
            player.f_19812_ = true;
        }
        // Zeroed on every tick the player clings, not only on ticks when the speed is changed.
        player.f_19789_ = 0.0F;
        if (player.f_19797_ % ICE_AXE_CLIMB_SOUND_INTERVAL_TICKS == 0) {
            playIceAxeClimbSound(player, descending);
        }

        // Every 20 ticks, when the side check and the f_35937_ flag are both false, each hand
        // loses one durability point if it holds an ice axe.
        if (!player.m_9236_().m_5776_() && !player.m_150110_().f_35937_ && player.f_19797_ % 20 == 0) {
            damageIceAxe(player.m_21205_(), player);
            damageIceAxe(player.m_21206_(), player);
        }
    }

    /**
     * When the level's m_5776_ check is true, the sound plays through m_7785_ at full volume.
     * Otherwise it goes through m_6263_ with the player as first argument at 55% volume. Pitch
     * adds 0.1 times a random float, so climbing starts at 1.22 and descending at 0.72.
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
            return;
        }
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

    private static boolean hasDualIceAxes(Player player) {
        return isIceAxe(player.m_21205_()) && isIceAxe(player.m_21206_());
    }

    /**
     * An empty stack is rejected before its item is compared.
     */
    private static boolean isIceAxe(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(ModItems.ICE_AXE.get());
    }

    private static void damageIceAxe(ItemStack stack, Player player) {
        if (!isIceAxe(stack)) {
            return;
        }
        stack.m_41622_(1, player, ItemBreakEffects::play);
    }

    /**
     * Tree felling advances once per server tick, in the END phase only.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            ChainsawItem.tickActiveTreeFelling(event.getServer());
        }
    }

    /**
     * Passes true so the HUD is sent on login.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            BallisticProtection.syncHud(player, true);
        }
    }

    /**
     * Drops the leaving player's entry from the HUD cache, keyed by m_20148_().
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        BallisticProtection.clearHudCache(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
    }

    /**
     * Blocks off-hand use only when either hand holds a NailGunItem. Main-hand use and null
     * players are never blocked.
     */
    private static boolean shouldBlockOffhandUse(Player player, InteractionHand hand) {
        if (player == null || hand != InteractionHand.OFF_HAND) {
            return false;
        }
        return player.m_21205_().m_41720_() instanceof NailGunItem
                || player.m_21206_().m_41720_() instanceof NailGunItem;
    }

    /**
     * Item use is only cancelled. The block and entity variants below also set FAIL as the result
     * reported for the cancelled interaction.
     */
    @SubscribeEvent
    public static void onNailGunBlockOffhandItem(PlayerInteractEvent.RightClickItem event) {
        if (shouldBlockOffhandUse(event.getEntity(), event.getHand())) {
            event.setCanceled(true);
        }
    }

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
