/*
 * Describes one weapon upgrade as an immutable record of per-level stat bonuses, display data and
 * an optional ability, built through a fluent Builder. The static attribute and ability factories
 * choose the category and put plain names in the sa_combat namespace, and the Builder supplies
 * defaults for anything not set. Translation keys, the icon texture path and ability instances are
 * worked out from the id and category when asked for, not stored.
 */
package com.talnetro.sa_combat.combat.upgrade;

import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.AbilityType;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/**
 * Each PerLevel value is multiplied by the stored level when bonuses are summed, so a
 * damagePerLevel of 1.0 at level 3 adds 3.0. abilityType and iconTexture may be null.
 */
public record WeaponUpgrade(
        ResourceLocation id,
        WeaponUpgradeCategory category,
        int maxLevel,
        String icon,
        ChatFormatting color,
        double damagePerLevel,
        double speedPerLevel,
        int durabilityPerLevel,
        double reachPerLevel,
        double knockbackPerLevel,
        double criticalChancePerLevel,
        double criticalDamagePerLevel,
        @Nullable AbilityType abilityType,
        @Nullable ResourceLocation iconTexture
) {
    /**
     * Joins "upgrade." with the id's m_135827_ and m_135815_ parts, separated by dots.
     * descriptionKey appends ".desc" to this same key, so the two keys always change together.
     */
    public String translationKey() {
        return "upgrade." + this.id.m_135827_() + "." + this.id.m_135815_();
    }

    public String descriptionKey() {
        return this.translationKey() + ".desc";
    }

    public ResourceLocation resolvedIconTexture() {
        // An explicit texture always wins. Without one the path is derived, so an upgrade that has
        // no iconTexture still resolves to a file under its category folder.
        if (this.iconTexture != null) return this.iconTexture;
        // Ability upgrades look in the abilities folder and every other category looks in
        // upgrades.
        String folder = (this.category == WeaponUpgradeCategory.ABILITY ? "abilities" : "upgrades");
        return new ResourceLocation(this.id.m_135827_(), "textures/gui/arsenal_table/recipe_icons/" + folder + "/" + this.id.m_135815_() + ".png");
    }

    public AbilityInstance createAbility(int level) {
        // Upgrades made with attribute() never set abilityType, so callers get null here and must
        // check before use.
        if (this.abilityType == null) return null;
        return new AbilityInstance(this.abilityType, level);
    }

    public static Builder attribute(String name) {
        return attribute(new ResourceLocation("sa_combat", name));
    }

    public static Builder attribute(ResourceLocation id) {
        return new Builder(id, WeaponUpgradeCategory.ATTRIBUTE);
    }

    public static Builder ability(String name, AbilityType type) {
        return ability(new ResourceLocation("sa_combat", name), type);
    }

    public static Builder ability(ResourceLocation id, AbilityType type) {
        // Ability upgrades get their type when they are created, while attribute upgrades start
        // without one.
        return new Builder(id, WeaponUpgradeCategory.ABILITY).abilityType(type);
    }

    public static class Builder {
        private final ResourceLocation id;
        private final WeaponUpgradeCategory category;
        /**
         * These defaults apply when a setter is not called: max level 5, gray colour and zero for
         * every stat, so an upgrade adds only what it was given.
         */
        private int maxLevel = 5;
        private String icon = "□";
        private ChatFormatting color = ChatFormatting.GRAY;
        private double damagePerLevel = 0.0D;
        private double speedPerLevel = 0.0D;
        private int durabilityPerLevel = 0;
        private double reachPerLevel = 0.0D;
        private double knockbackPerLevel = 0.0D;
        private double criticalChancePerLevel = 0.0D;
        private double criticalDamagePerLevel = 0.0D;
        private AbilityType abilityType;
        private ResourceLocation iconTexture;

        private Builder(ResourceLocation id, WeaponUpgradeCategory category) {
            this.id = id;
            this.category = category;
        }

        public Builder maxLevel(int value) { this.maxLevel = value; return this; }
        public Builder icon(String value) { this.icon = value; return this; }
        public Builder color(ChatFormatting value) { this.color = value; return this; }
        public Builder damage(double value) { this.damagePerLevel = value; return this; }
        public Builder speed(double value) { this.speedPerLevel = value; return this; }
        public Builder durability(int value) { this.durabilityPerLevel = value; return this; }
        public Builder reach(double value) { this.reachPerLevel = value; return this; }
        public Builder knockback(double value) { this.knockbackPerLevel = value; return this; }
        /**
         * Sets both critical fields in one call, chance first and damage second.
         */
        public Builder critical(double chancePerLevel, double damagePerLevel) { this.criticalChancePerLevel = chancePerLevel; this.criticalDamagePerLevel = damagePerLevel; return this; }
        public Builder abilityType(AbilityType value) { this.abilityType = value; return this; }
        public Builder iconTexture(@Nullable ResourceLocation value) { this.iconTexture = value; return this; }

        public WeaponUpgrade build() {
            return new WeaponUpgrade(
                    this.id, this.category, this.maxLevel, this.icon, this.color,
                    this.damagePerLevel, this.speedPerLevel, this.durabilityPerLevel,
                    this.reachPerLevel, this.knockbackPerLevel, this.criticalChancePerLevel,
                    this.criticalDamagePerLevel, this.abilityType, this.iconTexture
            );
        }
    }
}
