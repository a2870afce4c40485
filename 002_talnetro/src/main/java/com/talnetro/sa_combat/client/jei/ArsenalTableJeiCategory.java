/*
 * Lays out arsenal table recipes for JEI: inputs in a five-column grid, an optional blueprint slot
 * below them, the result on the right and an arrow between. An ingredient that matches exactly one
 * item joins a single stack whose count is how many times that item appears, while a wider
 * ingredient keeps its own slot listing every match. Only exact items without a wider ingredient
 * between them are merged, because each wider ingredient flushes the counts gathered so far, which
 * keeps the display close to the recipe's order.
 */
package com.talnetro.sa_combat.client.jei;

import com.talnetro.sa_combat.recipe.ArsenalTableRecipe;
import com.talnetro.sa_combat.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class ArsenalTableJeiCategory implements IRecipeCategory<ArsenalTableRecipe> {
    public static final RecipeType<ArsenalTableRecipe> TYPE = RecipeType.create(
            "sa_combat",
            "arsenal_table",
            ArsenalTableRecipe.class
    );

    private static final ResourceLocation BACKGROUND_TEXTURE = new ResourceLocation(
            "sa_combat",
            "textures/gui/jei/arsenal_table_recipe.png"
    );

    private static final ResourceLocation ARROW_TEXTURE = new ResourceLocation(
            "sa_combat",
            "textures/gui/jei/arsenal_table_arrow.png"
    );

    /**
     * Size of the background region taken from the texture, in GUI pixels.
     */
    private static final int WIDTH = 162;
    private static final int HEIGHT = 76;
    private static final int INPUT_START_X = 8;
    private static final int INPUT_START_Y = 11;
    private static final int GRID_COLUMNS = 5;
    /**
     * One slot step of 18 pixels is used for both columns and rows.
     */
    private static final int SLOT_SPACING = 18;
    private static final int OUTPUT_X = 138;
    private static final int OUTPUT_Y = 29;
    private static final int ARROW_X = 111;
    private static final int ARROW_Y = 31;
    private static final int BLUEPRINT_X = 8;
    private static final int BLUEPRINT_Y = 50;

    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawable arrow;

    public ArsenalTableJeiCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createDrawable(BACKGROUND_TEXTURE, 0, 0, WIDTH, HEIGHT);
        this.icon = guiHelper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(ModBlocks.ARSENAL_TABLE_ITEM.get()));
        this.arrow = guiHelper.createDrawable(ARROW_TEXTURE, 0, 0, 19, 11);
    }

    @Override
    public RecipeType<ArsenalTableRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("block.sa_combat.arsenal_table");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, ArsenalTableRecipe recipe, IFocusGroup focuses) {
        int index = 0;
        // Slots follow the compressed list, not the raw ingredients, so a recipe with many repeats
        // takes few slots.
        for (DisplayIngredient display : compressIngredients(recipe.m_7527_())) {
            // For example, index 7 lands in column 2 of row 1: x = 8 + 2 * 18 = 44 and y = 11 + 18
            // = 29.
            int x = INPUT_START_X + (index % GRID_COLUMNS) * SLOT_SPACING;
            int y = INPUT_START_Y + (index / GRID_COLUMNS) * SLOT_SPACING;
            builder
                    .addSlot(RecipeIngredientRole.INPUT, x, y)
                    .addItemStacks(display.stacks());
            index++;
        }

        // The blueprint slot takes the filtered stacks when any remain and otherwise the
        // ingredient itself, so a required blueprint always gets its slot.
        if (recipe.requiresBlueprint()) {
            List<ItemStack> blueprintStacks = blueprintDisplayStacks(recipe.getBlueprint());
            IRecipeSlotBuilder blueprintSlot = builder.addSlot(RecipeIngredientRole.INPUT, BLUEPRINT_X, BLUEPRINT_Y);
            if (!blueprintStacks.isEmpty()) {
                blueprintSlot.addItemStacks(blueprintStacks);
            } else {
                blueprintSlot.addIngredients(recipe.getBlueprint());
            }
        }

        builder
                .addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, OUTPUT_Y)
                .addItemStack(recipe.getResultDisplay());
    }

    @Override
    public void draw(ArsenalTableRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        arrow.draw(guiGraphics, ARROW_X, ARROW_Y);
    }

    private static List<ItemStack> blueprintDisplayStacks(Ingredient blueprint) {
        // A null or empty blueprint gives an empty list, which sends setRecipe to the ingredient
        // fallback.
        if (blueprint == null || blueprint.m_43947_()) {
            return List.of();
        }
        return Arrays.stream(blueprint.m_43908_())
                .filter(stack -> stack != null && !stack.m_41619_())
                .map(ItemStack::m_41777_)
                .toList();
    }

    private static List<DisplayIngredient> compressIngredients(Iterable<Ingredient> ingredients) {
        List<DisplayIngredient> result = new ArrayList<>();
        // Insertion order makes merged items appear in the order they were first seen.
        Map<Item, Integer> exactCounts = new LinkedHashMap<>();

        for (Ingredient ingredient : ingredients) {
            if (ingredient == null || ingredient.m_43947_()) {
                continue;
            }

            ItemStack[] matchingStacks = ingredient.m_43908_();
            // Counting by Item ignores the matched stack's own count and data, so each ingredient
            // adds one. For example, iron, iron, a multi-choice plank and iron again show as iron
            // x2, the plank choices, then iron x1. A single empty match skips this branch, and its
            // slot ends up with no stacks.
            if (matchingStacks.length == 1 && !matchingStacks[0].m_41619_()) {
                exactCounts.merge(matchingStacks[0].m_41720_(), 1, Integer::sum);
                continue;
            }

            flushExactCounts(result, exactCounts);
            // Every choice in a wider ingredient is shown with a count of 1.
            result.add(new DisplayIngredient(copyStacksWithCount(matchingStacks, 1)));
        }

        // The final flush emits exact items that come after the last wider ingredient.
        flushExactCounts(result, exactCounts);
        return result;
    }

    private static void flushExactCounts(List<DisplayIngredient> result, Map<Item, Integer> exactCounts) {
        if (exactCounts.isEmpty()) {
            return;
        }

        for (Map.Entry<Item, Integer> entry : exactCounts.entrySet()) {
            result.add(new DisplayIngredient(List.of(new ItemStack(entry.getKey(), entry.getValue()))));
        }
        // Clearing lets the next run of exact items start counting from zero.
        exactCounts.clear();
    }

    private static List<ItemStack> copyStacksWithCount(ItemStack[] stacks, int count) {
        List<ItemStack> copies = new ArrayList<>(stacks.length);
        for (ItemStack stack : stacks) {
            if (stack.m_41619_()) {
                continue;
            }
            // Empty matches are dropped, and each kept stack is copied and given the requested
            // count.
            ItemStack copy = stack.m_41777_();
            copy.m_41764_(count);
            copies.add(copy);
        }
        return copies;
    }

    private record DisplayIngredient(List<ItemStack> stacks) {
    }
}
