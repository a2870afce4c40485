/*
 * Collects the inputs of one Arsenal Table recipe through chained calls and hands them to a recipe
 * consumer as JSON during data generation. A static factory fixes the result stack and category.
 * For weapon recipes it also adds the base ingredient and sets the upgrade id, the modifier id or
 * the removal flag. Later calls add flat ingredients, per-level ingredients or a blueprint. save
 * checks that something is required, picks an id and passes a Result that holds the builder's own
 * lists and maps. Result writes category, flags, ingredients, level ingredients, blueprint and
 * result into the recipe JSON.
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
 * Datagen builder az Arsenal Table ({@link ArsenalTableRecipe}) receptjeihez.
 *
 * Kategóriák:
 * <ul>
 *   <li>CRAFTING — tetszőleges tárgy, kategória {@code crafting}</li>
 *   <li>UPGRADE — kategória {@code upgrade}; {@code applyUpgrade()}-dal egy fejlesztés hozzáadása</li>
 *   <li>MODIFIERS — kategória {@code modifiers}; egy módosító felrakása, vagy
 *       {@code removeModifier()}-rel a módosító eltávolítása</li>
 *   <li>MISCELLANEOUS — egyéb tárgyak</li>
 * </ul>
 */
public class ArsenalTableRecipeBuilder {

    /**
     * Item and count produced; the weapon factories always use a count of one, only crafting and
     * misc take a larger count.
     */
    private final ItemStack result;
    private final ArsenalCategory category;
    /**
     * Typed ingredients are serialized through Ingredient's own JSON, while raw ones are bare
     * {"item": id} objects whose id string is written as given, with no registry lookup.
     */
    private final List<Ingredient> ingredients = new ArrayList<>();
    private final List<JsonObject> rawIngredients = new ArrayList<>();
    /**
     * Keyed by target level (1 or more); LinkedHashMap keeps first-use order, which becomes the
     * key order in level_ingredients.
     */
    private final Map<Integer, List<Ingredient>> ingredientsByLevel = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> rawIngredientsByLevel = new LinkedHashMap<>();
    private Ingredient blueprint = Ingredient.f_43901_; // üres: nem kér blueprint-et
    @Nullable private ResourceLocation upgradeId;
    @Nullable private ResourceLocation modifierId;
    /**
     * When both removeModifier and universalWeaponBase are set, save accepts a recipe with no
     * ingredients at all.
     */
    private boolean removeModifier;
    private boolean universalWeaponBase;

    private ArsenalTableRecipeBuilder(ItemStack result, ArsenalCategory category) {
        this.result = result;
        this.category = category;
    }

    /** Upgrade-kategóriájú recept a megadott eredménnyel. */
    public static ArsenalTableRecipeBuilder upgrade(ItemLike result) {
        return new ArsenalTableRecipeBuilder(new ItemStack(result), ArsenalCategory.UPGRADE);
    }

    /**
     * The base weapon is both the result and the single required ingredient, so the recipe takes
     * that weapon and returns it with the upgrade id attached in the JSON.
     */
    public static ArsenalTableRecipeBuilder applyUpgrade(ItemLike baseWeapon, WeaponUpgrade upgrade) {
        return new ArsenalTableRecipeBuilder(new ItemStack(baseWeapon), ArsenalCategory.UPGRADE)
                .requires(baseWeapon)
                .applies(upgrade);
    }

    /**
     * displayWeapon only sets the result; no ingredient is added, so at least one requires call
     * must follow or save throws.
     */
    public static ArsenalTableRecipeBuilder applyUniversalUpgrade(ItemLike displayWeapon, WeaponUpgrade upgrade) {
        return new ArsenalTableRecipeBuilder(new ItemStack(displayWeapon), ArsenalCategory.UPGRADE)
                .universalWeaponBase()
                .applies(upgrade);
    }

    /**
     * As with the universal upgrade, no ingredient is added here; save needs at least one requires
     * call first.
     */
    public static ArsenalTableRecipeBuilder applyUniversalModifier(ItemLike displayWeapon, WeaponModifier modifier) {
        return new ArsenalTableRecipeBuilder(new ItemStack(displayWeapon), ArsenalCategory.MODIFIERS)
                .universalWeaponBase()
                .modifier(modifier);
    }

    public static ArsenalTableRecipeBuilder applyModifier(ItemLike baseWeapon, WeaponModifier modifier) {
        return new ArsenalTableRecipeBuilder(new ItemStack(baseWeapon), ArsenalCategory.MODIFIERS)
                .requires(baseWeapon)
                .modifier(modifier);
    }

    public static ArsenalTableRecipeBuilder removeModifier(ItemLike baseWeapon) {
        return new ArsenalTableRecipeBuilder(new ItemStack(baseWeapon), ArsenalCategory.MODIFIERS)
                .requires(baseWeapon)
                .removeModifier();
    }

