/*
 * Declares a Forge configuration spec for merchant currency, merchant sounds and repair kit rules,
 * defining every entry exactly once inside a static initializer. Each value is created through one
 * shared builder, grouped under a pushed section name and paired with the comment that comes right
 * before its define call. SPEC is built only after all entries exist, and callers read live values
 * through the public handles. useVanillaMerchantSounds turns the sound profile string into a
 * yes-or-no answer.
 */
package com.talnetro.sa_combat.config;

import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

public final class MerchantCurrencyConfig {
    /**
     * Finished spec holding every entry below; it covers only the values defined before build()
     * runs at the end of the static block.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Currency entries are item=value or tag=value strings per their config comments, but
     * validation only checks that each element is a String, so the pair format itself is not
     * enforced by this spec.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ITEM_VALUES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TAG_VALUES;
    public static final ForgeConfigSpec.IntValue HUD_X;
    public static final ForgeConfigSpec.IntValue HUD_Y;
    public static final ForgeConfigSpec.BooleanValue SHOW_CURRENCY_HUD;
    public static final ForgeConfigSpec.ConfigValue<String> SCOREBOARD_OBJECTIVE;
    public static final ForgeConfigSpec.ConfigValue<String> MERCHANT_SOUND_PROFILE;

    /**
     * The repair settings reuse the same section name and key names as RepairKitConfig, so the two
     * specs describe overlapping options.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_INVENTORY_REPAIR;
    public static final ForgeConfigSpec.BooleanValue USE_DEFAULT_REPAIRABLES;
    /**
     * All twelve lists from here down share the same validator: they accept an empty list and any
     * String element.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKED_REPAIR_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKED_REPAIR_TAGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL_REPAIRABLE_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL_REPAIRABLE_TAGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TIER_1_REPAIRABLE_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TIER_1_REPAIRABLE_TAGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TIER_2_REPAIRABLE_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TIER_2_REPAIRABLE_TAGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TIER_3_REPAIRABLE_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TIER_3_REPAIRABLE_TAGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REPAIR_TIER_OVERRIDES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REPAIR_TIER_TAG_OVERRIDES;

    static {
        // One builder collects every section; push and pop must stay balanced so that later
        // sections are not nested inside earlier ones.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Entries defined between this push and the next pop land under the merchant_currency
        // section, for example merchant_currency.hudX in the TOML file.
        b.push("merchant_currency");
        // comment() applies only to the next define call, so each comment must sit directly before
        // its own entry. The defaults value sa_core:money at 1 and minecraft:emerald at 64.
        ITEM_VALUES = b.comment("Items that count as currency. Format: item=value")
                .defineListAllowEmpty("itemValues", List.of("sa_core:money=1", "minecraft:emerald=64", "sa_core:money_bundle=9"), o -> o instanceof String);
        TAG_VALUES = b.comment("Tags that count as currency. Format: tag=value")
                .defineListAllowEmpty("tagValues", List.of(), o -> o instanceof String);
        // Both HUD offsets must fall within 0 to 10000, so values such as -5 or 20000 fail the
        // range check; each axis defaults to 6.
        HUD_X = b.comment("Currency HUD X position.").defineInRange("hudX", 6, 0, 10000);
        HUD_Y = b.comment("Currency HUD Y position.").defineInRange("hudY", 6, 0, 10000);
        SHOW_CURRENCY_HUD = b.comment("Show/hide the player's currency HUD.", "When the wallet system is enabled, the player also needs a Currency Wallet equipped in Curios.").define("showCurrencyHud", true);
        SCOREBOARD_OBJECTIVE = b.comment("Scoreboard objective used to expose SA Combat currency to other mods/scripts such as CustomNPC.", "Default: sa_currency. Set to an empty string to disable automatic scoreboard sync.").define("scoreboardObjective", "sa_currency");
        b.pop();

        b.push("merchant_sounds");
        // The validator trims and lowercases with Locale.ROOT before comparing, so " Vanilla "
        // passes while "classic" or a non-string value fails. Locale.ROOT keeps the lowercasing
        // independent of the system language.
        MERCHANT_SOUND_PROFILE = b.comment("Merchant sounds: custom or vanilla.")
            .define("soundProfile", "custom", value -> value instanceof String raw && (
                raw.trim().toLowerCase(Locale.ROOT).equals("custom")
                    || raw.trim().toLowerCase(Locale.ROOT).equals("vanilla")
            ));
        b.pop();

        b.push("repair_kits");
        ENABLE_INVENTORY_REPAIR = b.comment("Enable/disable inventory repair.").define("enableInventoryRepair", true);
        USE_DEFAULT_REPAIRABLES = b.comment("If true, Repair Kits keep the vanilla/default rules: armor, tools, weapons, bows, shields, etc.", "If false, Repair Kits only repair items/tags listed in the configurable tier lists below.", "Blocked items/tags still always block repairs.").define("useDefaultRepairables", true);
        BLOCKED_REPAIR_ITEMS = b.comment("Items the kit can never repair.").defineListAllowEmpty("blockedRepairItems", List.of(
                "sa_survival:energy_drink",
                "sa_survival:opened_energy_drink",
                "sa_survival:duff_beer",
                "sa_survival:opened_duff_beer"
        ), o -> o instanceof String);
        BLOCKED_REPAIR_TAGS = b.comment("Tags blocked from repair.").defineListAllowEmpty("blockedRepairTags", List.of(), o -> o instanceof String);
        ADDITIONAL_REPAIRABLE_ITEMS = b.comment("Extra damageable items allowed for repair without changing the default rules.", "Use item ids. Example: other_mod:custom_tool").defineListAllowEmpty("additionalRepairableItems", List.of(), o -> o instanceof String);
        ADDITIONAL_REPAIRABLE_TAGS = b.comment("Extra damageable item tags allowed for repair without changing the default rules.", "Example: forge:tools/wrenches").defineListAllowEmpty("additionalRepairableTags", List.of(), o -> o instanceof String);
        TIER_1_REPAIRABLE_ITEMS = b.comment("Items Repair Kit I or higher can repair.", "These entries also set the minimum required kit tier to 1.", "Example: minecraft:stone_sword").defineListAllowEmpty("tier1RepairableItems", List.of(), o -> o instanceof String);
        TIER_1_REPAIRABLE_TAGS = b.comment("Item tags Repair Kit I or higher can repair.", "Example: minecraft:tools").defineListAllowEmpty("tier1RepairableTags", List.of(), o -> o instanceof String);
        TIER_2_REPAIRABLE_ITEMS = b.comment("Items Repair Kit II or higher can repair.", "These entries also set the minimum required kit tier to 2.").defineListAllowEmpty("tier2RepairableItems", List.of(), o -> o instanceof String);
        TIER_2_REPAIRABLE_TAGS = b.comment("Item tags Repair Kit II or higher can repair.").defineListAllowEmpty("tier2RepairableTags", List.of(), o -> o instanceof String);
        TIER_3_REPAIRABLE_ITEMS = b.comment("Items only Repair Kit III can repair.", "These entries also set the minimum required kit tier to 3.").defineListAllowEmpty("tier3RepairableItems", List.of(), o -> o instanceof String);
        TIER_3_REPAIRABLE_TAGS = b.comment("Item tags only Repair Kit III can repair.").defineListAllowEmpty("tier3RepairableTags", List.of(), o -> o instanceof String);
        // Override pairs are plain strings such as sa_combat:lucille=3; this list's validator
        // checks only the element type, not the item id or the tier number.
        REPAIR_TIER_OVERRIDES = b.comment("Minimum tier per item. Format: item=tier", "This can override both default rules and tier lists. Example: sa_combat:lucille=3").defineListAllowEmpty("repairTierOverrides", List.of(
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
        // The default tag overrides map each repair kit tag to its matching tier; for example,
        // sa_combat:repair_kits/tier_2 maps to 2.
        REPAIR_TIER_TAG_OVERRIDES = b.comment("Minimum tier per tag. Format: tag=tier", "Example: forge:tools/hammers=2").defineListAllowEmpty("repairTierTagOverrides", List.of(
                "sa_combat:repair_kits/tier_1=1",
                "sa_combat:repair_kits/tier_2=2",
                "sa_combat:repair_kits/tier_3=3"
        ), o -> o instanceof String);
        // Closes repair_kits, returning the builder to the top level before the spec is built.
        b.pop();

        // Built last so that all 21 entries, seven in the first two sections and fourteen under
        // repair_kits, are part of the spec.
        SPEC = b.build();
    }

    /**
     * Reads the current profile, trims it and compares it case-insensitively, so " VANILLA "
     * yields true and "custom" yields false. Any value that passes the spec's validator is one of
     * those two words.
     */
    public static boolean useVanillaMerchantSounds() {
        return "vanilla".equalsIgnoreCase(MERCHANT_SOUND_PROFILE.get().trim());
    }

    /**
     * The private constructor keeps this holder of static fields from being instantiated outside
     * the class.
     */
    private MerchantCurrencyConfig() {
    }
}
