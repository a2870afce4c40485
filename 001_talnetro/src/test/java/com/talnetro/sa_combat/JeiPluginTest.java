/*
 * Creates the mod's JEI plugin by reflection and passes its registrations to a recorder. It then
 * checks the arsenal table category: which recipe ids are listed, that the table item is the
 * catalyst, and how the lucille recipe lays out its slots. Recipes and catalysts are both looked
 * up by the category's recipe type.
 */
package com.talnetro.sa_combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_combat.client.jei.ArsenalTableJeiCategory;
import com.talnetro.sa_combat.client.jei.SACombatJeiPlugin;
import com.talnetro.sa_combat.recipe.ArsenalTableRecipe;
import com.talnetro.sa_combat.registry.ModBlocks;
import com.talnetro.sa_combat.registry.ModItems;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.JeiRecorder;
import mezz.jei.library.RecipeLayoutRecorder;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class JeiPluginTest {
    @Test
    void jeiListsTheTablesCraftingRecipesWithTheTableAsCatalyst() throws ReflectiveOperationException {
        TestGame.join("Reader");
        // JEI makes each @JeiPlugin class and runs its registration
        assertTrue(SACombatJeiPlugin.class.isAnnotationPresent(JeiPlugin.class));
        JeiRecorder jei = new JeiRecorder();
        // getDeclaredConstructor with no arguments fails the test if the plugin lacks a
        // no-argument constructor.
        jei.load((IModPlugin) SACombatJeiPlugin.class.getDeclaredConstructor().newInstance());

        // The first category registered must be the arsenal table one.
        ArsenalTableJeiCategory category = assertInstanceOf(ArsenalTableJeiCategory.class, jei.categories.get(0));
        List<ResourceLocation> ids = jei.recipes.get(category.getRecipeType()).stream()
                .map(recipe -> ((ArsenalTableRecipe) recipe).m_6423_()).toList();
        assertTrue(ids.contains(new ResourceLocation("sa_combat", "arsenal_table/lucille")), ids.toString());
        assertTrue(ids.contains(new ResourceLocation("sa_combat", "arsenal_table/craft_baseball_bat")), ids.toString());
        // upgrades and attachments are applied to a weapon, not listed
        assertTrue(ids.stream().noneMatch(id -> id.m_135815_().contains("universal") || id.m_135815_().contains("modifier")), ids.toString());
        assertEquals(ModBlocks.ARSENAL_TABLE_ITEM.get(), jei.catalysts.get(category.getRecipeType()).get(0).m_41720_());

        RecipeLayoutRecorder layout = new RecipeLayoutRecorder();
        // The position in ids matches the position in the recorded list, because ids was mapped
        // from that list in order.
        ArsenalTableRecipe lucille = (ArsenalTableRecipe) jei.recipes.get(category.getRecipeType()).get(ids.indexOf(
                new ResourceLocation("sa_combat", "arsenal_table/lucille")));
        // The third argument, the focuses, is null here.
        category.setRecipe(layout, lucille, null);
        assertEquals(8, layout.slots.size()); // six kinds of ingredient, the blueprint, the result
        assertEquals(ModItems.WEAPON_PARTS.get(), layout.slots.get(0).stacks.get(0).m_41720_());
        // The first slot shows six weapon parts, so the amount is carried on the displayed stack.
        assertEquals(6, layout.slots.get(0).stacks.get(0).m_41613_());
        assertEquals(ModItems.LUCILLE_BLUEPRINT.get(), layout.slots.get(6).stacks.get(0).m_41720_());
        assertEquals(RecipeIngredientRole.OUTPUT, layout.slots.get(7).role);
        assertEquals(ModItems.LUCILLE.get(), layout.slots.get(7).stacks.get(0).m_41720_());
    }
}
