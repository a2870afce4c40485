/*
 * Generates the mod's crafting recipes as JSON during data generation. The overridden method
 * builds each recipe through one of two small fluent builders. The shapeless builder collects
 * ingredient objects in an array. The shaped builder collects pattern rows, a symbol-to-ingredient
 * key and an output count. Each builder's save hands an anonymous FinishedRecipe to the consumer,
 * which writes its JSON from the builder's fields only when it is serialized. For that reason save
 * must be the last call in every chain.
 */
package com.talnetro.sa_combat.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModItems;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.RegistryObject;

public class SAModCraftingRecipeProvider extends RecipeProvider {
    /**
     * Item ids from the "sa_core" namespace that several recipes below share. They are written to
     * the JSON exactly as given, and nothing here checks that those items exist.
     */
    private static final String NAILS = "sa_core:nails";
    private static final String WIRE = "sa_core:wire";
    private static final String METAL_SCRAP = "sa_core:metal_scrap";
    private static final String DUCT_PIPE = "sa_core:duct_pipe";
    private static final String CLOTH = "sa_core:cloth";
    private static final String ROPE = "sa_core:rope";
    private static final String DUCT_TAPE = "sa_core:duct_tape";
    private static final String EMPTY_GLASS_BOTTLE = "sa_core:empty_glass_bottle";

    public SAModCraftingRecipeProvider(PackOutput output) {
        super(output);
    }

