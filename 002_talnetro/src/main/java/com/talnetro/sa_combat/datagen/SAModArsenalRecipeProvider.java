/*
 * Generates the arsenal-table recipes for SA Combat by pushing finished recipes into the consumer
 * that the RecipeProvider base class passes to its generation hook. Most recipes are declared as
 * ArsenalTableRecipeBuilder chains: a factory picks the recipe kind (crafting, misc, modifier
 * application, modifier removal or leveled upgrade), requires and requiresItem add ingredients,
 * and save gives the recipe its name and hands it to the consumer. Ingredients are either item
 * objects from ModItems and the vanilla Items class, or sa_core id strings held in the constants
 * below. The weapon-parts recipe skips the builder and writes its JSON by hand. Many outputs feed
 * other recipes here as inputs, so changing one item can ripple through several chains.
 */
package com.talnetro.sa_combat.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnetro.sa_combat.combat.modifier.WeaponModifierRegistry;
import com.talnetro.sa_combat.combat.upgrade.WeaponUpgradeRegistry;
import com.talnetro.sa_combat.recipe.ArsenalTableRecipe;
import com.talnetro.sa_combat.recipe.ArsenalTableRecipeBuilder;
import com.talnetro.sa_combat.registry.ModItems;

import java.util.function.Consumer;

import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Data-generates the SA Combat arsenal-table recipes: weapon crafting, blueprint-gated
 * crafting, misc items, weapon modifiers and universal upgrades.
 */
public class SAModArsenalRecipeProvider extends RecipeProvider {

    /**
     * Item ids in the sa_core namespace, passed as plain strings to requiresItem and to
     * addItemIngredient instead of as item objects. Because only text is passed, the compiler
     * cannot catch a misspelled id; a recipe refers to the intended item only if the string
     * matches its registered id exactly. Adding a new material means adding a constant here and
     * then using it in the chains.
     */
    private static final String METAL_SCRAP = "sa_core:metal_scrap";
    private static final String SCRAP_NUGGET = "sa_core:scrap_nugget";
    private static final String ELECTRIC_SCRAP = "sa_core:electric_scrap";
    private static final String NAILS = "sa_core:nails";
    private static final String WIRE = "sa_core:wire";
    private static final String RAZOR = "sa_core:razor";
    private static final String COPPER_WIRE = "sa_core:copper_wire";
    private static final String DUCT_PIPE = "sa_core:duct_pipe";
    private static final String SAW_BLADE = "sa_core:saw_blade";
    private static final String ASHEN_STEEL_INGOT = "sa_core:ashen_steel_ingot";
    private static final String ASHEN_STEEL_ROD = "sa_core:ashen_steel_rod";
    private static final String DIAMOND_NUGGET = "sa_core:diamond_nugget";
    private static final String CLOTH = "sa_core:cloth";
    private static final String FIBER_FABRIC = "sa_core:fiber_fabric";
    private static final String THREAD = "sa_core:thread";
    private static final String KEVLAR_THREAD = "sa_core:kevlar_thread";
    private static final String ROPE = "sa_core:rope";
    private static final String PLASTIC_PLATE = "sa_core:plastic_plate";
    private static final String RUBBER = "sa_core:rubber";
    private static final String EMPTY_GLASS_BOTTLE = "sa_core:empty_glass_bottle";
    private static final String DUCT_TAPE = "sa_core:duct_tape";
    private static final String GLUE = "sa_core:glue";
    private static final String BATTERY = "sa_core:battery";

    /**
     * Hands the pack output straight to RecipeProvider; the class keeps no fields of its own, so
     * all recipe content comes from the static constants and the builder chains below.
     */
    public SAModArsenalRecipeProvider(PackOutput output) {
        super(output);
    }