    /**
     * Sets both flags, so this recipe passes save even with no ingredients.
     */
    public static ArsenalTableRecipeBuilder removeAnyModifier(ItemLike displayWeapon) {
        return new ArsenalTableRecipeBuilder(new ItemStack(displayWeapon), ArsenalCategory.MODIFIERS)
                .universalWeaponBase()
                .removeModifier();
    }

    public static ArsenalTableRecipeBuilder crafting(ItemLike result) {
        return crafting(result, 1);
    }

    public static ArsenalTableRecipeBuilder crafting(ItemLike result, int count) {
        return new ArsenalTableRecipeBuilder(new ItemStack(result, count), ArsenalCategory.CRAFTING);
    }

    public static ArsenalTableRecipeBuilder misc(ItemLike result) {
        return misc(result, 1);
    }

    public static ArsenalTableRecipeBuilder misc(ItemLike result, int count) {
        return new ArsenalTableRecipeBuilder(new ItemStack(result, count), ArsenalCategory.MISCELLANEOUS);
    }

    public ArsenalTableRecipeBuilder requires(ItemLike item) {
        return requires(item, 1);
    }

    /**
     * Adds count separate entries, so requires(x, 3) writes three ingredient objects; a count of
     * zero or less adds nothing.
     */
    public ArsenalTableRecipeBuilder requires(ItemLike item, int count) {
        for (int i = 0; i < count; i++) {
            ingredients.add(Ingredient.m_43929_(item));
        }
        return this;
    }

    public ArsenalTableRecipeBuilder requires(Ingredient ingredient) {
        ingredients.add(ingredient);
        return this;
    }

    public ArsenalTableRecipeBuilder requiresItem(String itemId) {
        return requiresItem(itemId, 1);
    }

    /**
     * Each unit gets its own fresh JSON object holding the unchecked id string.
     */
    public ArsenalTableRecipeBuilder requiresItem(String itemId, int count) {
        for (int i = 0; i < count; i++) {
            rawIngredients.add(rawItemIngredient(itemId));
        }
        return this;
    }

    public ArsenalTableRecipeBuilder requiresForLevel(int targetLevel, ItemLike item) {
        return requiresForLevel(targetLevel, item, 1);
    }

    /**
     * Each unit goes through the Ingredient overload, which checks the level; with a count of zero
     * nothing is added and the level is never checked.
     */
    public ArsenalTableRecipeBuilder requiresForLevel(int targetLevel, ItemLike item, int count) {
        for (int i = 0; i < count; i++) {
            requiresForLevel(targetLevel, Ingredient.m_43929_(item));
        }
        return this;
    }

    /**
     * The list for a level is created on first use, so levels appear in the map only once
     * something is required for them.
     */
    public ArsenalTableRecipeBuilder requiresForLevel(int targetLevel, Ingredient ingredient) {
        if (targetLevel <= 0) throw new IllegalArgumentException("Target level must be >= 1");
        ingredientsByLevel.computeIfAbsent(targetLevel, ignored -> new ArrayList<>()).add(ingredient);
        return this;
    }

    public ArsenalTableRecipeBuilder requiresItemForLevel(int targetLevel, String itemId) {
        return requiresItemForLevel(targetLevel, itemId, 1);
    }

    public ArsenalTableRecipeBuilder requiresItemForLevel(int targetLevel, String itemId, int count) {
        // The check runs before the loop, so unlike the ItemLike overload a bad level throws even
        // when count is zero.
        if (targetLevel <= 0) throw new IllegalArgumentException("Target level must be >= 1");
        for (int i = 0; i < count; i++) {
            rawIngredientsByLevel.computeIfAbsent(targetLevel, ignored -> new ArrayList<>()).add(rawItemIngredient(itemId));
        }
        return this;
    }

    /**
     * Replaces the empty default; a later call overwrites an earlier one.
     */
    public ArsenalTableRecipeBuilder blueprint(ItemLike blueprintItem) {
        this.blueprint = Ingredient.m_43929_(blueprintItem);
        return this;
    }

    public ArsenalTableRecipeBuilder applies(WeaponUpgrade upgrade) {
        // Only the id is kept; calling applies again overwrites the previous upgrade.
        this.upgradeId = upgrade.id();
        return this;
    }

    public ArsenalTableRecipeBuilder modifier(WeaponModifier modifier) {
        this.modifierId = modifier.id();
        return this;
    }

    public ArsenalTableRecipeBuilder removeModifier() {
        this.removeModifier = true;
        return this;
    }

    public ArsenalTableRecipeBuilder universalWeaponBase() {
        this.universalWeaponBase = true;
        return this;
    }

    public void save(Consumer<FinishedRecipe> consumer) {
        // The id depends only on the result item, so two builders with the same result, such as
        // crafting(x) and applyModifier(x), get the same id unless one uses the name overload.
        ResourceLocation id = new ResourceLocation("sa_combat", "arsenal_table/"
                + RecipeBuilder.m_176493_(result.m_41720_()).m_135815_());
        save(consumer, id);
    }

