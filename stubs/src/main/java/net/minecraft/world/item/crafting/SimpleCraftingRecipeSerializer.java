// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends Recipe<?>> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    // {"category": "misc"} (the default) and nothing else
    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        String name = json.has("category") ? json.get("category").getAsString() : "misc";
        CraftingBookCategory category = CraftingBookCategory.MISC;
        // Names match here in any case. The game takes only the lower-case serialized name, so it
        // turns other spellings into misc.
        for (CraftingBookCategory c : CraftingBookCategory.values()) {
            if (c.name().equalsIgnoreCase(name)) {
                category = c;
            }
        }
        return constructor.create(id, category);
    }

    @Override
    public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        return constructor.create(id, buf.m_130066_(CraftingBookCategory.class));
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, T recipe) {
        buf.m_130068_(recipe instanceof CustomRecipe custom ? custom.m_245232_() : CraftingBookCategory.MISC);
    }

    @FunctionalInterface
    public interface Factory<T extends Recipe<?>> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
