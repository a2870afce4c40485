// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.CustomRecipe. Not the real class; only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// The real class is a Recipe<CraftingContainer>; the mod's subclass overrides the Container-typed forms
// (the bridge methods of its compiled form), so here it is a Recipe<Container>.
public abstract class CustomRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    // category
    public CraftingBookCategory m_245232_() {
        return category;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    // the result depends on the grid, so there is no fixed one
    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return ItemStack.f_41583_;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return RecipeType.f_44107_;
    }
}
