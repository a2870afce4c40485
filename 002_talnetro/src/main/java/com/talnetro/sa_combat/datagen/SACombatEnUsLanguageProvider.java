/*
 * Builds the English (en_us) language file for the sa_combat namespace at data-generation time. It
 * maps translation keys to display text for items, blocks, entities, tooltips, chat feedback,
 * upgrades, modifiers, attachments, the arsenal table screen and key bindings. Forge's
 * LanguageProvider calls addTranslations once while the data generator runs, and every add call
 * fills one shared key-to-text map. Four private helpers add their groups into the same map, and
 * Forge then writes the whole map out as JSON. The game finds each string only by its exact key,
 * so a key here has to match, character for character, the key that game code asks for.
 */
package com.talnetro.sa_combat.datagen;

import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.LanguageProvider;

/**
 * Each add call stores one key/text pair in the map the parent class owns. Forge throws
 * IllegalStateException if a key is added twice, which stops generation, so keys must be unique
 * across addTranslations and all of its helpers. Two different keys with the same text are
 * allowed, for example entity.sa_combat.tactical_bolt and item.sa_combat.tactical_bolt.
 */
public class SACombatEnUsLanguageProvider extends LanguageProvider {
    public SACombatEnUsLanguageProvider(PackOutput output) {
        // The namespace "sa_combat" sets where the output goes (assets/sa_combat/lang/en_us.json),
        // and "en_us" is the locale name of that file. Minecraft also loads en_us as the fallback
        // layer under any other selected language, so keys defined here still show text when
        // another locale lacks them.
        super(output, "sa_combat", "en_us");
    }

