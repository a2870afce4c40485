/*
 * Declares one creative-mode tab for the mod's items and gives Forge a way to register it. A
 * DeferredRegister named TABS holds a single entry whose supplier builds the tab only when the
 * registry event for Registries.f_279569_ runs, not when this class loads. register(IEventBus)
 * hooks TABS onto an event bus, and it has to be called before that event fires or the tab is
 * never created. The builder chain takes a component made from a key string, an icon supplier and
 * a lambda that hands each listed SASurvivalItems entry to the tab's output in a fixed order.
 * Every item lookup sits inside a lambda, so no SASurvivalItems value is read until those lambdas
 * are invoked.
 */
package com.talnetro.sa_survival.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state, so there is one register and one tab entry per class loader; the class
 * is never instantiated here.
 */
public class SASurvivalTabs {
    /**
     * Entries added to this register get ids in the "sa_combat" namespace, which does not match
     * the sa_survival package name; any code or data that looks the tab up by id must use
     * sa_combat.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "sa_combat");

    /**
     * The supplier runs during registration, so calling SA_SURVIVAL_TAB.get() before then throws
     * instead of returning a tab. The full id is sa_combat:sa_combat_tab, and the key string
     * passed in uses the same two parts. The icon supplier builds a fresh ItemStack of
     * FIRST_AID_KIT each time it is called, and that same item is listed again further down as an
     * ordinary entry.
     */
    public static final RegistryObject<CreativeModeTab> SA_SURVIVAL_TAB = TABS.register("sa_combat_tab",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.sa_combat.sa_combat_tab"))
                    .m_257737_(() -> new ItemStack(SASurvivalItems.FIRST_AID_KIT.get()))
                    .m_257501_((parameters, output) -> {
                        // Each call passes one item, fetched with get(), to output in sequence, so
                        // the order of these lines is the order the output receives them in. A
                        // get() on an item that is not registered yet fails here, when the lambda
                        // runs, not when the tab is built. The first group holds the boxed and
                        // bottled drinks, milk included.
                        output.m_246326_(SASurvivalItems.GRAPE_JUICE_BOX.get());
                        output.m_246326_(SASurvivalItems.BERRY_JUICE_BOX.get());
                        output.m_246326_(SASurvivalItems.APPLE_JUICE_BOX.get());
                        output.m_246326_(SASurvivalItems.ORANGE_JUICE_BOX.get());
                        output.m_246326_(SASurvivalItems.PEACH_JUICE_BOTTLE.get());
                        output.m_246326_(SASurvivalItems.PINEAPPLE_JUICE_BOTTLE.get());
                        output.m_246326_(SASurvivalItems.MILK_BOX.get());
                        output.m_246326_(SASurvivalItems.MILK_GALLON.get());
                        // From here down to the donut entries, each food is followed straight away
                        // by its _ROTTEN counterpart, making ten pairs. A new perishable food
                        // needs both entries added as a pair to keep that layout.
                        output.m_246326_(SASurvivalItems.BIG_BURGER.get());
                        output.m_246326_(SASurvivalItems.BIG_BURGER_ROTTEN.get());
                        output.m_246326_(SASurvivalItems.BURGER.get());
                        output.m_246326_(SASurvivalItems.BURGER_ROTTEN.get());
                        output.m_246326_(SASurvivalItems.CHEESE_BURGER.get());
                        output.m_246326_(SASurvivalItems.CHEESE_BURGER_ROTTEN.get());
                        output.m_246326_(SASurvivalItems.BURRITO.get());
                        output.m_246326_(SASurvivalItems.BURRITO_ROTTEN.get());
                        output.m_246326_(SASurvivalItems.HOT_DOG.get());
                        output.m_246326_(SASurvivalItems.HOT_DOG_ROTTEN.get());
                        output.m_246326_(SASurvivalItems.TACO.get());
                        output.m_246326_(SASurvivalItems.TACO_ROTTEN.get());
                        output.m_246326_(SASurvivalItems.TOAST.get());
                        output.m_246326_(SASurvivalItems.TOAST_ROTTEN.get());
                        output.m_246326_(SASurvivalItems.WAFFLES.get());
                        output.m_246326_(SASurvivalItems.WAFFLES_ROTTEN.get());
                        output.m_246326_(SASurvivalItems.BISCUIT.get());
                        output.m_246326_(SASurvivalItems.BISCUIT_ROTTEN.get());
                        output.m_246326_(SASurvivalItems.DONUT.get());
                        output.m_246326_(SASurvivalItems.DONUT_ROTTEN.get());
                        // These bars, spreads and dairy items have no rotten variant in the list,
                        // unlike the pairs just above.
                        output.m_246326_(SASurvivalItems.CANDYS.get());
                        output.m_246326_(SASurvivalItems.CHOCOLATE_BAR.get());
                        output.m_246326_(SASurvivalItems.ENERGY_BAR.get());
                        output.m_246326_(SASurvivalItems.GRANOLA_BAR.get());
                        output.m_246326_(SASurvivalItems.SMIRKERS_BAR.get());
                        output.m_246326_(SASurvivalItems.SNIKSNAK_BAR.get());
                        output.m_246326_(SASurvivalItems.FRUIT_JAM.get());
                        output.m_246326_(SASurvivalItems.PEANUT_BUTTER.get());
                        output.m_246326_(SASurvivalItems.BRIGADEIRO.get());
                        output.m_246326_(SASurvivalItems.BUTTER.get());
                        output.m_246326_(SASurvivalItems.CHEESE.get());
                        output.m_246326_(SASurvivalItems.CHEESE_BREAD.get());

                        // The rotten variant here uses a ROTTEN_ prefix instead of the _ROTTEN
                        // suffix used by the earlier pairs, so a search for one naming pattern
                        // misses this entry. The dough and raw entries that follow sit in the list
                        // next to their finished forms.
                        output.m_246326_(SASurvivalItems.COXINHA.get());
                        output.m_246326_(SASurvivalItems.ROTTEN_COXINHA.get());
                        output.m_246326_(SASurvivalItems.COXINHA_DOUGH.get());
                        output.m_246326_(SASurvivalItems.RAW_COXINHA.get());
                        output.m_246326_(SASurvivalItems.PASTEL_DOUGH.get());
                        output.m_246326_(SASurvivalItems.RAW_CHEESE_PASTEL.get());
                        output.m_246326_(SASurvivalItems.RAW_MEAT_PASTEL.get());
                        output.m_246326_(SASurvivalItems.RAW_WIND_PASTEL.get());
                        output.m_246326_(SASurvivalItems.MEAT_PASTEL.get());
                        output.m_246326_(SASurvivalItems.WIND_PASTEL.get());
                        output.m_246326_(SASurvivalItems.PACOQUITA.get());

                        // Crackers and both pizza entries form their own small group, split off
                        // from the neighbouring groups by blank lines only. Those blank lines have
                        // no effect on the output.
                        output.m_246326_(SASurvivalItems.SALTINE_CRACKER.get());
                        output.m_246326_(SASurvivalItems.PIZZA.get());
                        output.m_246326_(SASurvivalItems.PIZZA_BOX.get());

                        // Loose chips come first, then the four bagged flavours.
                        output.m_246326_(SASurvivalItems.CHIPS.get());
                        output.m_246326_(SASurvivalItems.PLAIN_CHIPS_BAG.get());
                        output.m_246326_(SASurvivalItems.BARBECUE_CHIPS_BAG.get());
                        output.m_246326_(SASurvivalItems.SALT_VINEGAR_CHIPS_BAG.get());
                        output.m_246326_(SASurvivalItems.SOUR_CREAM_ONION_CHIPS_BAG.get());

                        // Each of the two branded cereals appears twice: once in the _FLAKES form
                        // near the top of the group and once in the plain form after the generic
                        // CEREAL entry.
                        output.m_246326_(SASurvivalItems.CANDY_PACKAGE.get());
                        output.m_246326_(SASurvivalItems.CEREAL_FRUIT_LOOPS_FLAKES.get());
                        output.m_246326_(SASurvivalItems.CEREAL_KELLOGGYS_FLAKES.get());
                        output.m_246326_(SASurvivalItems.CEREAL.get());
                        output.m_246326_(SASurvivalItems.CEREAL_FRUIT_LOOPS.get());
                        output.m_246326_(SASurvivalItems.CEREAL_KELLOGGYS.get());

                        // Sodas, energy drinks, coffee and alcohol are listed together as one run
                        // of thirteen drinks. None of them is paired with an opened or rotten
                        // variant.
                        output.m_246326_(SASurvivalItems.COLA.get());
                        output.m_246326_(SASurvivalItems.PEPSI.get());
                        output.m_246326_(SASurvivalItems.FANTA_ORANGE_SODA.get());
                        output.m_246326_(SASurvivalItems.FANTA_GRAPE_SODA.get());
                        output.m_246326_(SASurvivalItems.GUARANA_SODA.get());
                        output.m_246326_(SASurvivalItems.MONSTER.get());
                        output.m_246326_(SASurvivalItems.ENERGY_DRINK.get());
                        output.m_246326_(SASurvivalItems.COFFEE.get());
                        output.m_246326_(SASurvivalItems.BEER.get());
                        output.m_246326_(SASurvivalItems.DUFF_BEER.get());
                        output.m_246326_(SASurvivalItems.VODKA.get());
                        output.m_246326_(SASurvivalItems.WHISKEY.get());
                        output.m_246326_(SASurvivalItems.WINE.get());

                        output.m_246326_(SASurvivalItems.CANNED_BEANS.get());
                        output.m_246326_(SASurvivalItems.CANNED_BEANS_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_CARROTS.get());
                        output.m_246326_(SASurvivalItems.CANNED_CARROTS_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_CHILLI.get());
                        output.m_246326_(SASurvivalItems.CANNED_CHILLI_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_CORN.get());
                        output.m_246326_(SASurvivalItems.CANNED_CORN_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_CORNED_BEEF.get());
                        output.m_246326_(SASurvivalItems.CANNED_CORNED_BEEF_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_DOG_FOOD.get());
                        output.m_246326_(SASurvivalItems.CANNED_DOG_FOOD_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_EVAPORATED_MILK.get());
                        output.m_246326_(SASurvivalItems.CANNED_EVAPORATED_MILK_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_FRUIT_COCKTAIL.get());
                        output.m_246326_(SASurvivalItems.CANNED_FRUIT_COCKTAIL_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_MUSHROOM_SOUP.get());
                        output.m_246326_(SASurvivalItems.CANNED_MUSHROOM_SOUP_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_PEACHES.get());
                        output.m_246326_(SASurvivalItems.CANNED_PEACHES_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_PEAS.get());
                        output.m_246326_(SASurvivalItems.CANNED_PEAS_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_PINEAPPLE.get());
                        output.m_246326_(SASurvivalItems.CANNED_PINEAPPLE_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_POTATO.get());
                        output.m_246326_(SASurvivalItems.CANNED_POTATO_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_SPAGHETTI_BOLOGNESE.get());
                        output.m_246326_(SASurvivalItems.CANNED_SPAGHETTI_BOLOGNESE_OPEN.get());
                        output.m_246326_(SASurvivalItems.CANNED_VEGETABLE_SOUP.get());
                        output.m_246326_(SASurvivalItems.CANNED_VEGETABLE_SOUP_OPEN.get());
                        output.m_246326_(SASurvivalItems.FRUIT_BEVERAGE.get());
                        output.m_246326_(SASurvivalItems.FRUIT_BEVERAGE_OPEN.get());
                        // Sardines and tuna have no _OPEN entry in this list, so they break the
                        // pairing pattern used above.
                        output.m_246326_(SASurvivalItems.CANNED_SARDINES.get());
                        output.m_246326_(SASurvivalItems.CANNED_TUNA.get());

                        // The four base herbs come first, then their four crushed forms in the
                        // same colour order: green, red, blue, yellow.
                        output.m_246326_(SASurvivalItems.GREEN_HERB.get());
                        output.m_246326_(SASurvivalItems.RED_HERB.get());
                        output.m_246326_(SASurvivalItems.BLUE_HERB.get());
                        output.m_246326_(SASurvivalItems.YELLOW_HERB.get());
                        output.m_246326_(SASurvivalItems.CRUSHED_GREEN_HERB.get());
                        output.m_246326_(SASurvivalItems.CRUSHED_RED_HERB.get());
                        output.m_246326_(SASurvivalItems.CRUSHED_BLUE_HERB.get());
                        output.m_246326_(SASurvivalItems.CRUSHED_YELLOW_HERB.get());
                        // Twelve MIXED_ entries follow. Their letter codes are used as they stand
                        // in SASurvivalItems, and this list does not cover every possible
                        // combination of them.
                        output.m_246326_(SASurvivalItems.MIXED_GG_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_GGG_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_GR_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_GGR_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_GB_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_GGB_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_GY_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_GGY_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_GYB_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_GRY_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_GRB_HERBS.get());
                        output.m_246326_(SASurvivalItems.MIXED_RB_HERBS.get());

                        // Wound-care supplies; the sterilized bandage sits right after the plain
                        // one.
                        output.m_246326_(SASurvivalItems.BANDAGE.get());
                        output.m_246326_(SASurvivalItems.BANDAGE_STERILIZED.get());
                        output.m_246326_(SASurvivalItems.PLASTER.get());
                        output.m_246326_(SASurvivalItems.SPLINT.get());
                        output.m_246326_(SASurvivalItems.ALCOHOL_WIPES.get());

                        // Both the full and the empty blood bag are listed, so both can be taken
                        // from the tab directly.
                        output.m_246326_(SASurvivalItems.BLOOD_BAG.get());
                        output.m_246326_(SASurvivalItems.BLOOD_BAG_EMPTY.get());

                        // FIRST_AID_KIT is also the item behind the tab icon. Removing it from
                        // SASurvivalItems would break the icon supplier as well as this line.
                        output.m_246326_(SASurvivalItems.FIRST_AID_KIT.get());
                        output.m_246326_(SASurvivalItems.FIRST_AID_SPRAY.get());
                        output.m_246326_(SASurvivalItems.ADRENALINE.get());
                        output.m_246326_(SASurvivalItems.MORPHINE.get());
                        output.m_246326_(SASurvivalItems.STIM_SHOT.get());
                        output.m_246326_(SASurvivalItems.PAINKILLER.get());
                        output.m_246326_(SASurvivalItems.PAINKILLER_PILLS.get());
                        output.m_246326_(SASurvivalItems.STAMINA_BOOST.get());
                        output.m_246326_(SASurvivalItems.STAMINA_BOOST_PILLS.get());

                        // Single-item groups for the flashlight, tube and garbage bag, each set
                        // apart only by blank lines.
                        output.m_246326_(SASurvivalItems.FLASHLIGHT.get());

                        output.m_246326_(SASurvivalItems.TUBE.get());

                        output.m_246326_(SASurvivalItems.GARBAGE_BAG.get());

                        output.m_246326_(SASurvivalItems.LEATHER_BACKPACK.get());
                        output.m_246326_(SASurvivalItems.SATCHEL_BLACK.get());
                        output.m_246326_(SASurvivalItems.SATCHEL_BROWN.get());
                        output.m_246326_(SASurvivalItems.SATCHEL_GREEN.get());
                        output.m_246326_(SASurvivalItems.SATCHEL_WHITE.get());
                        output.m_246326_(SASurvivalItems.SMALL_BACKPACK_BLACK.get());
                        output.m_246326_(SASurvivalItems.SMALL_BACKPACK_BLUE.get());
                        output.m_246326_(SASurvivalItems.SMALL_BACKPACK_GREEN.get());
                        output.m_246326_(SASurvivalItems.SMALL_BACKPACK_PINK.get());
                        output.m_246326_(SASurvivalItems.DUFFEL_BAG_BLACK.get());
                        output.m_246326_(SASurvivalItems.DUFFEL_BAG_BLUE.get());
                        output.m_246326_(SASurvivalItems.DUFFEL_BAG_RED.get());
                        output.m_246326_(SASurvivalItems.DUFFEL_BAG_YELLOW.get());
                        output.m_246326_(SASurvivalItems.HIKING_BACKPACK_BLACK.get());
                        output.m_246326_(SASurvivalItems.HIKING_BACKPACK_BLUE.get());
                        output.m_246326_(SASurvivalItems.HIKING_BACKPACK_GREEN.get());
                        output.m_246326_(SASurvivalItems.HIKING_BACKPACK_RED.get());
                        output.m_246326_(SASurvivalItems.MILITARY_BACKPACK_DESERT.get());
                        output.m_246326_(SASurvivalItems.MILITARY_BACKPACK_BLUE.get());
                        output.m_246326_(SASurvivalItems.MILITARY_BACKPACK_CAMO.get());
                        output.m_246326_(SASurvivalItems.MILITARY_BACKPACK_GREEN.get());

                        // Clothing items close the list, so they come last in the output order.
                        output.m_246326_(SASurvivalItems.BLUE_JEANS.get());
                        output.m_246326_(SASurvivalItems.GREEN_T_SHIRT.get());
                        output.m_246326_(SASurvivalItems.LEON_S_KENNEDY_JACKET.get());

                    })
                    .m_257652_());

    /**
     * Must be called with the event bus that carries registry events, normally once during mod
     * construction. If it is skipped, the supplier above never runs and SA_SURVIVAL_TAB stays
     * empty. A second call would register TABS on the bus again.
     */
    public static void register(IEventBus eventBus) {
        // Forwards to DeferredRegister, which listens for the registry event on this bus and adds
        // the queued tab supplier when that event fires.
        TABS.register(eventBus);
    }
}
