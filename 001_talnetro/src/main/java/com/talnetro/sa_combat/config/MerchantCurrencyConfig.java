/*
 * Defines a single Forge configuration spec, built in one static initializer, covering merchant
 * sounds, wandering merchant visits, the combat HUD, hostile herb loot, the backpack weapon
 * display, external equipment storage and repair kits. Each setting is a public static handle
 * whose get() returns the currently loaded value. The handles are created in the same order as the
 * builder's push and pop calls, so each key belongs to the section most recently pushed, for
 * example wandering_merchant.enabled. SPEC is built only after every handle has been defined.
 * Forge checks the stored values against the declared ranges and validators when the file loads.
 */
package com.talnetro.sa_combat.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Static holder only: all state lives in the static final handles, and the private constructor
 * keeps it from being instantiated.
 */
public final class MerchantCurrencyConfig {
    /**
     * Assigned last in the static block from builder.build(), so it contains every key defined
     * above it and nothing defined after.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Stored as free text rather than a boolean. Its validator limits it to custom or vanilla,
     * ignoring case and surrounding spaces.
     */
    public static final ForgeConfigSpec.ConfigValue<String> MERCHANT_SOUND_PROFILE;

    /**
     * Returns true only when the trimmed profile equals vanilla in any case, so " VANILLA " gives
     * true and "custom" gives false. Unlike the readers in SyncedServerGameplayConfig, no
     * exception from get() is caught here.
     */
    public static boolean useVanillaMerchantSounds() {
        return "vanilla".equalsIgnoreCase(MERCHANT_SOUND_PROFILE.get().trim());
    }

    public static final ForgeConfigSpec.BooleanValue ENABLE_WANDERING_MERCHANT;
    /**
     * Measured in days, from 0.0 to 365.0, so a zero delay is allowed. The two return bounds below
     * start at 0.05 instead.
     */
    public static final ForgeConfigSpec.DoubleValue MERCHANT_FIRST_VISIT_DELAY_DAYS;
    /**
     * Each bound is range-checked on its own. The spec does not compare minReturnDays with
     * maxReturnDays.
     */
    public static final ForgeConfigSpec.DoubleValue MERCHANT_MIN_RETURN_DAYS;
    public static final ForgeConfigSpec.DoubleValue MERCHANT_MAX_RETURN_DAYS;
    public static final ForgeConfigSpec.IntValue MERCHANT_STAY_MINUTES;
    /**
     * Allowed range is 8 to 256 blocks, while the maximum distance below allows 8 to 512. The spec
     * does not relate the two values.
     */
    public static final ForgeConfigSpec.IntValue MERCHANT_SPAWN_MIN_DISTANCE;
    public static final ForgeConfigSpec.IntValue MERCHANT_SPAWN_MAX_DISTANCE;
    public static final ForgeConfigSpec.IntValue MERCHANT_SPAWN_ATTEMPTS;
    public static final ForgeConfigSpec.IntValue MERCHANT_RETRY_MINUTES;
    public static final ForgeConfigSpec.BooleanValue MERCHANT_ONLY_SPAWN_DURING_DAY;
    public static final ForgeConfigSpec.BooleanValue MERCHANT_ANNOUNCE_ARRIVAL;

