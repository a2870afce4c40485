/*
 * Extends the sword item with a melee weapon driven by an optional WeaponDefinition, plus
 * per-stack upgrades, attachments and a modifier read through WeaponUpgradeData and
 * WeaponAttachmentData. Each hit runs a fixed chain: gather and proc abilities, maybe fire a
 * grenade-attachment burst, play a hit sound, run the parent hit logic, then maybe shatter a
 * broken glass bottle. Attribute modifiers and max durability are rebuilt from the definition's
 * base values plus stack bonuses, so stored upgrades change stats without new items. When the
 * definition is null, each definition-dependent override falls back to the parent or a fixed
 * default.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachment;
import com.talnetro.sa_combat.combat.attachment.WeaponAttachmentData;
import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.WeaponAbility;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.item.WeaponTooltipComponent;
import com.talnetro.sa_combat.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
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

public class BaseMeleeWeapon extends SwordItem {
    /**
     * Fixed UUIDs give the knockback and reach modifiers the same identity on every rebuild of the
     * attribute map.
     */
    private static final UUID UPGRADE_KNOCKBACK_UUID = UUID.fromString("fa23a5e6-2eb1-4fa8-8ce0-5c5f3f3d74a1");
    private static final UUID UPGRADE_REACH_UUID = UUID.fromString("7d0aa10f-5877-46d8-943e-fef0f5dc43a5");
    private final WeaponDefinition definition;
    /**
     * Built once from the definition's ability instances; only the base abilities, used for
     * tooltips, while procs rebuild their own list on each hit.
     */
    private final List<WeaponAbility> abilities;

    /**
     * The definition's durability becomes the item's base durability through m_41503_; abilities
     * are created eagerly so tooltips need not rebuild them.
     */
    public BaseMeleeWeapon(WeaponDefinition definition) {
        super(
                definition.tier(),
                definition.attackDamage(),
                definition.attackSpeed(),
                new Item.Properties().m_41503_(definition.durability())
        );
        this.definition = definition;
        this.abilities = definition.abilities().stream()
                .map(AbilityInstance::create)
                .toList();
    }

    /**
     * Leaves the definition null, so every override below takes its fallback branch and the weapon
     * has no base abilities.
     */
    public BaseMeleeWeapon(Tier tier, int attackDamage, float attackSpeed, Item.Properties props) {
        super(tier, attackDamage, attackSpeed, props);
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
        // Weapons without a definition try every ability on a hit.
        return definition != null ? definition.procMode() : WeaponProcMode.ALL;
    }

    protected boolean shouldShowAbilityTooltip() {
        // With no definition this returns true, though appendAbilityTooltip still exits early on a
        // null definition.
        return definition == null || definition.showAbilityTooltip();
    }

    protected SoundEvent getHitSound() {
        return definition != null ? definition.hitSound().get() : SoundEvents.f_12514_;
    }

    /**
     * Runs with the struck target and attacker; the order matters because the bottle check runs
     * after the parent call, which therefore still sees the intact stack, and the parent's result
     * is returned unchanged.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        procAbilities(stack, target, attacker);
        procGrenadeAttachment(stack, target, attacker);
        playHitSound(attacker);
        boolean result = super.m_7579_(stack, target, attacker);
        maybeBreakBrokenGlassBottle(stack, target, attacker);
        return result;
    }

    private void maybeBreakBrokenGlassBottle(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only a non-empty broken glass bottle on the non-client side can shatter.
        if (stack.m_41619_() || !stack.m_150930_(ModItems.BROKEN_GLASS_BOTTLE.get()) || attacker.m_9236_().m_5776_()) {
            return;
        }
        // Players whose ability flag f_35937_ is set never lose the bottle.
        if (attacker instanceof Player player && player.m_150110_().f_35937_) {
            return;
        }
        // Proceeds only when the attacker's random draw is below 0.10, so most hits leave the
        // bottle intact.
        if (attacker.m_217043_().m_188501_() >= 0.10F) {
            return;
        }

        attacker.m_9236_().m_6263_(
                null,
                target.m_20185_(),
                target.m_20186_(),
                target.m_20189_(),
                SoundEvents.f_11983_,
                SoundSource.PLAYERS,
                0.85F,
                0.92F + attacker.m_217043_().m_188501_() * 0.18F
        );
        // The slot is found by identity with the main-hand stack, so a bottle held in the off hand
        // reports OFFHAND.
        EquipmentSlot slot = attacker.m_21205_() == stack ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        stack.m_41774_(1);
        attacker.m_21166_(slot);
    }

    /**
     * Skips empty stacks and client-side levels, and needs an attachment in the GRENADE slot.
     */
    protected void procGrenadeAttachment(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (stack.m_41619_() || target.m_9236_().m_5776_()) {
            return;
        }
        if (!WeaponAttachmentData.hasAttachmentInSlot(stack, AttachmentSlot.GRENADE)) {
            return;
        }
        // Proceeds only when the random draw is below 0.40; each burst then costs the stack 12
        // durability, and the break callback names the main hand.
        if (attacker.m_217043_().m_188501_() >= 0.40F) {
            return;
        }

        triggerGrenadeAttachmentBurst(target, attacker);
        stack.m_41622_(12, attacker, entity -> entity.m_21166_(EquipmentSlot.MAINHAND));
    }

    private void triggerGrenadeAttachmentBurst(LivingEntity target, LivingEntity attacker) {
        Level level = target.m_9236_();
        double x = target.m_20185_();
        // The blast centre sits partway up the target's height rather than at its feet.
        double y = target.m_20227_(0.45D);
        double z = target.m_20189_();
        double radius = 3.35D;
        float maxDamage = 10.0F;
        float minDamage = 2.0F;
        double maxKnockback = 0.30D;

        // Particles are sent only from a ServerLevel; the sound is played on whatever level the
        // target is in.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123813_, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123762_, x, y + 0.15D, z, 16, 0.65D, 0.30D, 0.65D, 0.035D);
        }
        level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.55F, 1.25F + level.f_46441_.m_188501_() * 0.18F);

        // The query box is a cube of side 2 × 3.35, so entities in its corners are dropped by the
        // distance check below.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        // The attacker is excluded and only entities passing m_6084_ are gathered; the target
        // itself can be hit.
        List<LivingEntity> victims = level.m_6443_(LivingEntity.class, area, entity -> entity.m_6084_() && entity != attacker);

        for (LivingEntity victim : victims) {
            double distance = Math.sqrt(victim.m_20275_(x, y, z));
            if (distance > radius) {
                continue;
            }

            // Linear falloff: at distance 0 damage is 10 and push 0.30; at 1.675 falloff is 0.5,
            // giving 2 + 8 × 0.5 = 6 damage and 0.15 push; at exactly 3.35 damage is the 2.0 floor
            // and horizontal push is 0.
            double falloff = 1.0D - (distance / radius);
            float damage = (float) (minDamage + ((maxDamage - minDamage) * falloff));
            // f_19802_ is zeroed just before damage is applied, so the burst does not depend on
            // its earlier value.
            victim.f_19802_ = 0;
            victim.m_6469_(attacker.m_269291_().m_269333_(attacker), damage);

            Vec3 push = victim.m_20182_().m_82492_(x, y, z);
            // The 0.001 floor prevents division by zero when a victim stands directly above or
            // below the centre; the push then stays near zero.
            double horizontal = Math.max(0.001D, Math.sqrt(push.f_82479_ * push.f_82479_ + push.f_82481_ * push.f_82481_));
            double strength = maxKnockback * falloff;
            victim.m_5997_(
                    (push.f_82479_ / horizontal) * strength,
                    0.04D + (0.04D * falloff),
                    (push.f_82481_ / horizontal) * strength
            );
            victim.f_19864_ = true;
        }
    }

    /**
     * Collects ability instances from four sources before merging, so duplicates of one type are
     * combined by mergeByType rather than proccing twice.
     */
    protected void procAbilities(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        List<AbilityInstance> abilityInstances = new ArrayList<>();
        if (definition != null) {
            abilityInstances.addAll(definition.abilities());
        }

        for (WeaponUpgradeData.Entry entry : WeaponUpgradeData.getAbilityUpgrades(stack)) {
            // Only upgrades in the ABILITY category that yield a non-null instance for their
            // stored level are added; unresolved upgrades are skipped silently.
            entry.upgrade()
                    .filter(upgrade -> upgrade.category() == WeaponUpgradeCategory.ABILITY)
                    .map(upgrade -> upgrade.createAbility(entry.level()))
                    .filter(instance -> instance != null)
                    .ifPresent(abilityInstances::add);
        }

        Map<AttachmentSlot, WeaponAttachment> installedAttachments = WeaponAttachmentData.installedAttachments(stack);
        // Each installed attachment both contributes any granted ability and applies its own
        // on-hit effects right away, regardless of proc mode.
        installedAttachments.values().forEach(attachment -> {
            AbilityInstance instance = attachment.createGrantedAbility();
            if (instance != null) {
                abilityInstances.add(instance);
            }
            attachment.applyOnHitEffects(target, attacker);
        });

        // The modifier's ability and on-hit effects are used only when no attachment is installed;
        // any single attachment suppresses them.
        if (installedAttachments.isEmpty()) {
            WeaponUpgradeData.getModifier(stack).ifPresent(modifier -> {
                AbilityInstance instance = modifier.createGrantedAbility();
                if (instance != null) {
                    abilityInstances.add(instance);
                }
                modifier.applyOnHitEffects(target, attacker);
            });
        }

        List<WeaponAbility> allAbilities = AbilityInstance.mergeByType(abilityInstances).stream()
                .map(AbilityInstance::create)
                .toList();

        // With nothing to proc, the proc mode is never consulted.
        if (allAbilities.isEmpty()) {
            return;
        }

        switch (getProcMode()) {
            case ALL -> {
                for (WeaponAbility ability : allAbilities) {
                    ability.tryProc(target, attacker);
                }
            }
            // Stops at the first ability whose tryProc returns true; abilities after it are not
            // tried on that hit.
            case FIRST_SUCCESS -> {
                for (WeaponAbility ability : allAbilities) {
                    if (ability.tryProc(target, attacker)) {
                        return;
                    }
                }
            }
            case RANDOM_ONE -> {
                // Exactly one ability is tried: with three abilities the random index is 0, 1 or
                // 2, and a failed proc is not retried.
                WeaponAbility ability = allAbilities.get(attacker.m_217043_().m_188503_(allAbilities.size()));
                ability.tryProc(target, attacker);
            }
        }
    }

    protected void playHitSound(LivingEntity attacker) {
        // Non-player attackers make no hit sound; players hear it at their own position at volume
        // and pitch 1.
        if (attacker instanceof Player player) {
            player.m_9236_().m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    getHitSound(),
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the main hand of a defined weapon gets the custom map; other slots and undefined
        // weapons use the parent's.
        if (definition == null || slot != EquipmentSlot.MAINHAND) {
            return super.m_7167_(slot);
        }

        // Without a stack, the empty stack makes buildAttributeModifiers skip every bonus, giving
        // base values only.
        ItemStack stack = ItemStack.f_41583_;
        return buildAttributeModifiers(stack);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        if (definition == null || slot != EquipmentSlot.MAINHAND) {
            return super.getAttributeModifiers(slot, stack);
        }

        return buildAttributeModifiers(stack);
    }

    private Multimap<Attribute, AttributeModifier> buildAttributeModifiers(ItemStack stack) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // Base damage adds the tier's m_6631_ value to the definition's damage, e.g. 3 + 2 = 5
        // before bonuses; speed starts from the definition alone.
        double damage = definition.attackDamage() + definition.tier().m_6631_();
        double speed = definition.attackSpeed();
        double knockback = 0.0D;
        double reach = 0.0D;

        // Upgrade and attachment bonuses are simply summed; an empty stack contributes none.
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

        // Damage and speed use the inherited UUID fields and are always written, even when the
        // total is zero or negative.
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", damage, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", speed, AttributeModifier.Operation.ADDITION));
        // Knockback and reach entries appear only for a positive total, so a net negative bonus is
        // dropped rather than applied.
        if (knockback > 0.0D) {
            builder.put(Attributes.f_22282_, new AttributeModifier(UPGRADE_KNOCKBACK_UUID, "Weapon upgrade modifier", knockback, AttributeModifier.Operation.ADDITION));
        }
        if (reach > 0.0D) {
            builder.put(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(UPGRADE_REACH_UUID, "Weapon upgrade reach", reach, AttributeModifier.Operation.ADDITION));
        }
        return builder.build();
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        if (definition == null) {
            return super.getMaxDamage(stack);
        }

        // Durability is additive: a base of 250 with bonuses of 50 and 25 gives 275 + 50 = 325
        // before any other effect.
        return definition.durability() + WeaponUpgradeData.getDurabilityBonus(stack) + WeaponAttachmentData.getDurabilityBonus(stack);
    }

    @Override
    public Rarity m_41460_(ItemStack stack) {
        // Both a definition and a rarity are required; otherwise the parent's rarity applies.
        if (definition != null && definition.rarity() != null) {
            return definition.rarity().vanillaRarity();
        }
        return super.m_41460_(stack);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Component baseName = super.m_7626_(stack);
        // The rarity colour is applied to a copy of the name only while m_41788_ is false for the
        // stack, leaving that case's name uncoloured.
        if (!stack.m_41788_() && definition != null && definition.rarity() != null) {
            return baseName.m_6881_().m_130940_(definition.rarity().displayColor());
        }
        return baseName;
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        // Empty stacks get no tooltip image; others get a WeaponTooltipComponent built from the
        // stack.
        if (stack.m_41619_()) {
            return Optional.empty();
        }
        return Optional.of(new WeaponTooltipComponent(stack));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Intentionally adds no text lines; the tooltip image comes from m_142422_.
    }

    /**
     * True when the definition declares any upgrade or ability slots, or the stack already holds
     * such upgrades.
     */
    private boolean hasHiddenUpgradeDetails(ItemStack stack) {
        if (definition == null) {
            return false;
        }
        return definition.upgradeSlots() > 0
                || definition.abilitySlots() > 0
                || !WeaponUpgradeData.getAttributeUpgrades(stack).isEmpty()
                || !WeaponUpgradeData.getAbilityUpgrades(stack).isEmpty();
    }

    private void appendModifierTooltip(ItemStack stack, List<Component> tooltip) {
        // Adds a blank spacer, a header and one line: the installed modifier or an empty-slot
        // line.
        if (definition == null || definition.modifierSlots() <= 0) {
            return;
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.sa_combat.modifier_slot").m_130940_(ChatFormatting.GRAY));
        WeaponUpgradeData.getModifier(stack).ifPresentOrElse(
                modifier -> tooltip.add(modifierLine(modifier)),
                () -> tooltip.add(Component.m_237115_("tooltip.sa_combat.empty_modifier_slot").m_130940_(ChatFormatting.DARK_GRAY))
        );
    }

    /**
     * Draws one row per declared slot: stored entries fill rows in order, and entries beyond the
     * slot count are not shown.
     */
    private void appendUpgradeTooltip(ItemStack stack, List<Component> tooltip) {
        if (definition == null || definition.upgradeSlots() <= 0) {
            return;
        }

        List<WeaponUpgradeData.Entry> entries = WeaponUpgradeData.getAttributeUpgrades(stack);
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.sa_combat.upgrade_slots").m_130940_(ChatFormatting.GRAY));
        for (int i = 0; i < definition.upgradeSlots(); i++) {
            if (i < entries.size()) {
                WeaponUpgradeData.Entry entry = entries.get(i);
                // An entry whose upgrade cannot be resolved still occupies its row as a literal
                // unknown-upgrade line.
                entry.upgrade().ifPresentOrElse(
                        upgrade -> tooltip.add(upgradeLine(upgrade, entry.level())),
                        () -> tooltip.add(Component.m_237113_("  □ Unknown Upgrade").m_130940_(ChatFormatting.DARK_GRAY))
                );
            } else {
                tooltip.add(Component.m_237115_("tooltip.sa_combat.empty_upgrade_slot").m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
    }

    private void appendAbilityTooltip(ItemStack stack, List<Component> tooltip) {
        if (definition == null || !shouldShowAbilityTooltip()) {
            return;
        }

        // The section is drawn only if base abilities, a modifier ability or ability upgrades
        // exist.
        boolean hasBaseAbilities = !abilities.isEmpty();
        boolean hasModifierAbility = WeaponUpgradeData.getModifier(stack).map(WeaponModifier::grantsAbility).orElse(false);
        List<WeaponUpgradeData.Entry> upgradedAbilities = WeaponUpgradeData.getAbilityUpgrades(stack);
        if (!hasBaseAbilities && !hasModifierAbility && upgradedAbilities.isEmpty()) {
            return;
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.sa_combat.on_hit").m_130940_(ChatFormatting.GRAY));
        for (WeaponAbility ability : abilities) {
            ability.addTooltip(tooltip);
        }
        // The modifier's granted ability is built just to render its tooltip lines, after the base
        // abilities.
        WeaponUpgradeData.getModifier(stack)
                .map(WeaponModifier::createGrantedAbility)
                .filter(instance -> instance != null)
                .map(AbilityInstance::create)
                .ifPresent(ability -> ability.addTooltip(tooltip));
        for (WeaponUpgradeData.Entry entry : upgradedAbilities) {
            entry.upgrade().ifPresentOrElse(
                    upgrade -> tooltip.add(upgradeLine(upgrade, entry.level())),
                    () -> tooltip.add(Component.m_237113_("  □ Unknown Ability").m_130940_(ChatFormatting.DARK_GRAY))
            );
        }
    }

    /**
     * Upgrade slots are listed before ability slots.
     */
    private void appendUpgradeDetailsTooltip(ItemStack stack, List<Component> tooltip) {
        appendUpgradeTooltip(stack, tooltip);
        appendAbilitySlotDetailsTooltip(stack, tooltip);
    }

    private void appendAbilitySlotDetailsTooltip(ItemStack stack, List<Component> tooltip) {
        if (definition == null || definition.abilitySlots() <= 0) {
            return;
        }

        List<WeaponUpgradeData.Entry> upgradedAbilities = WeaponUpgradeData.getAbilityUpgrades(stack);
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.sa_combat.ability_slots").m_130940_(ChatFormatting.GRAY));
        // Mirrors appendUpgradeTooltip, but uses ability upgrades and the definition's ability
        // slot count.
        for (int i = 0; i < definition.abilitySlots(); i++) {
            if (i < upgradedAbilities.size()) {
                WeaponUpgradeData.Entry entry = upgradedAbilities.get(i);
                entry.upgrade().ifPresentOrElse(
                        upgrade -> tooltip.add(upgradeLine(upgrade, entry.level())),
                        () -> tooltip.add(Component.m_237113_("  □ Unknown Ability").m_130940_(ChatFormatting.DARK_GRAY))
                );
            } else {
                tooltip.add(Component.m_237115_("tooltip.sa_combat.empty_ability_slot").m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
    }

    private Component modifierLine(WeaponModifier modifier) {
        // Produces "  <icon> <translated name>" with the whole line in the modifier's colour.
        return Component.m_237113_("  " + modifier.icon() + " ")
                .m_7220_(Component.m_237115_(modifier.translationKey()))
                .m_130940_(modifier.color());
    }

    private Component upgradeLine(WeaponUpgrade upgrade, int level) {
        // Appends the level after a space, e.g. level 3 renders as "  <icon> <name> III".
        return Component.m_237113_("  " + upgrade.icon() + " ")
                .m_7220_(Component.m_237115_(upgrade.translationKey()))
                .m_130946_(" ")
                .m_7220_(Component.m_237113_(toRoman(level)))
                .m_130940_(upgrade.color());
    }

    /**
     * Only levels 1 to 5 become numerals; any other value, including 0 or negatives, prints as its
     * decimal digits, e.g. 6 gives "6".
     */
    private static String toRoman(int value) {
        return switch (value) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(value);
        };
    }
}
