/*
 * Lists the on-hit abilities and looks one up by its lower-case id. byId trims and lower-cases its
 * input, so " Electric " gives ELECTRIC, while null, blank or unknown ids give null.
 */
package com.talnetro.sa_combat.combat.system;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * The on-hit abilities a weapon can carry; the id names the lang keys ability.sa_combat.<id>.
 */
public enum AbilityType {
    BLEEDING,
    ELECTRIC,
    IMPACT,
    CONCUSSION;

    private final String id = name().toLowerCase(Locale.ROOT);

    public String getId() {
        return id;
    }

    @Nullable
    public static AbilityType byId(@Nullable String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        String wanted = id.trim().toLowerCase(Locale.ROOT);
        for (AbilityType type : values()) {
            if (type.id.equals(wanted)) {
                return type;
            }
        }
        return null;
    }
}
