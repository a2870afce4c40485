/*
 * Builds the English (en_us) language file for the sa_survival namespace during data generation.
 * It covers the creative tab, tooltips, messages, sound subtitles, key bindings, slot labels and
 * each block and item listed. The inherited provider calls addTranslations, collects every key and
 * text passed to add, and writes them through the pack output given to the constructor. Two kinds
 * of entries are mixed here: literal keys, which must match the strings other code passes to
 * translatable text, and registered objects, whose key comes from the object's own description id.
 * Adding the same key twice makes generation fail instead of overwriting the first text.
 */
package com.talnetro.sa_survival.datagen.lang;

import com.talnetro.sa_survival.registry.SASurvivalBlocks;
import com.talnetro.sa_survival.registry.SASurvivalItems;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.LanguageProvider;

/**
 * Keeps no state of its own; each add call stores one pair in the base class's map. A block or
 * item registered elsewhere but never added here shows its raw translation key in game, so new
 * registry entries need a matching line.
 */
public class ENUSLangProvider extends LanguageProvider {

    /**
     * The pack output decides the root the file is written under; the base class places it at
     * assets/sa_survival/lang/en_us.json inside that root.
     */
    public ENUSLangProvider(PackOutput output) {
        // The modid argument must equal the namespace used by the literal keys and registry names
        // below, since it chooses the assets folder. The locale string becomes the file name, so
        // another language needs its own provider with a different code.
        super(output, "sa_survival", "en_us");
    }

