// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.RecipeType. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public interface RecipeType<T extends Recipe<?>> {
    // the game's crafting table recipes (CustomRecipe is one)
    RecipeType<CustomRecipe> f_44107_ = m_44119_("crafting");

    // register: a type named minecraft:<name>
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String name) {
        RecipeType<T> type = new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
        ForgeRegistries.RECIPE_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
