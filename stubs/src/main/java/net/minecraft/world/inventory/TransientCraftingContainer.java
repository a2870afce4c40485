// Stand-in for Minecraft 1.20.1: net.minecraft.world.inventory.TransientCraftingContainer. Not the real class; only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

// Host side: the crafting grid a crafting menu (or a test) fills before asking a recipe.
public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    private final int width;
    private final int height;

    /**
     * The menu is ignored here; in the game each slot change calls the menu's slotsChanged.
     */
    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        this.width = width;
        this.height = height;
    }

    @Override
    public int m_39347_() {
        return width;
    }

    @Override
    public int m_39346_() {
        return height;
    }
}