    /**
     * Runs during the base class's generation step. Every .get() below must resolve to a
     * registered object by then, because the key is read from that object.
     */
    @Override
    protected void addTranslations() {
        // Literal key for the creative tab title; the tab shows this text only if it is built with
        // exactly this key.
        add("itemGroup.sa_survival.sa_survival_tab", "Survivor's Arsenal: Survival Essentials");

        // Tooltips
        add("tooltip.sa_survival.effects", "Effects:");
        // %s is a format slot filled by the argument passed with the translatable text, so a call
        // passing 4 renders "Heals 4 Hearts". How the number is formatted is up to the caller.
        add("tooltip.sa_survival.heals_amount", "Heals %s Hearts");
        add("tooltip.sa_survival.costs_hearts", "Fill Costs %s Hearts");
        add("tooltip.sa_survival.duration", "Duration: %s seconds");
        add("tooltip.sa_survival.hold_to_use", "Hold to use");
        add("tooltip.sa_survival.consumable", "Consumable");
        add("tooltip.sa_survival.medical_item", "Medical Item");
        // Two distinct keys: one for lacking a can opener at all, one for not holding it in the
        // other hand. Whichever key the using code names is the text shown.
        add("message.sa_survival.requires_can_opener", "You need a can opener.");
        add("message.sa_survival.requires_can_opener_in_hand",
                "Hold a can opener in the other hand.");

        // The cast picks the Item overload of add, which takes the key from the item's description
        // id (normally item.sa_survival.<registry name>). The literal keys that follow must be
        // written out by hand.
        add((Item) SASurvivalItems.FLASHLIGHT.get(), "Flashlight");
        add("tooltip.sa_survival.flashlight.on", "On");
        add("tooltip.sa_survival.flashlight.off", "Off");
        // %% is the escape for a literal percent sign in translation strings, so an argument of 75
        // renders as "Battery: 75%".
        add("tooltip.sa_survival.flashlight.battery", "Battery: %s%%");
        add("tooltip.sa_survival.flashlight.recharge",
                "Craft with Battery to recharge");
        add("tooltip.sa_survival.flashlight.use",
                "Right-click to toggle");
        add("message.sa_survival.flashlight.no_battery",
                "You need a Battery to recharge");
        add("message.sa_survival.flashlight.already_full",
                "Flashlight is already fully charged");
        // These removal tooltips are fixed phrases with no format slot, so an argument passed with
        // them does not appear in the text.
        add("tooltip.sa_survival.removes_poison", "Cures Poison");
        add("tooltip.sa_survival.removes_bleeding", "Stops Bleeding");
        add("tooltip.sa_survival.removes_infection", "Fights Infection");
        add("tooltip.sa_survival.removes_negative_effects", "Removes Negative Effects");
        // Both blood bag messages are plain text with no slot; the heart cost shown elsewhere
        // comes from the costs_hearts tooltip and its argument.
        add("message.sa_survival.too_weak_to_fill_blood_bag", "You are too weak to fill the blood bag.");
        add("message.sa_survival.blood_bag_filled", "Blood bag filled.");
        // Subtitle keys appear in the subtitles overlay only when a sound definition names them,
        // so each sound needs its own key, spelled exactly as that definition has it.
        add("subtitle.sa_survival.soda_open", "Soda opens");
        add("subtitle.sa_survival.bottle_open", "Bottle opens");
        add("subtitle.sa_survival.flashlight_on", "Flashlight clicks on");
        add("subtitle.sa_survival.flashlight_off", "Flashlight clicks off");

        // ── Herbs / Greenery
        add((Block) SASurvivalBlocks.GREEN_HERB.get(), "Green Herb");
        add((Block) SASurvivalBlocks.RED_HERB.get(), "Red Herb");
        add((Block) SASurvivalBlocks.BLUE_HERB.get(), "Blue Herb");
        add((Block) SASurvivalBlocks.YELLOW_HERB.get(), "Yellow Herb");

        // Crushed herbs
        add((Item) SASurvivalItems.CRUSHED_GREEN_HERB.get(), "Crushed Green Herb");
        add((Item) SASurvivalItems.CRUSHED_RED_HERB.get(), "Crushed Red Herb");
        add((Item) SASurvivalItems.CRUSHED_BLUE_HERB.get(), "Crushed Blue Herb");
        add((Item) SASurvivalItems.CRUSHED_YELLOW_HERB.get(), "Crushed Yellow Herb");

        // Mixed herbs
        add((Item) SASurvivalItems.MIXED_GG_HERBS.get(), "Mixed GG Herbs");
        add((Item) SASurvivalItems.MIXED_GGG_HERBS.get(), "Mixed GGG Herbs");
        add((Item) SASurvivalItems.MIXED_GR_HERBS.get(), "Mixed GR Herbs");
        add((Item) SASurvivalItems.MIXED_GGR_HERBS.get(), "Mixed GGR Herbs");
        add((Item) SASurvivalItems.MIXED_GB_HERBS.get(), "Mixed GB Herbs");
        add((Item) SASurvivalItems.MIXED_GGB_HERBS.get(), "Mixed GGB Herbs");
        add((Item) SASurvivalItems.MIXED_GY_HERBS.get(), "Mixed GY Herbs");
        add((Item) SASurvivalItems.MIXED_GGY_HERBS.get(), "Mixed GGY Herbs");
        add((Item) SASurvivalItems.MIXED_GYB_HERBS.get(), "Mixed GYB Herbs");
        add((Item) SASurvivalItems.MIXED_GRY_HERBS.get(), "Mixed GRY Herbs");
        add((Item) SASurvivalItems.MIXED_GRB_HERBS.get(), "Mixed GRB Herbs");
        add((Item) SASurvivalItems.MIXED_RB_HERBS.get(), "Mixed RB Herbs");

        // ── Medical
        add((Item) SASurvivalItems.FIRST_AID_KIT.get(), "First Aid Kit");
        add((Item) SASurvivalItems.FIRST_AID_SPRAY.get(), "First Aid Spray");
        add((Item) SASurvivalItems.ADRENALINE.get(), "Adrenaline");
        add((Item) SASurvivalItems.MORPHINE.get(), "Morphine");
        add((Item) SASurvivalItems.STIM_SHOT.get(), "Stim Shot");
        add((Item) SASurvivalItems.BANDAGE.get(), "Bandage");
        add((Item) SASurvivalItems.BANDAGE_STERILIZED.get(), "Sterilized Bandage");
        add((Item) SASurvivalItems.PLASTER.get(), "Plaster");
        add((Item) SASurvivalItems.SPLINT.get(), "Splint");
        add((Item) SASurvivalItems.ALCOHOL_WIPES.get(), "Alcohol Wipes");
        add((Item) SASurvivalItems.BLOOD_BAG.get(), "Blood Bag");
        // Filled and empty blood bags are separate items and need separate entries; neither shares
        // text with the blood bag messages above.
        add((Item) SASurvivalItems.BLOOD_BAG_EMPTY.get(), "Empty Blood Bag");
        add((Item) SASurvivalItems.PAINKILLER.get(), "Painkiller");
        add((Item) SASurvivalItems.PAINKILLER_PILLS.get(), "Painkiller Pills");
        add((Item) SASurvivalItems.STAMINA_BOOST.get(), "Stamina Boost");
        add((Item) SASurvivalItems.STAMINA_BOOST_PILLS.get(), "Stamina Boost Pills");

        // ── Canned goods
        add((Item) SASurvivalItems.CANNED_BEANS.get(), "Canned Beans");
        add((Item) SASurvivalItems.CANNED_BEANS_OPEN.get(), "Open Canned Beans");
        add((Item) SASurvivalItems.CANNED_CARROTS.get(), "Canned Carrots");
        add((Item) SASurvivalItems.CANNED_CARROTS_OPEN.get(), "Open Canned Carrots");
        add((Item) SASurvivalItems.CANNED_CHILLI.get(), "Canned Chilli");
        add((Item) SASurvivalItems.CANNED_CHILLI_OPEN.get(), "Open Canned Chilli");
        add((Item) SASurvivalItems.CANNED_CORN.get(), "Canned Corn");
        add((Item) SASurvivalItems.CANNED_CORN_OPEN.get(), "Open Canned Corn");
        add((Item) SASurvivalItems.CANNED_CORNED_BEEF.get(), "Canned Corned Beef");
        add((Item) SASurvivalItems.CANNED_CORNED_BEEF_OPEN.get(), "Open Canned Corned Beef");
        add((Item) SASurvivalItems.CANNED_DOG_FOOD.get(), "Canned Dog Food");
        add((Item) SASurvivalItems.CANNED_DOG_FOOD_OPEN.get(), "Open Canned Dog Food");
        add((Item) SASurvivalItems.CANNED_EVAPORATED_MILK.get(), "Canned Evaporated Milk");
        add((Item) SASurvivalItems.CANNED_EVAPORATED_MILK_OPEN.get(), "Open Canned Evaporated Milk");
        add((Item) SASurvivalItems.CANNED_FRUIT_COCKTAIL.get(), "Canned Fruit Cocktail");
        add((Item) SASurvivalItems.CANNED_FRUIT_COCKTAIL_OPEN.get(), "Open Canned Fruit Cocktail");
        add((Item) SASurvivalItems.CANNED_MUSHROOM_SOUP.get(), "Canned Mushroom Soup");
        add((Item) SASurvivalItems.CANNED_MUSHROOM_SOUP_OPEN.get(), "Open Canned Mushroom Soup");
        add((Item) SASurvivalItems.CANNED_PEACHES.get(), "Canned Peaches");
        add((Item) SASurvivalItems.CANNED_PEACHES_OPEN.get(), "Open Canned Peaches");
        add((Item) SASurvivalItems.CANNED_PEAS.get(), "Canned Peas");
        add((Item) SASurvivalItems.CANNED_PEAS_OPEN.get(), "Open Canned Peas");
        add((Item) SASurvivalItems.CANNED_PINEAPPLE.get(), "Canned Pineapple");
        add((Item) SASurvivalItems.CANNED_PINEAPPLE_OPEN.get(), "Open Canned Pineapple");
        add((Item) SASurvivalItems.CANNED_POTATO.get(), "Canned Potato");
        add((Item) SASurvivalItems.CANNED_POTATO_OPEN.get(), "Open Canned Potato");
        add((Item) SASurvivalItems.CANNED_SARDINES.get(), "Canned Sardines");
        add((Item) SASurvivalItems.CANNED_SPAGHETTI_BOLOGNESE.get(), "Canned Spaghetti Bolognese");
        add((Item) SASurvivalItems.CANNED_SPAGHETTI_BOLOGNESE_OPEN.get(), "Open Canned Spaghetti Bolognese");
        add((Item) SASurvivalItems.CANNED_TUNA.get(), "Canned Tuna");
        add((Item) SASurvivalItems.CANNED_VEGETABLE_SOUP.get(), "Canned Vegetable Soup");
        add((Item) SASurvivalItems.CANNED_VEGETABLE_SOUP_OPEN.get(), "Open Canned Vegetable Soup");
        add((Item) SASurvivalItems.FRUIT_BEVERAGE.get(), "Canned Fruit Beverage");
        add((Item) SASurvivalItems.FRUIT_BEVERAGE_OPEN.get(), "Open Canned Fruit Beverage");
        add((Item) SASurvivalItems.GRAPE_JUICE_BOX.get(), "Grape Juice Box");
        add((Item) SASurvivalItems.BERRY_JUICE_BOX.get(), "Berry Juice Box");
        add((Item) SASurvivalItems.APPLE_JUICE_BOX.get(), "Apple Juice Box");
        add((Item) SASurvivalItems.ORANGE_JUICE_BOX.get(), "Orange Juice Box");

        // Fresh food Burgers
        add((Item) SASurvivalItems.BIG_BURGER.get(), "Big Burger");
        add((Item) SASurvivalItems.BIG_BURGER_ROTTEN.get(), "Rotten Big Burger");
        add((Item) SASurvivalItems.BURGER.get(), "Burger");
        add((Item) SASurvivalItems.BURGER_ROTTEN.get(), "Rotten Burger");
        add((Item) SASurvivalItems.CHEESE_BURGER.get(), "Cheese Burger");
        add((Item) SASurvivalItems.CHEESE_BURGER_ROTTEN.get(), "Rotten Cheese Burger");
        // Mexican
        add((Item) SASurvivalItems.BURRITO.get(), "Burrito");
        add((Item) SASurvivalItems.BURRITO_ROTTEN.get(), "Rotten Burrito");
        // Hot dogs
        add((Item) SASurvivalItems.HOT_DOG.get(), "Hot Dog");
        add((Item) SASurvivalItems.HOT_DOG_ROTTEN.get(), "Rotten Hot Dog");
        // Tacos
        add((Item) SASurvivalItems.TACO.get(), "Taco");
        add((Item) SASurvivalItems.TACO_ROTTEN.get(), "Rotten Taco");
        // Toasts & bakery
        add((Item) SASurvivalItems.TOAST.get(), "Toast");
        add((Item) SASurvivalItems.TOAST_ROTTEN.get(), "Rotten Toast");
        add((Item) SASurvivalItems.WAFFLES.get(), "Waffles");
        add((Item) SASurvivalItems.WAFFLES_ROTTEN.get(), "Rotten Waffles");
        add((Item) SASurvivalItems.BISCUIT.get(), "Biscuit");
        add((Item) SASurvivalItems.BISCUIT_ROTTEN.get(), "Rotten Biscuit");
        add((Item) SASurvivalItems.DONUT.get(), "Donut");
        add((Item) SASurvivalItems.DONUT_ROTTEN.get(), "Rotten Donut");
        // Sweets & snacks
        add((Item) SASurvivalItems.CANDYS.get(), "Candys");
        add((Item) SASurvivalItems.CHOCOLATE_BAR.get(), "Chocolate Bar");
        add((Item) SASurvivalItems.ENERGY_BAR.get(), "Energy Bar");
        add((Item) SASurvivalItems.GRANOLA_BAR.get(), "Granola Bar");
        add((Item) SASurvivalItems.SMIRKERS_BAR.get(), "Smirkers Bar");
        add((Item) SASurvivalItems.SNIKSNAK_BAR.get(), "Sniksnak Bar");

        add((Item) SASurvivalItems.FRUIT_JAM.get(), "Fruit Jam");
        add((Item) SASurvivalItems.PEANUT_BUTTER.get(), "Peanut Butter");
        // Brigadeiro
        add((Item) SASurvivalItems.BRIGADEIRO.get(), "Brigadeiro");
        add((Item) SASurvivalItems.BUTTER.get(), "Butter");
        add((Item) SASurvivalItems.CHEESE.get(), "Cheese");
        add((Item) SASurvivalItems.CHEESE_BREAD.get(), "Cheese Bread");
        // Coxinhas
        add((Item) SASurvivalItems.COXINHA.get(), "Coxinha");
        // Unlike the other rotten items, this constant puts ROTTEN first. That makes no difference
        // here, since the key comes from the item, not the constant's spelling.
        add((Item) SASurvivalItems.ROTTEN_COXINHA.get(), "Rotten Coxinha");
        add((Item) SASurvivalItems.COXINHA_DOUGH.get(), "Coxinha Dough");
        add((Item) SASurvivalItems.RAW_COXINHA.get(), "Raw Coxinha");
        // Pastels
        add((Item) SASurvivalItems.PASTEL_DOUGH.get(), "Pastel Dough");
        add((Item) SASurvivalItems.RAW_CHEESE_PASTEL.get(), "Raw Cheese Pastel");
        add((Item) SASurvivalItems.RAW_MEAT_PASTEL.get(), "Raw Meat Pastel");
        add((Item) SASurvivalItems.RAW_WIND_PASTEL.get(), "Raw Wind Pastel");
        add((Item) SASurvivalItems.MEAT_PASTEL.get(), "Meat Pastel");
        add((Item) SASurvivalItems.WIND_PASTEL.get(), "Wind Pastel");
        // Pacoquita
        add((Item) SASurvivalItems.PACOQUITA.get(), "Pacoquita");
        // Crackers
        add((Item) SASurvivalItems.SALTINE_CRACKER.get(), "Saltine Cracker");
        // Pizza & chips
        add((Item) SASurvivalItems.PIZZA.get(), "Pizza Slice");
        add((Item) SASurvivalItems.PIZZA_BOX.get(), "Pizza Box");
        add((Item) SASurvivalItems.CHIPS.get(), "Chips");
        add((Item) SASurvivalItems.PLAIN_CHIPS_BAG.get(), "Plain Chips Bag");
        add((Item) SASurvivalItems.BARBECUE_CHIPS_BAG.get(), "Barbecue Chips Bag");
        add((Item) SASurvivalItems.SALT_VINEGAR_CHIPS_BAG.get(), "Salt & Vinegar Chips Bag");
        add((Item) SASurvivalItems.SOUR_CREAM_ONION_CHIPS_BAG.get(), "Sour Cream & Onion Chips Bag");
        add((Item) SASurvivalItems.CANDY_PACKAGE.get(), "Candy Package");
        // The flakes items and the cereal boxes are distinct items with separate entries; the box
        // names add "Box" so the two read apart.
        add((Item) SASurvivalItems.CEREAL_FRUIT_LOOPS_FLAKES.get(), "Fruit Loops Cereal");
        add((Item) SASurvivalItems.CEREAL_KELLOGGYS_FLAKES.get(), "Kelloggys Cereal");
        add((Item) SASurvivalItems.CEREAL.get(), "Cereal Box");
        add((Item) SASurvivalItems.CEREAL_FRUIT_LOOPS.get(), "Fruit Loops Cereal Box");
        add((Item) SASurvivalItems.CEREAL_KELLOGGYS.get(), "Kelloggys Cereal Box");
        add((Item) SASurvivalItems.PEACH_JUICE_BOTTLE.get(), "Peach Juice Bottle");
        add((Item) SASurvivalItems.PINEAPPLE_JUICE_BOTTLE.get(), "Pineapple Juice Bottle");
        add((Item) SASurvivalItems.MILK_BOX.get(), "Milk Box");
        add((Item) SASurvivalItems.MILK_GALLON.get(), "Milk Gallon");

        // Drinks
        add((Item) SASurvivalItems.COLA.get(), "Cola");
        add((Item) SASurvivalItems.PEPSI.get(), "Pepsi");
        add((Item) SASurvivalItems.FANTA_ORANGE_SODA.get(), "Fanta Orange Soda");
        add((Item) SASurvivalItems.FANTA_GRAPE_SODA.get(), "Fanta Grape Soda");
        add((Item) SASurvivalItems.GUARANA_SODA.get(), "Guarana Soda");
        add((Item) SASurvivalItems.MONSTER.get(), "Monster");
        add((Item) SASurvivalItems.ENERGY_DRINK.get(), "Energy Drink");
        add((Item) SASurvivalItems.COFFEE.get(), "Coffee");
        add((Item) SASurvivalItems.BEER.get(), "Beer");
        add((Item) SASurvivalItems.DUFF_BEER.get(), "Duff Beer");
        add((Item) SASurvivalItems.VODKA.get(), "Vodka");
        add((Item) SASurvivalItems.WHISKEY.get(), "Whiskey");
        add((Item) SASurvivalItems.WINE.get(), "Wine");
        // Separate "Opened Container" translations for monster and energy drink
        add("item.sa_survival.monster.opened", "Opened Monster");
        add("item.sa_survival.energy_drink.opened", "Opened Energy Drink");

        add((Item) SASurvivalItems.GARBAGE_BAG.get(), "Garbage Bag");

        // Backpacks
        add((Item) SASurvivalItems.SATCHEL_BLACK.get(), "Black Satchel");
        add((Item) SASurvivalItems.SATCHEL_BROWN.get(), "Brown Satchel");
        add((Item) SASurvivalItems.SATCHEL_GREEN.get(), "Green Satchel");
        add((Item) SASurvivalItems.SATCHEL_WHITE.get(), "White Satchel");
        add((Item) SASurvivalItems.LEATHER_BACKPACK.get(), "Leather Backpack");
        add((Item) SASurvivalItems.SMALL_BACKPACK_BLACK.get(), "Small Black Backpack");
        add((Item) SASurvivalItems.SMALL_BACKPACK_BLUE.get(), "Small Blue Backpack");
        add((Item) SASurvivalItems.SMALL_BACKPACK_GREEN.get(), "Small Green Backpack");
        add((Item) SASurvivalItems.SMALL_BACKPACK_PINK.get(), "Small Pink Backpack");
        add((Item) SASurvivalItems.DUFFEL_BAG_BLACK.get(), "Black Duffel Bag");
        add((Item) SASurvivalItems.DUFFEL_BAG_BLUE.get(), "Blue Duffel Bag");
        add((Item) SASurvivalItems.DUFFEL_BAG_RED.get(), "Red Duffel Bag");
        add((Item) SASurvivalItems.DUFFEL_BAG_YELLOW.get(), "Yellow Duffel Bag");
        add((Item) SASurvivalItems.MILITARY_BACKPACK_DESERT.get(), "Desert Military Backpack");
        add((Item) SASurvivalItems.MILITARY_BACKPACK_BLUE.get(), "Blue Military Backpack");
        add((Item) SASurvivalItems.MILITARY_BACKPACK_CAMO.get(), "Camo Military Backpack");
        add((Item) SASurvivalItems.HIKING_BACKPACK_BLACK.get(), "Black Hiking Backpack");
        add((Item) SASurvivalItems.HIKING_BACKPACK_BLUE.get(), "Blue Hiking Backpack");
        add((Item) SASurvivalItems.HIKING_BACKPACK_GREEN.get(), "Green Hiking Backpack");
        add((Item) SASurvivalItems.HIKING_BACKPACK_RED.get(), "Red Hiking Backpack");
        add((Item) SASurvivalItems.MILITARY_BACKPACK_GREEN.get(), "Green Military Backpack");

        // Clothes
        add((Item) SASurvivalItems.BLUE_JEANS.get(), "Blue Jeans");
        add((Item) SASurvivalItems.GREEN_T_SHIRT.get(), "Green T-Shirt");
        add((Item) SASurvivalItems.LEON_S_KENNEDY_JACKET.get(), "Leon S. Kennedy Jacket");

        // Curios display-name translations for SA_Survival utility slots.
        add("curios.identifier.pants", "Pants");
        add("curios.identifier.body", "Body");
        add("curios.identifier.chest", "Chest");
        add("curios:identifier:pants", "Pants");
        add("curios:identifier:body", "Body");
        add("curios:identifier:chest", "Chest");
        // Headings placed above attribute lines for an item worn in the matching slot; the slot
        // name in the key must match the slot identifier.
        add("curios.modifiers.pants", "When in Pants Slot:");
        add("curios.modifiers.body", "When in Body Slot:");
        add("curios.modifiers.chest", "When in Chest Slot:");

        // Backpack tooltips & messages
        add("tooltip.sa_survival.backpack.capacity", "Capacity: %s slots");
        add("tooltip.sa_survival.backpack.open_gui", "Right Click: open backpack GUI");
        add("tooltip.sa_survival.backpack.equip_shift", "Shift + Right Click: equip to back slot");
        add("tooltip.sa_survival.backpack.quick_swap", "Ctrl + Right Click in inventory: quick swap backpack");
        // Two screen keys share similar wording but are distinct keys, so both are written and
        // neither triggers the duplicate check.
        add("screen.sa_survival.open_backpack", "Open Backpack");
        add("screen.sa_survival.open_backpack_gui", "Open Backpack GUI");
        // The key.categories entry names the control group and the key. entry names the action.
        // Each takes effect only if the key mapping is created with exactly these strings.
        add("key.categories.sa_survival", "S.A. Survival");
        add("key.sa_survival.open_backpack_gui", "Open Backpack GUI");
        // Open and close labels come in pairs so a toggle can show the text for its current state
        // from two fixed keys.
        add("screen.sa_survival.backpack_panel.open", "Open backpack");
        add("screen.sa_survival.backpack_panel.close", "Close backpack");
        add("screen.sa_survival.utility_panel.open", "Open Slots panel");
        add("screen.sa_survival.utility_panel.close", "Close Slots panel");
        add("message.sa_survival.backpack.none", "No backpack equipped or in hand");
        // The max_tier message has no slot. The upgraded message takes the new slot count, so 36
        // renders "Backpack expanded to 36 slots".
        add("message.sa_survival.backpack.max_tier", "This backpack is fully expanded");
        add("message.sa_survival.backpack.upgraded", "Backpack expanded to %s slots");
        // More subtitle keys; like those above, each must match the subtitle named in its sound
        // definition.
        add("subtitle.sa_survival.first_aid_apply", "First aid applied");
        add("subtitle.sa_survival.backpack_zipper_scroll", "Backpack zipper slides");
        add("subtitle.sa_survival.syringe_open", "Syringe cap opens");
        add("subtitle.sa_survival.syringe_use", "Syringe injects");

        // An entry outside the grouped sections still goes into the same file. Placement only aids
        // reading, since each call records one key on its own.
        add((Item) SASurvivalItems.TUBE.get(), "Tube");
    }

}
