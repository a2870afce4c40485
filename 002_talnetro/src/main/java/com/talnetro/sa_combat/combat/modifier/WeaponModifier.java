package com.talnetro.sa_combat.combat.modifier;

import com.talnetro.sa_combat.combat.system.AbilityInstance;
import com.talnetro.sa_combat.combat.system.AbilityType;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Data-driven weapon modifier.
 *
 * Fields:
 * - id: unique identifier, also the lang key fragment (modifier.<ns>.<path>)
 * - icon: display icon
 * - color: chat formatting color
 * - modelPredicateValue: value used as the item model predicate
 * - grantedAbilityType: optional ability granted when this modifier is applied
 * - grantedAbilityLevel: level of the granted ability
 * - allowedWeapons: weapon item IDs this modifier can be applied to
 * - allowedTags: weapon tag IDs this modifier can be applied to
 * - iconTexture: custom icon texture for recipe UI; null = use the default modifier icon path
 * - onHitEffects: mob effects applied on hit
 */
public record WeaponModifier(
        ResourceLocation id,
        String icon,
        ChatFormatting color,
        int modelPredicateValue,
        @Nullable AbilityType grantedAbilityType,
        int grantedAbilityLevel,
        List<ResourceLocation> allowedWeapons,
        List<ResourceLocation> allowedTags,
        @Nullable ResourceLocation iconTexture,
        List<ModifierOnHitEffect> onHitEffects
) {

    // ─── Lang key helpers ────────────────────────────────────────────────────────

    /** Translation key for the modifier name. */
    public String translationKey() {
        // For example, sa_combat:blades/saw gives "modifier.sa_combat.blades.saw". Slashes in the
        // path become dots, and the namespace is kept as is.
        return "modifier." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** Translation key for the description. */
    public String descriptionKey() {
        return translationKey() + ".desc";
    }

    public String nameFormatKey() {
        return translationKey() + ".name_format";
    }

    // ─── Icon helpers ─────────────────────────────────────────────────────────────

    /** Returns the texture to use for this modifier's icon in recipe UI. */
    public ResourceLocation resolvedIconTexture() {
        if (iconTexture != null) return iconTexture;
        // The path keeps its slashes here, so "blades/saw" resolves under a "blades" subfolder of
        // the modifier icons.
        return new ResourceLocation(
                id.m_135827_(),
                "textures/gui/arsenal_table/recipe_icons/modifiers/" + id.m_135815_() + ".png"
        );
    }

    // ─── Ability helpers ──────────────────────────────────────────────────────────

    public boolean grantsAbility() {
        // A type with level 0 or below grants nothing. The builder forces level 1 or more whenever
        // a type is set.
        return grantedAbilityType != null && grantedAbilityLevel > 0;
    }

    public boolean hasOnHitEffects() {
        // Null is accepted for records built directly rather than through the builder.
        return onHitEffects != null && !onHitEffects.isEmpty();
    }

    /**
     * Each effect rolls its own chance independently, in list order, so one hit can apply several.
     */
    public void applyOnHitEffects(LivingEntity target, LivingEntity attacker) {
        if (!hasOnHitEffects()) return;
        for (ModifierOnHitEffect effect : onHitEffects) {
            effect.tryApply(target, attacker);
        }
    }

    @Nullable
    public AbilityInstance createGrantedAbility() {
        if (!grantsAbility()) return null;
        return new AbilityInstance(grantedAbilityType, grantedAbilityLevel);
    }

    // ─── Model predicate ──────────────────────────────────────────────────────────

    /**
     * Float value used as the item model predicate for stacks that have this
     * modifier applied.
     */
    public float predicateFloat() {
        // The int is widened to float for the model predicate. Modifiers built from attachments
        // use 0.
        return modelPredicateValue;
    }

    // ─── Compatibility ────────────────────────────────────────────────────────────

    public boolean canApplyTo(ItemStack stack) {
        // An empty stack never accepts a modifier, even an unrestricted one.
        if (stack.m_41619_()) return false;
        boolean hasItemFilter = allowedWeapons != null && !allowedWeapons.isEmpty();
        boolean hasTagFilter  = allowedTags != null && !allowedTags.isEmpty();
        // With both filters empty, any non-empty stack accepts the modifier.
        if (!hasItemFilter && !hasTagFilter) return true; // no restriction

        // The filters are alternatives: an item id match or any one tag match is enough.
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId != null && hasItemFilter && allowedWeapons.contains(itemId)) return true;

        if (hasTagFilter) {
            for (ResourceLocation tagId : allowedTags) {
                TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, tagId);
                if (stack.m_204117_(tag)) return true;
            }
        }
        return false;
    }

    // ─── Builder ──────────────────────────────────────────────────────────────────

    public static Builder builder(String path, int modelPredicateValue) {
        return new Builder(new ResourceLocation("sa_combat", path), modelPredicateValue);
    }

    public static Builder builder(ResourceLocation id, int modelPredicateValue) {
        return new Builder(id, modelPredicateValue);
    }

    public static class Builder {
        private final ResourceLocation id;
        private final int modelPredicateValue;
        /**
         * Defaults to no ability and no filters, so a bare build() applies to every non-empty
         * stack.
         */
        private String icon = "□";
        private ChatFormatting color = ChatFormatting.GRAY;
        private AbilityType grantedAbilityType;
        private int grantedAbilityLevel = 0;
        private List<ResourceLocation> allowedWeapons = List.of();
        private List<ResourceLocation> allowedTags = List.of();
        private @Nullable ResourceLocation iconTexture;
        private List<ModifierOnHitEffect> onHitEffects = List.of();

        private Builder(ResourceLocation id, int modelPredicateValue) {
            this.id = id;
            this.modelPredicateValue = modelPredicateValue;
        }

        public Builder icon(String icon) { this.icon = icon; return this; }
        public Builder color(ChatFormatting color) { this.color = color; return this; }
        public Builder grantsAbility(AbilityType type, int level) {
            this.grantedAbilityType = type;
            // A level of 0 or below is raised to 1, so setting a type always grants at least level
            // 1.
            this.grantedAbilityLevel = Math.max(1, level);
            return this;
        }
        public Builder allowedWeapons(List<ResourceLocation> ids) {
            // Null becomes an empty list. Otherwise the list is copied, so later changes by the
            // caller have no effect, and List.copyOf throws on null elements.
            this.allowedWeapons = ids == null ? List.of() : List.copyOf(ids);
            return this;
        }
        public Builder allowedTags(List<ResourceLocation> ids) {
            this.allowedTags = ids == null ? List.of() : List.copyOf(ids);
            return this;
        }
        public Builder iconTexture(@Nullable ResourceLocation texture) { this.iconTexture = texture; return this; }
        public Builder onHitEffects(List<ModifierOnHitEffect> effects) {
            this.onHitEffects = effects == null ? List.of() : List.copyOf(effects);
            return this;
        }

        public WeaponModifier build() {
            return new WeaponModifier(id, icon, color, modelPredicateValue,
                    grantedAbilityType, grantedAbilityLevel, allowedWeapons, allowedTags, iconTexture,
                    onHitEffects);
        }
    }
}
