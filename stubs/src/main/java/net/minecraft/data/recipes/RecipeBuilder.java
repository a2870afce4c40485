// Stand-in for Minecraft 1.20.1: net.minecraft.data.recipes.RecipeBuilder. Not the real class; only what the mod calls.
package net.minecraft.data.recipes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public interface RecipeBuilder {
    // A recipe's default id: the result item's id.
    static ResourceLocation m_176493_(ItemLike item) {
        return ForgeRegistries.ITEMS.getKey(item.m_5456_());
    }
}
