/*
 * Defines a data-driven arsenal table recipe that either crafts an item or, for the UPGRADE and
 * MODIFIERS categories, applies or removes a weapon upgrade or modifier on a base weapon stack.
 * The nested Serializer builds recipes from JSON: a result stack with optional NBT and gun data,
 * counted ingredients, per-level ingredient costs, a blueprint requirement, and upgrade and
 * modifier ids. It also copies recipes across the network in a fixed field order that its read and
 * write methods must keep in step. For upgrade recipes the inventory cost can depend on the base
 * stack: targetUpgradeLevel reads the stack's stored level and picks the matching entry of
 * ingredientsByLevel, falling back to the flat ingredients list. isValid decides whether a parsed
 * recipe is usable by checking the enabled flag, the result, the costs, and that any referenced
 * upgrade and modifier ids resolve in their registries.
 */
package com.talnetro.sa_combat.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.combat.modifier.WeaponModifier;
import com.talnetro.sa_combat.combat.modifier.WeaponModifierRegistry;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgrade;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeCategory;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeData;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeRegistry;
import com.talnetro.sa_combat.combat.weapon.WeaponSlotProfile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * All fields are final and set only through the constructor chain below. Each shorter constructor
 * fills the missing arguments with null, false or an empty level map, and every one but the last
 * passes enabled as true.
 */
public class ArsenalTableRecipe implements Recipe<Container> {
    /**
     * Shared by Type.ID and the serializer id, so changing it renames both.
     */
    public static final String NAME = "arsenal_table";

    private final ResourceLocation id;
    private final ItemStack result;
    /**
     * For UPGRADE and MODIFIERS recipes without a universal base, index 0 holds the base weapon
     * and the rest is the inventory cost; for other categories the whole list is cost.
     */
    private final NonNullList<Ingredient> ingredients;
    private final ArsenalCategory category;
    /**
     * Holds Ingredient.f_43901_ when the JSON gives no blueprint; requiresBlueprint and the
     * network writer both key off this value.
     */
    private final Ingredient blueprint;
    @Nullable
    private final ResourceLocation upgradeId;
    @Nullable
    private final ResourceLocation modifierId;
    private final boolean removeModifier;
    /**
     * When true, matchesBase accepts any stack WeaponSlotProfile.isUpgradeableWeapon allows, and
     * the flat ingredients list is no longer split into base and cost.
     */
    private final boolean universalWeaponBase;
    /**
     * Keyed by the upgrade level the base weapon would reach after crafting; consulted only for
     * UPGRADE recipes that name an upgrade.
     */
    private final Map<Integer, NonNullList<Ingredient>> ingredientsByLevel;
    /**
     * False only for recipes parsed with enabled set to false, or read back from such a recipe
     * over the network; isValid rejects them.
     */
    private final boolean enabled;