    /**
     * The order of add calls has no effect on lookups. Forge keeps the entries in a key-sorted
     * map, so the written JSON is ordered alphabetically by key, not by call order. The helper
     * calls at the end only group related entries in the source.
     */
    @Override
    protected void addTranslations() {
        // This text appears only if the creative tab's title asks for this exact key. A key that
        // nothing requests is harmless but never shown, and a requested key that is missing here
        // shows up as the raw key string.
        this.add("creativetab.sa_combat.survivors_tab", "Survivor's Arsenal: Combat");
        // The entity., block. and item. keys follow vanilla's description-id pattern,
        // type.namespace.registry_path. The part after the namespace must equal the registered
        // name, otherwise the game falls back to showing the raw key.
        this.add("entity.sa_combat.merchant", "Merchant");
        this.add("entity.sa_combat.tactical_bolt", "Tactical Bolt");
        this.add("entity.sa_combat.frag_grenade", "Frag Grenade");
        this.add("entity.sa_combat.incendiary_grenade", "Incendiary Grenade");
        this.add("entity.sa_combat.smoke_grenade", "Smoke Grenade");
        this.add("entity.sa_combat.molotov", "Molotov");
        this.add("entity.sa_combat.tactical_tomahawk", "Thrown Tactical Tomahawk");
        this.add("block.sa_combat.land_mine", "Land Mine");
        // The .desc keys are not ids that vanilla builds on its own, so this text appears only
        // where mod code asks for the key by name.
        this.add("block.sa_combat.land_mine.desc",
                "Arms when stepped on. Move after the warning click and it explodes.");
        this.add("block.sa_combat.c4", "C4");
        this.add("block.sa_combat.arsenal_table", "Arsenal Table");
        // The container key is a separate entry from the block name two lines above, even though
        // the text is the same. Either one can be reworded without affecting the other.
        this.add("container.sa_combat.arsenal_table", "Arsenal Table");
        this.add("item.sa_combat.blueprint", "Blueprint");
        this.add("item.sa_combat.merchant_spawn_egg", "Merchant Spawn Egg");
        // %s is replaced by the first argument the caller passes to the translatable component.
        // For example, the argument "Katana" renders as "Katana Blueprint".
        this.add("item.sa_combat.blueprint.named", "%s Blueprint");
        this.add("item.sa_combat.repair_kit_i", "Repair Kit I");
        this.add("item.sa_combat.repair_kit_ii", "Repair Kit II");
        this.add("item.sa_combat.repair_kit_iii", "Repair Kit III");
        // The tier placeholder takes whatever value the caller supplies: an argument of II gives
        // "Repair tier: II".
        this.add("tooltip.sa_combat.repair_kit.tier", "Repair tier: %s");
        // %% is the escape for a literal percent sign, so an argument of 25 renders as "Repairs
        // 25% of max durability". The %s comes first and is filled by the first argument.
        this.add("tooltip.sa_combat.repair_kit.amount", "Repairs %s%% of max durability");
        this.add("tooltip.sa_combat.repair_kit.use",
                "Inventory: pick up the kit and right-click a damaged item");
        // These repair-kit message keys cover separate outcomes: repaired, tier too low, already
        // full, not repairable, disabled by config, and item type not allowed. The caller picks
        // exactly one key per attempt. In too_low, an argument of II renders "Requires Repair Kit
        // tier II or higher".
        this.add("message.sa_combat.repair_kit.repaired", "Repaired %s durability");
        this.add("message.sa_combat.repair_kit.too_low", "Requires Repair Kit tier %s or higher");
        this.add("message.sa_combat.repair_kit.full", "This item is already repaired");
        this.add("message.sa_combat.repair_kit.not_repairable", "This item cannot be repaired");
        this.add("tooltip.sa_combat.repair_kit.targets", "Repairs armor, tools and weapons only");
        this.add("message.sa_combat.repair_kit.disabled", "Repair Kits are disabled in the config");
        this.add("message.sa_combat.repair_kit.not_allowed",
                "Repair Kits only work on armor, tools and weapons");
        this.add("item.sa_combat.weapon_parts", "Weapon Parts");
        this.add("item.sa_combat.tactical_bolt", "Tactical Bolt");
        this.add("item.sa_combat.improvised_bolt", "Improvised Bolt");
        // The ammo line shows the argument as given, for example "Ammo: Tactical Bolt". The hint
        // on the next line is a separate key, so it can be shown or hidden on its own.
        this.add("tooltip.sa_combat.crossbow_ammo", "Ammo: %s");
        this.add("tooltip.sa_combat.crossbow_ammo_hint", "Shift + Left Click to switch ammo");
        this.add("item.sa_combat.frag_grenade", "Frag Grenade");
        this.add("item.sa_combat.incendiary_grenade", "Incendiary Grenade");
        this.add("item.sa_combat.smoke_grenade", "Smoke Grenade");
        this.add("item.sa_combat.molotov", "Molotov");
        this.add("item.sa_combat.remote_detonator", "Remote Detonator");
        this.add("item.sa_combat.currency_wallet", "Currency Wallet");
        this.add("container.sa_combat.currency_wallet", "Currency Wallet");
        this.add("item.sa_combat.armor_plate_i", "Armor Plate I");
        this.add("item.sa_combat.armor_plate_ii", "Armor Plate II");
        this.add("item.sa_combat.armor_plate_iii", "Armor Plate III");
        this.add("item.sa_combat.black_tactical_vest", "Black Tactical Vest");
        this.add("item.sa_combat.police_vest", "Police Vest");
        this.add("item.sa_combat.rpd_police_hat", "RPD Police Hat");
        this.add("item.sa_combat.rpd_police_uniform", "RPD Police Uniform");
        this.add("item.sa_combat.rpd_police_pants", "RPD Police Pants");
        this.add("item.sa_combat.rpd_police_boots", "RPD Police Boots");
        this.add("tooltip.sa_combat.police_vest.armor", "Improved ballistic armor protection");
        this.add("item.sa_combat.umbrella_vest", "Umbrella Vest");
        this.add("item.sa_combat.umbrella_corp_helmet", "Umbrella Corp Helmet");
        this.add("item.sa_combat.umbrella_corp_uniform", "Umbrella Corp Uniform");
        this.add("item.sa_combat.umbrella_corp_pants", "Umbrella Corp Pants");
        this.add("item.sa_combat.umbrella_corp_boots", "Umbrella Corp Boots");
        this.add("tooltip.sa_combat.umbrella_vest.armor", "Reinforced Umbrella ballistic armor protection");
        this.add("tooltip.sa_combat.umbrella_corp_uniform.armor", "Firefighter-level Umbrella Corp armor protection");
        this.add("tooltip.sa_combat.rpd_police_uniform.armor", "Balanced police uniform armor protection");
        this.add("item.sa_combat.scrap_helmet", "Scrap Helmet");
        this.add("item.sa_combat.scrap_chestplate", "Scrap Chestplate");
        this.add("item.sa_combat.scrap_leggings", "Scrap Leggings");
        this.add("item.sa_combat.scrap_boots", "Scrap Boots");
        this.add("tooltip.sa_combat.scrap_armor.armor", "Improvised armor, slightly weaker than iron");
        // Both black_tactical_vest tooltips are fixed text with no placeholders. Whether they
        // describe the real equip behaviour depends only on the item code, not on these strings.
        this.add("tooltip.sa_combat.black_tactical_vest.curios",
                "Equip in chest slot or Curios Body slot");
        this.add("tooltip.sa_combat.black_tactical_vest.armor",
                "Grants armor protection while equipped in Curios");
        // The two placeholders are filled in argument order, so arguments 2 and 3 render as
        // "Ballistic plates: 2/3". If the caller swaps its arguments, the two numbers on screen
        // swap as well.
        this.add("tooltip.sa_combat.ballistic.protection", "Ballistic plates: %s/%s");
        this.add("tooltip.sa_combat.armor_plate.repair", "Restores %s ballistic protection");
        this.add("tooltip.sa_combat.armor_plate.use",
                "Hold right-click: install plate into equipped vest");
        this.add("message.sa_combat.armor_plate.no_vest", "Equip a ballistic vest first");
        this.add("message.sa_combat.armor_plate.full", "Ballistic plates are already full");
        this.add("message.sa_combat.armor_plate.repaired", "Restored %s ballistic protection");
        // Both tier bounds come from the caller in order: arguments 1 and 2 give "This vest
        // accepts armor plates tier 1-2".
        this.add("message.sa_combat.armor_plate.incompatible", "This vest accepts armor plates tier %s-%s");
        this.add("item.sa_combat.firefighter_helmet", "Firefighter Helmet");
        this.add("item.sa_combat.firefighter_jacket", "Firefighter Jacket");
        this.add("item.sa_combat.firefighter_pants", "Firefighter Pants");
        this.add("item.sa_combat.firefighter_boots", "Firefighter Boots");
        // There is one generic curios hint plus four slot-specific variants with the suffixes
        // head, body, legs and feet. Each variant is a separate key, so a caller that builds the
        // suffix from a slot name needs all four present.
        this.add("tooltip.sa_combat.firefighter_suit.curios",
                "Equip in the matching armor slot or Curios slot");
        this.add("tooltip.sa_combat.firefighter_suit.curios.head", "Equip in head slot or Curios Head slot");
        this.add("tooltip.sa_combat.firefighter_suit.curios.body", "Equip in chest slot or Curios Body slot");
        this.add("tooltip.sa_combat.firefighter_suit.curios.legs", "Equip in legs slot or Curios Legs slot");
        this.add("tooltip.sa_combat.firefighter_suit.curios.feet", "Equip in feet slot or Curios Feet slot");
        this.add("tooltip.sa_combat.firefighter_suit.armor", "Diamond-level armor protection");
        this.add("tooltip.sa_combat.firefighter_suit.buffs",
                "Full suit buffs: Fire Resistance and Resistance");
        // Each remote-detonator outcome has its own key: linked, no link, wrong dimension, not
        // loaded, missing, and detonated. None of them take arguments.
        this.add("message.sa_combat.remote_detonator.linked", "C4 linked");
        this.add("message.sa_combat.remote_detonator.no_link", "No C4 linked");
        this.add("message.sa_combat.remote_detonator.wrong_dimension",
                "Linked C4 is in another dimension");
        this.add("message.sa_combat.remote_detonator.not_loaded", "Linked C4 is too far away");
        this.add("message.sa_combat.remote_detonator.missing", "Linked C4 no longer exists");
        this.add("message.sa_combat.remote_detonator.detonated", "Detonated");
        // These helpers write into the same map as the lines above, and they must run inside
        // addTranslations because Forge reads the map only after this method returns. If one call
        // is removed, that whole group is left out of the generated file and the game shows raw
        // keys for it.
        this.addItemNames();
        this.addAbilityTooltips();
        this.addUpgradeTooltips();
        this.addBlueprintTooltips();
        this.addArsenalTableGui();
    }

