// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.ShapelessRecipe. Not the real class; only what the stand-ins need.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A crafting table recipe of "ingredients" in any place of the grid, one item each, and a "result".
public class ShapelessRecipe implements Recipe<CraftingContainer> {
    private final ResourceLocation id;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    private ShapelessRecipe(ResourceLocation id, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.ingredients = ingredients;
        this.result = result;
    }

    // matches: the grid's items pair off with the ingredients, one to one
    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < grid.m_6643_(); slot++) {
            if (!grid.m_8020_(slot).m_41619_()) {
                items.add(grid.m_8020_(slot));
            }
        }
        return items.size() == ingredients.size() && pair(items, 0, new boolean[items.size()]);
    }

    private boolean pair(List<ItemStack> items, int ingredient, boolean[] used) {
        if (ingredient == ingredients.size()) {
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!used[i] && ingredients.get(ingredient).test(items.get(i))) {
                used[i] = true;
                if (pair(items, ingredient + 1, used)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= ingredients.size();
    }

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
        return RecipeSerializer.f_44077_;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return RecipeType.f_44107_;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // Reads only ingredients and result. The game's serializer also reads the group and
            // the category.
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            json.getAsJsonArray("ingredients").forEach(element -> ingredients.add(Ingredient.m_43917_(element)));
            if (ingredients.isEmpty() || ingredients.size() > 9) {
                throw new JsonSyntaxException("A shapeless recipe needs between 1 and 9 ingredients");
            }
            return new ShapelessRecipe(id, ingredients, ShapedRecipe.m_151274_(json.getAsJsonObject("result")));
        }

        @Override
        public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Throws here, unlike the game's serializer, which reads the recipe back from the
            // buffer.
            throw new UnsupportedOperationException("recipes are not sent over the network in one process: " + id);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapelessRecipe recipe) {
            // Throws here, unlike the game's serializer, which writes the recipe to the buffer.
            throw new UnsupportedOperationException("recipes are not sent over the network in one process");
        }
    }
}