    /**
     * Generation hook overridden from RecipeProvider. Each builder chain or helper call below
     * pushes one or more finished recipes into the consumer, in this sequence: plain weapon
     * crafting (partly in addStandardWeaponCraftingRecipes), blueprint-gated crafting, misc items,
     * universal and per-weapon modifiers, one modifier-removal recipe, then four leveled universal
     * upgrades. The sequence only sets the order in which recipes reach the consumer; several
     * recipes consume an item whose own recipe is emitted later.
     */
    @Override
    protected void m_245200_(Consumer<FinishedRecipe> consumer) {
        // requires takes an item object and requiresItem an sa_core id string, and both are called
        // with or without a trailing count, so this bat needs three of f_42647_, one f_42398_ and
        // one duct tape. The string given to save is the recipe's name; the names used across this
        // class are all different, and new ones need to stay unique.
        ArsenalTableRecipeBuilder.crafting(ModItems.BASEBALL_BAT.get())
                .requires(net.minecraft.world.item.Items.f_42647_, 3)
                .requires(net.minecraft.world.item.Items.f_42398_)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_baseball_bat");
        // Consumes a finished bat from craft_baseball_bat above, so the aluminum bat's full cost
        // is the bat's inputs plus one duct pipe and two metal scrap, with duct tape counted twice
        // in all.
        ArsenalTableRecipeBuilder.crafting(ModItems.ALUMINUM_BASEBALL_BAT.get())
                .requires(ModItems.BASEBALL_BAT.get())
                .requiresItem(DUCT_PIPE)
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_aluminum_baseball_bat");
        // Uses the same duct pipe as craft_pipe below but one more metal scrap, plus a vanilla
        // f_42416_ and rubber.
        ArsenalTableRecipeBuilder.crafting(ModItems.PIPE_WRENCH.get())
                .requiresItem(DUCT_PIPE)
                .requiresItem(METAL_SCRAP, 2)
                .requires(net.minecraft.world.item.Items.f_42416_)
                .requiresItem(RUBBER)
                .save(consumer, "craft_pipe_wrench");
        ArsenalTableRecipeBuilder.crafting(ModItems.PIPE.get())
                .requiresItem(DUCT_PIPE)
                .requiresItem(METAL_SCRAP)
                .save(consumer, "craft_pipe");
        // First of many recipes that consume WEAPON_PARTS; the hand-written recipe in
        // saveWeaponPartsMiscRecipe outputs sa_combat:weapon_parts. A vanilla f_42717_ is consumed
        // alongside it.
        ArsenalTableRecipeBuilder.crafting(ModItems.TACTICAL_CROSSBOW.get())
                .requires(net.minecraft.world.item.Items.f_42717_)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(COPPER_WIRE)
                .requiresItem(KEVLAR_THREAD)
                .save(consumer, "craft_tactical_crossbow");
        // Needs no weapon parts, unlike the tactical crossbow: three f_42398_, rope, wire, duct
        // tape and one metal scrap.
        ArsenalTableRecipeBuilder.crafting(ModItems.IMPROVISED_CROSSBOW.get())
                .requires(net.minecraft.world.item.Items.f_42398_, 3)
                .requiresItem(ROPE)
                .requiresItem(WIRE)
                .requiresItem(DUCT_TAPE)
                .requiresItem(METAL_SCRAP)
                .save(consumer, "craft_improvised_crossbow");
        // Eight nails ties with Lucille for the highest nail count among the crafting recipes
        // here; the same eight reappears in most spiked modifiers.
        ArsenalTableRecipeBuilder.crafting(ModItems.NAIL_GUN.get())
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(DUCT_PIPE)
                .requiresItem(METAL_SCRAP, 3)
                .requiresItem(NAILS, 8)
                .requiresItem(WIRE)
                .save(consumer, "craft_nail_gun");
        // The sledgehammer takes two weapon parts, and its one modifier,
        // sledgehammer_modifier_grenade, asks for two more.
        ArsenalTableRecipeBuilder.crafting(ModItems.SLEDGEHAMMER.get())
                .requires(ModItems.WEAPON_PARTS.get(), 2)
                .requires(net.minecraft.world.item.Items.f_41913_)
                .requiresItem(ASHEN_STEEL_ROD)
                .requiresItem(RUBBER)
                .save(consumer, "craft_sledgehammer");
        // The helper writes into the same consumer, so its recipes arrive between the sledgehammer
        // and the blueprint-gated recipes.
        addStandardWeaponCraftingRecipes(consumer);
        // Blueprint-gated recipes.
        ArsenalTableRecipeBuilder.crafting(ModItems.LUCILLE.get())
                .requires(ModItems.BASEBALL_BAT.get())
                .requiresItem(NAILS, 8)
                .requiresItem(WIRE)
                .requiresItem(DUCT_TAPE)
                .blueprint(ModItems.LUCILLE_BLUEPRINT.get())
                .save(consumer, "lucille");
        // Consumes a knuckle punch made by craft_knuckle_punch in the helper. Like the other two
        // recipes that call blueprint(...), its save name has no craft_ prefix.
        ArsenalTableRecipeBuilder.crafting(ModItems.GAUNTLET.get())
                .requires(ModItems.KNUCKLE_PUNCH.get())
                .requires(ModItems.WEAPON_PARTS.get(), 2)
                .requiresItem(ASHEN_STEEL_INGOT, 2)
                .requiresItem(DIAMOND_NUGGET, 4)
                .requiresItem(RUBBER)
                .blueprint(ModItems.GAUNTLET_BLUEPRINT.get())
                .save(consumer, "gauntlet");
        // Deepest chain in the class: the sword consumes a CHAINSAW and a KATANA, both crafted in
        // the helper. Adding their recipes in, the total is 2 + 2 = 4 saw blades, 1 + 2 = 3 ashen
        // steel ingots, 2 + 1 = 3 electric scrap and 1 + 1 = 2 batteries, plus the chainsaw's two
        // weapon parts.
        ArsenalTableRecipeBuilder.crafting(ModItems.CHAINSAW_SWORD.get())
                .requires(ModItems.CHAINSAW.get())
                .requires(ModItems.KATANA.get())
                .requiresItem(SAW_BLADE, 2)
                .requiresItem(ELECTRIC_SCRAP, 2)
                .requiresItem(ASHEN_STEEL_INGOT)
                .requiresItem(BATTERY)
                .blueprint(ModItems.CHAINSAW_SWORD_BLUEPRINT.get())
                .save(consumer, "chainsaw_sword");
        // Weapon parts come from a hand-built FinishedRecipe rather than the builder; see
        // saveWeaponPartsMiscRecipe.
        saveWeaponPartsMiscRecipe(consumer);
        // misc is passed 6 together with the bolt item, while every crafting() call in this class
        // passes the item alone.
        ArsenalTableRecipeBuilder.misc(ModItems.IMPROVISED_BOLT.get(), 6)
                .requires(net.minecraft.world.item.Items.f_42398_, 2)
                .requires(net.minecraft.world.item.Items.f_42484_, 2)
                .requiresItem(THREAD)
                .requiresItem(SCRAP_NUGGET, 2)
                .save(consumer, "craft_improvised_bolts");

        // applyUniversalModifier is passed the baseball bat and a WeaponModifierRegistry entry;
        // all five recipes built this way start with one weapon part. The applyModifier calls
        // further down pass a range of other weapons instead.
        ArsenalTableRecipeBuilder.applyUniversalModifier(ModItems.BASEBALL_BAT.get(), WeaponModifierRegistry.ELECTRIC_KIT)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(ELECTRIC_SCRAP)
                .requiresItem(COPPER_WIRE, 2)
                .requiresItem(BATTERY)
                .save(consumer, "baseball_bat_modifier_electric_kit");
        // Barbed asks for four nails, half of what most spiked recipes below use, plus two wire.
        ArsenalTableRecipeBuilder.applyUniversalModifier(ModItems.BASEBALL_BAT.get(), WeaponModifierRegistry.BARBED)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(WIRE, 2)
                .requiresItem(NAILS, 4)
                .save(consumer, "baseball_bat_modifier_barbed");
        // The saw modifier spends one saw blade, the same sa_core part the damage and critical
        // upgrades require from level 3.
        ArsenalTableRecipeBuilder.applyUniversalModifier(ModItems.BASEBALL_BAT.get(), WeaponModifierRegistry.SAW)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(SAW_BLADE)
                .requiresItem(METAL_SCRAP)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "baseball_bat_modifier_saw");
        // Duct tape and thread here also make up level 1 of the attack-speed upgrade below.
        ArsenalTableRecipeBuilder.applyUniversalModifier(ModItems.BASEBALL_BAT.get(), WeaponModifierRegistry.GRIP_TAPE)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(DUCT_TAPE)
                .requiresItem(RUBBER)
                .requiresItem(THREAD)
                .save(consumer, "baseball_bat_modifier_grip_tape");
        ArsenalTableRecipeBuilder.applyUniversalModifier(ModItems.BASEBALL_BAT.get(), WeaponModifierRegistry.REINFORCED)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(RUBBER)
                .save(consumer, "baseball_bat_modifier_reinforced");
        // Consumes a whole IRON_MACHETE, which the helper crafts from a scrap knife, so this
        // modifier indirectly spends a scrap knife too, on top of two weapon parts.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.ALUMINUM_BASEBALL_BAT.get(), WeaponModifierRegistry.MACHETES_HEAD)
                .requires(ModItems.WEAPON_PARTS.get(), 2)
                .requires(ModItems.IRON_MACHETE.get())
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "aluminum_baseball_bat_modifier_machetes_head");
        // Same eight nails and glue as three of the spiked shield recipes below, with one weapon
        // part.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.ALUMINUM_BASEBALL_BAT.get(), WeaponModifierRegistry.SPIKED)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(NAILS, 8)
                .requiresItem(GLUE)
                .save(consumer, "aluminum_baseball_bat_modifier_spiked");
        // Spends a SCRAP_KNIFE made by craft_scrap_knife in the helper.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.PIPE.get(), WeaponModifierRegistry.KNIFE)
                .requires(ModItems.WEAPON_PARTS.get())
                .requires(ModItems.SCRAP_KNIFE.get())
                .requiresItem(DUCT_TAPE)
                .save(consumer, "pipe_modifier_knife");
        // Two scrap knives means, by the helper's recipe, two razors, four scrap nuggets, two
        // f_42398_ and two duct tape on top of the items listed here.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.BOXING_GLOVES.get(), WeaponModifierRegistry.KNIVES)
                .requires(ModItems.WEAPON_PARTS.get())
                .requires(ModItems.SCRAP_KNIFE.get(), 2)
                .requiresItem(THREAD, 2)
                .requiresItem(GLUE)
                .save(consumer, "boxing_gloves_modifier_knives");
        // The five spiked-shield recipes differ only in the shield and the nail count: 6 for the
        // trash lid, 8 for the scrap, police and stop-sign shields, 10 for the manhole. Each also
        // takes one weapon part and one glue.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.TRASH_LID_SHIELD.get(), WeaponModifierRegistry.SPIKED)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(NAILS, 6)
                .requiresItem(GLUE)
                .save(consumer, "trash_lid_shield_modifier_spiked");
        ArsenalTableRecipeBuilder.applyModifier(ModItems.SCRAP_SHIELD.get(), WeaponModifierRegistry.SPIKED)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(NAILS, 8)
                .requiresItem(GLUE)
                .save(consumer, "scrap_shield_modifier_spiked");
        ArsenalTableRecipeBuilder.applyModifier(ModItems.POLICE_SHIELD.get(), WeaponModifierRegistry.SPIKED)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(NAILS, 8)
                .requiresItem(GLUE)
                .save(consumer, "police_shield_modifier_spiked");
        ArsenalTableRecipeBuilder.applyModifier(ModItems.STOP_SIGN_SHIELD.get(), WeaponModifierRegistry.SPIKED)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(NAILS, 8)
                .requiresItem(GLUE)
                .save(consumer, "stop_sign_shield_modifier_spiked");
        ArsenalTableRecipeBuilder.applyModifier(ModItems.MANHOLE_SHIELD.get(), WeaponModifierRegistry.SPIKED)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(NAILS, 10)
                .requiresItem(GLUE)
                .save(consumer, "manhole_shield_modifier_spiked");
        // First of two tactical-crossbow modifiers; this one adds a vanilla f_151059_, metal scrap
        // and a plastic plate.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.TACTICAL_CROSSBOW.get(), WeaponModifierRegistry.SPYGLASS)
                .requires(ModItems.WEAPON_PARTS.get())
                .requires(net.minecraft.world.item.Items.f_151059_)
                .requiresItem(METAL_SCRAP)
                .requiresItem(PLASTIC_PLATE)
                .save(consumer, "tactical_crossbow_modifier_spyglass");
        // Reuses the electric-kit set of one electric scrap, two copper wire and one battery, with
        // two weapon parts and a vanilla f_42350_ on top.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.TACTICAL_CROSSBOW.get(), WeaponModifierRegistry.AUTO_MECHANISM)
                .requires(ModItems.WEAPON_PARTS.get(), 2)
                .requires(net.minecraft.world.item.Items.f_42350_)
                .requiresItem(ELECTRIC_SCRAP)
                .requiresItem(COPPER_WIRE, 2)
                .requiresItem(BATTERY)
                .save(consumer, "tactical_crossbow_modifier_auto_mechanism");
        // The improvised crossbow's only modifier takes a vanilla f_42027_ together with metal
        // scrap and duct tape.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.IMPROVISED_CROSSBOW.get(), WeaponModifierRegistry.SIGHT)
                .requires(ModItems.WEAPON_PARTS.get())
                .requires(net.minecraft.world.item.Items.f_42027_)
                .requiresItem(METAL_SCRAP)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "improvised_crossbow_modifier_sight");
        // The nail gun carries three modifiers: stock, silencer and extended magazine. Stock uses
        // two f_42398_ and duct tape.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.NAIL_GUN.get(), WeaponModifierRegistry.STOCK)
                .requires(ModItems.WEAPON_PARTS.get())
                .requires(net.minecraft.world.item.Items.f_42398_, 2)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "nail_gun_modifier_stock");
        // requires and requiresItem calls can be mixed in any sequence within a chain; here the
        // two f_42401_ sit between two sa_core ids.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.NAIL_GUN.get(), WeaponModifierRegistry.SILENCER)
                .requires(ModItems.WEAPON_PARTS.get())
                .requiresItem(METAL_SCRAP)
                .requires(net.minecraft.world.item.Items.f_42401_, 2)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "nail_gun_modifier_silencer");
        // The extended magazine needs no tape or glue, only weapon parts, metal scrap and wire.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.NAIL_GUN.get(), WeaponModifierRegistry.EXTENDED_MAG)
                .requires(ModItems.WEAPON_PARTS.get(), 2)
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(WIRE)
                .save(consumer, "nail_gun_modifier_extended_mag");
        // Consumes a FRAG_GRENADE, which none of the recipes in this class produce.
        ArsenalTableRecipeBuilder.applyModifier(ModItems.SLEDGEHAMMER.get(), WeaponModifierRegistry.GRENADE)
                .requires(ModItems.WEAPON_PARTS.get(), 2)
                .requires(ModItems.FRAG_GRENADE.get())
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(WIRE)
                .save(consumer, "sledgehammer_modifier_grenade");
        // The one recipe built with removeAnyModifier. It adds no ingredients, so save is called
        // directly on the factory result, which is passed the baseball bat.
        ArsenalTableRecipeBuilder.removeAnyModifier(ModItems.BASEBALL_BAT.get())
                .save(consumer, "remove_any_weapon_modifier");
        // requiresItemForLevel and requiresForLevel take the level first, so each of levels 1 to 5
        // gets its own ingredient list. Weapon parts run 0, 1, 1, 2, 3 across the levels, 7 when
        // summed; level 1 is four scrap nuggets only, and level 5 adds a vanilla f_42415_ and two
        // ashen steel ingots.
        ArsenalTableRecipeBuilder.applyUniversalUpgrade(ModItems.BASEBALL_BAT.get(), WeaponUpgradeRegistry.DAMAGE)
                .requiresItemForLevel(1, SCRAP_NUGGET, 4)
                .requiresForLevel(2, ModItems.WEAPON_PARTS.get())
                .requiresItemForLevel(2, METAL_SCRAP)
                .requiresItemForLevel(2, NAILS, 4)
                .requiresForLevel(3, ModItems.WEAPON_PARTS.get())
                .requiresItemForLevel(3, SAW_BLADE)
                .requiresItemForLevel(3, METAL_SCRAP, 2)
                .requiresForLevel(4, ModItems.WEAPON_PARTS.get(), 2)
                .requiresItemForLevel(4, ASHEN_STEEL_INGOT)
                .requiresItemForLevel(4, SAW_BLADE)
                .requiresForLevel(5, ModItems.WEAPON_PARTS.get(), 3)
                .requiresForLevel(5, net.minecraft.world.item.Items.f_42415_)
                .requiresItemForLevel(5, ASHEN_STEEL_INGOT, 2)
                .save(consumer, "universal_damage");
        // Same weapon-parts ladder of 0, 1, 1, 2, 3 as DAMAGE. Materials move from duct tape and
        // thread at level 1 to kevlar thread at levels 4 and 5; rubber sums to 1 + 1 + 2 = 4 over
        // levels 2 to 4, and level 5 brings a vanilla f_42714_.
        ArsenalTableRecipeBuilder.applyUniversalUpgrade(ModItems.BASEBALL_BAT.get(), WeaponUpgradeRegistry.ATTACK_SPEED)
                .requiresItemForLevel(1, DUCT_TAPE)
                .requiresItemForLevel(1, THREAD)
                .requiresForLevel(2, ModItems.WEAPON_PARTS.get())
                .requiresItemForLevel(2, RUBBER)
                .requiresItemForLevel(2, THREAD, 2)
                .requiresForLevel(3, ModItems.WEAPON_PARTS.get())
                .requiresItemForLevel(3, FIBER_FABRIC)
                .requiresItemForLevel(3, RUBBER)
                .requiresForLevel(4, ModItems.WEAPON_PARTS.get(), 2)
                .requiresItemForLevel(4, KEVLAR_THREAD)
                .requiresItemForLevel(4, RUBBER, 2)
                .requiresForLevel(5, ModItems.WEAPON_PARTS.get(), 3)
                .requiresForLevel(5, net.minecraft.world.item.Items.f_42714_)
                .requiresItemForLevel(5, KEVLAR_THREAD, 2)
                .save(consumer, "universal_attack_speed");
        // Level 1 pairs one razor with a vanilla f_42451_. Saw blades appear from level 3 at 1, 1,
        // then 2, so 4 in total, and level 5 repeats the f_42415_ used by the damage upgrade.
        ArsenalTableRecipeBuilder.applyUniversalUpgrade(ModItems.BASEBALL_BAT.get(), WeaponUpgradeRegistry.CRITICAL)
                .requiresItemForLevel(1, RAZOR)
                .requiresForLevel(1, net.minecraft.world.item.Items.f_42451_)
                .requiresForLevel(2, ModItems.WEAPON_PARTS.get())
                .requiresItemForLevel(2, RAZOR)
                .requiresItemForLevel(2, SCRAP_NUGGET, 4)
                .requiresForLevel(3, ModItems.WEAPON_PARTS.get())
                .requiresItemForLevel(3, SAW_BLADE)
                .requiresForLevel(3, net.minecraft.world.item.Items.f_42692_, 2)
                .requiresForLevel(4, ModItems.WEAPON_PARTS.get(), 2)
                .requiresItemForLevel(4, SAW_BLADE)
                .requiresItemForLevel(4, COPPER_WIRE, 2)
                .requiresForLevel(5, ModItems.WEAPON_PARTS.get(), 3)
                .requiresForLevel(5, net.minecraft.world.item.Items.f_42415_)
                .requiresItemForLevel(5, SAW_BLADE, 2)
                .save(consumer, "universal_critical");
        // Level 1 needs two f_42398_ and a rope. Duct pipes at levels 2 and 3 sum to 1 + 2 = 3,
        // ashen steel rods at levels 4 and 5 to 1 + 2 = 3, and level 5 adds a vanilla f_42584_.
        ArsenalTableRecipeBuilder.applyUniversalUpgrade(ModItems.BASEBALL_BAT.get(), WeaponUpgradeRegistry.REACH)
                .requiresForLevel(1, net.minecraft.world.item.Items.f_42398_, 2)
                .requiresItemForLevel(1, ROPE)
                .requiresForLevel(2, ModItems.WEAPON_PARTS.get())
                .requiresItemForLevel(2, DUCT_PIPE)
                .requiresItemForLevel(2, DUCT_TAPE)
                .requiresForLevel(3, ModItems.WEAPON_PARTS.get())
                .requiresItemForLevel(3, DUCT_PIPE, 2)
                .requiresItemForLevel(3, ROPE)
                .requiresForLevel(4, ModItems.WEAPON_PARTS.get(), 2)
                .requiresItemForLevel(4, ASHEN_STEEL_ROD)
                .requiresItemForLevel(4, DUCT_TAPE)
                .requiresForLevel(5, ModItems.WEAPON_PARTS.get(), 3)
                .requiresForLevel(5, net.minecraft.world.item.Items.f_42584_)
                .requiresItemForLevel(5, ASHEN_STEEL_ROD, 2)
                .save(consumer, "universal_reach");
    }

    /**
     * Emits the general weapon-crafting recipes into the caller's consumer. Many outputs here are
     * inputs elsewhere in the class: kitchen knife, scrap knife, iron machete, plank, wooden
     * spear, hammer, police baton, stop sign, acoustic guitar, broken glass bottle, knuckle punch,
     * chainsaw and katana each feed at least one other recipe.
     */
    private static void addStandardWeaponCraftingRecipes(Consumer<FinishedRecipe> consumer) {
        ArsenalTableRecipeBuilder.crafting(ModItems.CROWBAR.get())
                .requiresItem(METAL_SCRAP, 2)
                .requires(net.minecraft.world.item.Items.f_42416_)
                .requiresItem(RUBBER)
                .save(consumer, "craft_crowbar");
        ArsenalTableRecipeBuilder.crafting(ModItems.BROOM.get())
                .requires(net.minecraft.world.item.Items.f_42398_, 2)
                .requiresItem(CLOTH)
                .requiresItem(THREAD)
                .save(consumer, "craft_broom");
        ArsenalTableRecipeBuilder.crafting(ModItems.BARBELL.get())
                .requiresItem(DUCT_PIPE)
                .requires(net.minecraft.world.item.Items.f_42416_, 2)
                .requiresItem(METAL_SCRAP, 2)
                .save(consumer, "craft_barbell");
        ArsenalTableRecipeBuilder.crafting(ModItems.KITCHEN_KNIFE.get())
                .requires(net.minecraft.world.item.Items.f_42416_)
                .requires(net.minecraft.world.item.Items.f_42398_)
                .requiresItem(THREAD)
                .save(consumer, "craft_kitchen_knife");
        // Builds on a kitchen knife from craft_kitchen_knife, adding metal scrap, kevlar thread
        // and duct tape.
        ArsenalTableRecipeBuilder.crafting(ModItems.COMBAT_KNIFE.get())
                .requires(ModItems.KITCHEN_KNIFE.get())
                .requiresItem(METAL_SCRAP)
                .requiresItem(KEVLAR_THREAD)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_combat_knife");
        ArsenalTableRecipeBuilder.crafting(ModItems.CLEAVER.get())
                .requiresItem(SAW_BLADE)
                .requires(net.minecraft.world.item.Items.f_42416_)
                .requires(net.minecraft.world.item.Items.f_42398_)
                .requiresItem(RUBBER)
                .save(consumer, "craft_cleaver");
        // Consumes a scrap knife, whose recipe craft_scrap_knife is emitted further down in this
        // method.
        ArsenalTableRecipeBuilder.crafting(ModItems.IRON_MACHETE.get())
                .requires(ModItems.SCRAP_KNIFE.get())
                .requires(net.minecraft.world.item.Items.f_42416_, 2)
                .requiresItem(RUBBER)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_iron_machete");
        // Last step of the machete line: scrap knife to iron machete to ashen machete, each step
        // consuming the weapon before it.
        ArsenalTableRecipeBuilder.crafting(ModItems.ASHEN_MACHETE.get())
                .requires(ModItems.IRON_MACHETE.get())
                .requiresItem(ASHEN_STEEL_INGOT)
                .requiresItem(ASHEN_STEEL_ROD)
                .requires(net.minecraft.world.item.Items.f_42593_, 2)
                .save(consumer, "craft_ashen_machete");
        ArsenalTableRecipeBuilder.crafting(ModItems.SCRAP_KNIFE.get())
                .requiresItem(RAZOR)
                .requiresItem(SCRAP_NUGGET, 2)
                .requires(net.minecraft.world.item.Items.f_42398_)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_scrap_knife");
        ArsenalTableRecipeBuilder.crafting(ModItems.STOP_SIGN.get())
                .requiresItem(METAL_SCRAP, 3)
                .requiresItem(DUCT_PIPE)
                .requiresItem(NAILS, 4)
                .save(consumer, "craft_stop_sign");
        ArsenalTableRecipeBuilder.crafting(ModItems.SCREWDRIVE.get())
                .requiresItem(SCRAP_NUGGET, 4)
                .requires(net.minecraft.world.item.Items.f_42398_)
                .requiresItem(RUBBER)
                .save(consumer, "craft_screwdrive");
        ArsenalTableRecipeBuilder.crafting(ModItems.SAWBLADE_AXE.get())
                .requiresItem(SAW_BLADE)
                .requiresItem(DUCT_PIPE)
                .requiresItem(METAL_SCRAP)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_sawblade_axe");
        // The fire axe and the tactical tomahawk both start from a vanilla f_42386_; the fire axe
        // adds two weapon parts, the tomahawk kevlar thread instead.
        ArsenalTableRecipeBuilder.crafting(ModItems.FIRE_AXE.get())
                .requires(net.minecraft.world.item.Items.f_42386_)
                .requires(ModItems.WEAPON_PARTS.get(), 2)
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(RUBBER)
                .save(consumer, "craft_fire_axe");
        ArsenalTableRecipeBuilder.crafting(ModItems.HAMMER.get())
                .requiresItem(METAL_SCRAP)
                .requires(net.minecraft.world.item.Items.f_42398_)
                .requiresItem(RUBBER)
                .save(consumer, "craft_hammer");
        ArsenalTableRecipeBuilder.crafting(ModItems.TACTICAL_TOMAHAWK.get())
                .requires(net.minecraft.world.item.Items.f_42386_)
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(KEVLAR_THREAD)
                .requiresItem(RUBBER)
                .save(consumer, "craft_tactical_tomahawk");
        ArsenalTableRecipeBuilder.crafting(ModItems.GOLF_STICK.get())
                .requiresItem(DUCT_PIPE)
                .requires(net.minecraft.world.item.Items.f_42749_, 4)
                .requiresItem(RUBBER)
                .save(consumer, "craft_golf_stick");
        ArsenalTableRecipeBuilder.crafting(ModItems.KATANA.get())
                .requiresItem(ASHEN_STEEL_INGOT, 2)
                .requires(net.minecraft.world.item.Items.f_42416_)
                .requiresItem(ASHEN_STEEL_ROD)
                .requiresItem(THREAD)
                .save(consumer, "craft_katana");
        // The keytar and the electric guitar share the cost of one electric scrap, two copper wire
        // and one battery. The keytar starts from a vanilla f_41859_, the electric guitar from an
        // acoustic guitar.
        ArsenalTableRecipeBuilder.crafting(ModItems.KEYTAR.get())
                .requires(net.minecraft.world.item.Items.f_41859_)
                .requiresItem(ELECTRIC_SCRAP)
                .requiresItem(COPPER_WIRE, 2)
                .requiresItem(BATTERY)
                .save(consumer, "craft_keytar");
        ArsenalTableRecipeBuilder.crafting(ModItems.POLICE_BATON.get())
                .requiresItem(DUCT_PIPE)
                .requiresItem(RUBBER)
                .requiresItem(METAL_SCRAP)
                .save(consumer, "craft_police_baton");
        ArsenalTableRecipeBuilder.crafting(ModItems.RAKE.get())
                .requires(net.minecraft.world.item.Items.f_42398_, 2)
                .requiresItem(NAILS, 6)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_rake");
        ArsenalTableRecipeBuilder.crafting(ModItems.ROLLING_PIN.get())
                .requires(net.minecraft.world.item.Items.f_42647_, 2)
                .requires(net.minecraft.world.item.Items.f_42398_)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_rolling_pin");
        ArsenalTableRecipeBuilder.crafting(ModItems.ELECTRIC_GUITAR.get())
                .requires(ModItems.ACOUSTIC_GUITAR.get())
                .requiresItem(ELECTRIC_SCRAP)
                .requiresItem(COPPER_WIRE, 2)
                .requiresItem(BATTERY)
                .save(consumer, "craft_electric_guitar");
        // Also starts from f_41859_, so an electric guitar in full costs f_41859_, two f_42647_,
        // two thread, glue, one electric scrap, two copper wire and one battery.
        ArsenalTableRecipeBuilder.crafting(ModItems.ACOUSTIC_GUITAR.get())
                .requires(net.minecraft.world.item.Items.f_41859_)
                .requires(net.minecraft.world.item.Items.f_42647_, 2)
                .requiresItem(THREAD, 2)
                .requiresItem(GLUE)
                .save(consumer, "craft_acoustic_guitar");
        // Turns the sa_core empty bottle into a broken bottle, which craft_broken_glass_spear
        // consumes below.
        ArsenalTableRecipeBuilder.crafting(ModItems.BROKEN_GLASS_BOTTLE.get())
                .requiresItem(EMPTY_GLASS_BOTTLE)
                .requires(net.minecraft.world.item.Items.f_42484_)
                .requiresItem(CLOTH)
                .save(consumer, "craft_broken_glass_bottle");
        ArsenalTableRecipeBuilder.crafting(ModItems.ICE_AXE.get())
                .requiresItem(ASHEN_STEEL_ROD)
                .requires(net.minecraft.world.item.Items.f_42416_, 2)
                .requiresItem(ROPE)
                .save(consumer, "craft_ice_axe");
        // Base item for both the scrap nail punch and the blueprint-gated gauntlet.
        ArsenalTableRecipeBuilder.crafting(ModItems.KNUCKLE_PUNCH.get())
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(RUBBER)
                .requiresItem(NAILS, 2)
                .save(consumer, "craft_knuckle_punch");
        ArsenalTableRecipeBuilder.crafting(ModItems.BOXING_GLOVES.get())
                .requires(net.minecraft.world.item.Items.f_42454_, 2)
                .requires(net.minecraft.world.item.Items.f_41937_, 2)
                .requiresItem(CLOTH, 2)
                .requiresItem(THREAD, 2)
                .save(consumer, "craft_boxing_gloves");
        // The chainsaw is also an input of the blueprint-gated chainsaw sword.
        ArsenalTableRecipeBuilder.crafting(ModItems.CHAINSAW.get())
                .requires(ModItems.WEAPON_PARTS.get(), 2)
                .requiresItem(SAW_BLADE, 2)
                .requiresItem(DUCT_PIPE)
                .requiresItem(ELECTRIC_SCRAP)
                .requiresItem(BATTERY)
                .save(consumer, "craft_chainsaw");
        // Built on a police baton from craft_police_baton; it needs one copper wire where the
        // keytar and electric guitar need two.
        ArsenalTableRecipeBuilder.crafting(ModItems.STUN_BATON.get())
                .requires(ModItems.POLICE_BATON.get())
                .requiresItem(ELECTRIC_SCRAP)
                .requiresItem(COPPER_WIRE)
                .requiresItem(BATTERY)
                .save(consumer, "craft_stun_baton");
        // Metal scrap rises across the shield recipes: trash lid 2, scrap shield 4, manhole 6. The
        // police shield leans on plastic plates instead, and the stop-sign shield reuses a stop
        // sign.
        ArsenalTableRecipeBuilder.crafting(ModItems.TRASH_LID_SHIELD.get())
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(NAILS, 4)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_trash_lid_shield");
        ArsenalTableRecipeBuilder.crafting(ModItems.SCRAP_SHIELD.get())
                .requiresItem(METAL_SCRAP, 4)
                .requiresItem(NAILS, 6)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_scrap_shield");
        ArsenalTableRecipeBuilder.crafting(ModItems.POLICE_SHIELD.get())
                .requiresItem(PLASTIC_PLATE, 3)
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(RUBBER)
                .save(consumer, "craft_police_shield");
        // Consumes a STOP_SIGN, so its full cost is 3 + 2 = 5 metal scrap, four nails, one duct
        // pipe and one duct tape.
        ArsenalTableRecipeBuilder.crafting(ModItems.STOP_SIGN_SHIELD.get())
                .requires(ModItems.STOP_SIGN.get())
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_stop_sign_shield");
        ArsenalTableRecipeBuilder.crafting(ModItems.MANHOLE_SHIELD.get())
                .requiresItem(METAL_SCRAP, 6)
                .requires(net.minecraft.world.item.Items.f_42416_, 2)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_manhole_shield");
        // Builds on a knuckle punch, so the total is 2 + 6 = 8 nails and 2 + 1 = 3 metal scrap.
        ArsenalTableRecipeBuilder.crafting(ModItems.SCRAP_NAIL_PUNCH.get())
                .requires(ModItems.KNUCKLE_PUNCH.get())
                .requiresItem(NAILS, 6)
                .requiresItem(METAL_SCRAP)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_scrap_nail_punch");
        // The plank starts two branches: the nailed plank, and the wooden spear that leads to
        // three tipped spears.
        ArsenalTableRecipeBuilder.crafting(ModItems.PLANK.get())
                .requires(net.minecraft.world.item.Items.f_42647_, 2)
                .requiresItem(CLOTH)
                .save(consumer, "craft_plank");
        ArsenalTableRecipeBuilder.crafting(ModItems.NAILED_PLANK.get())
                .requires(ModItems.PLANK.get())
                .requiresItem(NAILS, 6)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_nailed_plank");
        // Each tipped spear below consumes one of these.
        ArsenalTableRecipeBuilder.crafting(ModItems.WOODEN_SPEAR.get())
                .requires(ModItems.PLANK.get())
                .requires(net.minecraft.world.item.Items.f_42398_, 2)
                .requiresItem(ROPE)
                .save(consumer, "craft_wooden_spear");
        // The three tipped spears each take a wooden spear, a blade item made elsewhere in this
        // method (kitchen knife, scrap knife or broken glass bottle) and duct tape.
        ArsenalTableRecipeBuilder.crafting(ModItems.KITCHEN_KNIFE_SPEAR.get())
                .requires(ModItems.WOODEN_SPEAR.get())
                .requires(ModItems.KITCHEN_KNIFE.get())
                .requiresItem(ROPE)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_kitchen_knife_spear");
        ArsenalTableRecipeBuilder.crafting(ModItems.SCRAP_KNIFE_SPEAR.get())
                .requires(ModItems.WOODEN_SPEAR.get())
                .requires(ModItems.SCRAP_KNIFE.get())
                .requiresItem(WIRE)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_scrap_knife_spear");
        ArsenalTableRecipeBuilder.crafting(ModItems.BROKEN_GLASS_SPEAR.get())
                .requires(ModItems.WOODEN_SPEAR.get())
                .requires(ModItems.BROKEN_GLASS_BOTTLE.get())
                .requiresItem(CLOTH)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_broken_glass_spear");
        // Builds on a hammer from craft_hammer, so metal scrap totals 1 + 2 = 3.
        ArsenalTableRecipeBuilder.crafting(ModItems.SCRAP_HAMMER.get())
                .requires(ModItems.HAMMER.get())
                .requiresItem(METAL_SCRAP, 2)
                .requiresItem(NAILS, 4)
                .requiresItem(DUCT_TAPE)
                .save(consumer, "craft_scrap_hammer");
    }

    /**
     * Writes the weapon-parts recipe without the builder, creating an anonymous FinishedRecipe and
     * handing it straight to the consumer. Each ingredient becomes its own JSON object, so
     * quantities are expressed by repeating entries, not by a count field.
     */
    private static void saveWeaponPartsMiscRecipe(Consumer<FinishedRecipe> consumer) {
        consumer.accept(new net.minecraft.data.recipes.FinishedRecipe() {
            // Set once per instance and returned by the id getter, giving the recipe the sa_combat
            // namespace and the path arsenal_table/weapon_parts.
            private final ResourceLocation id = new ResourceLocation("sa_combat", "arsenal_table/weapon_parts");

            // Fills the recipe JSON with a category string, an ingredients array and a result
            // object, in that sequence.
            @Override
            public void m_7917_(JsonObject json) {
                json.addProperty("category", "miscellaneous");
                JsonArray ingredients = new JsonArray();
                // Each call appends one entry naming a single item, so seven calls here mean two
                // metal scrap, two scrap nuggets, and one each of nails, wire and duct tape.
                addItemIngredient(ingredients, METAL_SCRAP);
                addItemIngredient(ingredients, METAL_SCRAP);
                addItemIngredient(ingredients, SCRAP_NUGGET);
                addItemIngredient(ingredients, SCRAP_NUGGET);
                addItemIngredient(ingredients, NAILS);
                addItemIngredient(ingredients, WIRE);
                addItemIngredient(ingredients, DUCT_TAPE);
                // Attached under the key ingredients only after all seven entries are in the
                // array.
                json.add("ingredients", ingredients);
                JsonObject result = new JsonObject();
                // The result names the item by its id string rather than through ModItems; with
                // the count of 2, one craft turns seven inputs into two weapon parts.
                result.addProperty("item", "sa_combat:weapon_parts");
                result.addProperty("count", 2);
                json.add("result", result);
            }

            // Returns the id built once in the field above.
            @Override
            public ResourceLocation m_6445_() {
                return id;
            }

            // Ties this JSON to the arsenal-table recipe serializer instance.
            @Override
            public net.minecraft.world.item.crafting.RecipeSerializer<?> m_6637_() {
                return ArsenalTableRecipe.Serializer.INSTANCE;
            }

            // Returns null, as the Nullable mark allows, so no extra JSON object is supplied with
            // this recipe.
            @Override
            @javax.annotation.Nullable
            public JsonObject m_5860_() {
                return null;
            }

            // Also returns null under a Nullable mark, so no location is supplied either.
            @Override
            @javax.annotation.Nullable
            public ResourceLocation m_6448_() {
                return null;
            }
        });
    }

    /**
     * Appends one object of the form {"item": itemId} to the array; callers add one entry per unit
     * they need.
     */
    private static void addItemIngredient(JsonArray ingredients, String itemId) {
        JsonObject item = new JsonObject();
        item.addProperty("item", itemId);
        ingredients.add(item);
    }

}
