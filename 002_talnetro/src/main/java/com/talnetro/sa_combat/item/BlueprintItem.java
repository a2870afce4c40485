/*
 * A blueprint item whose id, unlocks target and rarity are read from a compound stored under ROOT
 * in the stack's tag. Each value falls back separately to the fixed value given to the
 * constructor. The static getters resolve values in that order. The display name, the custom
 * tooltip component and the text tooltip all read through these getters, so a stack without a ROOT
 * tag still shows its fixed values. The name prefers an explicit NAME entry, then a translated or
 * prettified form of the id.
 */
package com.talnetro.sa_combat.item;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class BlueprintItem extends Item {
    /**
     * Key of the nested compound that holds all blueprint entries; ID, NAME, UNLOCKS and RARITY
     * are keys inside it.
     */
    public static final String ROOT = "SACombatBlueprint";
    public static final String ID = "Id";
    public static final String NAME = "Name";
    public static final String UNLOCKS = "Unlocks";
    public static final String RARITY = "Rarity";

    /**
     * The fixed values are defaults, used when the stack's data lacks the matching entry; the
     * one-argument constructor leaves all three null.
     */
    @Nullable
    private final ResourceLocation fixedId;
    @Nullable
    private final ResourceLocation fixedUnlocks;
    @Nullable
    private final String fixedRarity;

    public BlueprintItem(Properties properties) {
        this(properties, null, null, null);
    }

    public BlueprintItem(Properties properties,
                         @Nullable ResourceLocation fixedId,
                         @Nullable ResourceLocation fixedUnlocks,
                         @Nullable String fixedRarity) {
        super(properties);
        this.fixedId = fixedId;
        this.fixedUnlocks = fixedUnlocks;
        this.fixedRarity = fixedRarity;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        CompoundTag data = getBlueprintData(stack);
        if (data != null && data.m_128441_(NAME)) {
            return Component.m_237113_(data.m_128461_(NAME));
        }

        ResourceLocation id = getBlueprintId(stack);
        if (id != null) {
            // The translation key is built from the namespace and the path, with slashes turned
            // into dots. For example, the id sa_combat:rifles/m4 gives
            // blueprint.sa_combat.rifles.m4.
            Component targetName = Component.m_237115_("blueprint." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'));
            // If the resolved text still starts with blueprint., the key is taken as untranslated
            // and the prettified path is used instead.
            if (targetName.getString().startsWith("blueprint.")) {
                targetName = Component.m_237113_(prettyName(id.m_135815_()));
            }
            return Component.m_237110_("item.sa_combat.blueprint.named", targetName);
        }
        return super.m_7626_(stack);
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        ResourceLocation id = getBlueprintId(stack);
        ResourceLocation unlocks = getBlueprintUnlocks(stack);
        String rarity = getBlueprintRarity(stack);
        // A blank rarity counts as absent here, so a stack whose rarity is only whitespace, with
        // no id and no unlocks, gets no custom tooltip component.
        if (id == null && unlocks == null && (rarity == null || rarity.isBlank())) {
            return Optional.empty();
        }
        return Optional.of(new BlueprintTooltipComponent(id, unlocks, rarity));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag data = getBlueprintData(stack);
        ResourceLocation id = getBlueprintId(stack);
        ResourceLocation unlocks = getBlueprintUnlocks(stack);
        String rarity = getBlueprintRarity(stack);
        // The empty hint appears only when nothing is stored and there are no fixed fallbacks;
        // otherwise nothing is added. Unlike m_142422_, a blank rarity counts as present here.
        if (data == null && id == null && unlocks == null && rarity == null) {
            tooltip.add(Component.m_237115_("tooltip.sa_combat.blueprint.empty").m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
    }

    @Nullable
    public ResourceLocation getFixedId() {
        return fixedId;
    }

    @Nullable
    public ResourceLocation getFixedUnlocks() {
        return fixedUnlocks;
    }

    @Nullable
    public String getFixedRarity() {
        return fixedRarity;
    }

    private static String prettyName(String path) {
        // Slashes and underscores become spaces and the first letter of each word is capitalised,
        // so rifles/long_barrel gives Rifles Long Barrel. Null input, or input made only of
        // separators, gives Blueprint.
        String clean = path == null ? "Blueprint" : path.replace('/', ' ').replace('_', ' ').trim();
        if (clean.isEmpty()) {
            return "Blueprint";
        }
        StringBuilder out = new StringBuilder();
        for (String part : clean.split(" ")) {
            // Blank pieces left by repeated separators are skipped, so the result never contains
            // double spaces.
            if (part.isBlank()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    @Nullable
    public static ResourceLocation getBlueprintId(ItemStack stack) {
        CompoundTag data = getBlueprintData(stack);
        if (data != null && data.m_128441_(ID)) {
            // If m_135820_ returns null for the stored string, the lookup falls through to the
            // fixed id instead of returning null.
            ResourceLocation id = ResourceLocation.m_135820_(data.m_128461_(ID));
            if (id != null) {
                return id;
            }
        }
        if (stack.m_41720_() instanceof BlueprintItem blueprint) {
            return blueprint.getFixedId();
        }
        return null;
    }

    @Nullable
    public static ResourceLocation getBlueprintUnlocks(ItemStack stack) {
        CompoundTag data = getBlueprintData(stack);
        if (data != null && data.m_128441_(UNLOCKS)) {
            ResourceLocation unlocks = ResourceLocation.m_135820_(data.m_128461_(UNLOCKS));
            if (unlocks != null) {
                return unlocks;
            }
        }
        if (stack.m_41720_() instanceof BlueprintItem blueprint) {
            return blueprint.getFixedUnlocks();
        }
        return null;
    }

    @Nullable
    public static String getBlueprintRarity(ItemStack stack) {
        CompoundTag data = getBlueprintData(stack);
        // Unlike id and unlocks, a present RARITY entry is returned exactly as stored, even when
        // blank, with no fallback.
        if (data != null && data.m_128441_(RARITY)) {
            return data.m_128461_(RARITY);
        }
        if (stack.m_41720_() instanceof BlueprintItem blueprint) {
            return blueprint.getFixedRarity();
        }
        return null;
    }

    @Nullable
    public static CompoundTag getBlueprintData(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // The nested compound is returned only when ROOT exists; a stack with no tag or no ROOT
        // gives null, which every getter treats as no stored data.
        if (tag != null && tag.m_128441_(ROOT)) {
            return tag.m_128469_(ROOT);
        }
        return null;
    }

}