    /**
     * Adds the display names for melee weapons, shields, crossbows, the nail gun, the chainsaw and
     * unique weapons. It also adds the bolt and grenade .desc lines and the tomahawk, chainsaw
     * sword and chainsaw tooltip and message keys.
     */
    private void addItemNames() {
        this.add("item.sa_combat.electric_baseball_bat", "Electric Baseball Bat");
        this.add("item.sa_combat.crowbar", "Crowbar");
        this.add("item.sa_combat.broom", "Broom");
        this.add("item.sa_combat.baseball_bat", "Baseball Bat");
        this.add("item.sa_combat.tactical_crossbow", "Tactical Crossbow");
        this.add("item.sa_combat.improvised_crossbow", "Improvised Crossbow");
        this.add("item.sa_combat.nail_gun", "Nail Gun");
        // Both bolt descriptions are fixed text. The phrase "usable by both crossbows" is only
        // wording and does not check which weapons actually accept the bolts.
        this.add("item.sa_combat.tactical_bolt.desc",
                "High-quality bolt usable by both crossbows.");
        this.add("item.sa_combat.improvised_bolt.desc",
                "Low-damage improvised bolt usable by both crossbows.");
        this.add("item.sa_combat.frag_grenade.desc",
                "Cookable 3D grenade. Hold to pull the pin, release to throw. Holding too long makes it explode.");
        this.add("item.sa_combat.barbell", "Barbell");
        this.add("item.sa_combat.barbed_baseball_bat", "Barbed Baseball Bat");
        this.add("item.sa_combat.kitchen_knife", "Kitchen Knife");
        this.add("item.sa_combat.combat_knife", "Combat Knife");
        this.add("item.sa_combat.cleaver", "Cleaver");
        this.add("item.sa_combat.kitchen_knife_spear", "Kitchen Knife Spear");
        this.add("item.sa_combat.wooden_spear", "Wooden Spear");
        this.add("item.sa_combat.iron_machete", "Iron Machete");
        this.add("item.sa_combat.ashen_machete", "Ashen Machete");
        this.add("item.sa_combat.scrap_knife", "Scrap Knife");
        this.add("item.sa_combat.stop_sign", "Stop Sign");
        // The key path is screwdrive while the shown text is "Screwdriver". The key has to keep
        // matching the registered name, and the display text is free to differ from it.
        this.add("item.sa_combat.screwdrive", "Screwdriver");
        this.add("item.sa_combat.sawblade_axe", "Sawblade Axe");
        this.add("item.sa_combat.pipe_wrench", "Pipe Wrench");
        this.add("item.sa_combat.pipe", "Pipe");
        this.add("item.sa_combat.hammer", "Hammer");
        this.add("item.sa_combat.tactical_tomahawk", "Tactical Tomahawk");
        this.add("tooltip.sa_combat.tactical_tomahawk.throw", "Can be thrown.");
        this.add("item.sa_combat.golf_stick", "Golf Club");
        this.add("item.sa_combat.katana", "Katana");
        this.add("item.sa_combat.keytar", "Keytar");
        this.add("item.sa_combat.aluminum_baseball_bat", "Aluminum Baseball Bat");
        this.add("item.sa_combat.nailed_plank", "Nailed Plank");
        this.add("item.sa_combat.plank", "Plank");
        this.add("item.sa_combat.police_baton", "Police Baton");
        this.add("item.sa_combat.rake", "Rake");
        this.add("item.sa_combat.rolling_pin", "Rolling Pin");
        this.add("item.sa_combat.saw_baseball_bat", "Saw Baseball Bat");
        this.add("item.sa_combat.scrap_hammer", "Scrap Hammer");
        this.add("item.sa_combat.sledgehammer", "Sledgehammer");
        this.add("item.sa_combat.acoustic_guitar", "Acoustic Guitar");
        this.add("item.sa_combat.fire_axe", "Fire Axe");
        this.add("item.sa_combat.electric_guitar", "Electric Guitar");
        this.add("item.sa_combat.broken_glass_bottle", "Broken Glass Bottle");
        this.add("item.sa_combat.scrap_knife_spear", "Scrap Knife Spear");
        this.add("item.sa_combat.broken_glass_spear", "Broken Glass Spear");
        this.add("item.sa_combat.ice_axe", "Ice Axe");
        this.add("item.sa_combat.knuckle_punch", "Knuckle Punch");
        this.add("item.sa_combat.boxing_gloves", "Boxing Gloves");
        this.add("item.sa_combat.scrap_shield", "Scrap Shield");
        this.add("item.sa_combat.trash_lid_shield", "Trash Lid Shield");
        this.add("item.sa_combat.police_shield", "Police Shield");
        this.add("item.sa_combat.stop_sign_shield", "Stop Sign Shield");
        this.add("item.sa_combat.manhole_shield", "Manhole Shield");
        this.add("item.sa_combat.boxing_gloves_with_knives", "Boxing Gloves with Knives");
        this.add("item.sa_combat.stun_baton", "Stun Baton");
        this.add("item.sa_combat.chainsaw_sword", "Chainsaw Sword");
        // The blueprint.sa_combat keys are a separate namespace from the item. names. The label
        // shown for a blueprint unlock can therefore be reworded independently of the item's own
        // name.
        this.add("blueprint.sa_combat.chainsaw_sword", "Chainsaw Sword");
        this.add("tooltip.sa_combat.chainsaw_sword.always_on", "Permanently powered");
        this.add("tooltip.sa_combat.chainsaw_sword.attack",
                "Hold right-click: continuous saw attack");
        this.add("item.sa_combat.chainsaw", "Chainsaw");
        // Each chainsaw state change has its own message key: started, stopped, no fuel, failed
        // start, ran dry, refilled, and must start first.
        this.add("message.sa_combat.chainsaw.started", "Engine started");
        this.add("message.sa_combat.chainsaw.stopped", "Engine stopped");
        this.add("message.sa_combat.chainsaw.no_fuel", "Out of gasoline — refuel with a jerry can");
        this.add("message.sa_combat.chainsaw.start_failed", "The engine failed to start — try again");
        this.add("message.sa_combat.chainsaw.stopped_no_fuel", "The gasoline ran out and the engine stopped");
        // The two placeholders are the current amount and the capacity, in that order. Arguments
        // 500 and 1000 render "Tank refilled: 500/1000 mB", and the fuel tooltip below uses the
        // same pattern.
        this.add("message.sa_combat.chainsaw.filled", "Tank refilled: %s/%s mB");
        this.add("message.sa_combat.chainsaw.must_start",
                "Start the chainsaw with Shift + right-click");
        // Running and off are two separate keys, so the tooltip picks one of them from the
        // chainsaw's state. The symbol characters are part of the stored text and are written to
        // the JSON unchanged.
        this.add("tooltip.sa_combat.chainsaw.running", "● Running");
        this.add("tooltip.sa_combat.chainsaw.off", "○ Off");
        this.add("tooltip.sa_combat.chainsaw.fuel", "Gasoline: %s/%s mB");
        this.add("tooltip.sa_combat.chainsaw.toggle", "Shift + right-click: start/stop");
        this.add("tooltip.sa_combat.chainsaw.attack", "Hold right-click: continuous attack");
        this.add("tooltip.sa_combat.chainsaw.refuel",
                "Refill: drag a gasoline Jerry Can onto the Chainsaw");
        this.add("tooltip.sa_combat.chainsaw.tree_felling",
                "Aim at a tree while holding: break logs and leaves");
        // Each unique weapon here gets both an item. name and a blueprint. label, and the scrap
        // nail punch gets only an item name.
        this.add("item.sa_combat.lucille", "Lucille");
        this.add("blueprint.sa_combat.lucille", "Lucille");
        this.add("item.sa_combat.gauntlet", "Gauntlet");
        this.add("blueprint.sa_combat.gauntlet", "Gauntlet");
        this.add("item.sa_combat.scrap_nail_punch", "Scrap Nail Punch");
    }

