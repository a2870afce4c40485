/*
 * Adapts SwordItem into a melee weapon whose damage, speed, durability, rarity and name colour
 * come from an optional WeaponDefinition; without one, each of these falls back to the SwordItem
 * behaviour. On each server hit it gathers abilities from the definition, ability upgrades,
 * installed attachments or the stack's modifier, merges them by type and fires them according to
 * the definition's proc mode. After the abilities, a hit may trigger a grenade burst and plays a
 * Better Combat impact sound. It then spends durability and may shatter a broken glass bottle.
 * Attribute modifiers are rebuilt from stack data each time they are requested, so upgrade and
 * attachment bonuses apply without any stored state.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.WeaponAbility;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.item.WeaponTooltipComponent;
import com.talnetro.sa_combat.registry.ModItems;
import com.talnetro.sa_combat.util.ItemBreakEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

/**
 * Shared implementation for melee weapons, usually backed by weapon definitions.
 */
public class BaseMeleeWeapon extends SwordItem {
    /**
     * Fixed UUIDs give the upgrade knockback and reach modifiers the same identity on every
     * rebuild, so the two modifiers keep one identity each time they are rebuilt.
     */
    private static final UUID UPGRADE_KNOCKBACK_UUID = UUID.fromString("fa23a5e6-2eb1-4fa8-8ce0-5c5f3f3d74a1");
    private static final UUID UPGRADE_REACH_UUID = UUID.fromString("7d0aa10f-5877-46d8-943e-fef0f5dc43a5");

    private final WeaponDefinition definition;
    /**
     * Abilities built once from the definition at construction; procAbilities builds its own
     * per-hit list instead of reading this one.
     */
    private final List<WeaponAbility> abilities;

    public BaseMeleeWeapon(WeaponDefinition def) {
        // The definition's durability is also the base that getMaxDamage adds upgrade and
        // attachment bonuses to.
        super(def.tier(), def.attackDamage(), def.attackSpeed(), new Item.Properties().m_41503_(def.durability()));
        this.definition = def;
        this.abilities = def.abilities().stream().map(AbilityInstance::create).toList();
    }

    /**
     * Constructor for weapons without a weapon definition.
     */
    public BaseMeleeWeapon(Tier tier, int attackDamage, float attackSpeed, Item.Properties props) {
        super(tier, attackDamage, attackSpeed, props);
        // A null definition routes attribute, durability, rarity and name lookups to the SwordItem
        // implementations and makes the proc mode ALL.
        this.definition = null;
        this.abilities = List.of();
    }

    public WeaponDefinition getDefinition() {
        return definition;
    }

    protected List<WeaponAbility> getAbilities() {
        return abilities;
    }

    protected WeaponProcMode getProcMode() {
        return definition != null ? definition.procMode() : WeaponProcMode.ALL;
    }

    protected boolean shouldShowAbilityTooltip() {
        return definition == null || definition.showAbilityTooltip();
    }