    /**
     * Each chain creates one recipe with the id "sa_combat:<name>". Reusing a name would give the
     * consumer two recipes with the same id, which the base provider rejects as a duplicate.
     */
    @Override
    protected void m_245200_(Consumer<FinishedRecipe> consumer) {
        // requiresTag adds a tag ingredient, so any item in minecraft:planks fills this slot.
        // requiresItem needs that exact item.
        shapeless(consumer, "plank", ModItems.PLANK)
                .requiresTag("minecraft:planks")
                .requiresItem(CLOTH)
                .save();

        // Each requiresItem call adds one slot. This recipe needs four separate nails plus the
        // plank and the tape, six inputs in all.
        shapeless(consumer, "nailed_plank", ModItems.NAILED_PLANK)
                .requiresItem("sa_combat:plank")
                .requiresItem(NAILS)
                .requiresItem(NAILS)
                .requiresItem(NAILS)
                .requiresItem(NAILS)
                .requiresItem(DUCT_TAPE)
                .save();

        shapeless(consumer, "rolling_pin", ModItems.ROLLING_PIN)
                .requiresTag("minecraft:planks")
                .requiresItem("minecraft:stick")
                .requiresItem("minecraft:stick")
                .requiresItem(DUCT_TAPE)
                .save();

        // sa_combat:plank is the output of the first recipe, so these recipes form a chain. This
        // spear is in turn an input to the three spear recipes that follow.
        shapeless(consumer, "wooden_spear", ModItems.WOODEN_SPEAR)
                .requiresItem("sa_combat:plank")
                .requiresItem("minecraft:stick")
                .requiresItem("minecraft:stick")
                .requiresItem(ROPE)
                .save();

        shapeless(consumer, "kitchen_knife_spear", ModItems.KITCHEN_KNIFE_SPEAR)
                .requiresItem("sa_combat:wooden_spear")
                .requiresItem("sa_combat:kitchen_knife")
                .requiresItem(ROPE)
                .requiresItem(DUCT_TAPE)
                .save();

        shapeless(consumer, "scrap_knife_spear", ModItems.SCRAP_KNIFE_SPEAR)
                .requiresItem("sa_combat:wooden_spear")
                .requiresItem("sa_combat:scrap_knife")
                .requiresItem(WIRE)
                .requiresItem(DUCT_TAPE)
                .save();

        shapeless(consumer, "broken_glass_spear", ModItems.BROKEN_GLASS_SPEAR)
                .requiresItem("sa_combat:wooden_spear")
                .requiresItem("sa_combat:broken_glass_bottle")
                .requiresItem(CLOTH)
                .requiresItem(DUCT_TAPE)
                .save();

        shapeless(consumer, "broken_glass_bottle", ModItems.BROKEN_GLASS_BOTTLE)
                .requiresItem(EMPTY_GLASS_BOTTLE)
                .requiresItem("minecraft:flint")
                .requiresItem(CLOTH)
                .save();

        shapeless(consumer, "molotov", ModItems.MOLOTOV)
                .requiresItem(EMPTY_GLASS_BOTTLE)
                .requiresItem(CLOTH)
                .requiresItem("minecraft:gunpowder")
                .save();

        // The result comes from ModBlocks but is still a RegistryObject<Item>, because shapeless
        // only reads its id.
        shapeless(consumer, "land_mine", ModBlocks.LAND_MINE_ITEM)
                .requiresItem(METAL_SCRAP)
                .requiresItem(METAL_SCRAP)
                .requiresItem(WIRE)
                .requiresItem("minecraft:redstone")
                .requiresItem("minecraft:gunpowder")
                .save();

        // The three gunpowder calls mean three gunpowder items. With the four other inputs this
        // recipe takes seven slots, within the nine of a crafting grid.
        shapeless(consumer, "c4", ModBlocks.C4_ITEM)
                .requiresItem(METAL_SCRAP)
                .requiresItem(WIRE)
                .requiresItem(DUCT_TAPE)
                .requiresItem("minecraft:redstone")
                .requiresItem("minecraft:gunpowder")
                .requiresItem("minecraft:gunpowder")
                .requiresItem("minecraft:gunpowder")
                .save();

        shapeless(consumer, "remote_detonator", ModItems.REMOTE_DETONATOR)
                .requiresItem(METAL_SCRAP)
                .requiresItem(WIRE)
                .requiresItem("minecraft:redstone")
                .save();

        shapeless(consumer, "stop_sign", ModItems.STOP_SIGN)
                .requiresItem(METAL_SCRAP)
                .requiresItem(METAL_SCRAP)
                .requiresItem(NAILS)
                .requiresItem(DUCT_PIPE)
                .save();

        // The three rows form a 3x3 grid in which a space is an empty slot. F appears five times,
        // B once in the centre and A once below it. So five gold ingots, one armor_plate_i and one
        // gold block make two armor_plate_ii.
        shaped(consumer, "armor_plate_ii", ModItems.ARMOR_PLATE_II)
                .pattern(" F ")
                .pattern("FBF")
                .pattern("FAF")
                .defineItem('F', "minecraft:gold_ingot")
                .defineItem('A', "minecraft:gold_block")
                .defineItem('B', "sa_combat:armor_plate_i")
                .count(2)
                .save();

        // Same layout one tier up: the armor_plate_ii made by the recipe above is the centre
        // ingredient here.
        shaped(consumer, "armor_plate_iii", ModItems.ARMOR_PLATE_III)
                .pattern(" F ")
                .pattern("FBF")
                .pattern("FAF")
                .defineItem('F', "minecraft:diamond")
                .defineItem('A', "minecraft:diamond_block")
                .defineItem('B', "sa_combat:armor_plate_ii")
                .count(2)
                .save();
    }

    /**
     * Only result.getId() is read, so the registry object does not have to be resolved to an Item
     * for the recipe to be built.
     */
    private static ShapelessRecipe shapeless(Consumer<FinishedRecipe> consumer, String name,
            RegistryObject<Item> result) {
        return new ShapelessRecipe(consumer, name, result.getId());
    }

    private static ShapedRecipe shaped(Consumer<FinishedRecipe> consumer, String name,
            RegistryObject<Item> result) {
        return new ShapedRecipe(consumer, name, result.getId());
    }

    /**
     * Builds {"item": itemId} from the id string exactly as given.
     */
    private static JsonObject itemIngredient(String itemId) {
        JsonObject json = new JsonObject();
        json.addProperty("item", itemId);
        return json;
    }

    /**
     * Builds {"tag": tagId}, which the recipe format accepts as any item carrying that tag.
     */
    private static JsonObject tagIngredient(String tagId) {
        JsonObject json = new JsonObject();
        json.addProperty("tag", tagId);
        return json;
    }

    /**
     * Holds only the item id. ShapedRecipe adds a count to this object when the count is not 1.
     */
    private static JsonObject resultObject(ResourceLocation resultId) {
        JsonObject json = new JsonObject();
        json.addProperty("item", resultId.toString());
        return json;
    }