    /**
     * Each ability name takes a level through %s, for example "IMPACT %s" with argument II renders
     * "IMPACT II". Each ability also has a .desc key with fixed text and no placeholders.
     */
    private void addAbilityTooltips() {
        this.add("tooltip.sa_combat.on_hit", "On Hit:");
        // The tooltip.sa_combat.on_hit line just above is a header with no argument, so the caller
        // can print it once before listing the ability lines.
        this.add("ability.sa_combat.impact", "IMPACT %s");
        this.add("ability.sa_combat.impact.desc", "Deals bonus damage on hit");
        this.add("ability.sa_combat.bleeding", "BLEEDING %s");
        this.add("ability.sa_combat.bleeding.desc", "Bleeding I and +1 damage");
        this.add("ability.sa_combat.electric", "ELECTRIC %s");
        this.add("ability.sa_combat.electric.desc", "Chance to electrify the target");
        this.add("ability.sa_combat.concussion", "CONCUSSION %s");
        this.add("ability.sa_combat.concussion.desc",
                "Shakes the target, slowing movement and weakening its attacks");
    }

    /**
     * Adds the slot and section headers, the upgrade names with their descriptions, and the
     * modifier names. Each modifier has a plain name, a name_format that wraps the weapon's own
     * name, and a description.
     */
    private void addUpgradeTooltips() {
        this.add("tooltip.sa_combat.modifier_slot", "Modifier Slot:");
        this.add("tooltip.sa_combat.modifier_section", "Modifier:");
        this.add("tooltip.sa_combat.empty_socket", "Empty Socket");
        // The two leading spaces are part of the stored text and appear as an indent in the
        // tooltip. Trimming them changes the layout of every line that uses these keys.
        this.add("tooltip.sa_combat.empty_modifier_slot", "  □ Empty Modifier Slot");
        this.add("tooltip.sa_combat.upgrade_slots", "Upgrade Slots:");
        this.add("tooltip.sa_combat.empty_upgrade_slot", "  □ Empty Upgrade Slot");
        this.add("tooltip.sa_combat.empty_ability_slot", "  □ Empty Ability Slot");
        this.add("tooltip.sa_combat.ability_slots", "Ability Slots:");
        this.add("tooltip.sa_combat.hold_shift_upgrade_details", "Hold SHIFT for upgrade details");

        // Upgrade keys share the names bleeding, electric, impact and concussion with the ability
        // keys above. They sit under the upgrade. prefix, so the two sets never collide.
        this.add("upgrade.sa_combat.damage", "Damage");
        this.add("upgrade.sa_combat.damage.desc", "Increases attack damage.");
        this.add("upgrade.sa_combat.attack_speed", "Attack Speed");
        this.add("upgrade.sa_combat.attack_speed.desc", "Increases attack speed.");
        this.add("upgrade.sa_combat.durability", "Durability");
        this.add("upgrade.sa_combat.durability.desc", "Increases maximum durability.");
        this.add("upgrade.sa_combat.critical", "Critical");
        this.add("upgrade.sa_combat.critical.desc", "Adds a chance to deal extra critical damage.");
        this.add("upgrade.sa_combat.reach", "Reach");
        this.add("upgrade.sa_combat.reach.desc", "Increases attack reach.");
        this.add("upgrade.sa_combat.knockback", "Knockback");
        this.add("upgrade.sa_combat.knockback.desc", "Increases attack knockback.");
        this.add("upgrade.sa_combat.bleeding", "Bleeding");
        this.add("upgrade.sa_combat.bleeding.desc", "Bleeding I and +1 damage.");
        this.add("upgrade.sa_combat.electric", "Electric");
        this.add("upgrade.sa_combat.electric.desc", "Chance to electrify the target.");
        this.add("upgrade.sa_combat.impact", "Impact");
        this.add("upgrade.sa_combat.impact.desc", "Deals bonus impact damage.");
        this.add("upgrade.sa_combat.concussion", "Concussion");
        this.add("upgrade.sa_combat.concussion.desc",
                "Shakes the target, slowing movement and weakening its attacks.");

        this.add("modifier.sa_combat.barbed", "Barbed");
        // name_format takes the weapon's current name as its argument: "Barbed %s" with "Baseball
        // Bat" renders "Barbed Baseball Bat".
        this.add("modifier.sa_combat.barbed.name_format", "Barbed %s");
        this.add("modifier.sa_combat.barbed.desc",
                "Adds barbed wire to the weapon: Bleeding I and +1 damage.");
        this.add("modifier.sa_combat.saw", "Saw");
        this.add("modifier.sa_combat.saw.name_format", "Saw %s");
        this.add("modifier.sa_combat.saw.desc",
                "Adds a saw blade to the weapon: Bleeding I and +1.5 damage.");
        this.add("modifier.sa_combat.electric_kit", "Electric Kit");
        this.add("modifier.sa_combat.electric_kit.name_format", "Electric %s");
        this.add("modifier.sa_combat.electric_kit.desc",
                "Adds electric parts to the weapon and causes Electric I.");
        this.add("modifier.sa_combat.reinforced", "Reinforced");
        this.add("modifier.sa_combat.reinforced.name_format", "Reinforced %s");
        this.add("modifier.sa_combat.reinforced.desc", "Adds reinforced parts to the weapon.");
        this.add("modifier.sa_combat.heavy_head", "Heavy Head");
        this.add("modifier.sa_combat.heavy_head.name_format", "Heavy %s");
        this.add("modifier.sa_combat.heavy_head.desc",
                "Adds a heavier head to the weapon and causes Impact I.");
        this.add("modifier.sa_combat.grip_tape", "Grip Tape");
        this.add("modifier.sa_combat.grip_tape.name_format", "Grip Tape %s");
        this.add("modifier.sa_combat.grip_tape.desc",
                "Adds grip tape to the handle: +0.15 attack speed.");
        this.add("modifier.sa_combat.knife", "Knife");
        this.add("modifier.sa_combat.knife.name_format", "Knifed %s");
        this.add("modifier.sa_combat.knife.desc",
                "Adds a strapped knife to the weapon: Bleeding I, +1 damage and +60 durability.");
        this.add("modifier.sa_combat.knives", "Paired Knives");
        this.add("modifier.sa_combat.knives.name_format", "Bladed %s");
        this.add("modifier.sa_combat.knives.desc",
                "Adds two knives to the gloves: Bleeding II, +2 damage and +80 durability.");
        this.add("modifier.sa_combat.machetes_head", "Machetes Head");
        // machetes_head and knives both use "Bladed %s" as their name_format, but the keys are
        // different, so this does not trigger the duplicate-key error.
        this.add("modifier.sa_combat.machetes_head.name_format", "Bladed %s");
        this.add("modifier.sa_combat.machetes_head.desc",
                "Adds paired machetes to the bat head: Bleeding II, +1 damage, +100 durability.");
        this.add("modifier.sa_combat.spiked", "Spiked Wrap");
        this.add("modifier.sa_combat.spiked.name_format", "Spiked %s");
        this.add("modifier.sa_combat.spiked.desc",
                "Adds metal spikes to the weapon: Bleeding I, +1 damage and +0.10 knockback.");
        this.add("modifier.sa_combat.spyglass", "Spyglass");
        this.add("modifier.sa_combat.spyglass.name_format", "Scoped %s");
        this.add("modifier.sa_combat.spyglass.desc",
                "Adds a spyglass sight. Hold Shift with the Tactical Crossbow to use the vanilla spyglass scope.");
        this.add("modifier.sa_combat.sight", "Improvised Sight");
        this.add("modifier.sa_combat.sight.name_format", "Sighted %s");
        this.add("modifier.sa_combat.sight.desc",
                "Fixes the Improvised Crossbow's poor accuracy without adding other bonuses.");
        this.add("modifier.sa_combat.auto_mechanism", "Auto Mechanism");
        this.add("modifier.sa_combat.auto_mechanism.name_format", "Automatic %s");
        this.add("modifier.sa_combat.auto_mechanism.desc",
                "Adds automatic fire to the Tactical Crossbow, but fired bolts deal 30% less damage.");
        this.add("modifier.sa_combat.grenade", "Grenade Charge");
        this.add("modifier.sa_combat.grenade.name_format", "Explosive %s");
        // The 40% here and the 30% in the auto mechanism text are plain words inside the string,
        // not placeholders, and they do not follow any value used in game code.
        this.add("modifier.sa_combat.grenade.desc",
                "A crude explosive charge mounted near the head. Heavy impacts have a 40% chance to trigger a damaging concussive blast.");
        // Nail Gun modifiers
        this.add("modifier.sa_combat.stock", "Stock");
        // The stock, silencer and extended mag modifiers each follow the same three-key pattern of
        // name, name_format and desc.
        this.add("modifier.sa_combat.stock.name_format", "Stocked %s");
        this.add("modifier.sa_combat.stock.desc",
                "Massively improves the Nail Gun's terrible base accuracy.");
        this.add("modifier.sa_combat.silencer", "Silencer");
        this.add("modifier.sa_combat.silencer.name_format", "Silenced %s");
        this.add("modifier.sa_combat.silencer.desc",
                "Reduces the Nail Gun's gunshot volume, shifts its pitch, and increases projectile velocity.");
        this.add("modifier.sa_combat.extended_mag", "Extended Mag");
        this.add("modifier.sa_combat.extended_mag.name_format", "Extended %s");
        // "16 -> 32" is literal text, so if the magazine size changes in game code, this string
        // and the matching attachment description both have to be edited by hand.
        this.add("modifier.sa_combat.extended_mag.desc",
                "Doubles magazine capacity (16 -> 32) and enables full auto fire.");
    }

