// Stand-in for JEI (host side): records the slots a category lays out for a recipe. Not a real JEI class.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.recipe.RecipeIngredientRole;

/**
 * Unlike JEI's builder, nothing is laid out or drawn: slots and their stacks are only kept, in
 * call order, for the host to read.
 */
public class RecipeLayoutRecorder implements IRecipeLayoutBuilder {
    public final List<Slot> slots = new ArrayList<>();

    public static class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<ItemStack> stacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            stacks.add(itemStack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks) {
            stacks.addAll(itemStacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            stacks.addAll(Arrays.asList(ingredient.m_43908_()));
            return this;
        }
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }
}
