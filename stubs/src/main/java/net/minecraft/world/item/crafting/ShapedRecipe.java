// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.ShapedRecipe. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

// A crafting table recipe of a fixed pattern: "pattern" rows, "key" symbols to ingredients (space: empty), "result".
public class ShapedRecipe implements Recipe<CraftingContainer> {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    private ShapedRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    // itemStackFromJson: {"item", "count", "nbt"} (nbt as Forge reads it: SNBT text or a JSON object)
    public static ItemStack m_151274_(JsonObject json) {
        String id = json.get("item").getAsString();
        ResourceLocation key = new ResourceLocation(id);
        if (!ForgeRegistries.ITEMS.containsKey(key)) {
            throw new JsonSyntaxException("Unknown item '" + id + "'");
        }
        Item item = ForgeRegistries.ITEMS.getValue(key);
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) {
            throw new JsonSyntaxException("Invalid output count: " + count);
        }
        ItemStack stack = new ItemStack(item, count);
        if (json.has("nbt")) {
            try {
                stack.m_41751_(TagParser.m_129359_(json.get("nbt").isJsonPrimitive() ? json.get("nbt").getAsString() : json.get("nbt").toString()));
            } catch (Exception e) {
                throw new JsonSyntaxException("Invalid NBT Entry: " + e);
            }
        }
        return stack;
    }

    // matches: the pattern, or its mirror, at some place in the grid, every other cell empty
    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int x = 0; x <= grid.m_39347_() - width; x++) {
            for (int y = 0; y <= grid.m_39346_() - height; y++) {
                if (matches(grid, x, y, true) || matches(grid, x, y, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int left, int top, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int px = x - left;
                int py = y - top;
                Ingredient wanted = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    wanted = ingredients.get((mirrored ? width - px - 1 : px) + py * width);
                }
                if (!wanted.test(grid.m_8020_(x + y * grid.m_39347_()))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width >= this.width && height >= this.height;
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
        return RecipeSerializer.f_44076_;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return RecipeType.f_44107_;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        /**
         * Reads only key, pattern and result. The game's serializer also reads the group and the
         * category. It trims empty outer rows and columns from the pattern, where this one uses
         * the pattern as written. It also rejects key symbols that the pattern never uses, which
         * this one accepts.
         */
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Map<String, Ingredient> key = new HashMap<>();
            key.put(" ", Ingredient.f_43901_);
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                if (entry.getKey().length() != 1 || entry.getKey().equals(" ")) {
                    throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "'");
                }
                key.put(entry.getKey(), Ingredient.m_43917_(entry.getValue()));
            }
            List<String> rows = new ArrayList<>();
            json.getAsJsonArray("pattern").forEach(row -> rows.add(row.getAsString()));
            if (rows.isEmpty() || rows.size() > 3) {
                throw new JsonSyntaxException("Invalid pattern: between 1 and 3 rows");
            }
            int width = rows.get(0).length();
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (String row : rows) {
                if (row.length() != width || width > 3) {
                    throw new JsonSyntaxException("Invalid pattern: each row the same width, at most 3");
                }
                for (char symbol : row.toCharArray()) {
                    Ingredient ingredient = key.get(String.valueOf(symbol));
                    if (ingredient == null) {
                        throw new JsonSyntaxException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                    ingredients.add(ingredient);
                }
            }
            return new ShapedRecipe(id, width, rows.size(), ingredients, m_151274_(json.getAsJsonObject("result")));
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Throws here, unlike the game's serializer, which reads the recipe back from the
            // buffer.
            throw new UnsupportedOperationException("recipes are not sent over the network in one process: " + id);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
            // Throws here, unlike the game's serializer, which writes the recipe to the buffer.
            throw new UnsupportedOperationException("recipes are not sent over the network in one process");
        }
    }
}
