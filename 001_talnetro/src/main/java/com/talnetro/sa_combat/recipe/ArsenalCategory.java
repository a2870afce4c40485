package com.talnetro.sa_combat.recipe;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.util.StringRepresentable;

/**
 * Arsenal table tab of a recipe; the serialized name is the recipe JSON "category"
 * and the end of the gui.sa_combat.arsenal_table.<name> lang key.
 */
public enum ArsenalCategory implements StringRepresentable {
    UPGRADE,
    CRAFTING,
    MODIFIERS,
    MISCELLANEOUS;

    private final String serializedName = name().toLowerCase(Locale.ROOT);

    @Override
    public String m_7912_() {
        return serializedName;
    }

    /** Unknown or missing names fall back to CRAFTING. */
    public static ArsenalCategory byName(@Nullable String name) {
        if (name != null) {
            String wanted = name.trim().toLowerCase(Locale.ROOT);
            for (ArsenalCategory category : values()) {
                if (category.serializedName.equals(wanted)) {
                    return category;
                }
            }
        }
        return CRAFTING;
    }
}
