/*
 * Assembles Arsenal Table recipes through a fluent builder and emits them as JSON for data
 * generation. The static factories fix the result stack and category and preset flags, upgrade or
 * modifier ids, and sometimes the base weapon as the first ingredient. The requires methods add
 * ingredients either as Ingredient objects or as raw item/tag JSON, and the requiresForLevel
 * methods add them to per-level maps. save checks that the recipe has something to consume and
 * hands a Result to the consumer. Result then writes the category, flags, ingredient arrays, level
 * ingredients, blueprint and result item into the recipe JSON.
 */
package com.talnetro.sa_combat.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Programmatic recipe builder for Arsenal Table recipes.
 */
public class ArsenalTableRecipeBuilder {
    private final ItemStack result;
    private final ArsenalCategory category;
    /**
     * Typed ingredients, written through Ingredient.m_43942_; raw JSON ingredients are kept
     * separately in rawIngredients.
     */
    private final List<Ingredient> ingredients = new ArrayList<>();
    /**
     * Item or tag ids kept as plain JSON, so ids can be named without resolving them to an
     * Ingredient here.
     */
    private final List<JsonObject> rawIngredients = new ArrayList<>();
    /**
     * Keyed by target level; LinkedHashMap keeps first-insertion order, which becomes the key
     * order of level_ingredients in the output.
     */
    private final Map<Integer, List<Ingredient>> ingredientsByLevel = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> rawIngredientsByLevel = new LinkedHashMap<>();
    /**
     * Stays Ingredient.f_43901_ unless blueprint(...) replaces it; Result writes a blueprint key
     * only when m_43947_() is false for it.
     */
    private Ingredient blueprint = Ingredient.f_43901_;
    @Nullable
    private ResourceLocation upgradeId;
    @Nullable
    private ResourceLocation modifierId;
    /**
     * Together with universalWeaponBase, this is the only combination save accepts with no
     * ingredients at all.
     */
    private boolean removeModifier;
    private boolean universalWeaponBase;