    /**
     * Collects ingredients in call order, keeping duplicates: each requiresItem or requiresTag
     * call becomes its own array element.
     */
    private static final class ShapelessRecipe {
        private final Consumer<FinishedRecipe> consumer;
        private final ResourceLocation id;
        private final ResourceLocation result;
        private final JsonArray ingredients = new JsonArray();

        /**
         * The recipe id always uses the "sa_combat" namespace, while result keeps whatever
         * namespace its registry id has.
         */
        private ShapelessRecipe(Consumer<FinishedRecipe> consumer, String name, ResourceLocation result) {
            this.consumer = consumer;
            this.id = new ResourceLocation("sa_combat", name);
            this.result = result;
        }

        private ShapelessRecipe requiresItem(String itemId) {
            ingredients.add(itemIngredient(itemId));
            return this;
        }

        private ShapelessRecipe requiresTag(String tagId) {
            ingredients.add(tagIngredient(tagId));
            return this;
        }

        /**
         * The ingredients array is read when the recipe is serialized, not copied here. A
         * requiresItem call made after save would therefore still change this recipe's output.
         */
        private void save() {
            consumer.accept(new FinishedRecipe() {
                @Override
                public void m_7917_(JsonObject json) {
                    // Every recipe from this class is written with the category "equipment",
                    // whatever the item is.
                    json.addProperty("category", "equipment");
                    json.add("ingredients", ingredients);
                    json.add("result", resultObject(result));
                }

                @Override
                public ResourceLocation m_6445_() {
                    return id;
                }

                @Override
                public RecipeSerializer<?> m_6637_() {
                    return RecipeSerializer.f_44077_;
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
            });
        }
    }

    /**
     * Builds a grid recipe from pattern rows and a key that maps each symbol to one ingredient.
     * The output count defaults to 1.
     */
    private static final class ShapedRecipe {
        private final Consumer<FinishedRecipe> consumer;
        private final ResourceLocation id;
        private final ResourceLocation result;
        private final JsonArray pattern = new JsonArray();
        /**
         * LinkedHashMap keeps the symbols in the order they were defined. Defining the same symbol
         * twice keeps only the later ingredient.
         */
        private final Map<Character, JsonObject> key = new LinkedHashMap<>();
        private int count = 1;

        private ShapedRecipe(Consumer<FinishedRecipe> consumer, String name, ResourceLocation result) {
            this.consumer = consumer;
            this.id = new ResourceLocation("sa_combat", name);
            this.result = result;
        }

        private ShapedRecipe pattern(String row) {
            pattern.add(row);
            return this;
        }

        private ShapedRecipe defineItem(char symbol, String itemId) {
            key.put(symbol, itemIngredient(itemId));
            return this;
        }

        private ShapedRecipe count(int count) {
            this.count = count;
            return this;
        }

        private void save() {
            consumer.accept(new FinishedRecipe() {
                @Override
                public void m_7917_(JsonObject json) {
                    // Each symbol becomes a one-letter property name, so 'F' becomes "F", matching
                    // the characters used in the pattern rows.
                    JsonObject keyJson = new JsonObject();
                    for (Map.Entry<Character, JsonObject> entry : key.entrySet()) {
                        keyJson.add(String.valueOf(entry.getKey()), entry.getValue());
                    }

                    json.addProperty("category", "equipment");
                    json.add("pattern", pattern);
                    json.add("key", keyJson);

                    JsonObject resultJson = resultObject(result);
                    // The count is written only when it differs from 1. count(2) gives {"item":
                    // ..., "count": 2}, while the default leaves count out.
                    if (count != 1) {
                        resultJson.addProperty("count", count);
                    }
                    json.add("result", resultJson);
                }

                @Override
                public ResourceLocation m_6445_() {
                    return id;
                }

                @Override
                public RecipeSerializer<?> m_6637_() {
                    // The serializer constant here differs from the one in ShapelessRecipe; the
                    // two builders handle the id, category and result the same way.
                    return RecipeSerializer.f_44076_;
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
            });
        }
    }
}
