/*
 * Defines a special crafting recipe that takes exactly one flashlight plus one battery, in any
 * slots, and outputs that flashlight at maximum battery and switched off. matches checks the grid
 * and decides whether the craft is allowed. assemble then finds the flashlight again and builds
 * the output. The overridden m_5818_ and m_5874_ forward to these two, and m_7707_ ties the recipe
 * to the serializer registered in SASurvivalRecipes.
 */
package com.talnetro.sa_survival.recipe;

import com.talnetro.sa_survival.item.common.FlashlightItem;
import com.talnetro.sa_survival.registry.SASurvivalItems;
import com.talnetro.sa_survival.registry.SASurvivalRecipes;
import com.talnetro.sacore.registry.ModItems;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class FlashlightRechargeRecipe extends CustomRecipe {
    /**
     * The (id, category) shape is what FlashlightRechargeRecipe::new must fit for the
     * SimpleCraftingRecipeSerializer registered in SASurvivalRecipes.
     */
    public FlashlightRechargeRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    public boolean matches(CraftingContainer container, Level level) {
        ItemStack flashlightStack = ItemStack.f_41583_;
        int flashlightCount = 0;
        int batteryCount = 0;
        // Any stack that is neither a flashlight nor a battery ends the scan with false, so
        // flashlight + battery + stick fails; two flashlights or two batteries pass the loop but
        // fail the count check below.
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            if (stack.m_150930_(SASurvivalItems.FLASHLIGHT.get())) {
                flashlightStack = stack;
                flashlightCount++;
                continue;
            }
            if (stack.m_150930_(ModItems.BATTERY.get())) {
                batteryCount++;
                continue;
            }
            return false;
        }
        // A flashlight for which FlashlightItem.isFull returns true is rejected, so a light
        // already at full charge cannot be crafted again.
        return flashlightCount == 1
                && batteryCount == 1
                && !flashlightStack.m_41619_()
                && !FlashlightItem.isFull(flashlightStack);
    }

    public ItemStack assemble(CraftingContainer container, RegistryAccess registryAccess) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            // There is no battery or count check here, so this relies on matches having accepted
            // the grid; it returns the first flashlight found.
            if (stack.m_150930_(SASurvivalItems.FLASHLIGHT.get())) {
                ItemStack result = stack.m_41777_();
                // The count is forced to 1 before the battery is set to
                // FlashlightItem.getMaxBattery and the light is switched off.
                result.m_41764_(1);
                FlashlightItem.setBattery(result, FlashlightItem.getMaxBattery());
                FlashlightItem.setOn(result, false);
                return result;
            }
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // The recipe needs two slots: a 1x1 grid gives 1 and fails, while a 2x1 grid gives 2 and
        // passes.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SASurvivalRecipes.FLASHLIGHT_RECHARGE_SERIALIZER.get();
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        // The cast is unchecked, so a Container that is not a CraftingContainer throws
        // ClassCastException; m_5818_ below has the same rule.
        return assemble((CraftingContainer) container, access);
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return matches((CraftingContainer) container, level);
    }
}