    /**
     * An empty list is a valid value and, per its comment, means any dimension. Elements are only
     * type-checked, not parsed as dimension ids.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MERCHANT_SPAWN_DIMENSIONS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PROJECTILE_HITMARKERS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_HOSTILE_HERB_DROPS;
    public static final ForgeConfigSpec.DoubleValue HOSTILE_HERB_DROP_CHANCE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BACKPACK_WEAPON_DISPLAY;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BACKPACK_WEAPON_ALLOWED_BACKPACKS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BACKPACK_WEAPON_VISIBLE_WEAPONS;
    /**
     * Each entry is one pipe-separated string, item_id|x,y,z|rotX,rotY,rotZ|scale. Only
     * non-blankness is validated here, not the format.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BACKPACK_WEAPON_TRANSFORMS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_EXTERNAL_EQUIPMENT_STORAGE;
    /**
     * Each entry is item_id|area|slots|tint. Only non-blankness is validated, so malformed entries
     * still load.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTERNAL_EQUIPMENT_STORAGE_ITEMS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_INVENTORY_REPAIR;
    public static final ForgeConfigSpec.BooleanValue USE_DEFAULT_REPAIRABLES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TIER_REQUIREMENTS;

    /**
     * Fractions from 0.01 to 1.0, one for each kit tier. SyncedServerGameplayConfig clamps
     * incoming values to the same range.
     */
    public static final ForgeConfigSpec.DoubleValue TIER_1_REPAIR_PERCENT;
    public static final ForgeConfigSpec.DoubleValue TIER_2_REPAIR_PERCENT;
    public static final ForgeConfigSpec.DoubleValue TIER_3_REPAIR_PERCENT;

