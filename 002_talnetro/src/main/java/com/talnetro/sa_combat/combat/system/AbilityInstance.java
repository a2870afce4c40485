/*
 * Pairs an ability type with a tier, merges lists of such pairs by type, and turns each pair into
 * the matching WeaponAbility subclass through create; the static helpers only shorten construction
 * for the four types.
 */
package com.talnetro.sa_combat.combat.system;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An ability type paired with its tier; create() instantiates the live WeaponAbility.
 */
public record AbilityInstance(AbilityType type, int tier) {

    /**
     * Sums tiers per type in first-seen order and drops null entries, null types and tiers of zero
     * or less; bleeding(1), electric(2), bleeding(2) gives BLEEDING 3 then ELECTRIC 2.
     */
    public static List<AbilityInstance> mergeByType(List<AbilityInstance> abilities) {
        Map<AbilityType, Integer> merged = new LinkedHashMap<>();
        for (AbilityInstance ability : abilities) {
            if (ability == null || ability.type() == null || ability.tier() <= 0) {
                continue;
            }
            merged.merge(ability.type(), ability.tier(), Integer::sum);
        }

        List<AbilityInstance> result = new ArrayList<>();
        merged.forEach((type, tier) -> result.add(new AbilityInstance(type, tier)));
        return result;
    }

    public static AbilityInstance bleeding(int tier) {
        return new AbilityInstance(AbilityType.BLEEDING, tier);
    }

    public static AbilityInstance electric(int tier) {
        return new AbilityInstance(AbilityType.ELECTRIC, tier);
    }

    public static AbilityInstance impact(int tier) {
        return new AbilityInstance(AbilityType.IMPACT, tier);
    }

    public static AbilityInstance concussion(int tier) {
        return new AbilityInstance(AbilityType.CONCUSSION, tier);
    }

    /**
     * The switch has no default, so these four cases cover every AbilityType; a null type throws a
     * NullPointerException, as any Java switch on null does.
     */
    public WeaponAbility create() {
        return switch (type) {
            case BLEEDING  -> new BleedingAbility(tier);
            case ELECTRIC  -> new ElectricAbility(tier);
            case IMPACT -> new ImpactAbility(tier);
            case CONCUSSION   -> new ConcussionAbility(tier);
        };
    }
}
