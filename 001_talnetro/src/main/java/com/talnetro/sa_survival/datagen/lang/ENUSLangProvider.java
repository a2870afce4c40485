/*
 * Builds the US English language entries for the survival module's items, blocks, tooltips, chat
 * messages, sound subtitles and screen labels at data-generation time. The class extends the
 * combat module's English provider. Its single override first lets that parent add its own
 * entries, then appends these, so the generated file holds both sets. Entries take two forms: keys
 * derived from a registered item or block fetched through SASurvivalItems or SASurvivalBlocks, and
 * literal string keys. Most literal keys use the sa_combat namespace, so the code that displays
 * them must request exactly these strings, character for character.
 */
package com.talnetro.sa_survival.datagen.lang;

import com.talnetro.sa_combat.datagen.SACombatEnUsLanguageProvider;
import com.talnetro.sa_survival.registry.SASurvivalBlocks;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Runs only while data is generated, not during play; the game later reads the language file this
 * produces, so text changed here appears only after data generation is run again.
 */
public class ENUSLangProvider extends SACombatEnUsLanguageProvider {

    /**
     * Takes no locale, mod id or file path of its own; whatever the parent builds from the
     * PackOutput decides where the entries are written, and this class keeps no fields.
     */
    public ENUSLangProvider(PackOutput output) {
        super(output);
    }