    /**
     * Adds blueprint tooltip labels. The id, unlocks and rarity lines each take one argument; the
     * others are fixed labels and fallback text for blueprints that carry no data.
     */
    private void addBlueprintTooltips() {
        this.add("tooltip.sa_combat.blueprint.mod", "Survivor's Arsenal: Combat");
        this.add("tooltip.sa_combat.blueprint.empty",
                "Blank blueprint. Can be customized by datapack/NBT.");
        // Each blueprint tooltip placeholder is filled by the caller; an argument of rare renders
        // "Rarity: rare".
        this.add("tooltip.sa_combat.blueprint.id", "Blueprint ID: %s");
        this.add("tooltip.sa_combat.blueprint.unlocks", "Unlocks: %s");
        this.add("tooltip.sa_combat.blueprint.rarity", "Rarity: %s");
        this.add("tooltip.sa_combat.blueprint.unlock", "Unlock");
        this.add("tooltip.sa_combat.blueprint.unknown", "Unknown Unlock");
        this.add("tooltip.sa_combat.blueprint.check_data", "Check blueprint data");
        this.add("tooltip.sa_combat.blueprint.recipe_unlock", "Recipe Unlock");
        this.add("tooltip.sa_combat.blueprint.on_hit", "On Hit");
        this.add("tooltip.sa_combat.blueprint.no_abilities", "No abilities");
    }

