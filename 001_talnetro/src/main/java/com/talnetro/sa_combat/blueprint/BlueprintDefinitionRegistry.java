/*
 * Holds blueprint definitions in two static maps, one keyed by item id and one by blueprint id,
 * both refilled at once by replace. byItem resolves a stack through its item registry key, and
 * byBlueprintId looks up ids directly. values reads only the blueprint-id map, in insertion order.
 */
package com.talnetro.sa_combat.blueprint;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlueprintDefinitionRegistry {
    private static final Map<ResourceLocation, Definition> BY_ITEM = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Definition> BY_BLUEPRINT_ID = new LinkedHashMap<>();

    private BlueprintDefinitionRegistry() {}

    /**
     * Both maps are cleared first, so passing null or an empty list leaves the registry empty.
     */
    public static void replace(Collection<Definition> definitions) {
        BY_ITEM.clear();
        BY_BLUEPRINT_ID.clear();
        if (definitions == null) {
            return;
        }
        // When keys repeat, the later entry wins per map. Loading A(item x, blueprint b) and then
        // B(item y, blueprint b) makes byItem(x) return A and byItem(y) return B, while values
        // holds only B.
        for (Definition definition : definitions) {
            if (definition == null) {
                continue;
            }
            if (definition.itemId() != null) {
                BY_ITEM.put(definition.itemId(), definition);
            }
            if (definition.blueprintId() != null) {
                BY_BLUEPRINT_ID.put(definition.blueprintId(), definition);
            }
        }
    }

    public static Collection<Definition> values() {
        // Returns a copy so callers cannot change the map, and a later replace does not alter a
        // list already returned.
        return List.copyOf(BY_BLUEPRINT_ID.values());
    }

    public static Optional<Definition> byItem(ItemStack stack) {
        // Null stacks and stacks that m_41619_ flags map to empty without a registry lookup.
        if (stack == null || stack.m_41619_()) {
            return Optional.empty();
        }
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return Optional.ofNullable(BY_ITEM.get(itemId));
    }

    public static Optional<Definition> byBlueprintId(@Nullable ResourceLocation id) {
        return id == null ? Optional.empty() : Optional.ofNullable(BY_BLUEPRINT_ID.get(id));
    }

    public record Definition(
            ResourceLocation dataId,
            @Nullable ResourceLocation itemId,
            ResourceLocation blueprintId,
            @Nullable ResourceLocation unlocks,
            String name,
            String rarity
    ) {
        /**
         * Turns a null name or rarity into an empty string, so readers of those fields never see
         * null.
         */
        public Definition {
            name = name == null ? "" : name;
            rarity = rarity == null ? "" : rarity;
        }
    }
}
