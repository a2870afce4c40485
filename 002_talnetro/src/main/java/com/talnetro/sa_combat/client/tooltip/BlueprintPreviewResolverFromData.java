/*
 * Performs the same three-step lookup as BlueprintPreviewResolver, reading the unlocks and
 * blueprint ids from a BlueprintTooltipComponent instead of from an item stack. That lets the
 * tooltip renderer resolve a preview from its data alone. The recipe step needs a client level and
 * a non-null unlocks id, and any recipe that is not an ArsenalTableRecipe falls through to the
 * registry step.
 */
package com.talnetro.sa_combat.client.tooltip;

import com.talnetro.sa_combat.item.BlueprintTooltipComponent;
import com.talnetro.sa_combat.recipe.ArsenalTableRecipe;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

public final class BlueprintPreviewResolverFromData {
    private BlueprintPreviewResolverFromData() {
    }

    public static ItemStack resolve(BlueprintTooltipComponent data) {
        ResourceLocation unlocks = data.unlocks();
        Level level = Minecraft.m_91087_().f_91073_;
        if (level != null && unlocks != null) {
            Optional<? extends Recipe<?>> recipe = level.m_7465_().m_44043_(unlocks);
            if (recipe.isPresent() && recipe.get() instanceof ArsenalTableRecipe arsenalRecipe) {
                ItemStack result = arsenalRecipe.getResultDisplay();
                if (!result.m_41619_()) {
                    return result.m_41777_();
                }
            }
        }

        ResourceLocation blueprintId = data.blueprintId();
        if (blueprintId != null) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(blueprintId);
            // As in the stack-based resolver, f_41852_ counts as no match and leads to the
            // f_41583_ result.
            if (item != null && item != Items.f_41852_) {
                return new ItemStack(item);
            }
        }

        return ItemStack.f_41583_;
    }
}