    /**
     * Adds the arsenal table screen labels, the attachment names and descriptions, and the
     * key-binding labels.
     */
    private void addArsenalTableGui() {
        this.add("gui.sa_combat.arsenal_table.upgrade", "Upgrade");
        this.add("gui.sa_combat.arsenal_table.crafting", "Crafting");
        this.add("gui.sa_combat.arsenal_table.modifiers", "Modifiers");
        this.add("gui.sa_combat.arsenal_table.modifier", "Modifier");
        this.add("gui.sa_combat.arsenal_table.miscellaneous", "Miscellaneous");
        this.add("gui.sa_combat.arsenal_table.ingredients", "Ingredients:");
        this.add("gui.sa_combat.arsenal_table.locked", "Locked Recipe");
        this.add("gui.sa_combat.arsenal_table.needs_blueprint", "Requires a blueprint");
        this.add("gui.sa_combat.arsenal_table.blueprint_ok", "Blueprint: unlocked");
        this.add("gui.sa_combat.arsenal_table.show_craftable", "Show only craftable");
        this.add("gui.sa_combat.arsenal_table.show_all", "Show all");
        this.add("gui.sa_combat.arsenal_table.weapon_status", "Weapon Status");
        this.add("gui.sa_combat.arsenal_table.weapon_status_empty", "No weapon selected");
        // status_modifier takes the modifier's name as its argument, while status_modifier_empty
        // is a fixed string. The caller chooses between the two depending on whether a modifier is
        // installed.
        this.add("gui.sa_combat.arsenal_table.status_modifier", "Modifier: %s");
        this.add("gui.sa_combat.arsenal_table.status_modifier_empty", "Modifier: Empty");
        this.add("gui.sa_combat.arsenal_table.status_upgrades", "Installed Upgrades:");
        this.add("gui.sa_combat.arsenal_table.status_no_upgrades", "  No upgrades installed");
        this.add("gui.sa_combat.arsenal_table.status_base", "Base Stats:");
        this.add("gui.sa_combat.arsenal_table.status_bonus", "Upgrade Bonus:");
        this.add("gui.sa_combat.arsenal_table.status_no_bonus", "  No upgrade bonus");
        this.add("gui.sa_combat.arsenal_table.status_final", "Final Stats:");
        this.add("gui.sa_combat.arsenal_table.category", "Category: %s");
        this.add("gui.sa_combat.arsenal_table.result", "Result: %s");
        this.add("gui.sa_combat.arsenal_table.cost", "Cost:");
        this.add("gui.sa_combat.arsenal_table.no_cost", "No cost");
        this.add("gui.sa_combat.arsenal_table.effect", "Effect:");
        this.add("gui.sa_combat.arsenal_table.remove_modifier", "Remove Modifier");
        this.add("gui.sa_combat.arsenal_table.remove_modifier_button", "Remove");
        this.add("gui.sa_combat.arsenal_table.remove_modifier.desc",
                "Removes the current weapon modifier and returns the weapon appearance to normal.");
        this.add("gui.sa_combat.arsenal_table.requires_blueprint_name", "Blueprint: %s");
        // The attachment. keys are separate from the modifier. keys, and their text can differ.
        // For example, reinforced reads "Reinforced Wrap" here but "Reinforced" as a modifier, so
        // editing one set does not change the other.
        this.add("attachment.sa_combat.barbed", "Barbed Wire");
        this.add("attachment.sa_combat.saw", "Saw Blade");
        this.add("attachment.sa_combat.electric_kit", "Electric Kit");
        this.add("attachment.sa_combat.grip_tape", "Grip Tape");
        this.add("attachment.sa_combat.knife", "Knife");
        this.add("attachment.sa_combat.knives", "Paired Knives");
        this.add("attachment.sa_combat.machetes_head", "Machetes Head");
        this.add("attachment.sa_combat.spiked", "Spiked Wrap");
        this.add("attachment.sa_combat.reinforced", "Reinforced Wrap");
        this.add("attachment.sa_combat.barbed.desc", "Bleeding I and +1 damage");
        this.add("attachment.sa_combat.saw.desc", "Bleeding I and +1.5 damage");
        this.add("attachment.sa_combat.electric_kit.desc", "Chance to electrify the target");
        this.add("attachment.sa_combat.grip_tape.desc", "Improves handling and swing speed");
        this.add("attachment.sa_combat.knife.desc",
                "Bleeding I, +1 damage and +60 durability");
        this.add("attachment.sa_combat.knives.desc",
                "Bleeding II, +2 damage and +80 durability");
        this.add("attachment.sa_combat.machetes_head.desc",
                "Adds paired blades to the bat head");
        this.add("attachment.sa_combat.spiked.desc",
                "Bleeding I, +1 damage and +0.10 knockback");
        this.add("attachment.sa_combat.reinforced.desc", "Improves damage and durability");
        this.add("attachment.sa_combat.heavy_head", "Heavy Head");
        this.add("attachment.sa_combat.heavy_head.desc", "Adds impact on hit");
        this.add("attachment.sa_combat.spyglass", "Spyglass Sight");
        this.add("attachment.sa_combat.spyglass.desc", "Improves sighting and attack range");
        this.add("attachment.sa_combat.sight", "Improvised Sight");
        this.add("attachment.sa_combat.sight.desc",
                "Improves only the Improvised Crossbow's accuracy");
        this.add("attachment.sa_combat.auto_mechanism", "Auto Mechanism");
        this.add("attachment.sa_combat.auto_mechanism.desc",
                "Hold right click to automatically reload and fire");
        this.add("attachment.sa_combat.stock", "Stock");
        this.add("attachment.sa_combat.stock.desc",
                "Massively improves the Nail Gun's terrible base accuracy");
        this.add("attachment.sa_combat.silencer", "Silencer");
        this.add("attachment.sa_combat.silencer.desc",
                "Reduces the Nail Gun's gunshot volume");
        this.add("attachment.sa_combat.extended_mag", "Extended Mag");
        this.add("attachment.sa_combat.extended_mag.desc",
                "Doubles magazine capacity (16 -> 32) and enables full auto");
        // The category key must equal the category string given to the key mapping, and the reload
        // key must equal the mapping's name. The Controls screen looks both up through this file.
        this.add("key.categories.sa_combat", "Survivor's Arsenal");
        this.add("key.sa_combat.reload_nail_gun", "Reload Nail Gun");
    }
}
