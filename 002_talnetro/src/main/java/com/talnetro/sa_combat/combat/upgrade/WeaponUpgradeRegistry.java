/*
 * Holds known weapon upgrades in two insertion-ordered maps. Built-ins are registered by the
 * static fields when the class initialises, and the datapack set is replaced as a whole. Lookups
 * check the datapack map first, so a datapack entry with a built-in's id overrides it wherever ids
 * are resolved, including the stack entries read by WeaponUpgradeData.
 */
package com.talnetro.sa_combat.combat.upgrade;

import com.talnetro.sa_combat.combat.system.AbilityType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class WeaponUpgradeRegistry {
    private static final Map<ResourceLocation, WeaponUpgrade> BUILT_INS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, WeaponUpgrade> DATAPACK = new LinkedHashMap<>();

    /**
     * Built-ins register in declaration order. With damage 1.0 per level and max level 5, a fully
     * levelled DAMAGE upgrade adds 5.0.
     */
    public static final WeaponUpgrade DAMAGE = registerBuiltIn(WeaponUpgrade.attribute("damage")
            .icon("⚔").color(ChatFormatting.GOLD)
            .damage(1.0D).maxLevel(5).build());

    public static final WeaponUpgrade ATTACK_SPEED = registerBuiltIn(WeaponUpgrade.attribute("attack_speed")
            .icon("➤").color(ChatFormatting.YELLOW)
            .speed(0.10D).maxLevel(5).build());

    public static final WeaponUpgrade DURABILITY = registerBuiltIn(WeaponUpgrade.attribute("durability")
            .icon("◆").color(ChatFormatting.GREEN)
            .durability(35).maxLevel(5).build());

    /**
     * Each level adds 0.05 critical chance and 0.25 critical damage, so level 4 gives 0.20 and
     * 1.0.
     */
    public static final WeaponUpgrade CRITICAL = registerBuiltIn(WeaponUpgrade.attribute("critical")
            .icon("✚").color(ChatFormatting.LIGHT_PURPLE)
            .critical(0.05D, 0.25D).maxLevel(5).build());

    public static final WeaponUpgrade REACH = registerBuiltIn(WeaponUpgrade.attribute("reach")
            .icon("↔").color(ChatFormatting.AQUA)
            .reach(0.15D).maxLevel(5).build());

    public static final WeaponUpgrade KNOCKBACK = registerBuiltIn(WeaponUpgrade.attribute("knockback")
            .icon("✦").color(ChatFormatting.BLUE)
            .knockback(0.25D).maxLevel(5).build());

    /**
     * Ability built-ins leave every stat at zero, so they contribute only their ability type.
     */
    public static final WeaponUpgrade BLEEDING = registerBuiltIn(WeaponUpgrade.ability("bleeding", AbilityType.BLEEDING)
            .icon("\ue011").color(ChatFormatting.RED)
            .maxLevel(3).build());

    public static final WeaponUpgrade ELECTRIC = registerBuiltIn(WeaponUpgrade.ability("electric", AbilityType.ELECTRIC)
            .icon("\ue012").color(ChatFormatting.AQUA)
            .maxLevel(3).build());

    public static final WeaponUpgrade IMPACT = registerBuiltIn(WeaponUpgrade.ability("impact", AbilityType.IMPACT)
            .icon("\ue013").color(ChatFormatting.GOLD)
            .maxLevel(3).build());

    public static final WeaponUpgrade CONCUSSION = registerBuiltIn(WeaponUpgrade.ability("concussion", AbilityType.CONCUSSION)
            .icon("\ue014").color(ChatFormatting.LIGHT_PURPLE)
            .maxLevel(3).build());

    private WeaponUpgradeRegistry() {
    }

    private static WeaponUpgrade registerBuiltIn(WeaponUpgrade upgrade) {
        BUILT_INS.put(upgrade.id(), upgrade);
        return upgrade;
    }

    public static void replaceDatapackUpgrades(Map<ResourceLocation, WeaponUpgrade> upgrades) {
        // Clearing first means upgrades missing from the new map disappear, and a null map leaves
        // only the built-ins.
        DATAPACK.clear();
        if (upgrades != null) DATAPACK.putAll(upgrades);
    }

    public static Optional<WeaponUpgrade> get(ResourceLocation id) {
        WeaponUpgrade datapack = DATAPACK.get(id);
        // Datapack entries take precedence over built-ins that share the same id.
        if (datapack != null) return Optional.of(datapack);
        return Optional.ofNullable(BUILT_INS.get(id));
    }

    public static Collection<WeaponUpgrade> values() {
        Map<ResourceLocation, WeaponUpgrade> all = new LinkedHashMap<>();
        all.putAll(BUILT_INS);
        // Built-ins go in first and datapack values overwrite matching ids. An override keeps the
        // built-in's place in iteration order, and new datapack ids come after.
        all.putAll(DATAPACK);
        return all.values();
    }

    public static Collection<WeaponUpgrade> builtIns() {
        // Returns a view of the internal map rather than a copy, so changes to that map show
        // through it.
        return BUILT_INS.values();
    }

    public static Collection<WeaponUpgrade> datapackValues() {
        // This is also a live view, which changes after each replaceDatapackUpgrades call.
        return DATAPACK.values();
    }
}
