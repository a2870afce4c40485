/*
 * Declares a separate Forge configuration spec for repair kit behaviour: an on/off switch, a block
 * list, extra repairable items and tags, and per-item minimum tiers. All entries are defined under
 * a single repair_kits section in a static initializer, and SPEC is built once they all exist.
 */
package com.talnetro.sa_combat.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class RepairKitConfig {
    /**
     * Built at the end of the static block; holds the five entries of the repair_kits section.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLE_INVENTORY_REPAIR;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKED_REPAIR_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL_REPAIRABLE_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL_REPAIRABLE_TAGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REPAIR_TIER_OVERRIDES;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Every define between this push and the pop is stored under repair_kits, for example
        // repair_kits.enableInventoryRepair.
        b.push("repair_kits");
        ENABLE_INVENTORY_REPAIR = b.comment("If false, Repair Kits will not repair items through inventory clicking.")
                .define("enableInventoryRepair", true);
        // The default blocks four drink items. Like every list here, it accepts an empty list and
        // checks only that each element is a String.
        BLOCKED_REPAIR_ITEMS = b.comment("Items that Repair Kits must never repair.", "Use item ids like sa_survival:opened_energy_drink.")
                .defineListAllowEmpty("blockedRepairItems", List.of(
                        "sa_survival:energy_drink",
                        "sa_survival:opened_energy_drink",
                        "sa_survival:duff_beer",
                        "sa_survival:opened_duff_beer"
                ), o -> o instanceof String);
        ADDITIONAL_REPAIRABLE_ITEMS = b.comment("Extra damageable items allowed for Repair Kits, even if they are not armor/tools/weapons.", "Use this for compatibility with other mods. Example: other_mod:custom_tool")
                .defineListAllowEmpty("additionalRepairableItems", List.of(), o -> o instanceof String);
        ADDITIONAL_REPAIRABLE_TAGS = b.comment("Extra item tags allowed for Repair Kits.", "Example: forge:tools/wrenches")
                .defineListAllowEmpty("additionalRepairableTags", List.of(), o -> o instanceof String);
        // Entries are item=tier strings such as sa_combat:police_vest=2. The validator checks only
        // the element type, so the spec itself accepts a string like sa_combat:lucille=9 without
        // checking the tier range.
        REPAIR_TIER_OVERRIDES = b.comment("Optional required kit tier per item, format namespace:item=tier.", "Tier is clamped from 1 to 3. Example: sa_combat:lucille=3")
                .defineListAllowEmpty("repairTierOverrides", List.of(
                        "sa_combat:black_tactical_vest=2",
                        "sa_combat:police_vest=2",
                        "sa_combat:umbrella_vest=3",
                        "sa_combat:umbrella_corp_helmet=3",
                        "sa_combat:umbrella_corp_uniform=3",
                        "sa_combat:umbrella_corp_pants=3",
                        "sa_combat:umbrella_corp_boots=3",
                        "sa_combat:firefighter_helmet=3",
                        "sa_combat:firefighter_jacket=3",
                        "sa_combat:firefighter_pants=3",
                        "sa_combat:firefighter_boots=3",
                        "sa_combat:lucille=3",
                        "sa_combat:chainsaw=3",
                        "sa_combat:chainsaw_sword=3",
                        "sa_combat:gauntlet=3"
                ), o -> o instanceof String);
        // This pop balances the single push, so the builder has no open section when build() runs.
        b.pop();

        SPEC = b.build();
    }

    /**
     * The private constructor keeps this holder of static fields from being instantiated outside
     * the class.
     */
    private RepairKitConfig() {
    }
}