    /**
     * Each add call records one key and its display text. The order of calls after the super call
     * has no effect on lookups, since each entry is found by key, not by position.
     */
    @Override
    protected void addTranslations() {
        // This must stay. Without it the override would replace the parent's method, and none of
        // the combat module's entries would reach the output.
        super.addTranslations();
        // Display title for the creative tab whose title asks for this key; it is set here
        // alongside the survival entries rather than left to the parent.
        this.add("itemGroup.sa_combat.sa_combat_tab", "Survivor's Arsenal: Survival Essentials");

        this.add("tooltip.sa_combat.effects", "Effects:");
        // The %s is filled from the first argument the caller passes with the key, so an argument
        // of 3 renders as "Heals 3 Hearts"; without an argument the placeholder has nothing to
        // substitute.
        this.add("tooltip.sa_combat.heals_amount", "Heals %s Hearts");
        this.add("tooltip.sa_combat.costs_hearts", "Fill Costs %s Hearts");
        // The text promises seconds, so the caller has to pass a value already in seconds; a raw
        // tick count of 600 would display as "Duration: 600 seconds" rather than 30.
        this.add("tooltip.sa_combat.duration", "Duration: %s seconds");
        this.add("tooltip.sa_combat.hold_to_use", "Hold to use");
        this.add("tooltip.sa_combat.consumable", "Consumable");
        this.add("tooltip.sa_combat.medical_item", "Medical Item");
        // The two can-opener messages are separate keys, so each can be sent for its own case: one
        // says an opener is needed, the other says where it must be held.
        this.add("message.sa_combat.requires_can_opener", "You need a can opener.");
        this.add("message.sa_combat.requires_can_opener_in_hand", "Hold a can opener in the other hand.");
        // The item overload takes its key from the item's own description id, so a registry rename
        // moves the key and this text follows it without editing a string. The .get() call needs
        // the item to be registered by the time this method runs.
        this.add(SASurvivalItems.FLASHLIGHT.get(), "Flashlight");
        this.add("tooltip.sa_combat.flashlight.on", "On");
        this.add("tooltip.sa_combat.flashlight.off", "Off");
        // %% is the escape for a literal percent sign after the placeholder, so an argument of 75
        // renders as "Battery: 75%"; a lone % here would be read as the start of another format
        // code.
        this.add("tooltip.sa_combat.flashlight.battery", "Battery: %s%%");
        this.add("tooltip.sa_combat.flashlight.recharge", "Craft with Battery to recharge");
        this.add("tooltip.sa_combat.flashlight.use", "Right-click to toggle");
        this.add("message.sa_combat.flashlight.no_battery", "You need a Battery to recharge");
        this.add("message.sa_combat.flashlight.already_full", "Flashlight is already fully charged");
        // The four removes_* lines are plain tooltip labels with no placeholder, so callers pass
        // no arguments for them.
        this.add("tooltip.sa_combat.removes_poison", "Cures Poison");
        this.add("tooltip.sa_combat.removes_bleeding", "Stops Bleeding");
        this.add("tooltip.sa_combat.removes_infection", "Fights Infection");
        this.add("tooltip.sa_combat.removes_negative_effects", "Removes Negative Effects");
        // Refusal and success messages for the blood bag fill are separate keys, and neither takes
        // an argument.
        this.add("message.sa_combat.too_weak_to_fill_blood_bag", "You are too weak to fill the blood bag.");
        this.add("message.sa_combat.blood_bag_filled", "Blood bag filled.");
        // Subtitle keys only show when a sound's definition names them, so these strings must
        // match the subtitle entries of the sound definitions exactly.
        this.add("subtitle.sa_combat.soda_open", "Soda opens");
        this.add("subtitle.sa_combat.bottle_open", "Bottle opens");
        this.add("subtitle.sa_combat.flashlight_on", "Flashlight clicks on");
        this.add("subtitle.sa_combat.flashlight_off", "Flashlight clicks off");

        // Blocks
        this.add(SASurvivalBlocks.GREEN_HERB.get(), "Green Herb");
        this.add(SASurvivalBlocks.RED_HERB.get(), "Red Herb");
        this.add(SASurvivalBlocks.BLUE_HERB.get(), "Blue Herb");
        this.add(SASurvivalBlocks.YELLOW_HERB.get(), "Yellow Herb");

        // Medical Items
        this.add(SASurvivalItems.CRUSHED_GREEN_HERB.get(), "Crushed Green Herb");
        this.add(SASurvivalItems.CRUSHED_RED_HERB.get(), "Crushed Red Herb");
        this.add(SASurvivalItems.CRUSHED_BLUE_HERB.get(), "Crushed Blue Herb");
        this.add(SASurvivalItems.CRUSHED_YELLOW_HERB.get(), "Crushed Yellow Herb");
        this.add(SASurvivalItems.MIXED_GG_HERBS.get(), "Mixed GG Herbs");
        this.add(SASurvivalItems.MIXED_GGG_HERBS.get(), "Mixed GGG Herbs");
        this.add(SASurvivalItems.MIXED_GR_HERBS.get(), "Mixed GR Herbs");
        this.add(SASurvivalItems.MIXED_GGR_HERBS.get(), "Mixed GGR Herbs");
        this.add(SASurvivalItems.MIXED_GB_HERBS.get(), "Mixed GB Herbs");
        this.add(SASurvivalItems.MIXED_GGB_HERBS.get(), "Mixed GGB Herbs");
        this.add(SASurvivalItems.MIXED_GY_HERBS.get(), "Mixed GY Herbs");
        this.add(SASurvivalItems.MIXED_GGY_HERBS.get(), "Mixed GGY Herbs");
        this.add(SASurvivalItems.MIXED_GYB_HERBS.get(), "Mixed GYB Herbs");
        this.add(SASurvivalItems.MIXED_GRY_HERBS.get(), "Mixed GRY Herbs");
        this.add(SASurvivalItems.MIXED_GRB_HERBS.get(), "Mixed GRB Herbs");
        this.add(SASurvivalItems.MIXED_RB_HERBS.get(), "Mixed RB Herbs");
        // Kits, injectables, dressings and pills are distinct registry entries, so each needs its
        // own line even where names overlap, such as the painkiller and painkiller pills entries.
        this.add(SASurvivalItems.FIRST_AID_KIT.get(), "First Aid Kit");
        this.add(SASurvivalItems.FIRST_AID_SPRAY.get(), "First Aid Spray");
        this.add(SASurvivalItems.ADRENALINE.get(), "Adrenaline");
        this.add(SASurvivalItems.MORPHINE.get(), "Morphine");
        this.add(SASurvivalItems.STIM_SHOT.get(), "Stim Shot");
        this.add(SASurvivalItems.BANDAGE.get(), "Bandage");
        this.add(SASurvivalItems.BANDAGE_STERILIZED.get(), "Sterilized Bandage");
        this.add(SASurvivalItems.PLASTER.get(), "Plaster");
        this.add(SASurvivalItems.SPLINT.get(), "Splint");
        this.add(SASurvivalItems.ALCOHOL_WIPES.get(), "Alcohol Wipes");
        this.add(SASurvivalItems.BLOOD_BAG.get(), "Blood Bag");
        this.add(SASurvivalItems.BLOOD_BAG_EMPTY.get(), "Empty Blood Bag");
        this.add(SASurvivalItems.PAINKILLER.get(), "Painkiller");
        this.add(SASurvivalItems.PAINKILLER_PILLS.get(), "Painkiller Pills");
        this.add(SASurvivalItems.STAMINA_BOOST.get(), "Stamina Boost");
        this.add(SASurvivalItems.STAMINA_BOOST_PILLS.get(), "Stamina Boost Pills");

        // Canned Foods
        this.add(SASurvivalItems.CANNED_BEANS.get(), "Canned Beans");
        this.add(SASurvivalItems.CANNED_BEANS_OPEN.get(), "Open Canned Beans");
        this.add(SASurvivalItems.CANNED_CARROTS.get(), "Canned Carrots");
        this.add(SASurvivalItems.CANNED_CARROTS_OPEN.get(), "Open Canned Carrots");
        this.add(SASurvivalItems.CANNED_CHILLI.get(), "Canned Chilli");
        this.add(SASurvivalItems.CANNED_CHILLI_OPEN.get(), "Open Canned Chilli");
        this.add(SASurvivalItems.CANNED_CORN.get(), "Canned Corn");
        this.add(SASurvivalItems.CANNED_CORN_OPEN.get(), "Open Canned Corn");
        this.add(SASurvivalItems.CANNED_CORNED_BEEF.get(), "Canned Corned Beef");
        this.add(SASurvivalItems.CANNED_CORNED_BEEF_OPEN.get(), "Open Canned Corned Beef");
        this.add(SASurvivalItems.CANNED_DOG_FOOD.get(), "Canned Dog Food");
        this.add(SASurvivalItems.CANNED_DOG_FOOD_OPEN.get(), "Open Canned Dog Food");
        this.add(SASurvivalItems.CANNED_EVAPORATED_MILK.get(), "Canned Evaporated Milk");
        this.add(SASurvivalItems.CANNED_EVAPORATED_MILK_OPEN.get(), "Open Canned Evaporated Milk");
        this.add(SASurvivalItems.CANNED_FRUIT_COCKTAIL.get(), "Canned Fruit Cocktail");
        this.add(SASurvivalItems.CANNED_FRUIT_COCKTAIL_OPEN.get(), "Open Canned Fruit Cocktail");
        this.add(SASurvivalItems.CANNED_MUSHROOM_SOUP.get(), "Canned Mushroom Soup");
        this.add(SASurvivalItems.CANNED_MUSHROOM_SOUP_OPEN.get(), "Open Canned Mushroom Soup");
        this.add(SASurvivalItems.CANNED_PEACHES.get(), "Canned Peaches");
        this.add(SASurvivalItems.CANNED_PEACHES_OPEN.get(), "Open Canned Peaches");
        this.add(SASurvivalItems.CANNED_PEAS.get(), "Canned Peas");
        this.add(SASurvivalItems.CANNED_PEAS_OPEN.get(), "Open Canned Peas");
        this.add(SASurvivalItems.CANNED_PINEAPPLE.get(), "Canned Pineapple");
        this.add(SASurvivalItems.CANNED_PINEAPPLE_OPEN.get(), "Open Canned Pineapple");
        this.add(SASurvivalItems.CANNED_POTATO.get(), "Canned Potato");
        this.add(SASurvivalItems.CANNED_POTATO_OPEN.get(), "Open Canned Potato");
        this.add(SASurvivalItems.CANNED_SARDINES.get(), "Canned Sardines");
        this.add(SASurvivalItems.CANNED_SPAGHETTI_BOLOGNESE.get(), "Canned Spaghetti Bolognese");
        this.add(SASurvivalItems.CANNED_SPAGHETTI_BOLOGNESE_OPEN.get(), "Open Canned Spaghetti Bolognese");
        this.add(SASurvivalItems.CANNED_TUNA.get(), "Canned Tuna");
        this.add(SASurvivalItems.CANNED_VEGETABLE_SOUP.get(), "Canned Vegetable Soup");
        this.add(SASurvivalItems.CANNED_VEGETABLE_SOUP_OPEN.get(), "Open Canned Vegetable Soup");
        // The fruit beverage uses the same sealed and opened pairing as the cans, though its
        // registry names lack the CANNED_ prefix.
        this.add(SASurvivalItems.FRUIT_BEVERAGE.get(), "Canned Fruit Beverage");
        this.add(SASurvivalItems.FRUIT_BEVERAGE_OPEN.get(), "Open Canned Fruit Beverage");

        // Juice Boxes
        this.add(SASurvivalItems.GRAPE_JUICE_BOX.get(), "Grape Juice Box");
        this.add(SASurvivalItems.BERRY_JUICE_BOX.get(), "Berry Juice Box");
        this.add(SASurvivalItems.APPLE_JUICE_BOX.get(), "Apple Juice Box");
        this.add(SASurvivalItems.ORANGE_JUICE_BOX.get(), "Orange Juice Box");

        // Fresh Foods
        this.add(SASurvivalItems.BIG_BURGER.get(), "Big Burger");
        this.add(SASurvivalItems.BIG_BURGER_ROTTEN.get(), "Rotten Big Burger");
        this.add(SASurvivalItems.BURGER.get(), "Burger");
        this.add(SASurvivalItems.BURGER_ROTTEN.get(), "Rotten Burger");
        this.add(SASurvivalItems.CHEESE_BURGER.get(), "Cheese Burger");
        this.add(SASurvivalItems.CHEESE_BURGER_ROTTEN.get(), "Rotten Cheese Burger");
        this.add(SASurvivalItems.BURRITO.get(), "Burrito");
        this.add(SASurvivalItems.BURRITO_ROTTEN.get(), "Rotten Burrito");
        this.add(SASurvivalItems.HOT_DOG.get(), "Hot Dog");
        this.add(SASurvivalItems.HOT_DOG_ROTTEN.get(), "Rotten Hot Dog");
        this.add(SASurvivalItems.TACO.get(), "Taco");
        this.add(SASurvivalItems.TACO_ROTTEN.get(), "Rotten Taco");
        this.add(SASurvivalItems.TOAST.get(), "Toast");
        this.add(SASurvivalItems.TOAST_ROTTEN.get(), "Rotten Toast");
        this.add(SASurvivalItems.WAFFLES.get(), "Waffles");
        this.add(SASurvivalItems.WAFFLES_ROTTEN.get(), "Rotten Waffles");
        this.add(SASurvivalItems.BISCUIT.get(), "Biscuit");
        this.add(SASurvivalItems.BISCUIT_ROTTEN.get(), "Rotten Biscuit");
        this.add(SASurvivalItems.DONUT.get(), "Donut");
        this.add(SASurvivalItems.DONUT_ROTTEN.get(), "Rotten Donut");

        // Snacks
        this.add(SASurvivalItems.CANDYS.get(), "Candys");
        this.add(SASurvivalItems.CHOCOLATE_BAR.get(), "Chocolate Bar");
        this.add(SASurvivalItems.ENERGY_BAR.get(), "Energy Bar");
        this.add(SASurvivalItems.GRANOLA_BAR.get(), "Granola Bar");
        this.add(SASurvivalItems.SMIRKERS_BAR.get(), "Smirkers Bar");
        this.add(SASurvivalItems.SNIKSNAK_BAR.get(), "Sniksnak Bar");
        this.add(SASurvivalItems.FRUIT_JAM.get(), "Fruit Jam");
        this.add(SASurvivalItems.PEANUT_BUTTER.get(), "Peanut Butter");
        this.add(SASurvivalItems.BRIGADEIRO.get(), "Brigadeiro");
        this.add(SASurvivalItems.BUTTER.get(), "Butter");
        this.add(SASurvivalItems.CHEESE.get(), "Cheese");
        this.add(SASurvivalItems.CHEESE_BREAD.get(), "Cheese Bread");
        this.add(SASurvivalItems.COXINHA.get(), "Coxinha");
        // Here the rotten variant's registry name puts ROTTEN_ first, unlike the fresh foods
        // above, so search for both spellings when looking for a rotten item.
        this.add(SASurvivalItems.ROTTEN_COXINHA.get(), "Rotten Coxinha");
        this.add(SASurvivalItems.COXINHA_DOUGH.get(), "Coxinha Dough");
        this.add(SASurvivalItems.RAW_COXINHA.get(), "Raw Coxinha");
        this.add(SASurvivalItems.PASTEL_DOUGH.get(), "Pastel Dough");
        this.add(SASurvivalItems.RAW_CHEESE_PASTEL.get(), "Raw Cheese Pastel");
        this.add(SASurvivalItems.RAW_MEAT_PASTEL.get(), "Raw Meat Pastel");
        this.add(SASurvivalItems.RAW_WIND_PASTEL.get(), "Raw Wind Pastel");
        this.add(SASurvivalItems.MEAT_PASTEL.get(), "Meat Pastel");
        this.add(SASurvivalItems.WIND_PASTEL.get(), "Wind Pastel");
        this.add(SASurvivalItems.PACOQUITA.get(), "Pacoquita");
        this.add(SASurvivalItems.SALTINE_CRACKER.get(), "Saltine Cracker");
        this.add(SASurvivalItems.PIZZA.get(), "Pizza Slice");
        this.add(SASurvivalItems.PIZZA_BOX.get(), "Pizza Box");
        this.add(SASurvivalItems.CHIPS.get(), "Chips");
        this.add(SASurvivalItems.PLAIN_CHIPS_BAG.get(), "Plain Chips Bag");
        this.add(SASurvivalItems.BARBECUE_CHIPS_BAG.get(), "Barbecue Chips Bag");
        this.add(SASurvivalItems.SALT_VINEGAR_CHIPS_BAG.get(), "Salt & Vinegar Chips Bag");
        this.add(SASurvivalItems.SOUR_CREAM_ONION_CHIPS_BAG.get(), "Sour Cream & Onion Chips Bag");
        this.add(SASurvivalItems.CANDY_PACKAGE.get(), "Candy Package");
        this.add(SASurvivalItems.CEREAL_FRUIT_LOOPS_FLAKES.get(), "Fruit Loops Cereal");
        this.add(SASurvivalItems.CEREAL_KELLOGGYS_FLAKES.get(), "Kelloggys Cereal");
        this.add(SASurvivalItems.CEREAL.get(), "Cereal Box");
        this.add(SASurvivalItems.CEREAL_FRUIT_LOOPS.get(), "Fruit Loops Cereal Box");
        this.add(SASurvivalItems.CEREAL_KELLOGGYS.get(), "Kelloggys Cereal Box");
        this.add(SASurvivalItems.PEACH_JUICE_BOTTLE.get(), "Peach Juice Bottle");
        this.add(SASurvivalItems.PINEAPPLE_JUICE_BOTTLE.get(), "Pineapple Juice Bottle");
        this.add(SASurvivalItems.MILK_BOX.get(), "Milk Box");
        this.add(SASurvivalItems.MILK_GALLON.get(), "Milk Gallon");

        // Beverages
        this.add(SASurvivalItems.COLA.get(), "Cola");
        this.add(SASurvivalItems.PEPSI.get(), "Pepsi");
        this.add(SASurvivalItems.FANTA_ORANGE_SODA.get(), "Fanta Orange Soda");
        this.add(SASurvivalItems.FANTA_GRAPE_SODA.get(), "Fanta Grape Soda");
        this.add(SASurvivalItems.GUARANA_SODA.get(), "Guarana Soda");
        this.add(SASurvivalItems.MONSTER.get(), "Monster");
        this.add(SASurvivalItems.ENERGY_DRINK.get(), "Energy Drink");
        this.add(SASurvivalItems.COFFEE.get(), "Coffee");

        // Alcohol
        this.add(SASurvivalItems.BEER.get(), "Beer");
        this.add(SASurvivalItems.DUFF_BEER.get(), "Duff Beer");
        this.add(SASurvivalItems.VODKA.get(), "Vodka");
        this.add(SASurvivalItems.WHISKEY.get(), "Whiskey");
        this.add(SASurvivalItems.WINE.get(), "Wine");

        // Opened Drinks
        this.add("item.sa_combat.monster.opened", "Opened Monster");
        this.add("item.sa_combat.energy_drink.opened", "Opened Energy Drink");

        // Utility Items
        this.add(SASurvivalItems.GARBAGE_BAG.get(), "Garbage Bag");

        // Bags
        this.add(SASurvivalItems.SATCHEL_BLACK.get(), "Black Satchel");
        this.add(SASurvivalItems.SATCHEL_BROWN.get(), "Brown Satchel");
        this.add(SASurvivalItems.SATCHEL_GREEN.get(), "Green Satchel");
        this.add(SASurvivalItems.SATCHEL_WHITE.get(), "White Satchel");
        this.add(SASurvivalItems.LEATHER_BACKPACK.get(), "Leather Backpack");
        this.add(SASurvivalItems.SMALL_BACKPACK_BLACK.get(), "Small Black Backpack");
        this.add(SASurvivalItems.SMALL_BACKPACK_BLUE.get(), "Small Blue Backpack");
        this.add(SASurvivalItems.SMALL_BACKPACK_GREEN.get(), "Small Green Backpack");
        this.add(SASurvivalItems.SMALL_BACKPACK_PINK.get(), "Small Pink Backpack");
        this.add(SASurvivalItems.DUFFEL_BAG_BLACK.get(), "Black Duffel Bag");
        this.add(SASurvivalItems.DUFFEL_BAG_BLUE.get(), "Blue Duffel Bag");
        this.add(SASurvivalItems.DUFFEL_BAG_RED.get(), "Red Duffel Bag");
        this.add(SASurvivalItems.DUFFEL_BAG_YELLOW.get(), "Yellow Duffel Bag");
        this.add(SASurvivalItems.MILITARY_BACKPACK_DESERT.get(), "Desert Military Backpack");
        this.add(SASurvivalItems.MILITARY_BACKPACK_BLUE.get(), "Blue Military Backpack");
        this.add(SASurvivalItems.MILITARY_BACKPACK_CAMO.get(), "Camo Military Backpack");
        this.add(SASurvivalItems.HIKING_BACKPACK_BLACK.get(), "Black Hiking Backpack");
        this.add(SASurvivalItems.HIKING_BACKPACK_BLUE.get(), "Blue Hiking Backpack");
        this.add(SASurvivalItems.HIKING_BACKPACK_GREEN.get(), "Green Hiking Backpack");
        this.add(SASurvivalItems.HIKING_BACKPACK_RED.get(), "Red Hiking Backpack");
        this.add(SASurvivalItems.MILITARY_BACKPACK_GREEN.get(), "Green Military Backpack");

        // Clothing
        this.add(SASurvivalItems.BLUE_JEANS.get(), "Blue Jeans");
        this.add(SASurvivalItems.GREEN_T_SHIRT.get(), "Green T-Shirt");
        this.add(SASurvivalItems.LEON_S_KENNEDY_JACKET.get(), "Leon S. Kennedy Jacket");

        // Curios
        this.add("curios.identifier.pants", "Pants");
        this.add("curios.identifier.body", "Body");
        this.add("curios.identifier.chest", "Chest");
        this.add("curios:identifier:pants", "Pants");
        this.add("curios:identifier:body", "Body");
        this.add("curios:identifier:chest", "Chest");
        // Headings shown above attribute modifiers for each slot; they take no argument.
        this.add("curios.modifiers.pants", "When in Pants Slot:");
        this.add("curios.modifiers.body", "When in Body Slot:");
        this.add("curios.modifiers.chest", "When in Chest Slot:");

        // Backpacks
        this.add("tooltip.sa_combat.backpack.capacity", "Capacity: %s slots");
        this.add("tooltip.sa_combat.backpack.open_gui", "Right Click: open backpack GUI");
        this.add("tooltip.sa_combat.backpack.equip_shift", "Shift + Right Click: equip to back slot");
        // Tooltip lines describe the click combinations the backpack item responds to; changing
        // the controls elsewhere means these strings need matching edits.
        this.add("tooltip.sa_combat.backpack.quick_swap", "Ctrl + Right Click in inventory: quick swap backpack");
        // The open_backpack_gui text also appears under key.sa_combat.open_backpack_gui two lines
        // down; a key mapping built with that name shows it in the controls screen, so the two
        // keys are kept separate though the text is the same.
        this.add("screen.sa_combat.open_backpack", "Open Backpack");
        this.add("screen.sa_combat.open_backpack_gui", "Open Backpack GUI");
        this.add("key.sa_combat.open_backpack_gui", "Open Backpack GUI");
        // Paired open and close labels let a toggle button show the action it will perform next.
        this.add("screen.sa_combat.backpack_panel.open", "Open backpack");
        this.add("screen.sa_combat.backpack_panel.close", "Close backpack");
        this.add("screen.sa_combat.utility_panel.open", "Open Slots panel");
        this.add("screen.sa_combat.utility_panel.close", "Close Slots panel");
        this.add("message.sa_combat.backpack.none", "No backpack equipped or in hand");
        this.add("message.sa_combat.backpack.max_tier", "This backpack is fully expanded");
        // %s is the new slot count after expansion, so 36 renders as "Backpack expanded to 36
        // slots".
        this.add("message.sa_combat.backpack.upgraded", "Backpack expanded to %s slots");
        // More subtitle keys for this module's sounds; like those above, they must match the sound
        // definitions.
        this.add("subtitle.sa_combat.first_aid_apply", "First aid applied");
        this.add("subtitle.sa_combat.backpack_zipper_scroll", "Backpack zipper slides");
        this.add("subtitle.sa_combat.syringe_open", "Syringe cap opens");
        this.add("subtitle.sa_combat.syringe_use", "Syringe injects");

        // Misc
        this.add(SASurvivalItems.TUBE.get(), "Tube");

    }

}
