/*
 * Describes one weapon attachment as an immutable record, holding where it goes, what it grants,
 * which weapon families accept it, its stat bonuses and its on-hit effects. Instances come from
 * the nested Builder, which fills in defaults, clamps the ability level and the durability, and
 * copies both lists before build. At runtime the record checks whether it fits an ItemStack by
 * asking WeaponSlotProfile for slot support and the weapon family. It also creates a fresh
 * AbilityInstance for its granted ability and runs each on-hit effect against a target and an
 * attacker.
 */
package com.talnetro.sa_combat.combat.attachment;

import com.talnetro.sa_combat.combat.modifier.ModifierOnHitEffect;
import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.AbilityType;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record WeaponAttachment(
        ResourceLocation id,
        AttachmentSlot slot,
        String visualBoneName,
        ChatFormatting color,
        @Nullable AbilityType grantedAbilityType,
        int grantedAbilityLevel,
        List<WeaponFamily> allowedFamilies,
        double damageBonus,
        double speedBonus,
        double knockbackBonus,
        double reachBonus,
        int durabilityBonus,
        List<ModifierOnHitEffect> onHitEffects) {

    /**
     * The key is "attachment." followed by the id's m_135827_ and m_135815_ parts, with each '/'
     * in the second turned into '.'. For example, the parts "sa_combat" and "optic/red" give
     * attachment.sa_combat.optic.red.
     */
    public String translationKey() {
        return "attachment." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /**
     * Both a type and a positive level are required. Builder clamps the level to at least 1, but
     * the canonical constructor accepts 0 or a negative level, and this method treats either as no
     * ability.
     */
    public boolean grantsAbility() {
        return grantedAbilityType != null && grantedAbilityLevel > 0;
    }

    public boolean hasOnHitEffects() {
        return onHitEffects != null && !onHitEffects.isEmpty();
    }

    /**
     * A null or empty list returns at once; otherwise each effect's tryApply is called in list
     * order, and that effect decides whether it applies.
     */
    public void applyOnHitEffects(LivingEntity target, LivingEntity attacker) {
        if (!hasOnHitEffects()) {
            return;
        }

        for (ModifierOnHitEffect effect : onHitEffects) {
            effect.tryApply(target, attacker);
        }
    }

    /**
     * Each call builds a new AbilityInstance, so callers never share one; the result is null
     * whenever grantsAbility is false.
     */
    @Nullable
    public AbilityInstance createGrantedAbility() {
        if (!grantsAbility()) {
            return null;
        }

        return new AbilityInstance(grantedAbilityType, grantedAbilityLevel);
    }

    /**
     * An empty stack, or a stack that WeaponSlotProfile says cannot take this attachment, fails
     * first. A null or empty allowedFamilies accepts any stack, including one with no family. A
     * non-empty list needs the stack's family to be in it, so a stack without a family is refused.
     */
    public boolean canApplyTo(ItemStack stack) {
        if (stack.m_41619_() || !WeaponSlotProfile.supportsAttachment(stack, this)) {
            return false;
        }

        WeaponFamily family = WeaponSlotProfile.family(stack);
        if (family == null) {
            return allowedFamilies == null || allowedFamilies.isEmpty();
        }

        return allowedFamilies == null
                || allowedFamilies.isEmpty()
                || allowedFamilies.contains(family);
    }

    /**
     * This form puts the given path in the sa_combat namespace.
     */
    public static Builder builder(String path, AttachmentSlot slot) {
        return new Builder(new ResourceLocation("sa_combat", path), slot);
    }

    public static Builder builder(ResourceLocation id, AttachmentSlot slot) {
        return new Builder(id, slot);
    }

    /**
     * Builder defaults are GRAY color, no ability, empty family and effect lists, and zero for
     * every bonus.
     */
    public static class Builder {
        private final ResourceLocation id;
        private final AttachmentSlot slot;
        private String visualBoneName;
        private ChatFormatting color = ChatFormatting.GRAY;
        private AbilityType grantedAbilityType;
        private int grantedAbilityLevel;
        private List<WeaponFamily> allowedFamilies = List.of();
        private double damageBonus;
        private double speedBonus;
        private double knockbackBonus;
        private double reachBonus;
        private int durabilityBonus;
        private List<ModifierOnHitEffect> onHitEffects = List.of();

        private Builder(ResourceLocation id, AttachmentSlot slot) {
            this.id = id;
            this.slot = slot;
            // The default bone name is built from the slot id and the id's m_135815_. For example,
            // "muzzle" and "silencer" give attach_muzzle_silencer, and visualBone keeps this name
            // when it is passed null or blank.
            this.visualBoneName = "attach_" + slot.id() + "_" + id.m_135815_();
        }

        public Builder visualBone(String visualBoneName) {
            this.visualBoneName = visualBoneName == null || visualBoneName.isBlank()
                    ? this.visualBoneName
                    : visualBoneName;
            return this;
        }

        public Builder color(ChatFormatting color) {
            this.color = color == null ? ChatFormatting.GRAY : color;
            return this;
        }

        public Builder grantsAbility(AbilityType type, int level) {
            this.grantedAbilityType = type;
            // Levels below 1 become 1, so after this call grantsAbility depends only on whether
            // type is non-null.
            this.grantedAbilityLevel = Math.max(1, level);
            return this;
        }

        public Builder damage(double damageBonus) {
            this.damageBonus = damageBonus;
            return this;
        }

        public Builder speed(double speedBonus) {
            this.speedBonus = speedBonus;
            return this;
        }

        public Builder knockback(double knockbackBonus) {
            this.knockbackBonus = knockbackBonus;
            return this;
        }

        public Builder reach(double reachBonus) {
            this.reachBonus = reachBonus;
            return this;
        }

        public Builder durability(int durabilityBonus) {
            // A negative durability bonus becomes 0, so attachments can never lower durability
            // through this builder.
            this.durabilityBonus = Math.max(0, durabilityBonus);
            return this;
        }

        public Builder families(WeaponFamily... families) {
            // List.of throws on a null element, so every family passed must be non-null.
            this.allowedFamilies = families == null ? List.of() : List.of(families);
            return this;
        }

        public Builder onHitEffects(List<ModifierOnHitEffect> onHitEffects) {
            // List.copyOf takes a snapshot, so later edits to the caller's list do not reach the
            // attachment; it also throws on null elements.
            this.onHitEffects = onHitEffects == null ? List.of() : List.copyOf(onHitEffects);
            return this;
        }

        /**
         * allowedFamilies is copied again on each build, so one Builder can produce several
         * attachments that share no mutable list.
         */
        public WeaponAttachment build() {
            return new WeaponAttachment(
                    id,
                    slot,
                    visualBoneName,
                    color,
                    grantedAbilityType,
                    grantedAbilityLevel,
                    List.copyOf(allowedFamilies),
                    damageBonus,
                    speedBonus,
                    knockbackBonus,
                    reachBonus,
                    durabilityBonus,
                    onHitEffects);
        }
    }
}
