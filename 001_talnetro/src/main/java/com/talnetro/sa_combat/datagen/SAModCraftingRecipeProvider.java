/*
 * Emits this mod's crafting recipes as hand-built JSON, running after the recipes from the parent
 * provider. The shaped and shapeless helpers look up the result item's registry id and return a
 * small builder that is itself a FinishedRecipe. Each recipe is built up by a chain of pattern,
 * define or requires calls and ends with save, which passes the builder to the shared consumer.
 * Later, the consumer has the builder write its JSON: category, pattern and key or ingredients,
 * then the result.
 */
package com.talnetro.sa_combat.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class SAModCraftingRecipeProvider extends SAModArsenalRecipeProvider {
    public SAModCraftingRecipeProvider(PackOutput output) {
        super(output);
    }

    @Override
    protected void m_245200_(Consumer<FinishedRecipe> consumer) {
        // The parent's recipes go to the same consumer first, before any of the recipes below.
        super.m_245200_(consumer);
        // Pattern rows are stored exactly as given, so each letter used in them needs its own
        // defineItem call.
        shaped(consumer, "arsenal_table", ModBlocks.ARSENAL_TABLE_ITEM.get())
                .pattern("MSM")
                .pattern("MCM")
                .pattern("III")
                .defineItem('M', "sa_core:metal_sheet")
                .defineItem('S', "sa_core:screws")
                .defineItem('C', "minecraft:crafting_table")
                .defineItem('I', "minecraft:iron_ingot")
                .save();

        shapeless(consumer, "broken_glass_bottle", ModItems.BROKEN_GLASS_BOTTLE.get())
                .requiresItem("sa_core:empty_glass_bottle")
                .save();

        // A count of 2 adds two separate entries, not one stacked ingredient, so the player places
        // two scrap wood.
        shapeless(consumer, "plank", ModItems.PLANK.get())
                .requiresItem("sa_core:scrap_wood", 2)
                .save();

        // The three calls add 2 + 4 + 1 = 7 ingredient entries, which is within the nine-entry
        // limit that save checks.
        shapeless(consumer, "nailed_plank", ModItems.NAILED_PLANK.get())
                .requiresItem("sa_core:scrap_wood", 2)
                .requiresItem("sa_core:nails", 4)
                .requiresItem("sa_core:duct_tape")
                .save();

        shapeless(consumer, "wooden_spear", ModItems.WOODEN_SPEAR.get())
                .requiresItem("sa_core:scrap_wood", 2)
                .requiresItem("minecraft:stick", 2)
                .requiresItem("sa_core:rope")
                .save();

        // The six calls add 2 + 2 + 1 + 1 + 1 + 1 = 8 entries, one short of the limit.
        shapeless(consumer, "kitchen_knife_spear", ModItems.KITCHEN_KNIFE_SPEAR.get())
                .requiresItem("sa_core:scrap_wood", 2)
                .requiresItem("minecraft:stick", 2)
                .requiresItem("minecraft:iron_ingot")
                .requiresItem("sa_core:small_metal_sheet")
                .requiresItem("sa_core:rope")
                .requiresItem("sa_core:duct_tape")
                .save();

        shapeless(consumer, "scrap_knife_spear", ModItems.SCRAP_KNIFE_SPEAR.get())
                .requiresItem("sa_core:scrap_wood", 2)
                .requiresItem("minecraft:stick", 2)
                .requiresItem("sa_core:small_metal_sheet", 2)
                .requiresItem("sa_core:wire")
                .requiresItem("sa_core:duct_tape")
                .save();

        shapeless(consumer, "broken_glass_spear", ModItems.BROKEN_GLASS_SPEAR.get())
                .requiresItem("sa_core:scrap_wood", 2)
                .requiresItem("minecraft:stick", 2)
                .requiresItem("sa_core:empty_glass_bottle")
                .requiresItem("sa_core:cloth")
                .requiresItem("sa_core:duct_tape")
                .save();

        shapeless(consumer, "rolling_pin", ModItems.ROLLING_PIN.get())
                .requiresItem("minecraft:oak_planks", 2)
                .requiresItem("minecraft:stick", 2)
                .save();

        // A tag ingredient takes up one entry and accepts any item in the
        // sa_combat:decor_stop_signs tag.
        shapeless(consumer, "stop_sign_from_decor", ModItems.STOP_SIGN.get())
                .requiresTag("sa_combat:decor_stop_signs")
                .save();

        // The entries total 1 + 2 + 1 + 1 = 5: one tag entry and four item entries.
        shapeless(consumer, "stop_sign_shield_from_decor", ModItems.STOP_SIGN_SHIELD.get())
                .requiresTag("sa_combat:decor_stop_signs")
                .requiresItem("sa_core:leather_strip", 2)
                .requiresItem("sa_core:rubber")
                .requiresItem("sa_core:duct_tape")
                .save();
    }

    private static ShapedRecipe shaped(Consumer<FinishedRecipe> consumer, String name, ItemLike result) {
        return new ShapedRecipe(consumer, name, itemId(result));
    }

    private static ShapelessRecipe shapeless(Consumer<FinishedRecipe> consumer, String name, ItemLike result) {
        return new ShapelessRecipe(consumer, name, itemId(result));
    }

    /**
     * Throws if the item has no registry key, so an unregistered result stops recipe generation
     * instead of producing a recipe with no result.
     */
    private static ResourceLocation itemId(ItemLike itemLike) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(itemLike.m_5456_());
        if (id == null) {
            throw new IllegalStateException("Unregistered recipe result: " + itemLike);
        }
        return id;
    }

    /**
     * Produces {"item": itemId}. The id string is copied as given and is not checked against any
     * registry here.
     */
    private static JsonObject itemIngredient(String itemId) {
        JsonObject json = new JsonObject();
        json.addProperty("item", itemId);
        return json;
    }

    /**
     * Produces {"tag": tagId}.
     */
    private static JsonObject tagIngredient(String tagId) {
        JsonObject json = new JsonObject();
        json.addProperty("tag", tagId);
        return json;
    }

    /**
     * Shared base for both builders: it holds the recipe id and the result id, and writes the
     * result object.
     */
    private abstract static class JsonRecipe implements FinishedRecipe {
        protected final ResourceLocation id;
        protected final ResourceLocation result;
        protected int count = 1;

        protected JsonRecipe(String name, ResourceLocation result) {
            // The name becomes the path of the recipe id, so "plank" gives sa_combat:plank.
            this.id = new ResourceLocation("sa_combat", name);
            this.result = result;
        }

        protected void writeResult(JsonObject json) {
            JsonObject resultJson = new JsonObject();
            resultJson.addProperty("item", result.toString());
            // The count field is left out unless count is above 1, so with the default of 1 the
            // result is just {"item": ...}.
            if (count > 1) {
                resultJson.addProperty("count", count);
            }
            json.add("result", resultJson);
        }

        @Override
        public ResourceLocation m_6445_() {
            return id;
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

    private static final class ShapedRecipe extends JsonRecipe {
        private final Consumer<FinishedRecipe> consumer;
        private final List<String> pattern = new ArrayList<>();
        /**
         * The LinkedHashMap keeps key entries in the order they were defined. Defining the same
         * symbol a second time replaces its earlier ingredient.
         */
        private final Map<Character, JsonObject> key = new LinkedHashMap<>();

        private ShapedRecipe(Consumer<FinishedRecipe> consumer, String name, ResourceLocation result) {
            super(name, result);
            this.consumer = consumer;
        }

        private ShapedRecipe pattern(String row) {
            pattern.add(row);
            return this;
        }

        private ShapedRecipe defineItem(char symbol, String itemId) {
            key.put(symbol, itemIngredient(itemId));
            return this;
        }

        /**
         * This must be the last call in the chain, because the consumer receives this builder
         * itself and reads its pattern and key when it serializes.
         */
        private void save() {
            consumer.accept(this);
        }

        @Override
        public void m_7917_(JsonObject json) {
            // Every recipe from this class uses the category "equipment", whatever its result.
            json.addProperty("category", "equipment");
            JsonArray patternJson = new JsonArray();
            pattern.forEach(patternJson::add);
            json.add("pattern", patternJson);

            JsonObject keyJson = new JsonObject();
            // Each char symbol becomes a one-character string key, so 'M' becomes "M".
            key.forEach((symbol, ingredient) -> keyJson.add(String.valueOf(symbol), ingredient));
            json.add("key", keyJson);
            writeResult(json);
        }

        @Override
        public RecipeSerializer<?> m_6637_() {
            return RecipeSerializer.f_44076_;
        }
    }

    private static final class ShapelessRecipe extends JsonRecipe {
        private final Consumer<FinishedRecipe> consumer;
        /**
         * Holds one JSON entry per required unit, so repeated items appear as repeated entries.
         */
        private final List<JsonObject> ingredients = new ArrayList<>();

        private ShapelessRecipe(Consumer<FinishedRecipe> consumer, String name, ResourceLocation result) {
            super(name, result);
            this.consumer = consumer;
        }

        private ShapelessRecipe requiresItem(String itemId) {
            return requiresItem(itemId, 1);
        }

        /**
         * Adds the same ingredient count times. A count of zero or less adds nothing.
         */
        private ShapelessRecipe requiresItem(String itemId, int count) {
            for (int i = 0; i < count; i++) {
                ingredients.add(itemIngredient(itemId));
            }
            return this;
        }

        private ShapelessRecipe requiresTag(String tagId) {
            ingredients.add(tagIngredient(tagId));
            return this;
        }

        private void save() {
            // The limit counts entries, not distinct items: 2 + 4 + 4 repeated entries would be 10
            // and throw, with the recipe id in the message.
            if (ingredients.size() > 9) {
                throw new IllegalStateException("Shapeless recipe exceeds the 3x3 grid: " + id);
            }
            consumer.accept(this);
        }

        @Override
        public void m_7917_(JsonObject json) {
            json.addProperty("category", "equipment");
            // The entries are written in the order the requires calls added them.
            JsonArray array = new JsonArray();
            ingredients.forEach(array::add);
            json.add("ingredients", array);
            writeResult(json);
        }

        @Override
        public RecipeSerializer<?> m_6637_() {
            return RecipeSerializer.f_44077_;
        }
    }
}
