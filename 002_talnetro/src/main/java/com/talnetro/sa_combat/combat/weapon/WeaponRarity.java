/*
 * Ties each weapon rarity to a level, a chat color and a vanilla Rarity; the constructor only
 * stores them and the three accessors return them unchanged.
 */
package com.talnetro.sa_combat.combat.weapon;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Rarity;

public enum WeaponRarity {
    COMMON(1, ChatFormatting.WHITE, Rarity.COMMON),
    UNCOMMON(2, ChatFormatting.GREEN, Rarity.UNCOMMON),
    RARE(3, ChatFormatting.AQUA, Rarity.RARE),
    EPIC(4, ChatFormatting.LIGHT_PURPLE, Rarity.EPIC),
    /**
     * LEGENDARY and UNIQUE share level 5 and vanilla EPIC, so only the constant itself or its
     * color tells them apart.
     */
    LEGENDARY(5, ChatFormatting.GOLD, Rarity.EPIC),
    UNIQUE(5, ChatFormatting.RED, Rarity.EPIC);

    private final int level;
    private final ChatFormatting displayColor;
    private final Rarity vanillaRarity;

    WeaponRarity(int level, ChatFormatting displayColor, Rarity vanillaRarity) {
        this.level = level;
        this.displayColor = displayColor;
        this.vanillaRarity = vanillaRarity;
    }

    public int level() {
        return level;
    }

    public ChatFormatting displayColor() {
        return displayColor;
    }

    public Rarity vanillaRarity() {
        return vanillaRarity;
    }
}
