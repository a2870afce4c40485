// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.ShapedRecipe. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

// Shaped crafting is not modelled: only the result-stack reader the mod calls is here.
public abstract class ShapedRecipe implements Recipe<CraftingContainer> {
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

    static RecipeSerializer<ShapedRecipe> unsupported() {
        return new RecipeSerializer<>() {
            @Override
            public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
                throw new UnsupportedOperationException("vanilla crafting table recipes are not modelled: " + id);
            }

            @Override
            public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
                throw new UnsupportedOperationException("vanilla crafting table recipes are not modelled: " + id);
            }

            @Override
            public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
                throw new UnsupportedOperationException("vanilla crafting table recipes are not modelled");
            }
        };
    }
}