    /**
     * Ranged 1 to 128. A snapshot received through SyncedServerGameplayConfig is only raised to at
     * least 1, with no upper cap.
     */
    public static final ForgeConfigSpec.IntValue TIER_1_MAX_USES;
    public static final ForgeConfigSpec.IntValue TIER_2_MAX_USES;
    public static final ForgeConfigSpec.IntValue TIER_3_MAX_USES;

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
    /**
     * Entries use the item=tier text form, for example sa_combat:lucille=3. The tag variant below
     * uses tag=tier.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REPAIR_TIER_OVERRIDES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REPAIR_TIER_TAG_OVERRIDES;

    static {
        // One builder is shared by every section. Its push and pop calls must stay balanced, or
        // later keys end up nested in the wrong section.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Opens the merchant_sounds section, so the key below is stored as
        // merchant_sounds.soundProfile.
        builder.push("merchant_sounds");

        // The validator first requires a String, then compares the trimmed, lowercased text using
        // Locale.ROOT so the check does not depend on the system locale. For example " Vanilla "
        // passes, while "loud" or a number fails.
        MERCHANT_SOUND_PROFILE = builder
                .comment("Merchant sounds: custom or vanilla.")
                .define("soundProfile", "custom", value ->
                        value instanceof String raw
                                && (raw.trim().toLowerCase(java.util.Locale.ROOT).equals("custom")
                                || raw.trim().toLowerCase(java.util.Locale.ROOT).equals("vanilla")));

        // Closes merchant_sounds. Without it, the wandering_merchant keys would nest under
        // merchant_sounds.
        builder.pop();

        builder.push("wandering_merchant");

        ENABLE_WANDERING_MERCHANT = builder
                .comment("Enable automatic wandering merchant visits.")
                .define("enabled", true);

        // Default 1.5 days; accepted range 0.0 to 365.0.
        MERCHANT_FIRST_VISIT_DELAY_DAYS = builder
                .comment("Days before the first visit.")
                .defineInRange("firstVisitDelayDays", 1.5D, 0.0D, 365.0D);

        // Default 3 days with a floor of 0.05. The default of maxReturnDays is 5, so the defaults
        // give a 3 to 5 day window.
        MERCHANT_MIN_RETURN_DAYS = builder
                .comment("Minimum days between visits.")
                .defineInRange("minReturnDays", 3.0D, 0.05D, 365.0D);

        MERCHANT_MAX_RETURN_DAYS = builder
                .comment("Maximum days between visits.")
                .defineInRange("maxReturnDays", 5.0D, 0.05D, 365.0D);

        // An integer from 1 to 240, default 15.
        MERCHANT_STAY_MINUTES = builder
                .comment("How long the merchant stays, in real minutes.")
                .defineInRange("stayMinutes", 15, 1, 240);

        // Default 24, within 8 to 256.
        MERCHANT_SPAWN_MIN_DISTANCE = builder
                .comment("Minimum spawn distance from the player.")
                .defineInRange("minSpawnDistance", 24, 8, 256);

        // Default 48, within 8 to 512. With the defaults, spawns fall between 24 and 48 blocks.
        MERCHANT_SPAWN_MAX_DISTANCE = builder
                .comment("Maximum spawn distance from the player.")
                .defineInRange("maxSpawnDistance", 48, 8, 512);

        // Number of candidate positions, 1 to 128, default 24.
        MERCHANT_SPAWN_ATTEMPTS = builder
                .comment("How many spawn positions are tested.")
                .defineInRange("spawnAttempts", 24, 1, 128);

        // Default 5 minutes, range 1 to 120.
        MERCHANT_RETRY_MINUTES = builder
                .comment("Retry delay after a failed spawn, in real minutes.")
                .defineInRange("failedSpawnRetryMinutes", 5, 1, 120);

        MERCHANT_ONLY_SPAWN_DURING_DAY = builder
                .comment("Only allow automatic visits during daytime.")
                .define("onlySpawnDuringDay", true);

        MERCHANT_ANNOUNCE_ARRIVAL = builder
                .comment("Announce automatic visits in chat.")
                .define("announceArrival", true);

        // defineListAllowEmpty lets a stored empty list stand as the any-dimension case. The
        // default restricts visits to the overworld.
        MERCHANT_SPAWN_DIMENSIONS = builder
                .comment("Allowed dimensions. Empty list = any dimension.")
                .defineListAllowEmpty(
                        "spawnDimensions",
                        List.of("minecraft:overworld"),
                        value -> value instanceof String
                );

        builder.pop();

        // Holds a single toggle, which SyncedServerGameplayConfig also reads.
        builder.push("combat_hud");

        ENABLE_PROJECTILE_HITMARKERS = builder
                .comment("Enable projectile hitmarkers.")
                .define("enableProjectileHitmarkers", true);

        builder.pop();

        builder.push("loot");

        ENABLE_HOSTILE_HERB_DROPS = builder
                .comment("Allow hostile mobs killed by players to drop herbs.")
                .define("enableHostileHerbDrops", true);

        // A probability from 0.0 to 1.0. The default 0.035 is 3.5 percent, about one drop in
        // roughly 29 qualifying kills.
        HOSTILE_HERB_DROP_CHANCE = builder
                .comment("Herb drop chance. 0.035 = 3.5%.")
                .defineInRange("hostileHerbDropChance", 0.035D, 0.0D, 1.0D);

        builder.pop();

        builder.push("backpack_weapon_display");

        ENABLE_BACKPACK_WEAPON_DISPLAY = builder
                .comment("Show configured hotbar weapons on supported backpacks.")
                .define("enableBackpackWeaponDisplay", true);

        // The element validator rejects non-strings and blank strings such as "" or "   ". The
        // list may also use ids from other namespaces, as with sa_core:crowbar below.
        BACKPACK_WEAPON_ALLOWED_BACKPACKS = builder
                .comment("Backpacks allowed to show weapons.")
                .defineList(
                        "allowedBackpacks",
                        List.of(
                                "sa_combat:small_backpack_black",
                                "sa_combat:small_backpack_blue",
                                "sa_combat:small_backpack_green",
                                "sa_combat:small_backpack_pink",
                                "sa_combat:military_backpack_desert",
                                "sa_combat:military_backpack_blue",
                                "sa_combat:military_backpack_camo",
                                "sa_combat:military_backpack_green"
                        ),
                        value -> value instanceof String string && !string.isBlank()
                );

        BACKPACK_WEAPON_VISIBLE_WEAPONS = builder
                .comment("Weapons that can appear on the backpack.")
                .defineList(
                        "visibleWeapons",
                        List.of(
                                "sa_combat:baseball_bat",
                                "sa_combat:aluminum_baseball_bat",
                                "sa_combat:lucille",
                                "sa_combat:pipe_wrench",
                                "sa_combat:pipe",
                                "sa_core:crowbar",
                                "sa_combat:sledgehammer",
                                "sa_combat:fire_axe",
                                "sa_combat:sawblade_axe",
                                "sa_combat:iron_machete",
                                "sa_combat:ashen_machete",
                                "sa_combat:tactical_tomahawk",
                                "sa_combat:katana",
                                "sa_combat:police_baton"
                        ),
                        value -> value instanceof String string && !string.isBlank()
                );

        // In the first default, the sledgehammer gets offset 0.25,0.70,0.33, rotation 0,180,180
        // and scale 1.10. The katana gets scale 1.0 and rotation 0,180,0.
        BACKPACK_WEAPON_TRANSFORMS = builder
                .comment("Transform format: item_id|x,y,z|rotX,rotY,rotZ|scale")
                .defineList(
                        "weaponTransforms",
                        List.of(
                                "sa_combat:sledgehammer|0.25,0.70,0.33|0,180,180|1.10",
                                "sa_combat:katana|0.25,0.10,0.36|0,180,0|1.0"
                        ),
                        value -> value instanceof String string && !string.isBlank()
                );

        builder.pop();

        builder.push("external_equipment_storage");

        ENABLE_EXTERNAL_EQUIPMENT_STORAGE = builder
                .comment("Allow configured equipment to add extra storage slots.")
                .define("enableExternalEquipmentStorage", true);

        // In the third default, firefighter_pants gets area pants with 2 slots. The two chest
        // items each get 3 slots.
        EXTERNAL_EQUIPMENT_STORAGE_ITEMS = builder
                .comment("Format: item_id|area|slots|tint")
                .defineList(
                        "items",
                        List.of(
                                "sa_combat:black_tactical_vest|chest|3|0xFF3E3E3E",
                                "sa_combat:firefighter_jacket|chest|3|0xFFBDAA62",
                                "sa_combat:firefighter_pants|pants|2|0xFFBDAA62"
                        ),
                        value -> value instanceof String string && !string.isBlank()
                );

        builder.pop();

        builder.push("repair_kits");

        // Master toggle for the repair kit settings below.
        ENABLE_INVENTORY_REPAIR = builder
                .comment("Enable Repair Kits.")
                .define("enableInventoryRepair", true);

        USE_DEFAULT_REPAIRABLES = builder
                .comment("If true, Repair Kits work on normal armor, tools and weapons.")
                .define("useDefaultRepairables", true);

        // When false, per its comment, tier checks are skipped and any kit repairs any allowed
        // item.
        ENABLE_TIER_REQUIREMENTS = builder
                .comment("If false, any Repair Kit can repair allowed items, regardless of tier.")
                .define("enableTierRequirements", true);

        TIER_1_REPAIR_PERCENT = builder
                .comment("Repair amount for Kit I. 0.20 = 20%.")
                .defineInRange("tier1RepairPercent", 0.20D, 0.01D, 1.0D);

        TIER_2_REPAIR_PERCENT = builder
                .comment("Repair amount for Kit II. 0.35 = 35%.")
                .defineInRange("tier2RepairPercent", 0.35D, 0.01D, 1.0D);

        TIER_3_REPAIR_PERCENT = builder
                .comment("Repair amount for Kit III. 0.50 = 50%.")
                .defineInRange("tier3RepairPercent", 0.50D, 0.01D, 1.0D);

        // Defaults are 8, 10 and 12 uses for tiers 1 to 3, each limited to 1 to 128.
        TIER_1_MAX_USES = builder
                .comment("Maximum uses for Kit I.")
                .defineInRange("tier1MaxUses", 8, 1, 128);

        TIER_2_MAX_USES = builder
                .comment("Maximum uses for Kit II.")
                .defineInRange("tier2MaxUses", 10, 1, 128);

        TIER_3_MAX_USES = builder
                .comment("Maximum uses for Kit III.")
                .defineInRange("tier3MaxUses", 12, 1, 128);

        // Unlike the backpack lists, these repair lists only require String elements, so blank
        // entries pass validation.
        BLOCKED_REPAIR_ITEMS = builder
                .comment("Items that can never be repaired.")
                .defineListAllowEmpty(
                        "blockedRepairItems",
                        List.of(
                                "sa_combat:energy_drink",
                                "sa_combat:duff_beer"
                        ),
                        o -> o instanceof String
                );

        // Empty by default; the tag counterpart of blockedRepairItems.
        BLOCKED_REPAIR_TAGS = builder
                .comment("Tags that can never be repaired.")
                .defineListAllowEmpty(
                        "blockedRepairTags",
                        List.of(),
                        o -> o instanceof String
                );

        // The additional lists widen what can be repaired; the tier lists below set the minimum
        // kit required.
        ADDITIONAL_REPAIRABLE_ITEMS = builder
                .comment("Extra allowed items.")
                .defineListAllowEmpty(
                        "additionalRepairableItems",
                        List.of(),
                        o -> o instanceof String
                );

        ADDITIONAL_REPAIRABLE_TAGS = builder
                .comment("Extra allowed tags.")
                .defineListAllowEmpty(
                        "additionalRepairableTags",
                        List.of(),
                        o -> o instanceof String
                );

        // Tier 1 and tier 2 lists use at least in their comments, while the tier 3 lists require
        // Kit III exactly.
        TIER_1_REPAIRABLE_ITEMS = builder
                .comment("Items that require at least Repair Kit I.")
                .defineListAllowEmpty(
                        "tier1RepairableItems",
                        List.of(),
                        o -> o instanceof String
                );

        TIER_1_REPAIRABLE_TAGS = builder
                .comment("Tags that require at least Repair Kit I.")
                .defineListAllowEmpty(
                        "tier1RepairableTags",
                        List.of(),
                        o -> o instanceof String
                );

        TIER_2_REPAIRABLE_ITEMS = builder
                .comment("Items that require at least Repair Kit II.")
                .defineListAllowEmpty(
                        "tier2RepairableItems",
                        List.of(),
                        o -> o instanceof String
                );

        TIER_2_REPAIRABLE_TAGS = builder
                .comment("Tags that require at least Repair Kit II.")
                .defineListAllowEmpty(
                        "tier2RepairableTags",
                        List.of(),
                        o -> o instanceof String
                );

        TIER_3_REPAIRABLE_ITEMS = builder
                .comment("Items that require Repair Kit III.")
                .defineListAllowEmpty(
                        "tier3RepairableItems",
                        List.of(),
                        o -> o instanceof String
                );

        TIER_3_REPAIRABLE_TAGS = builder
                .comment("Tags that require Repair Kit III.")
                .defineListAllowEmpty(
                        "tier3RepairableTags",
                        List.of(),
                        o -> o instanceof String
                );

        // Each default maps an item id to a tier after the equals sign. For example,
        // sa_combat:black_tactical_vest=2 needs at least tier 2.
        REPAIR_TIER_OVERRIDES = builder
                .comment("Override required tier per item. Format: item=tier")
                .defineListAllowEmpty(
                        "repairTierOverrides",
                        List.of(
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
                        ),
                        o -> o instanceof String
                );

        // Defaults map three tags under sa_combat:repair_kits to tiers 1, 2 and 3 respectively.
        REPAIR_TIER_TAG_OVERRIDES = builder
                .comment("Override required tier per tag. Format: tag=tier")
                .defineListAllowEmpty(
                        "repairTierTagOverrides",
                        List.of(
                                "sa_combat:repair_kits/tier_1=1",
                                "sa_combat:repair_kits/tier_2=2",
                                "sa_combat:repair_kits/tier_3=3"
                        ),
                        o -> o instanceof String
                );

        // Closes repair_kits, leaving the builder back at the root before build.
        builder.pop();

        // Must come after every define call. Anything defined on the builder afterwards would not
        // be part of SPEC.
        SPEC = builder.build();
    }

    private MerchantCurrencyConfig() {
    }
}