    private ArsenalTableRecipeBuilder(ItemStack result, ArsenalCategory category) {
        this.result = result;
        this.category = category;
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Factory methods by category
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Creates an upgrade recipe for the given result item.
     * Supports higher-level ingredient requirements via {@link #requiresForLevel(int, Ingredient)}.
     */
    public static ArsenalTableRecipeBuilder upgrade(ItemLike result) {
        return new ArsenalTableRecipeBuilder(new ItemStack(result), ArsenalCategory.UPGRADE);
    }

    /**
     * Crafts a weapon that already has a specific upgrade applied.
     * Supports higher-level ingredient requirements via {@link #requiresForLevel(int, Ingredient)}.
     */
    public static ArsenalTableRecipeBuilder applyUpgrade(ItemLike baseWeapon, WeaponUpgrade upgrade) {
        // The result stack and the first ingredient are the same item, so the recipe takes the
        // weapon in and gives it back with upgradeId set.
        return new ArsenalTableRecipeBuilder(new ItemStack(baseWeapon), ArsenalCategory.UPGRADE)
            .requires(baseWeapon) // base weapon as first ingredient
            .applies(upgrade);
    }

    /**
     * Crafts or levels a universal upgrade for any weapon.
     * Supports higher-level ingredient requirements via {@link #requiresForLevel(int, Ingredient)}.
     */
    public static ArsenalTableRecipeBuilder applyUniversalUpgrade(ItemLike displayWeapon, WeaponUpgrade upgrade) {
        // No ingredient is added here, so the caller must add at least one before save or save
        // throws IllegalStateException.
        return new ArsenalTableRecipeBuilder(new ItemStack(displayWeapon), ArsenalCategory.UPGRADE)
            .universalWeaponBase()
            .applies(upgrade);
    }

    /**
     * Applies a modifier to any weapon; the given item is only used for display.
     */
    public static ArsenalTableRecipeBuilder applyUniversalModifier(ItemLike displayWeapon, WeaponModifier modifier) {
        // As with applyUniversalUpgrade, this starts with no ingredients and needs a requires call
        // before save.
        return new ArsenalTableRecipeBuilder(new ItemStack(displayWeapon), ArsenalCategory.MODIFIERS)
            .universalWeaponBase()
            .modifier(modifier);
    }

    /**
     * Crafts a weapon that already has a specific modifier applied.
     */
    public static ArsenalTableRecipeBuilder applyModifier(ItemLike baseWeapon, WeaponModifier modifier) {
        return new ArsenalTableRecipeBuilder(new ItemStack(baseWeapon), ArsenalCategory.MODIFIERS)
            .requires(baseWeapon) // base weapon as first ingredient
            .modifier(modifier);
    }

    /**
     * Strips a modifier from the given weapon.
     */
    public static ArsenalTableRecipeBuilder removeModifier(ItemLike baseWeapon) {
        return new ArsenalTableRecipeBuilder(new ItemStack(baseWeapon), ArsenalCategory.MODIFIERS)
            .requires(baseWeapon) // base weapon as first ingredient
            .removeModifier();
    }

    /**
     * Strips a modifier from any weapon.
     */
    public static ArsenalTableRecipeBuilder removeAnyModifier(ItemLike displayWeapon) {
        // Sets both removeModifier and universalWeaponBase, which is the one case that save lets
        // through with empty ingredient lists.
        return new ArsenalTableRecipeBuilder(new ItemStack(displayWeapon), ArsenalCategory.MODIFIERS)
            .universalWeaponBase()
            .removeModifier();
    }

    /**
     * Crafts a crafting component.
     * Supports higher-level ingredient requirements via {@link #requiresForLevel(int, Ingredient)}.
     */
    public static ArsenalTableRecipeBuilder crafting(ItemLike result) {
        return crafting(result, 1);
    }

    /**
     * The count goes into the result ItemStack; Result writes a count key only when it is above 1.
     */
    public static ArsenalTableRecipeBuilder crafting(ItemLike result, int count) {
        return new ArsenalTableRecipeBuilder(new ItemStack(result, count), ArsenalCategory.CRAFTING);
    }

    /**
     * Crafts a miscellaneous item.
     * No modifier/upgrade requirements — just ingredients → result.
     */
    public static ArsenalTableRecipeBuilder misc(ItemLike result) {
        return misc(result, 1);
    }

    public static ArsenalTableRecipeBuilder misc(ItemLike result, int count) {
        return new ArsenalTableRecipeBuilder(new ItemStack(result, count), ArsenalCategory.MISCELLANEOUS);
    }

    /**
     * Adds an item ingredient.
     */
    public ArsenalTableRecipeBuilder requires(ItemLike item) {
        return requires(item, 1);
    }

    public ArsenalTableRecipeBuilder requires(ItemLike item, int count) {
        // Each unit is a separate entry, so count 3 adds three identical ingredients, and a count
        // of 0 or less adds nothing.
        for (int i = 0; i < count; i++) {
            ingredients.add(Ingredient.m_43929_(item));
        }
        return this;
    }

    /**
     * Adds a custom Ingredient (for tags, multiple items, etc.).
     */
    public ArsenalTableRecipeBuilder requires(Ingredient ingredient) {
        ingredients.add(ingredient);
        return this;
    }

    public ArsenalTableRecipeBuilder requiresItem(String itemId) {
        return requiresItem(itemId, 1);
    }

    /**
     * The id string is stored as given, without checking that the item exists.
     */
    public ArsenalTableRecipeBuilder requiresItem(String itemId, int count) {
        for (int i = 0; i < count; i++) {
            rawIngredients.add(rawItemIngredient(itemId));
        }
        return this;
    }

    public ArsenalTableRecipeBuilder requiresTag(String tagId) {
        return requiresTag(tagId, 1);
    }

    public ArsenalTableRecipeBuilder requiresTag(String tagId, int count) {
        for (int i = 0; i < count; i++) {
            rawIngredients.add(rawTagIngredient(tagId));
        }
        return this;
    }

    /**
     * Requires an ingredient when leveling an existing upgradeable item to the given target level.
     */
    public ArsenalTableRecipeBuilder requiresForLevel(int targetLevel, ItemLike item) {
        return requiresForLevel(targetLevel, item, 1);
    }

    /**
     * Delegates once per unit, so the level check runs on each pass; with a count of 0 nothing is
     * added and the level is never checked.
     */
    public ArsenalTableRecipeBuilder requiresForLevel(int targetLevel, ItemLike item, int count) {
        for (int i = 0; i < count; i++) {
            requiresForLevel(targetLevel, Ingredient.m_43929_(item));
        }
        return this;
    }

    public ArsenalTableRecipeBuilder requiresForLevel(int targetLevel, Ingredient ingredient) {
        // Level 0 and negative levels are rejected; a level of 1 or above is accepted without an
        // upper bound.
        if (targetLevel <= 0) {
            throw new IllegalArgumentException("Target level must be >= 1");
        }
        // The first ingredient for a level creates that level's list, and later ones append to it
        // in call order.
        ingredientsByLevel.computeIfAbsent(targetLevel, ignored -> new ArrayList<>()).add(ingredient);
        return this;
    }

    public ArsenalTableRecipeBuilder requiresItemForLevel(int targetLevel, String itemId) {
        return requiresItemForLevel(targetLevel, itemId, 1);
    }

    public ArsenalTableRecipeBuilder requiresItemForLevel(int targetLevel, String itemId, int count) {
        // Checked before the loop, so an invalid level throws here even when count is 0.
        if (targetLevel <= 0) {
            throw new IllegalArgumentException("Target level must be >= 1");
        }
        for (int i = 0; i < count; i++) {
            rawIngredientsByLevel.computeIfAbsent(targetLevel, ignored -> new ArrayList<>()).add(rawItemIngredient(itemId));
        }
        return this;
    }

    /**
     * Sets the blueprint ingredient.
     */
    public ArsenalTableRecipeBuilder blueprint(ItemLike blueprintItem) {
        this.blueprint = Ingredient.m_43929_(blueprintItem);
        return this;
    }

    /**
     * Sets the upgrade this recipe applies (for upgrade recipes).
     */
    public ArsenalTableRecipeBuilder applies(WeaponUpgrade upgrade) {
        // Only the id is kept, and a later call replaces an earlier one.
        this.upgradeId = upgrade.id();
        return this;
    }

    /**
     * Sets the modifier this recipe applies (for modifier recipes).
     */
    public ArsenalTableRecipeBuilder modifier(WeaponModifier modifier) {
        // Only the id is kept; the factories set either this or upgradeId, but nothing stops a
        // caller from setting both.
        this.modifierId = modifier.id();
        return this;
    }

    /**
     * Marks this recipe as removing a modifier from the base weapon.
     */
    public ArsenalTableRecipeBuilder removeModifier() {
        this.removeModifier = true;
        return this;
    }

    /**
     * Allows this recipe's display item to be replaced by any weapon.
     */
    public ArsenalTableRecipeBuilder universalWeaponBase() {
        this.universalWeaponBase = true;
        return this;
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Save
    // ═════════════════════════════════════════════════════════════════════════

    public void save(Consumer<FinishedRecipe> consumer) {
        // The name is the path of the id that RecipeBuilder.m_176493_ gives for the result item,
        // so two recipes with the same result item get the same id unless one uses the named
        // overload.
        ResourceLocation rl = new ResourceLocation("sa_combat",
            "arsenal_table/" + RecipeBuilder.m_176493_(result.m_41720_()).m_135815_());
        save(consumer, rl);
    }

    public void save(Consumer<FinishedRecipe> consumer, String name) {
        // The name is placed under arsenal_table/ in the sa_combat namespace; it is not checked
        // for duplicates here.
        ResourceLocation rl = new ResourceLocation("sa_combat", "arsenal_table/" + name);
        save(consumer, rl);
    }

    public void save(Consumer<FinishedRecipe> consumer, ResourceLocation id) {
        // All four ingredient collections must be empty and the recipe must not be a universal
        // remove-modifier recipe for this to throw. For example, applyUniversalUpgrade(sword,
        // up).save(c) throws, while removeAnyModifier(sword).save(c) passes with no ingredients.
        if (ingredients.isEmpty()
                && rawIngredients.isEmpty()
                && ingredientsByLevel.isEmpty()
                && rawIngredientsByLevel.isEmpty()
                && !(removeModifier && universalWeaponBase)) {
            throw new IllegalStateException("Arsenal Table recipe has no ingredients: " + id);
        }
        // The builder's own lists and maps are passed to Result as they are, so the JSON reflects
        // their contents when serialization runs.
        consumer.accept(new Result(id, result, ingredients, rawIngredients, ingredientsByLevel, rawIngredientsByLevel,
            category, blueprint, upgradeId, modifierId, removeModifier, universalWeaponBase));
    }

    /**
     * Produces {"item": itemId}, which Result copies into the ingredient arrays.
     */
    private static JsonObject rawItemIngredient(String itemId) {
        JsonObject json = new JsonObject();
        json.addProperty("item", itemId);
        return json;
    }

    /**
     * Produces {"tag": tagId}, with the same handling as raw item ingredients.
     */
    private static JsonObject rawTagIngredient(String tagId) {
        JsonObject json = new JsonObject();
        json.addProperty("tag", tagId);
        return json;
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Result
    // ═════════════════════════════════════════════════════════════════════════

    public static class Result implements FinishedRecipe {
        private final ResourceLocation id;
        private final ItemStack result;
        private final List<Ingredient> ingredients;
        private final List<JsonObject> rawIngredients;
        private final Map<Integer, List<Ingredient>> ingredientsByLevel;
        private final Map<Integer, List<JsonObject>> rawIngredientsByLevel;
        private final ArsenalCategory category;
        private final Ingredient blueprint;
        @Nullable private final ResourceLocation upgradeId;
        @Nullable private final ResourceLocation modifierId;
        private final boolean removeModifier;
        private final boolean universalWeaponBase;

        public Result(ResourceLocation id, ItemStack result, List<Ingredient> ingredients,
                      List<JsonObject> rawIngredients, Map<Integer, List<Ingredient>> ingredientsByLevel,
                      Map<Integer, List<JsonObject>> rawIngredientsByLevel,
                      ArsenalCategory category, Ingredient blueprint,
                      @Nullable ResourceLocation upgradeId, @Nullable ResourceLocation modifierId,
                      boolean removeModifier, boolean universalWeaponBase) {
            this.id = id;
            this.result = result;
            this.ingredients = ingredients;
            this.rawIngredients = rawIngredients;
            this.ingredientsByLevel = ingredientsByLevel;
            this.rawIngredientsByLevel = rawIngredientsByLevel;
            this.category = category;
            this.blueprint = blueprint;
            this.upgradeId = upgradeId;
            this.modifierId = modifierId;
            this.removeModifier = removeModifier;
            this.universalWeaponBase = universalWeaponBase;
        }

        @Override
        public void m_7917_(JsonObject json) {
            // The category is written always; the upgrade, modifier and flag keys follow only when
            // set.
            json.addProperty("category", category.m_7912_());

            if (upgradeId != null) {
                json.addProperty("upgrade", upgradeId.toString());
            }
            if (modifierId != null) {
                json.addProperty("modifier", modifierId.toString());
            }
            // Flags are written only when true, so a missing key stands for false.
            if (removeModifier) {
                json.addProperty("remove_modifier", true);
            }
            if (universalWeaponBase) {
                json.addProperty("universal_weapon_base", true);
            }

            // All typed ingredients are written before all raw ones, whatever the call order:
            // requiresItem("a") followed by requires(x) yields x first, then {"item":"a"}.
            JsonArray ingArr = new JsonArray();
            for (Ingredient ing : ingredients) {
                ingArr.add(ing.m_43942_());
            }
            for (JsonObject raw : rawIngredients) {
                // deepCopy keeps the builder's stored objects from being linked into the output
                // tree.
                ingArr.add(raw.deepCopy());
            }
            json.add("ingredients", ingArr);

            // level_ingredients is omitted entirely when neither map has entries.
            if (!ingredientsByLevel.isEmpty() || !rawIngredientsByLevel.isEmpty()) {
                JsonObject levels = new JsonObject();
                // The union keeps the typed map's levels first in insertion order and then any
                // levels found only in the raw map. With typed levels {3} and raw levels {2, 3},
                // the keys come out as "3" then "2".
                Set<Integer> targetLevels = new LinkedHashSet<>();
                targetLevels.addAll(ingredientsByLevel.keySet());
                targetLevels.addAll(rawIngredientsByLevel.keySet());
                for (Integer targetLevel : targetLevels) {
                    JsonArray levelArr = new JsonArray();
                    // For each level, typed ingredients again precede raw ones, and a level
                    // missing from one map contributes nothing from it.
                    for (Ingredient ing : ingredientsByLevel.getOrDefault(targetLevel, List.of())) {
                        levelArr.add(ing.m_43942_());
                    }
                    for (JsonObject raw : rawIngredientsByLevel.getOrDefault(targetLevel, List.of())) {
                        levelArr.add(raw.deepCopy());
                    }
                    // JSON object keys must be strings, so level 2 is written under the key "2".
                    levels.add(String.valueOf(targetLevel), levelArr);
                }
                json.add("level_ingredients", levels);
            }

            if (!blueprint.m_43947_()) {
                json.add("blueprint", blueprint.m_43942_());
            }

            JsonObject resultObj = new JsonObject();
            // The result item is written by its registry key, while the stack's NBT is not
            // written.
            resultObj.addProperty("item", ForgeRegistries.ITEMS.getKey(result.m_41720_()).toString());
            // A count of 1 is left out, so {"item": ...} alone stands for a single item.
            if (result.m_41613_() > 1) {
                resultObj.addProperty("count", result.m_41613_());
            }
            json.add("result", resultObj);
        }

        @Override
        public ResourceLocation m_6445_() {
            return id;
        }

        @Override
        public RecipeSerializer<?> m_6637_() {
            // The recipe JSON written above is tied to ArsenalTableRecipe.Serializer.INSTANCE.
            return ArsenalTableRecipe.Serializer.INSTANCE;
        }

        @Nullable
        @Override
        public JsonObject m_5860_() {
            return null;
        }

        @Nullable
        @Override
        public ResourceLocation m_6448_() {
            return null;
        }
    }
}