    public void save(Consumer<FinishedRecipe> consumer, String name) {
        save(consumer, new ResourceLocation("sa_combat", "arsenal_table/" + name));
    }

    public void save(Consumer<FinishedRecipe> consumer, ResourceLocation id) {
        // Fails when all four ingredient collections are empty, unless both flags are set; for
        // example applyUniversalModifier(x, m).save(c) throws, while removeAnyModifier(x).save(c)
        // passes.
        if (ingredients.isEmpty() && rawIngredients.isEmpty()
                && ingredientsByLevel.isEmpty()
                && rawIngredientsByLevel.isEmpty()
                && (!removeModifier || !universalWeaponBase)) {
            throw new IllegalStateException("Arsenal Table recipe has no ingredients: " + id);
        }
        // Result receives this builder's lists and maps themselves, not copies, so calls on the
        // builder after save change what Result writes.
        consumer.accept(new Result(id, result, ingredients, rawIngredients, ingredientsByLevel, rawIngredientsByLevel, category, blueprint, upgradeId, modifierId, removeModifier, universalWeaponBase));
    }

    private static JsonObject rawItemIngredient(String itemId) {
        JsonObject json = new JsonObject();
        json.addProperty("item", itemId);
        return json;
    }

    /**
     * FinishedRecipe handed to the consumer; its fields mirror the builder's state at save time.
     */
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

        public Result(ResourceLocation id, ItemStack result, List<Ingredient> ingredients, List<JsonObject> rawIngredients,
                      Map<Integer, List<Ingredient>> ingredientsByLevel,
                      Map<Integer, List<JsonObject>> rawIngredientsByLevel,
                      ArsenalCategory category, Ingredient blueprint, @Nullable ResourceLocation upgradeId,
                      @Nullable ResourceLocation modifierId, boolean removeModifier, boolean universalWeaponBase) {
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
            json.addProperty("category", category.m_7912_());
            // Optional keys are written only when set, so a plain crafting recipe carries just
            // category, ingredients and result.
            if (upgradeId != null) json.addProperty("upgrade", upgradeId.toString());
            if (modifierId != null) json.addProperty("modifier", modifierId.toString());
            if (removeModifier) json.addProperty("remove_modifier", true);
            if (universalWeaponBase) json.addProperty("universal_weapon_base", true);

            JsonArray ingArr = new JsonArray();
            // Typed ingredients always come before raw ones, whatever the call order;
            // requiresItem("a") followed by requires(b) writes b first.
            for (Ingredient ing : ingredients) ingArr.add(ing.m_43942_());
            // Copies keep the builder's raw objects out of the output tree, so later edits to that
            // tree leave them unchanged.
            for (JsonObject raw : rawIngredients) ingArr.add(raw.deepCopy());
            json.add("ingredients", ingArr);

            if (!ingredientsByLevel.isEmpty() || !rawIngredientsByLevel.isEmpty()) {
                JsonObject levels = new JsonObject();
                // Union of both key sets: the typed map's levels first, then levels found only in
                // the raw map; typed {2} with raw {1, 2} gives keys "2", "1".
                Set<Integer> targetLevels = new LinkedHashSet<>();
                targetLevels.addAll(ingredientsByLevel.keySet());
                targetLevels.addAll(rawIngredientsByLevel.keySet());
                for (Integer targetLevel : targetLevels) {
                    JsonArray levelArr = new JsonArray();
                    for (Ingredient ing : ingredientsByLevel.getOrDefault(targetLevel, List.of())) {
                        levelArr.add(ing.m_43942_());
                    }
                    for (JsonObject raw : rawIngredientsByLevel.getOrDefault(targetLevel, List.of())) {
                        levelArr.add(raw.deepCopy());
                    }
                    // JSON object keys are strings, so level 3 is written as "3".
                    levels.add(String.valueOf(targetLevel), levelArr);
                }
                json.add("level_ingredients", levels);
            }

            // The empty default blueprint is left out of the JSON entirely.
            if (!blueprint.m_43947_()) {
                json.add("blueprint", blueprint.m_43942_());
            }

            JsonObject resultObj = new JsonObject();
            // The result is written by its registry key, not through Ingredient JSON.
            resultObj.addProperty("item", ForgeRegistries.ITEMS.getKey(result.m_41720_()).toString());
            // Count is omitted when it is one, so misc(x) writes only the item.
            if (result.m_41613_() > 1) resultObj.addProperty("count", result.m_41613_());
            json.add("result", resultObj);
        }

        @Override
        public ResourceLocation m_6445_() {
            return id;
        }

        @Override
        public RecipeSerializer<?> m_6637_() {
            // Links this JSON to ArsenalTableRecipe's serializer, which reads it back.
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
