/*
 * Defines the mod's common Forge config as one spec split into four TOML sections: loot, backpack
 * weapon display, external equipment storage and flashlight. A single builder walks the sections
 * inside the static initializer, and each define call both declares a key with its default and
 * hands back the handle that other code reads. Every list entry must be a non-blank string, and
 * its inner format is described only in the config comments. The numeric settings are bounded by
 * defineInRange. The spec is built last, after every handle is assigned.
 */
package com.talnetro.sa_survival.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class SASurvivalCommonConfig {
    /**
     * Holds every key below; it must be registered with Forge before the value handles can be
     * read.
     */
    public static final ForgeConfigSpec SPEC;

    // Loot
    public static final ForgeConfigSpec.BooleanValue ENABLE_HOSTILE_HERB_DROPS;
    /**
     * Bounded to 0..1, so it acts as a probability; the default 0.035 means about 35 drops per
     * 1000 qualifying kills.
     */
    public static final ForgeConfigSpec.DoubleValue HOSTILE_HERB_DROP_CHANCE;

    // Backpack weapon display
    public static final ForgeConfigSpec.BooleanValue ENABLE_BACKPACK_WEAPON_DISPLAY;
    /**
     * Entries are namespaced item ids; the default names four small and four military backpack
     * variants.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BACKPACK_WEAPON_ALLOWED_BACKPACKS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BACKPACK_WEAPON_VISIBLE_WEAPONS;
    /**
     * Each entry packs four '|'-separated fields, so the sledgehammer default means offset (0.25,
     * 0.70, 0.33), rotation (0, 180, 180) degrees and scale 1.10.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BACKPACK_WEAPON_TRANSFORMS;

    // External equipment storage
    public static final ForgeConfigSpec.BooleanValue ENABLE_EXTERNAL_EQUIPMENT_STORAGE;
    /**
     * Entries use item_id|area|slots|tint; the default firefighter jacket adds 3 chest slots
     * tinted 0xFFBDAA62.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTERNAL_EQUIPMENT_STORAGE_ITEMS;

    // Flashlight
    public static final ForgeConfigSpec.BooleanValue ENABLE_FLASHLIGHT_ITEM;
    /**
     * At 20 ticks per second, the default 24000 lasts 20 minutes, and the allowed range runs from
     * 1 minute (1200) to 200 minutes (240000).
     */
    public static final ForgeConfigSpec.IntValue FLASHLIGHT_BATTERY_TICKS;
    public static final ForgeConfigSpec.BooleanValue FLASHLIGHT_CONSUME_BATTERY_ON_RECHARGE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FLASHLIGHT_DYNAMIC_LIGHTS;

    static {
        // One builder serves every section, so each push must be matched by a pop before the next
        // section starts, or the keys nest under the wrong table.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Keys defined between push and pop land under the [loot] table in the file.
        builder.push("loot");
        ENABLE_HOSTILE_HERB_DROPS = builder
                .comment("If true, hostile mobs killed by players can drop herbs.")
                .define("enableHostileHerbDrops", true);
        HOSTILE_HERB_DROP_CHANCE = builder
                .comment("Chance for hostile mobs killed by players to drop one random herb. 0.035 = 3.5%.")
                .defineInRange("hostileHerbDropChance", 0.035D, 0.0D, 1.0D);
        builder.pop();

        builder.push("backpack_weapon_display");
        ENABLE_BACKPACK_WEAPON_DISPLAY = builder
                .comment("Render configured hotbar weapons attached to supported backpacks.")
                .define("enableBackpackWeaponDisplay", true);
        // The validator checks each list element on its own, so a number or a whitespace-only
        // string fails even if the rest of the list is valid.
        BACKPACK_WEAPON_ALLOWED_BACKPACKS = builder
                .comment("Backpacks allowed to display weapons. Use item ids.")
                .defineList(
                        "allowedBackpacks",
                        List.of(
                                "sa_survival:small_backpack_black",
                                "sa_survival:small_backpack_blue",
                                "sa_survival:small_backpack_green",
                                "sa_survival:small_backpack_pink",
                                "sa_survival:military_backpack_desert",
                                "sa_survival:military_backpack_blue",
                                "sa_survival:military_backpack_camo",
                                "sa_survival:military_backpack_green"
                        ),
                        value -> value instanceof String text && !text.isBlank()
                );
        BACKPACK_WEAPON_VISIBLE_WEAPONS = builder
                .comment("Allowed weapon ids. Only hotbar items render: leftmost -> right side, rightmost -> left side.")
                .defineList(
                        "visibleWeapons",
                        List.of(
                                "sa_combat:baseball_bat",
                                "sa_combat:aluminum_baseball_bat",
                                "sa_combat:lucille",
                                "sa_combat:pipe_wrench",
                                "sa_combat:pipe",
                                "sa_combat:crowbar",
                                "sa_combat:sledgehammer",
                                "sa_combat:fire_axe",
                                "sa_combat:sawblade_axe",
                                "sa_combat:iron_machete",
                                "sa_combat:ashen_machete",
                                "sa_combat:tactical_tomahawk",
                                "sa_combat:katana",
                                "sa_combat:police_baton"
                        ),
                        value -> value instanceof String text && !text.isBlank()
                );
        // Multiple comment strings become separate comment lines above the key in the file.
        BACKPACK_WEAPON_TRANSFORMS = builder
                .comment(
                        "Per-weapon transform: item_id|x,y,z|rotX,rotY,rotZ|scale",
                        "x=side, y=height, z=depth, rot=degrees, scale=size.",
                        "Long weapons: tweak y/scale/rotZ. Clipping: increase x or z."
                )
                .defineList(
                        "weaponTransforms",
                        List.of(
                                "sa_combat:sledgehammer|0.25,0.70,0.33|0,180,180|1.10",
                                "sa_combat:katana|0.25,0.10,0.36|0,180,0|1.0"
                        ),
                        value -> value instanceof String text && !text.isBlank()
                );
        builder.pop();

        builder.push("external_equipment_storage");
        ENABLE_EXTERNAL_EQUIPMENT_STORAGE = builder
                .comment("Allow configured external items to provide merged extra slots.")
                .define("enableExternalEquipmentStorage", true);
        // Two entries that name the same area, such as the vest and the jacket on chest, are
        // treated as one merged group.
        EXTERNAL_EQUIPMENT_STORAGE_ITEMS = builder
                .comment(
                        "External storage: item_id|area|slots|tint",
                        "area: chest or pants. Same-area items are merged.",
                        "tint: #RRGGBB or 0xAARRGGBB."
                )
                .defineList(
                        "items",
                        List.of(
                                "sa_combat:black_tactical_vest|chest|3|0xFF3E3E3E",
                                "sa_combat:firefighter_jacket|chest|3|0xFFBDAA62",
                                "sa_combat:firefighter_pants|pants|2|0xFFBDAA62"
                        ),
                        value -> value instanceof String text && !text.isBlank()
                );
        builder.pop();

        builder.push("flashlight");
        ENABLE_FLASHLIGHT_ITEM = builder
                .comment("Enable or disable the SA Survival flashlight item.")
                .define("enableFlashlightItem", true);
        // The default and both bounds are in ticks, so values outside 1200..240000 fail the range
        // check.
        FLASHLIGHT_BATTERY_TICKS = builder
                .comment("Maximum flashlight battery duration in ticks. 20 ticks = 1 second.")
                .defineInRange("flashlightBatteryTicks", 24000, 1200, 240000);
        FLASHLIGHT_CONSUME_BATTERY_ON_RECHARGE = builder
                .comment("If true, recharging a flashlight consumes one Battery item from the inventory.")
                .define("flashlightConsumeBatteryOnRecharge", true);
        ENABLE_FLASHLIGHT_DYNAMIC_LIGHTS = builder
                .comment("Enable or disable the client-side Light Block sphere used by the flashlight.")
                .define("enableFlashlightDynamicLights", true);
        builder.pop();

        // Building must come last, because only keys defined before build() are part of the spec.
        SPEC = builder.build();
    }

    /**
     * The class holds only static members, so the private constructor blocks instances.
     */
    private SASurvivalCommonConfig() {
    }
}
