/*
 * Record that holds a weapon's stats, abilities, slot counts, rarity, family and attachment rules,
 * built through a fluent Builder seeded with a Tier. The setters clamp slot counts at zero,
 * replace null rarity or family with defaults, and drop null, blank or duplicate attachment
 * entries. Several setters reset one another, so the order of calls changes the result. build()
 * takes each list through List.copyOf, and the list accessors copy again, so a built definition's
 * lists cannot be modified.
 */
package com.talnetro.sa_combat.combat.weapon;

import com.talnetro.sa_combat.combat.attachment.AttachmentSlot;
import com.talnetro.sa_combat.combat.attachment.WeaponFamily;
import com.talnetro.sa_combat.combat.system.AbilityInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Tier;

public record WeaponDefinition(
        Tier tier,
        int attackDamage,
        float attackSpeed,
        int durability,
        WeaponProcMode procMode,
        List<AbilityInstance> abilities,
        boolean showAbilityTooltip,
        int upgradeSlots,
        int abilitySlots,
        int modifierSlots,
        WeaponRarity rarity,
        WeaponFamily family,
        boolean unique,
        boolean unlimitedAttributeUpgrades,
        List<AttachmentSlot> attachmentSlots,
        List<ResourceLocation> allowedAttachmentIds
) {
    public static Builder builder(Tier tier) {
        return new Builder(tier);
    }

    /**
     * Replaces the generated accessor with an unmodifiable copy. List.copyOf throws
     * NullPointerException if the component itself is null, which can only happen when the record
     * is constructed directly rather than through build().
     */
    public List<AbilityInstance> abilities() {
        return List.copyOf(abilities);
    }

    public List<AttachmentSlot> attachmentSlots() {
        return List.copyOf(attachmentSlots);
    }

    public List<ResourceLocation> allowedAttachmentIds() {
        return List.copyOf(allowedAttachmentIds);
    }

    public static class Builder {
        private final Tier tier;

        /**
         * By default a weapon has 1 damage, -2.4 speed, 100 durability, two upgrade slots, one
         * ability slot and no modifier slots.
         */
        private int attackDamage = 1;
        private float attackSpeed = -2.4F;
        private int durability = 100;
        private WeaponProcMode procMode = WeaponProcMode.ALL;
        private final List<AbilityInstance> abilities = new ArrayList<>();
        private boolean showAbilityTooltip = true;
        private int upgradeSlots = 2;
        private int abilitySlots = 1;
        private int modifierSlots = 0;
        private WeaponRarity rarity = WeaponRarity.COMMON;
        private WeaponFamily family = WeaponFamily.BLUNT;
        private boolean unique = false;
        private boolean unlimitedAttributeUpgrades = true;
        private List<AttachmentSlot> attachmentSlots = new ArrayList<>();
        private List<ResourceLocation> allowedAttachmentIds = new ArrayList<>();

        /**
         * Private, so instances come only from WeaponDefinition.builder.
         */
        private Builder(Tier tier) {
            this.tier = tier;
        }

        public Builder damage(int attackDamage) {
            this.attackDamage = attackDamage;
            return this;
        }

        public Builder speed(float attackSpeed) {
            this.attackSpeed = attackSpeed;
            return this;
        }

        public Builder durability(int durability) {
            this.durability = durability;
            return this;
        }

        public Builder procMode(WeaponProcMode procMode) {
            this.procMode = procMode;
            return this;
        }

        public Builder ability(AbilityInstance ability) {
            // Abilities build up in call order and duplicates are kept. A null ability is stored
            // too, and later makes build() throw NullPointerException from List.copyOf.
            this.abilities.add(ability);
            return this;
        }

        public Builder noAbilityTooltip() {
            this.showAbilityTooltip = false;
            return this;
        }

        public Builder upgradeSlots(int upgradeSlots) {
            // Negative counts clamp to 0, so upgradeSlots(-3) stores 0.
            this.upgradeSlots = Math.max(0, upgradeSlots);
            return this;
        }

        public Builder abilitySlots(int abilitySlots) {
            this.abilitySlots = Math.max(0, abilitySlots);
            return this;
        }

        public Builder modifierSlots(int modifierSlots) {
            this.modifierSlots = Math.max(0, modifierSlots);
            // A count of zero, including a clamped negative one, discards any attachment slots set
            // earlier. A positive count leaves them alone, so modifierSlots(3) after
            // attachmentSlots(A, B) keeps two slots but stores a count of 3.
            if (this.modifierSlots <= 0) {
                this.attachmentSlots = new ArrayList<>();
            }
            return this;
        }

        public Builder family(WeaponFamily family) {
            // null falls back to BLUNT, which is also the default.
            this.family = family == null ? WeaponFamily.BLUNT : family;
            return this;
        }

        public Builder unique() {
            this.unique = true;
            // Forces the family to UNIQUE. A later family(...) call overrides that, while unique
            // stays true.
            this.family = WeaponFamily.UNIQUE;
            return this;
        }

        public Builder attachmentSlots(AttachmentSlot... slots) {
            // Each call replaces the earlier slot list. A null array, null entries and repeats are
            // skipped, and modifierSlots becomes the number kept: (A, null, A, B) keeps A and B
            // and sets 2.
            this.attachmentSlots = new ArrayList<>();
            if (slots != null) {
                for (AttachmentSlot slot : slots) {
                    if (slot != null && !this.attachmentSlots.contains(slot)) {
                        this.attachmentSlots.add(slot);
                    }
                }
            }
            this.modifierSlots = this.attachmentSlots.size();
            return this;
        }

        public Builder allowedAttachments(String... ids) {
            this.allowedAttachmentIds = new ArrayList<>();
            if (ids != null) {
                for (String raw : ids) {
                    if (raw == null || raw.isBlank()) {
                        continue;
                    }
                    // An id without a colon gets the sa_combat namespace, so "scope" becomes
                    // "sa_combat:scope", while "other:scope" is kept as written.
                    String normalized = raw.contains(":") ? raw : "sa_combat:" + raw;
                    ResourceLocation id = ResourceLocation.m_135820_(normalized);
                    // A null parse result or an id already collected is skipped. As with
                    // attachmentSlots, each call replaces the earlier list.
                    if (id != null && !this.allowedAttachmentIds.contains(id)) {
                        this.allowedAttachmentIds.add(id);
                    }
                }
            }
            return this;
        }

        public Builder noAttachments() {
            // Resets slots, allowed ids and the modifier count together, undoing earlier
            // attachmentSlots, allowedAttachments and modifierSlots calls.
            this.attachmentSlots = new ArrayList<>();
            this.allowedAttachmentIds = new ArrayList<>();
            this.modifierSlots = 0;
            return this;
        }

        public Builder unlimitedAttributeUpgrades() {
            // The field already defaults to true, so this call matters only to undo an earlier
            // limitedAttributeUpgrades().
            this.unlimitedAttributeUpgrades = true;
            return this;
        }

        public Builder limitedAttributeUpgrades() {
            this.unlimitedAttributeUpgrades = false;
            return this;
        }

        public Builder rarity(WeaponRarity rarity) {
            this.rarity = rarity == null ? WeaponRarity.COMMON : rarity;
            return this;
        }

        // Hit sounds now come from Better Combat's impact sound; older definitions still name one.
        public Builder hitSound(Supplier<SoundEvent> hitSound) {
            return this;
        }

        public Builder hitSound(SoundEvent hitSound) {
            return this;
        }

        public WeaponDefinition build() {
            // The builder's lists are copied here, so builder calls after build() do not reach
            // this definition. modifierSlots is clamped again, although every setter already keeps
            // it at or above 0.
            return new WeaponDefinition(
                    tier,
                    attackDamage,
                    attackSpeed,
                    durability,
                    procMode,
                    List.copyOf(abilities),
                    showAbilityTooltip,
                    upgradeSlots,
                    abilitySlots,
                    Math.max(0, modifierSlots),
                    rarity,
                    family,
                    unique,
                    unlimitedAttributeUpgrades,
                    List.copyOf(attachmentSlots),
                    List.copyOf(allowedAttachmentIds)
            );
        }
    }
}