    public ArsenalTableRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> ingredients,
                              ArsenalCategory category, Ingredient blueprint) {
        this(id, result, ingredients, category, blueprint, null, null, false, false, Map.of());
    }

    public ArsenalTableRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> ingredients,
                              ArsenalCategory category, Ingredient blueprint, @Nullable ResourceLocation upgradeId) {
        this(id, result, ingredients, category, blueprint, upgradeId, null, false, false, Map.of());
    }

    public ArsenalTableRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> ingredients,
                              ArsenalCategory category, Ingredient blueprint, @Nullable ResourceLocation upgradeId,
                              @Nullable ResourceLocation modifierId) {
        this(id, result, ingredients, category, blueprint, upgradeId, modifierId, false, false, Map.of());
    }

    public ArsenalTableRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> ingredients,
                              ArsenalCategory category, Ingredient blueprint, @Nullable ResourceLocation upgradeId,
                              @Nullable ResourceLocation modifierId, boolean removeModifier) {
        this(id, result, ingredients, category, blueprint, upgradeId, modifierId, removeModifier, false, Map.of());
    }

    public ArsenalTableRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> ingredients,
                              ArsenalCategory category, Ingredient blueprint, @Nullable ResourceLocation upgradeId,
                              @Nullable ResourceLocation modifierId, boolean removeModifier, boolean universalWeaponBase) {
        this(id, result, ingredients, category, blueprint, upgradeId, modifierId, removeModifier, universalWeaponBase, Map.of());
    }

    public ArsenalTableRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> ingredients,
                              ArsenalCategory category, Ingredient blueprint, @Nullable ResourceLocation upgradeId,
                              @Nullable ResourceLocation modifierId, boolean removeModifier, boolean universalWeaponBase,
                              Map<Integer, NonNullList<Ingredient>> ingredientsByLevel) {
        this(id, result, ingredients, category, blueprint, upgradeId, modifierId, removeModifier, universalWeaponBase, ingredientsByLevel, true);
    }

    public ArsenalTableRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> ingredients,
                              ArsenalCategory category, Ingredient blueprint, @Nullable ResourceLocation upgradeId,
                              @Nullable ResourceLocation modifierId, boolean removeModifier, boolean universalWeaponBase,
                              Map<Integer, NonNullList<Ingredient>> ingredientsByLevel, boolean enabled) {
        this.id = id;
        this.result = result;
        this.ingredients = ingredients;
        this.category = category;
        this.blueprint = blueprint;
        this.upgradeId = upgradeId;
        this.modifierId = modifierId;
        this.removeModifier = removeModifier;
        this.universalWeaponBase = universalWeaponBase;
        // Map.copyOf makes an unmodifiable copy with unspecified iteration order, so the parser's
        // LinkedHashMap order is not kept. It also throws on a null map, key or value.
        this.ingredientsByLevel = Map.copyOf(ingredientsByLevel);
        this.enabled = enabled;
    }

    public ArsenalCategory getCategory() {
        return category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Ingredient getBlueprint() {
        return blueprint;
    }

    public boolean requiresBlueprint() {
        return !this.blueprint.m_43947_();
    }

    public boolean appliesWeaponUpgrade() {
        return upgradeId != null;
    }

    public boolean appliesWeaponModifier() {
        return modifierId != null;
    }

    public boolean removesWeaponModifier() {
        return removeModifier;
    }

    public boolean hasUniversalWeaponBase() {
        return universalWeaponBase;
    }

    @Nullable
    public ResourceLocation getUpgradeId() {
        return upgradeId;
    }

    @Nullable
    public ResourceLocation getModifierId() {
        return modifierId;
    }

    /**
     * Returns empty both when no upgrade id was given and when the id is not in
     * WeaponUpgradeRegistry, so a caller cannot tell these apart; getModifierToApply behaves the
     * same way for modifiers.
     */
    public Optional<WeaponUpgrade> getUpgradeToApply() {
        if (upgradeId == null) {
            return Optional.empty();
        }
        return WeaponUpgradeRegistry.get(upgradeId);
    }

    public Optional<WeaponModifier> getModifierToApply() {
        if (modifierId == null) {
            return Optional.empty();
        }
        return WeaponModifierRegistry.get(modifierId);
    }

    public ItemStack getResultDisplay() {
        return result.m_41777_();
    }

    /**
     * Returns Ingredient.f_43901_ for an empty list, so matchesBase never calls get(0) on an empty
     * list.
     */
    public Ingredient getBaseIngredient() {
        if (ingredients.isEmpty()) {
            return Ingredient.f_43901_;
        }
        return ingredients.get(0);
    }

    /**
     * Only UPGRADE and MODIFIERS recipes have a base slot; any other category returns false
     * without looking at the stack.
     */
    public boolean matchesBase(ItemStack slotStack) {
        if ((category != ArsenalCategory.UPGRADE && category != ArsenalCategory.MODIFIERS) || slotStack.m_41619_()) {
            return false;
        }
        if (universalWeaponBase) {
            return WeaponSlotProfile.isUpgradeableWeapon(slotStack);
        }
        Ingredient base = getBaseIngredient();
        return !base.m_43947_() && base.test(slotStack);
    }

    public boolean hasLevelIngredients() {
        return !ingredientsByLevel.isEmpty();
    }

    /**
     * Finds the upgrade's current level in the stack's Abilities or Upgrades list, chosen by the
     * upgrade's category, then adds one and caps the result at maxLevel. With maxLevel 3, a stored
     * level 1 gives 2, a stored 3 gives 3 again, and an absent entry gives 1. The method also
     * returns 1 when no upgrade is named, the id is unknown, or the stack fails the m_41619_
     * check.
     */
    public int targetUpgradeLevel(ItemStack baseStack) {
        if (!appliesWeaponUpgrade() || baseStack.m_41619_()) {
            return 1;
        }
        Optional<WeaponUpgrade> upgrade = getUpgradeToApply();
        if (upgrade.isEmpty()) {
            return 1;
        }
        String listName = upgrade.get().category() == WeaponUpgradeCategory.ABILITY ? "Abilities" : "Upgrades";
        int current = 0;
        // Only the first entry with a matching id counts; later entries with the same id are
        // ignored.
        for (var entry : WeaponUpgradeData.read(baseStack, listName)) {
            if (entry.id().equals(upgrade.get().id())) {
                current = entry.level();
                break;
            }
        }
        return Math.min(upgrade.get().maxLevel(), current + 1);
    }

    /**
     * Returns true whenever per-level costs do not apply, so only UPGRADE recipes with an upgrade
     * and a level map can fail. For example, level keys 1 and 2 with a stored level of 2 and
     * maxLevel 5 give target 3, which is missing, so the result is false.
     */
    public boolean hasIngredientsForTargetLevel(ItemStack baseStack) {
        if (category != ArsenalCategory.UPGRADE || !appliesWeaponUpgrade() || ingredientsByLevel.isEmpty()) {
            return true;
        }
        return ingredientsByLevel.containsKey(targetUpgradeLevel(baseStack));
    }

    /**
     * Uses ItemStack.f_41583_ as the base stack, so any per-level lookup runs targetUpgradeLevel
     * on that stack rather than on a real weapon.
     */
    public List<Ingredient> getInventoryIngredients() {
        return getInventoryIngredients(ItemStack.f_41583_);
    }

    /**
     * A per-level entry wins when one exists for the target level; otherwise the flat list is
     * used, minus the base weapon where one applies. An UPGRADE recipe with ingredients [sword,
     * iron, iron] and no level map gives [iron, iron]; with universal_weapon_base set it gives all
     * three. The result is the recipe's own list or a subList view of it, not a copy, so callers
     * must not modify it.
     */
    public List<Ingredient> getInventoryIngredients(ItemStack baseStack) {
        if (category == ArsenalCategory.UPGRADE && appliesWeaponUpgrade() && !ingredientsByLevel.isEmpty()) {
            NonNullList<Ingredient> levelIngredients = ingredientsByLevel.get(targetUpgradeLevel(baseStack));
            // A level missing from the map falls through to the flat ingredients instead of
            // producing an empty cost.
            if (levelIngredients != null) {
                return levelIngredients;
            }
        }
        if ((category != ArsenalCategory.UPGRADE && category != ArsenalCategory.MODIFIERS) || universalWeaponBase || ingredients.isEmpty()) {
            return ingredients;
        }
        // The first ingredient is the base weapon, not an inventory cost.
        return ingredients.subList(1, ingredients.size());
    }

    /**
     * Exposes the full flat list with the base weapon included, unlike getInventoryIngredients.
     */
    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    /**
     * Accepts every container and level without inspecting either, so this method does no
     * filtering of table contents.
     */
    @Override
    public boolean m_5818_(Container container, Level level) {
        return true;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return result.m_41777_();
    }

    /**
     * Accepts any grid size.
     */
    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    /**
     * Returns the stored result object itself, whereas m_5874_ and getResultDisplay return
     * result.m_41777_().
     */
    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return Serializer.INSTANCE;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return Type.INSTANCE;
    }

    /**
     * Singleton with a private constructor; m_6671_ returns INSTANCE, and its ID equals NAME.
     */
    public static class Type implements RecipeType<ArsenalTableRecipe> {
        public static final Type INSTANCE = new Type();
        public static final String ID = NAME;

        private Type() {
        }
    }

    /**
     * Stateless singleton whose ID uses the sa_combat namespace with NAME as path. Its network
     * read and write methods must keep the same field order.
     */
    public static class Serializer implements RecipeSerializer<ArsenalTableRecipe> {
        public static final Serializer INSTANCE = new Serializer();
        public static final ResourceLocation ID = new ResourceLocation("sa_combat", NAME);

        private Serializer() {
        }

        @Override
        public ArsenalTableRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // A missing enabled key counts as true; only an explicit false disables the recipe.
            boolean enabled = !json.has("enabled") || json.get("enabled").getAsBoolean();
            // A disabled recipe returns before any other key is read, so its result, ingredients
            // and ids need not be present or parseable.
            if (!enabled) {
                return new ArsenalTableRecipe(id, ItemStack.f_41583_, NonNullList.m_122779_(),
                        ArsenalCategory.CRAFTING, Ingredient.f_43901_,
                        null, null, false, false, Map.of(), false);
            }
            // An enabled recipe must have a result object; a missing or non-object result fails
            // the whole recipe, with the id in the message.
            if (!json.has("result") || !json.get("result").isJsonObject()) {
                throw new IllegalArgumentException("Enabled Arsenal Table recipe " + id + " is missing result");
            }
            ItemStack result = parseResultStack(json.getAsJsonObject("result"));
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            if (json.has("ingredients")) {
                JsonArray ingArr = json.getAsJsonArray("ingredients");
                for (int i = 0; i < ingArr.size(); i++) {
                    addCountedIngredient(ingredients, ingArr.get(i));
                }
            }

            Map<Integer, NonNullList<Ingredient>> ingredientsByLevel = new LinkedHashMap<>();
            // Keys are target levels written as decimal strings; a key that does not parse as an
            // int is skipped, so {"2": [...], "max": [...]} keeps only level 2. Each value must be
            // a JSON array, since getAsJsonArray throws otherwise.
            if (json.has("level_ingredients")) {
                JsonObject levelObj = json.getAsJsonObject("level_ingredients");
                for (Map.Entry<String, com.google.gson.JsonElement> entry : levelObj.entrySet()) {
                    int targetLevel;
                    try {
                        targetLevel = Integer.parseInt(entry.getKey());
                    } catch (NumberFormatException ignored) {
                        continue;
                    }
                    JsonArray levelArr = entry.getValue().getAsJsonArray();
                    NonNullList<Ingredient> levelIngredients = NonNullList.m_122779_();
                    for (int i = 0; i < levelArr.size(); i++) {
                        addCountedIngredient(levelIngredients, levelArr.get(i));
                    }
                    ingredientsByLevel.put(targetLevel, levelIngredients);
                }
            }
            // Passes null to ArsenalCategory.byName when the category key is absent.
            ArsenalCategory category = ArsenalCategory.byName(json.has("category") ? json.get("category").getAsString() : null);
            Ingredient blueprint = parseBlueprintIngredient(id, json);
            ResourceLocation upgradeId = null;
            if (json.has("upgrade")) {
                upgradeId = new ResourceLocation(json.get("upgrade").getAsString());
            }
            ResourceLocation modifierId = null;
            if (json.has("modifier")) {
                modifierId = new ResourceLocation(json.get("modifier").getAsString());
            }
            // Both flags default to false when their keys are absent.
            boolean removeModifier = json.has("remove_modifier") && json.get("remove_modifier").getAsBoolean();
            boolean universalWeaponBase = json.has("universal_weapon_base") && json.get("universal_weapon_base").getAsBoolean();
            return new ArsenalTableRecipe(id, result, ingredients, category, blueprint, upgradeId, modifierId, removeModifier, universalWeaponBase, ingredientsByLevel, true);
        }

        // An optional "count" field repeats the ingredient that many times (clamped to 1..4096).
        private static void addCountedIngredient(NonNullList<Ingredient> out, com.google.gson.JsonElement element) {
            // Copies the object before removing count, so the caller's JSON stays unchanged and
            // Ingredient.m_43917_ gets it without the count key. Count 3 adds the ingredient three
            // times, 0 or -2 adds it once, and 10000 adds it 4096 times.
            int count = 1;
            com.google.gson.JsonElement ingredientJson = element;
            // Strings, arrays and other non-object elements pass through untouched with a count of
            // 1.
            if (element != null && element.isJsonObject()) {
                JsonObject copy = element.getAsJsonObject().deepCopy();
                if (copy.has("count")) {
                    count = Math.max(1, Math.min(4096, copy.get("count").getAsInt()));
                    copy.remove("count");
                }
                ingredientJson = copy;
            }
            Ingredient ingredient = Ingredient.m_43917_(ingredientJson);
            // Every repeat is the same Ingredient instance, so the list holds repeated references
            // to one object.
            for (int i = 0; i < count; i++) {
                out.add(ingredient);
            }
        }

        private ItemStack parseResultStack(JsonObject resultJson) {
            // The stack comes from ShapedRecipe.m_151274_; the optional nbt is layered on next and
            // the gun data last, so applyTaczGunResultData writes its tags after the nbt step.
            ItemStack stack = ShapedRecipe.m_151274_(resultJson);
            if (resultJson.has("nbt")) {
                CompoundTag nbt = parseResultNbt(resultJson.get("nbt"));
                // The parsed tag is merged into the stack only when m_128456_ returns false for
                // it.
                if (!nbt.m_128456_()) {
                    stack.m_41784_().m_128391_(nbt);
                }
            }
            applyTaczGunResultData(stack, resultJson);
            return stack;
        }

        /**
         * A null or JSON null element gives an empty compound. A string goes to
         * TagParser.m_129359_, and any failure is rethrown as IllegalArgumentException naming the
         * text. An object is converted field by field. Numbers, booleans and arrays at this level
         * are ignored and also give an empty compound.
         */
        private CompoundTag parseResultNbt(com.google.gson.JsonElement element) {
            if (element == null || element.isJsonNull()) {
                return new CompoundTag();
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                try {
                    return TagParser.m_129359_(element.getAsString());
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid Arsenal Table result NBT: " + element.getAsString(), ex);
                }
            }
            if (element.isJsonObject()) {
                return jsonObjectToCompound(element.getAsJsonObject());
            }
            return new CompoundTag();
        }

        /**
         * Recurses into nested objects. JSON null values and arrays are skipped, so the object
         * form cannot express lists.
         */
        private CompoundTag jsonObjectToCompound(JsonObject object) {
            CompoundTag tag = new CompoundTag();
            for (Map.Entry<String, com.google.gson.JsonElement> entry : object.entrySet()) {
                String key = entry.getKey();
                com.google.gson.JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                if (value.isJsonObject()) {
                    tag.m_128365_(key, jsonObjectToCompound(value.getAsJsonObject()));
                    continue;
                }
                if (!value.isJsonPrimitive()) {
                    continue;
                }
                var primitive = value.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    tag.m_128379_(key, primitive.getAsBoolean());
                } else if (primitive.isNumber()) {
                    // The number type is chosen from the text. A dot or exponent gives a double
                    // (1.5, 1e3); otherwise the value is read as a long and stored as an int when
                    // it fits, so 5 becomes an int and 3000000000 a long. If reading throws, the
                    // raw text is stored as a string.
                    String raw = primitive.getAsString();
                    try {
                        if (raw.contains(".") || raw.contains("e") || raw.contains("E")) {
                            tag.m_128347_(key, primitive.getAsDouble());
                        } else {
                            long longValue = primitive.getAsLong();
                            if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                                tag.m_128405_(key, (int) longValue);
                            } else {
                                tag.m_128356_(key, longValue);
                            }
                        }
                    } catch (RuntimeException ignored) {
                        tag.m_128359_(key, raw);
                    }
                } else {
                    // Strings are stored as strings as-is, so a quoted "5" stays text rather than
                    // becoming a number.
                    tag.m_128359_(key, primitive.getAsString());
                }
            }
            return tag;
        }

        /**
         * Does nothing unless a non-blank gun id is found under tacz_gun, tacz_gun_id, gun_id or
         * GunId, checked in that order. When one is found it always writes GunId, GunFireMode
         * (default SEMI), GunCurrentAmmoCount clamped to at least 0, and HasBulletInBarrel, which
         * defaults to whether the raw ammo is above 0. For example, {"gun_id": "a:b", "ammo": -5}
         * stores ammo 0 and no bullet in the barrel.
         */
        private void applyTaczGunResultData(ItemStack stack, JsonObject resultJson) {
            String gunId = getStringAny(resultJson, "", "tacz_gun", "tacz_gun_id", "gun_id", "GunId");
            if (gunId == null || gunId.isBlank()) {
                return;
            }
            var tag = stack.m_41784_();
            tag.m_128359_("GunId", gunId);
            tag.m_128359_("GunFireMode", getStringAny(resultJson, "SEMI", "fire_mode", "gun_fire_mode", "GunFireMode"));
            int ammo = getIntAny(resultJson, 0, "ammo", "ammo_count", "current_ammo", "GunCurrentAmmoCount");
            tag.m_128405_("GunCurrentAmmoCount", Math.max(0, ammo));
            tag.m_128379_("HasBulletInBarrel", getBooleanAny(resultJson, ammo > 0, "bullet_in_barrel", "has_bullet_in_barrel", "HasBulletInBarrel"));
        }

        /**
         * The first key that is present with a non-null value wins; failures of getAsString on
         * that value are not caught here, unlike in the int and boolean helpers.
         */
        private static String getStringAny(JsonObject object, String fallback, String... keys) {
            for (String key : keys) {
                if (object.has(key) && !object.get(key).isJsonNull()) {
                    return object.get(key).getAsString();
                }
            }
            return fallback;
        }

        /**
         * Stops at the first present non-null key. If that value cannot be read as an int, the
         * fallback is returned without trying later keys, so {"ammo": "lots", "ammo_count": 5}
         * yields the fallback, not 5.
         */
        private static int getIntAny(JsonObject object, int fallback, String... keys) {
            for (String key : keys) {
                if (object.has(key) && !object.get(key).isJsonNull()) {
                    try {
                        return object.get(key).getAsInt();
                    } catch (RuntimeException ignored) {
                        return fallback;
                    }
                }
            }
            return fallback;
        }

        /**
         * Follows the same first-key rule as getIntAny: a value that throws when read as a boolean
         * returns the fallback without checking later keys.
         */
        private static boolean getBooleanAny(JsonObject object, boolean fallback, String... keys) {
            for (String key : keys) {
                if (object.has(key) && !object.get(key).isJsonNull()) {
                    try {
                        return object.get(key).getAsBoolean();
                    } catch (RuntimeException ignored) {
                        return fallback;
                    }
                }
            }
            return fallback;
        }

        /**
         * Picks the blueprint form by precedence, and blueprint_id beats blueprint. A string
         * blueprint, or an object with any of id, name, rarity or unlocks, uses the simple form.
         * Any other blueprint value is parsed as an ordinary ingredient, and a recipe with no
         * blueprint key gets Ingredient.f_43901_.
         */
        private Ingredient parseBlueprintIngredient(ResourceLocation recipeId, JsonObject json) {
            if (json.has("blueprint_id")) {
                return blueprintIngredientFromSimpleData(recipeId, json.get("blueprint_id"), json);
            }
            if (!json.has("blueprint")) {
                return Ingredient.f_43901_;
            }
            com.google.gson.JsonElement blueprintElement = json.get("blueprint");
            if (blueprintElement.isJsonPrimitive() && blueprintElement.getAsJsonPrimitive().isString()) {
                return blueprintIngredientFromSimpleData(recipeId, blueprintElement, json);
            }
            if (blueprintElement.isJsonObject()) {
                JsonObject blueprintJson = blueprintElement.getAsJsonObject();
                if (blueprintJson.has("id") || blueprintJson.has("name") || blueprintJson.has("rarity") || blueprintJson.has("unlocks")) {
                    return blueprintIngredientFromSimpleData(recipeId, blueprintElement, json);
                }
            }
            return Ingredient.m_43917_(blueprintElement);
        }

        /**
         * In object form, name and rarity fall back to the recipe-level blueprint_name and
         * blueprint_rarity, but unlocks falls back straight to the recipe id and ignores
         * blueprint_unlocks. In the plain form all three come from the recipe-level keys. Under
         * blueprint_id the element may take either form.
         */
        private Ingredient blueprintIngredientFromSimpleData(ResourceLocation recipeId, com.google.gson.JsonElement blueprintElement, JsonObject recipeJson) {
            String blueprintId;
            String blueprintName = "";
            String rarity = "";
            String unlocks = recipeId.toString();

            if (blueprintElement.isJsonObject()) {
                JsonObject object = blueprintElement.getAsJsonObject();
                blueprintId = getString(object, "id", "");
                blueprintName = getString(object, "name", getString(recipeJson, "blueprint_name", ""));
                rarity = getString(object, "rarity", getString(recipeJson, "blueprint_rarity", ""));
                unlocks = getString(object, "unlocks", recipeId.toString());
            } else {
                // Any non-object element is read with getAsString, so a numeric id becomes its
                // text.
                blueprintId = blueprintElement.getAsString();
                blueprintName = getString(recipeJson, "blueprint_name", "");
                rarity = getString(recipeJson, "blueprint_rarity", "");
                unlocks = getString(recipeJson, "blueprint_unlocks", recipeId.toString());
            }

            // A blank or missing id yields Ingredient.f_43901_, the same value the parser uses
            // when no blueprint is given at all.
            if (blueprintId == null || blueprintId.isBlank()) {
                return Ingredient.f_43901_;
            }

            // Builds a forge:partial_nbt ingredient for the sa_combat:blueprint item, with the nbt
            // property set to the text from buildBlueprintNbt, then parses it like any JSON
            // ingredient.
            JsonObject ingredient = new JsonObject();
            ingredient.addProperty("type", "forge:partial_nbt");
            ingredient.addProperty("item", "sa_combat:blueprint");
            ingredient.addProperty("strict", false);
            ingredient.addProperty("nbt", buildBlueprintNbt(blueprintId, blueprintName, unlocks, rarity));
            return Ingredient.m_43917_(ingredient);
        }

        private static String getString(JsonObject object, String key, String fallback) {
            return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : fallback;
        }

        /**
         * Id is always written; Name, Unlocks and Rarity are written only when non-null and
         * non-blank. Everything sits under a SACombatBlueprint compound, returned as text by
         * toString. For example, id a with a blank name and rarity and unlocks sa_combat:x gives a
         * compound holding only Id and Unlocks.
         */
        private static String buildBlueprintNbt(String id, String name, String unlocks, String rarity) {
            CompoundTag root = new CompoundTag();
            CompoundTag data = new CompoundTag();
            data.m_128359_("Id", id);
            if (name != null && !name.isBlank()) {
                data.m_128359_("Name", name);
            }
            if (unlocks != null && !unlocks.isBlank()) {
                data.m_128359_("Unlocks", unlocks);
            }
            if (rarity != null && !rarity.isBlank()) {
                data.m_128359_("Rarity", rarity);
            }
            root.m_128365_("SACombatBlueprint", data);
            return root.toString();
        }

        /**
         * Reads fields in exactly the order m_6178_ writes them: enabled, then the ingredient
         * count and ingredients, then the level map size followed by each entry's level, count and
         * ingredients. Next come result and category, then the flag-guarded blueprint, upgrade id
         * and modifier id, and finally removeModifier and universalWeaponBase. A change to either
         * side must be mirrored in the other.
         */
        @Override
        public ArsenalTableRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            boolean enabled = buf.readBoolean();
            int size = buf.m_130242_();
            // Pre-sized with Ingredient.f_43901_ and filled by index, so the list has exactly size
            // entries.
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(size, Ingredient.f_43901_);
            for (int i = 0; i < size; i++) {
                ingredients.set(i, Ingredient.m_43940_(buf));
            }

            Map<Integer, NonNullList<Ingredient>> ingredientsByLevel = new LinkedHashMap<>();
            int levelCostSize = buf.m_130242_();
            for (int entry = 0; entry < levelCostSize; entry++) {
                int targetLevel = buf.m_130242_();
                int ingredientCount = buf.m_130242_();
                NonNullList<Ingredient> levelIngredients = NonNullList.m_122780_(ingredientCount, Ingredient.f_43901_);
                for (int i = 0; i < ingredientCount; i++) {
                    levelIngredients.set(i, Ingredient.m_43940_(buf));
                }
                ingredientsByLevel.put(targetLevel, levelIngredients);
            }

            ItemStack result = buf.m_130267_();
            ArsenalCategory category = buf.m_130066_(ArsenalCategory.class);
            // A false flag means the writer found no blueprint requirement, so Ingredient.f_43901_
            // is used, matching what the parser gives when no blueprint is set.
            Ingredient blueprint = buf.readBoolean() ? Ingredient.m_43940_(buf) : Ingredient.f_43901_;
            ResourceLocation upgradeId = buf.readBoolean() ? buf.m_130281_() : null;
            ResourceLocation modifierId = buf.readBoolean() ? buf.m_130281_() : null;
            boolean removeModifier = buf.readBoolean();
            boolean universalWeaponBase = buf.readBoolean();
            return new ArsenalTableRecipe(id, result, ingredients, category, blueprint, upgradeId, modifierId, removeModifier, universalWeaponBase, ingredientsByLevel, enabled);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ArsenalTableRecipe recipe) {
            // Disabled recipes are still written in full, carrying the empty values the parser
            // gave them.
            buf.writeBoolean(recipe.enabled);
            buf.m_130130_(recipe.ingredients.size());
            for (Ingredient ing : recipe.ingredients) {
                ing.m_43923_(buf);
            }
            // Entries are written in the map's iteration order, which is unspecified after
            // Map.copyOf; each entry carries its own level key, so the reader does not depend on
            // that order.
            buf.m_130130_(recipe.ingredientsByLevel.size());
            for (Map.Entry<Integer, NonNullList<Ingredient>> entry : recipe.ingredientsByLevel.entrySet()) {
                buf.m_130130_(entry.getKey());
                buf.m_130130_(entry.getValue().size());
                for (Ingredient ing : entry.getValue()) {
                    ing.m_43923_(buf);
                }
            }
            buf.m_130055_(recipe.result);
            buf.m_130068_(recipe.category);
            // The blueprint is written only when requiresBlueprint is true; otherwise the reader
            // rebuilds it as Ingredient.f_43901_.
            boolean hasBlueprint = recipe.requiresBlueprint();
            buf.writeBoolean(hasBlueprint);
            if (hasBlueprint) {
                recipe.blueprint.m_43923_(buf);
            }
            buf.writeBoolean(recipe.upgradeId != null);
            if (recipe.upgradeId != null) {
                buf.m_130085_(recipe.upgradeId);
            }
            buf.writeBoolean(recipe.modifierId != null);
            if (recipe.modifierId != null) {
                buf.m_130085_(recipe.modifierId);
            }
            buf.writeBoolean(recipe.removeModifier);
            buf.writeBoolean(recipe.universalWeaponBase);
        }
    }

    public boolean isValid() {
        if (!enabled) {
            return false;
        }
        // The check compares the result's m_41720_() against Items.f_41852_.
        if (result.m_41720_() == Items.f_41852_) {
            return false;
        }
        // A recipe with neither flat nor level ingredients passes only when it both removes a
        // modifier and has a universal base; any other recipe with no cost is rejected.
        if (ingredients.isEmpty() && ingredientsByLevel.isEmpty() && !(removeModifier && universalWeaponBase)) {
            return false;
        }
        // Unknown upgrade or modifier ids make the recipe invalid here, whereas getUpgradeToApply
        // and getModifierToApply just return empty for them.
        if (upgradeId != null && WeaponUpgradeRegistry.get(upgradeId).isEmpty()) {
            return false;
        }
        // remove_modifier and modifier are mutually exclusive, so a recipe that sets both is
        // rejected.
        if (removeModifier && modifierId != null) {
            return false;
        }
        return modifierId == null || WeaponModifierRegistry.get(modifierId).isPresent();
    }
}