    /**
     * Runs its steps in this order: abilities proc before durability is spent, so they still fire
     * on the hit that breaks the weapon. The optional bottle break comes last, after the one-point
     * durability cost.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        procAbilities(stack, target, attacker);
        procGrenadeAttachment(stack, target, attacker);
        if (attacker instanceof Player player) {
            BetterCombatImpactSoundCompat.play(player, target);
        }
        stack.m_41622_(1, attacker, ItemBreakEffects::play);
        maybeBreakBrokenGlassBottle(stack, target, attacker);
        return true;
    }

    /**
     * Only broken glass bottles are affected, only on the server and never for players with the
     * instabuild ability flag; a random float below 0.10 means roughly one hit in ten shatters the
     * bottle.
     */
    private void maybeBreakBrokenGlassBottle(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.BROKEN_GLASS_BOTTLE.get()) || attacker.m_9236_().m_5776_()) {
            return;
        }
        if (attacker instanceof Player player && player.m_150110_().f_35937_) {
            return;
        }
        if (attacker.m_217043_().m_188501_() >= 0.10F) {
            return;
        }

        attacker.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                net.minecraft.sounds.SoundEvents.f_11983_, net.minecraft.sounds.SoundSource.PLAYERS,
                0.85F, 0.92F + attacker.m_217043_().m_188501_() * 0.18F);
        // Removes one item from the stack rather than spending durability, so the bottle
        // disappears outright.
        stack.m_41774_(1);
        ItemBreakEffects.play(attacker);
    }

    /**
     * Server-only and only when the GRENADE slot holds an attachment; a random float below 0.40
     * gives about a 40% chance per hit, and each burst costs 12 durability instead of the normal
     * 1.
     */
    protected void procGrenadeAttachment(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (stack.m_41619_() || target.m_9236_().m_5776_()) {
            return;
        }
        if (!WeaponAttachmentData.hasAttachmentInSlot(stack, com.talnetro.sa_combat.combat.attachment.AttachmentSlot.GRENADE)) {
            return;
        }
        if (attacker.m_217043_().m_188501_() >= 0.40F) {
            return;
        }

        triggerGrenadeAttachmentBurst(target, attacker);
        stack.m_41622_(12, attacker, ItemBreakEffects::play);
    }

    private void triggerGrenadeAttachmentBurst(LivingEntity target, LivingEntity attacker) {
        net.minecraft.world.level.Level level = target.m_9236_();
        double x = target.m_20185_();
        // Centres the blast at 45% of the target's height instead of at its feet.
        double y = target.m_20227_(0.45D);
        double z = target.m_20189_();
        double radius = 3.35D;
        float maxDamage = 10.0F;
        float minDamage = 2.0F;
        double maxKnockback = 0.30D;
        // The query box is a cube of half-size radius; the distance check below trims it to a
        // sphere.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);

        if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123813_,
                    x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                    x, y + 0.15D, z, 16, 0.65D, 0.30D, 0.65D, 0.035D);
        }
        level.m_6263_(null, x, y, z, net.minecraft.sounds.SoundEvents.f_11913_,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.55F, 1.25F + level.f_46441_.m_188501_() * 0.18F);

        for (LivingEntity victim : level.m_6443_(LivingEntity.class, area,
                candidate -> candidate.m_6084_() && candidate != attacker)) {
            double distance = Math.sqrt(victim.m_20275_(x, y, z));
            if (distance > radius) {
                continue;
            }

            // Damage falls off linearly with distance: at 0 blocks strength is 1 and damage 10; at
            // 1.675 blocks (half the radius) strength is 0.5 and damage 2 + 8 × 0.5 = 6; at the
            // edge damage is 2.
            double strength = 1.0D - (distance / radius);
            float damage = (float) (minDamage + (maxDamage - minDamage) * strength);
            // Clearing the invulnerability timer lets the burst land even though the melee hit
            // just started one, which would otherwise absorb this damage.
            victim.f_19802_ = 0;
            victim.m_6469_(attacker.m_269291_().m_269333_(attacker), damage);

            Vec3 push = victim.m_20182_().m_82492_(x, y, z);
            // The 0.001 floor avoids dividing by zero when a victim stands directly above or below
            // the centre; the normalised horizontal direction is then scaled by up to 0.30.
            double horizontal = Math.max(0.001D, Math.sqrt(push.f_82479_ * push.f_82479_ + push.f_82481_ * push.f_82481_));
            double knockback = maxKnockback * strength;
            // The vertical push is 0.04 plus up to another 0.04 at full strength, a small lift
            // regardless of direction.
            victim.m_5997_(push.f_82479_ / horizontal * knockback, 0.04D + strength * 0.04D, push.f_82481_ / horizontal * knockback);
            // Marks the victim so the motion just added is sent to clients.
            victim.f_19864_ = true;
        }
    }

    /**
     * Finds up to maxTargets visible living targets in front of the player, nearest first.
     */
    protected static List<LivingEntity> findNearestTargetsInFront(net.minecraft.world.level.Level level,
                                                                  Player player,
                                                                  double reach,
                                                                  double roughRange,
                                                                  double minHorizontalDot,
                                                                  int maxTargets) {
        // Null inputs or a non-positive limit yield an immutable empty list; otherwise the
        // returned list is mutable.
        if (level == null || player == null || maxTargets <= 0) {
            return List.of();
        }

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        // Sweeps the player's box forward by reach along the look vector and inflates it by
        // roughRange, giving a coarse region that the exact checks below refine.
        AABB search = player.m_20191_().m_82369_(look.m_82490_(reach)).m_82400_(roughRange);
        List<LivingEntity> selected = new ArrayList<>(maxTargets);

        for (LivingEntity candidate : level.m_6443_(LivingEntity.class, search, target ->
                target != player && target.m_6084_() && !target.m_5833_() && !player.m_7307_(target)
                        && player.m_142582_(target))) {
            Vec3 toTarget = candidate.m_20191_().m_82399_().m_82546_(eye);
            double distance = toTarget.m_82553_();
            // Distance runs from the eye to the candidate's box centre; half the candidate's width
            // is allowed beyond reach so wide mobs whose edge is in range still count.
            if (distance <= 0.001D || distance > reach + candidate.m_20205_() * 0.5D) {
                continue;
            }

            // Dot of the look vector with the unit direction to the target, i.e. the cosine of the
            // angle between them: a threshold of 0.5 keeps targets within 60 degrees of the
            // crosshair.
            double dot = look.m_82526_(toTarget.m_82490_(1.0D / distance));
            if (dot < minHorizontalDot) {
                continue;
            }

            // Ordering uses squared distance from the player's position, not from the eye used for
            // the reach check.
            double distanceSqr = player.m_20280_(candidate);
            int index = 0;
            // Insertion sort: the index lands after every entry at an equal or smaller distance,
            // so ties keep arrival order.
            while (index < selected.size() && player.m_20280_(selected.get(index)) <= distanceSqr) {
                index++;
            }
            // A candidate that would fall past the last kept slot is dropped without touching the
            // list.
            if (index >= maxTargets) {
                continue;
            }

            selected.add(index, candidate);
            // Example with maxTargets 2: selected squared distances [4, 9], a new 6 goes to index
            // 1, giving [4, 6, 9], and the farthest is trimmed to leave [4, 6].
            if (selected.size() > maxTargets) {
                selected.remove(selected.size() - 1);
            }
        }

        return selected;
    }

    protected void procAbilities(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Fresh per-hit list, so abilities granted by stack data never leak into the definition or
        // other stacks.
        List<AbilityInstance> abilityCopies = new ArrayList<>();
        if (definition != null) {
            abilityCopies.addAll(definition.abilities());
        }

        for (WeaponUpgradeData.Entry entry : WeaponUpgradeData.getAbilityUpgrades(stack)) {
            // Keeps only ABILITY-category upgrades that produce a non-null ability at the entry's
            // level.
            entry.upgrade()
                    .filter(upgrade -> upgrade.category() == WeaponUpgradeCategory.ABILITY)
                    .map(upgrade -> upgrade.createAbility(entry.level()))
                    .filter(instance -> instance != null)
                    .ifPresent(abilityCopies::add);
        }

        Map<AttachmentSlot, WeaponAttachment> installedAttachments = WeaponAttachmentData.installedAttachments(stack);
        installedAttachments.values().forEach(attachment -> {
            AbilityInstance ability = attachment.createGrantedAbility();
            if (ability != null) {
                abilityCopies.add(ability);
            }
            // Each attachment's on-hit effects apply here regardless of whether it grants an
            // ability or whether any ability later procs.
            attachment.applyOnHitEffects(target, attacker);
        });

        // The stack's modifier is consulted only when no attachments are installed, so the two
        // sources never both apply on one hit.
        if (installedAttachments.isEmpty()) {
            WeaponUpgradeData.getModifier(stack).ifPresent(modifier -> {
                AbilityInstance ability = modifier.createGrantedAbility();
                if (ability != null) {
                    abilityCopies.add(ability);
                }
                modifier.applyOnHitEffects(target, attacker);
            });
        }

        // Merging by type combines same-type sources before the live abilities are built from
        // them.
        List<WeaponAbility> allAbilities = AbilityInstance.mergeByType(abilityCopies).stream()
                .map(AbilityInstance::create)
                .toList();

        // Returning early here also keeps RANDOM_ONE from asking for a random index with a zero
        // bound.
        if (allAbilities.isEmpty()) {
            return;
        }

        switch (getProcMode()) {
            case ALL -> {
                for (WeaponAbility ability : allAbilities) {
                    ability.tryProc(target, attacker);
                }
            }
            // Abilities run in list order until one reports a successful proc; later ones are
            // skipped on that hit.
            case FIRST_SUCCESS -> {
                for (WeaponAbility ability : allAbilities) {
                    if (ability.tryProc(target, attacker)) {
                        break;
                    }
                }
            }
            case RANDOM_ONE -> {
                // Picks one ability uniformly, then tries only that one; a failed proc is not
                // retried with another.
                WeaponAbility selected = allAbilities.get(attacker.m_217043_().m_188503_(allAbilities.size()));
                selected.tryProc(target, attacker);
            }
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (definition == null || slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }
        return buildAttributeModifiers(ItemStack.f_41583_);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        if (definition == null || slot != EquipmentSlot.MAINHAND) {
            return super.getAttributeModifiers(slot, stack);
        }
        return buildAttributeModifiers(stack);
    }

    private Multimap<Attribute, AttributeModifier> buildAttributeModifiers(ItemStack stack) {
        var builder = ImmutableMultimap.<Attribute, AttributeModifier>builder();

        // Example: definition damage 5 with a tier bonus of 3 and a +2 upgrade yields a 10
        // addition on attack damage.
        double damage = definition.attackDamage() + definition.tier().m_6631_();
        double speed = definition.attackSpeed();
        double knockback = 0.0D;
        double reach = 0.0D;

        // The empty-stack case skips every bonus lookup and reports base values only.
        if (!stack.m_41619_()) {
            damage += WeaponUpgradeData.getDamageBonus(stack);
            speed += WeaponUpgradeData.getSpeedBonus(stack);
            knockback += WeaponUpgradeData.getKnockbackBonus(stack);
            reach += WeaponUpgradeData.getReachBonus(stack);
            damage += WeaponAttachmentData.getDamageBonus(stack);
            speed += WeaponAttachmentData.getSpeedBonus(stack);
            knockback += WeaponAttachmentData.getKnockbackBonus(stack);
            reach += WeaponAttachmentData.getReachBonus(stack);
        }

        // Uses the inherited base damage and speed UUIDs so these values stand in place of the
        // usual SwordItem modifiers.
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", damage, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", speed, AttributeModifier.Operation.ADDITION));
        // Knockback and reach modifiers are added only when their totals are positive; a zero or
        // negative total yields no modifier at all.
        if (knockback > 0.0D) {
            builder.put(Attributes.f_22282_, new AttributeModifier(UPGRADE_KNOCKBACK_UUID, "Weapon upgrade modifier", knockback, AttributeModifier.Operation.ADDITION));
        }
        if (reach > 0.0D) {
            builder.put(net.minecraftforge.common.ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(UPGRADE_REACH_UUID, "Weapon upgrade reach", reach, AttributeModifier.Operation.ADDITION));
        }
        return builder.build();
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        if (definition == null) {
            return super.getMaxDamage(stack);
        }
        // Maximum durability is the definition's value plus upgrade and attachment bonuses, so the
        // bonuses raise the durability limit of that stack.
        return definition.durability()
                + WeaponUpgradeData.getDurabilityBonus(stack)
                + WeaponAttachmentData.getDurabilityBonus(stack);
    }

    @Override
    public Rarity m_41460_(ItemStack stack) {
        if (definition != null && definition.rarity() != null) {
            return definition.rarity().vanillaRarity();
        }
        return super.m_41460_(stack);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Component base = super.m_7626_(stack);
        // A custom name keeps its own styling; only the default name takes the rarity's display
        // colour.
        if (stack.m_41788_() || definition == null || definition.rarity() == null) {
            return base;
        }
        return base.m_6881_().m_130940_(definition.rarity().displayColor());
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        // Empty stacks get no tooltip image; all other stacks render through
        // WeaponTooltipComponent.
        if (stack.m_41619_()) {
            return Optional.empty();
        }
        return Optional.of(new WeaponTooltipComponent(stack));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Tooltip content is drawn by WeaponTooltipComponent, so no text lines are added here.
    }
}
